/*
 * Picks a level's ball target score from its kind, id and speed: 60, 80, 102 or 92.
 */
package com.badlogic.gdx.utils;

import com.badlogic.gdx.level.ConfigLevel;

public class StarUtil {
    public static int getBallTargetScore(ConfigLevel lc) {
        if((lc.isMainLevel() || lc.isTestLevel()) && lc.levelId <= 10) {//前10关主线关卡的目标分数都是60
            return 60;
        } else {
            // Speed up to 32 gives 80, up to 40 gives 102, anything faster 92.
            if(lc.getSpeed() <= 32) {
                return 80;
            } else if(lc.getSpeed() <= 40) {
                return 102;
            }
        }
        return 92;
    }
}
