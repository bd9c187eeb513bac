/*
 * Gives clickable actors an id so one click handler can tell them apart.
 */
package com.badlogic.gdx.ui;

public interface IClickable {
	String getId();
}
