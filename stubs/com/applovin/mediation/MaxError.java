/*
 * Stand-in for AppLovin MAX's MaxError (com.applovin:applovin-sdk): why an ad failed to load or
 * show.
 */
package com.applovin.mediation;

public interface MaxError {
	int getCode();

	String getMessage();

	int getMediatedNetworkErrorCode();

	String getMediatedNetworkErrorMessage();

	Object getWaterfall();
}
