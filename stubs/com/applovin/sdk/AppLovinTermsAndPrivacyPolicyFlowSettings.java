/*
 * Stand-in for AppLovin MAX's AppLovinTermsAndPrivacyPolicyFlowSettings (com.applovin:applovin-sdk):
 * whether the consent flow is on and the privacy policy it links to.
 */
package com.applovin.sdk;

import android.net.Uri;

public class AppLovinTermsAndPrivacyPolicyFlowSettings {
	private boolean enabled;
	private Uri privacyPolicyUri;

	AppLovinTermsAndPrivacyPolicyFlowSettings() {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setPrivacyPolicyUri(Uri privacyPolicyUri) {
		this.privacyPolicyUri = privacyPolicyUri;
	}
}
