/*
 * Contract with two step methods that take an untyped argument, plus a level data refresh.
 */
package com.badlogic.gdx.actors.ui;

public interface IBtnLevel {

	void stepShowPassGetCache(Object argObj);

	void stepShowPassGetEndNext(Object argObj);

	/** 更新关卡数据 */
	void updateLevelData();

}
