/*
 * Homing effects that mark target balls; searches use isValid to skip balls marked by a live
 * effect.
 */
package com.badlogic.gdx.game.ball;

/** 移动飞行的元素 */
public interface IFlyingElement {

	public void clearElement();
	/**true特效可用，false特效已经展示完成，不可用，用来查找可消除球*/
	public boolean isValid();
}
