/*
 * Generic callback contract: getRet hands back a result of type T.
 */
package com.badlogic.gdx.uibase.extendcls.api;

public interface ResultBack<T> {
	T getRet();
}
