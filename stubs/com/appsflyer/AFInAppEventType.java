/*
 * Stand-in for AppsFlyer's AFInAppEventType (com.appsflyer:af-android-sdk): predefined event names.
 */
package com.appsflyer;

public interface AFInAppEventType {
	String PURCHASE = "af_purchase";
}
