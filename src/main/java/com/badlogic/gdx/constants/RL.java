/*
 * Holds five texture atlas file paths in one public static array named for loading.
 */
package com.badlogic.gdx.constants;

public class RL {

	public static final String[] LOAD_PACKs = { 
		"images/packui.atlas", // 游戏UI图集
		"images/unzip_packui.atlas", // 游戏UI图集(unzip)
		"images/game/packgame.atlas", // 游戏图集
		"images/game/packballeffect.atlas", // 球效果图集
		"images/game/packgameeffects.atlas" // 游戏特效
	};

}
