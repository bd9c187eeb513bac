/*
 * Lists the ball debuff kinds, each with a numeric id, and draws a random kind from a roll scaled
 * by level.
 */
package com.badlogic.gdx.game.core.data;

import com.badlogic.gdx.math.MathUtils;

/**
 * 关跳珠设定
 */
public enum RollBallBuffType {
	NOMARL(-1),//无debuff
	BACK(0), // 倒退ball
	STOP(1), // 停止珠子
	SLOWLYSPEED(3), // 减速珠子
	BOOM(6),// bomb地雷
	LASER(7),// 激光
	BOOM_COMBO(9),// 地雷combo
	;
	private int id;

	RollBallBuffType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The chance of returning 0 grows with level and stops at 75; for example, level 2 gives base
	 * 45, so a roll from 0 to 100 that is at most 45 returns 0, and any other roll returns 1 or 2.
	 */
	public static int getRandInt(int level) {
		int base = level * 10 + 25;
		if (base >= 75)
			base = 75;
		int index = MathUtils.random(100);
		if (index <= base)
			return 0;
		return MathUtils.random(1, 2);
	}
	/**
	 * 计算出debuff的类型
	 */
    public static RollBallBuffType getRandBallType(int num) {
        // Maps 0, 1 and 2 to BACK, STOP and SLOWLYSPEED; any other number falls back to BACK.
        switch (num) {
            case 0:
                return RollBallBuffType.BACK;
            case 1:
                return RollBallBuffType.STOP;
            case 2:
                return RollBallBuffType.SLOWLYSPEED;
        }
        return BACK;
    }
}
