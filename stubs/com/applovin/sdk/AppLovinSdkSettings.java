/*
 * Stand-in for AppLovin MAX's AppLovinSdkSettings (com.applovin:applovin-sdk): the settings the SDK
 * instance is built with.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
	private final AppLovinTermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings = new AppLovinTermsAndPrivacyPolicyFlowSettings();

	public AppLovinSdkSettings(Context context) {
	}

	public AppLovinTermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
		return termsAndPrivacyPolicyFlowSettings;
	}
}
