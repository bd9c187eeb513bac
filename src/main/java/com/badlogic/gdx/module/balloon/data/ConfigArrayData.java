/*
 * Weighted option for how many reward items one balloon gives.
 */
package com.badlogic.gdx.module.balloon.data;

public abstract class ConfigArrayData implements Weight{
	public final int count;

	public ConfigArrayData(int count) {
		this.count = count;
	}
}
