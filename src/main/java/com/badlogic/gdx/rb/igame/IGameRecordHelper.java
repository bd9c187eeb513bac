/*
 * Declares the statistics calls a game makes: level start, pass, finish and failure, player level,
 * sign-in and sign-off, purchases with real money, virtual currency granted, bought or spent. Each
 * call hands plain values to the implementation and returns nothing; the default implementation
 * ignores all of them.
 */
package com.badlogic.gdx.rb.igame;

import java.util.Map;

/**
 * 统计相关接口
 *
 */
public interface IGameRecordHelper {
    void bonus(double total, int bonusSource);

    void bonus(String vcAmount, int bonusSource, double onlinePrice, int inbuyOrVirtualPrice);
    /**购买类ID 数量 花费*/
    void buyItem(String itemId, int itemNum, double itemPrice);
    void failLevel(String strLevel);

    /**
     * 完成 关卡
     **/
    void finishLevel(String strLevel);

    /**
     * 等级
     **/
    void onPassLevel(String strLevel);

    void onPassLevel(String strLevel, String strSl);
    void onPassLevel(String params, Map<String, String> extras);
    void onProfileSignIn(String uid);
    void onProfileSignOff();

    /**
     * 购买，使用外部真实货币给予的VC
     **/
    void pay(double total, double currencyAmount, int currencyAmountRate);
    /**
     * 玩家等级
     **/
    void setPlayerLevel(int level);

    /**开始关卡*/
    void startLevel(String strLevel);

    /**
     * 使用、消耗 VC购买游戏内道具等
     */
    void use(String itemId, int itemNum, double itemPrice);
}
