/*
 * Holds the shared save-key prefix and the preferences store used for the clover event's save
 * data.
 */
package com.badlogic.gdx.active.actives.clover.services;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.save.SaveU;

/** 四叶草活动 */
public class CloverService {
	public static final String TAG = "clover";

	public static final Preferences PREFERENCES = SaveU.FActiveBase();
}
