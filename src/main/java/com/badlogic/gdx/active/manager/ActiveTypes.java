/*
 * Integer codes for activity types, starting at 0 for local activities.
 */
package com.badlogic.gdx.active.manager;

public interface ActiveTypes {

    /** 本地活动*/
    int LOCAL =0;
    /** 玫瑰排行 */
    int RoseRank = 1;
    /** 赢取奖励 */
    int WinningReward = 2;
    /** 赢取积分排行 */
    int BeldeZa = 3;
}
