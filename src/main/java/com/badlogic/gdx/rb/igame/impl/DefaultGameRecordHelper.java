/*
 * Implements every statistics call as an empty method, so the game can report levels, sign-in,
 * player level, purchases and currency use without any recording backend. Arguments, including
 * null strings or maps, are never read, nothing is stored and nothing is returned.
 */
package com.badlogic.gdx.rb.igame.impl;

import com.badlogic.gdx.rb.igame.IGameRecordHelper;

import java.util.Map;

/**
 * 默认空实现
 */

public class DefaultGameRecordHelper implements IGameRecordHelper {

	@Override
	public void bonus(double total, int bonusSource) {

	}

	@Override
	public void bonus(String vcAmount, int bonusSource, double onlinePrice, int inbuyOrVirtualPrice) {

	}

	@Override
	public void buyItem(String itemId, int itemNum, double itemPrice) {

	}

	@Override
	public void failLevel(String strLevel) {

	}

	@Override
	public void finishLevel(String strLevel) {

	}

	@Override
	public void onPassLevel(String strLevel) {

	}

	@Override
	public void onPassLevel(String strLevel, String strSl) {

	}

	/**
	 * The extras map is not touched, so null or an empty map behaves the same.
	 */
	@Override
	public void onPassLevel(String params, Map<String, String> extras) {

	}

	@Override
	public void onProfileSignIn(String uid) {

	}

	@Override
	public void onProfileSignOff() {

	}

	@Override
	public void pay(double total, double currencyAmount, int currencyAmountRate) {

	}

	@Override
	public void setPlayerLevel(int level) {

	}

	@Override
	public void startLevel(String strLevel) {

	}

	@Override
	public void use(String itemId, int itemNum, double itemPrice) {

	}
	
}
