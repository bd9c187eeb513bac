/*
 * Result of a won level: stars, whether the level was newly passed, and its config. It also holds
 * public reward fields that callers fill in. getCoin stays 0 until calcCoin or
 * calcCoinHardChallenge runs.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.ParameterM;

/**
 * 胜利数据
 */
public class WinData {
    public final int star;
    final boolean isNewPassedLevel;//true==>通过了新关卡
    ConfigLevel configLevel;

    public int getCoin, passLevelPoint, activeKeepPassLvUpTo;

    public WinData(int _star, boolean isNewPassedLevel, ConfigLevel _configLevel) {
        star = _star;
        this.isNewPassedLevel = isNewPassedLevel;
        configLevel = _configLevel;
    }

    /**
     * Draws a base value between the ParameterM coin bounds and, on an active day, scales it by
     * 1.2 with the fraction dropped; for example, 47 becomes 56.
     */
    public void calcCoin(boolean isActiveDay) {
        int coin = RandomUtil.randInt(ParameterM.getCoinMin(), ParameterM.getCoinMax());
        if (isActiveDay) {
            coin = (int) (coin * 1.2f);
        }
        getCoin = coin;
    }

    /**
     * Always scales the draw by 1.4 with the fraction dropped; for example, 50 becomes 70.
     */
    public void calcCoinHardChallenge() {
        int coin = RandomUtil.randInt(ParameterM.getCoinMin(), ParameterM.getCoinMax());
        coin = (int) (coin * 1.4f);
        getCoin = coin;
    }

    public ConfigLevel getConfigLevel() {
        return configLevel;
    }

    public boolean isNewPassedLevel() {
        return isNewPassedLevel;
    }
}
