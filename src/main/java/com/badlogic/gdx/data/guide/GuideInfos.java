/*
 * Associates each constant with a fixed integer level id, held in the final guideLevelId field set
 * by the constructor; the ids rise in declaration order.
 */
package com.badlogic.gdx.data.guide;

public enum GuideInfos {
	FirstShoot(1), 
	BallOwl(2), 
	BallMagic(4), 
	AppendIce(11), 
	BallBird(21), 
	AppendCage(41), 
	BallSKeleton(61), 
	BallClosed(141),
	BallShell(201),
	BallColorChange(261),
	BallSnow(301),
	BallBubble(381),
	Gem(501),
	Cover(771),
	BirdEgg(1001),
	Wood(1501),
	Flower(2001),
	BallOre(2501),
	TriColor(3001),
	Chomper(3501);
	
	public final int guideLevelId;
	GuideInfos(int guideLevelId){
		this.guideLevelId = guideLevelId;
	}
}
