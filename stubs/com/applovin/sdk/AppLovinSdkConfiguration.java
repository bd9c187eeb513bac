/*
 * Stand-in for AppLovin MAX's AppLovinSdkConfiguration (com.applovin:applovin-sdk), the object
 * handed to SdkInitializationListener. The game only receives it.
 */
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
