/*
 * Applies debug overrides to one level only, the one whose id equals customLevelID; every public
 * method first calls isNotValid and leaves its input alone when another level is running. Game
 * setup code passes in the background, game data, road pictures, UI actors or level config, and
 * each method swaps, hides, recolors or rotates them according to the static fields. For
 * perspective mode, the game group is handed to DelegateGameGroupDrawer, which reads the camera
 * fields declared at the bottom of this class.
 */
package com.badlogic.gdx.debug.func;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Point;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.ui.road.RoadPic;
import com.badlogic.gdx.game.ui.road.roaddraw.RDSet;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.CU;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;

/**
 * 测试追加的游戏功能配置, 仅对 customLevelID 指定的关卡生效
 */
public class AppendGameFunc {
	private static final String TAG = "AppendGameFunc";
	public static int customLevelID;
	public static String customBG, customRoadPic;
	public static boolean isHideShooterRoad, isHideGameUI;// 是否隐藏
	/**
	 * 逗号分隔的小球组: 数字为球ID,<br>
	 * 以A/B/C开头的项给前一个球设置冰冻等级1/2/3
	 */
	public static String customBallSets;
	/** 自定义的游戏球颜色数组, 逗号分隔: 4,2,0 */
	public static String customBallColors;
	public static String customRoadColor, customRoadBorderColor;
	/**
	 * Position in this string gives the ice level: 'A' is index 0 and becomes ice 1, 'C' is index
	 * 2 and becomes ice 3.
	 */
	private static final String ICE_SET = "ABC";

	public static boolean isRotateRoad;

	/** 获取替代的背景图片 */
	public static Image customBGSet(Image bg) {
		if (isNotValid()) {
			return bg;
		}
		if (customBG != null) {
			LLU.v(TAG, "自定义背景:", bg);
			bg = RM.image(customBG);
		}
		return bg;
	}

	/** 自定义关卡球的配置 */
	public static void customLevelBallSet(final GameData gameData) {
		if (isNotValid()) {
			return;
		}
		if (customBallSets != null) {
			LLU.v(TAG, "自定义球配置:", customBallSets);
			// The level ball count is reset to 0 before the custom set is filled.
			gameData.ingameBallData.setLevelBallNum(0);
			String[] sets = customBallSets.split(",");
			Array<RollBall> all = new Array<RollBall>();
			for (int i = 0; i < sets.length; i++) {
				sets[i] = sets[i].trim();
				if (sets[i].isEmpty()) {
					continue;
				}
				// An ice marker only modifies the ball parsed just before it; with no earlier
				// ball, it falls through to the number parse below.
				int iceAdd = ICE_SET.indexOf(sets[i].charAt(0));
				// 冰球表示:
				if (iceAdd >= 0) {
					if (all.size > 0) {
						RollBall roll = all.get(all.size - 1);
						roll.setIce(iceAdd + 1);
						continue;
					}
				}
				// Entries that convert to a negative value are skipped. For example, "5,A,3,C"
				// gives ball 5 with ice 1 and ball 3 with ice 3.
				int ballid = StringUtil.convertInt(sets[i], -1);
				if (ballid >= 0) {
					RollBall ball = new RollBall(ballid);
					all.add(ball);
				}
			}
			// The list is reversed before it is appended, so "5,A,3,C" lands in the custom set as
			// 3 and then 5.
			all.reverse();
			gameData.ingameBallData.getCustomBallSet().addAll(all);
		}
		if (customBallColors != null) {
			int[] ids = CU.getIntArr(customBallColors, ",");
			// A null result from the parse leaves the level colors unchanged and only shows a tip.
			if (ids != null) {
				// 设置小球颜色
				gameData.ingameBallData.setLevelBallColors(ids);
			} else {
				UU.tips("自定义关卡球颜色配置错误!");
			}
		}

	}

	public static void customRoadColorsSet() {
		if (isNotValid()) {
			return;
		}
		if (customRoadColor != null) {
			try {
				// substring(2) drops a two-character prefix such as "0x". The value is parsed as a
				// long, so "0xFFFFFFFF" fits before it is narrowed to the int -1. A short string
				// or bad hex is caught, and the previous color stays.
				RDSet.roadColor = (int) Long.parseLong(customRoadColor.substring(2), 16);
				LLU.v(TAG, "自定义轨道颜色[", Integer.toHexString(RDSet.roadColor), "]");
			} catch (Exception e) {
				e.printStackTrace();
				UU.tips("轨道颜色配置解析失败!");
			}
		}
		if (customRoadBorderColor != null) {
			try {
				RDSet.roadBorderColor = (int) Long.parseLong(customRoadBorderColor.substring(2), 16);
				LLU.v(TAG, "自定义边缘颜色[", Integer.toHexString(RDSet.roadBorderColor), "]");
			} catch (Exception e) {
				e.printStackTrace();
				UU.tips("轨道边缘颜色配置解析失败!");
			}
		}
	}

	public static void customRoadPicSet(RoadPic[] pics) {
		if (isNotValid()) {
			return;
		}
		if (customRoadPic != null) {
			LLU.v(TAG, "自定义轨道图片:", customRoadPic);
			// 关闭本地显示
			for (RoadPic rps : pics) {
				rps.setVisible(false);
			}
			Image road = RM.image(customRoadPic);
			Group parent = pics[0].getParent();
			parent.addActor(road);
			U.centerBy(road, parent);
		}
	}

	/** 隐藏横向炮台的轨道 */
	public static void customShooterRoadSet(RoadPic roadPic) {
		if (isNotValid()) {
			return;
		}
		if (isHideShooterRoad) {
			LLU.v(TAG, "隐藏横向炮台轨道");
			roadPic.setVisible(false);
		}
	}

	/** @param delegateGG 要用透视方式画出的Group */
	public static void delegateGameGroupDrawer(Group delegateGG) {
		if (isNotValid()) {
			return;
		}
		if (!isUseDelegateGameGroupDrawer) {
			return;
		}
		LLU.v(TAG, "使用透视轨道模式");
		DelegateGameGroupDrawer dd = new DelegateGameGroupDrawer(delegateGG);
		// The delegate joins the same parent, and the original is hidden so the group appears only
		// through the delegate's perspective draw.
		delegateGG.getParent().addActor(dd);
		// 隐藏原图
		delegateGG.setVisible(false);
	}

	/** 隐藏游戏内UI */
	public static void gameUseSet(Actor... gameUIs) {
		if (isNotValid()) {
			return;
		}
		if (isHideGameUI) {
			LLU.v(TAG, "隐藏游戏内UI");
			for (Actor actor : gameUIs) {
				actor.setVisible(false);
			}
		}
	}

	public static void levelRoadRotateSet(ConfigLevel config) {
		if (isNotValid()) {
			return;
		}
		if (isRotateRoad) {
			// 转转转...
			rotateRps(config.getPos());
			rotateRps(config.getRail1());
			rotateRps(config.getRail2());
		}
	}

	/** 绕屏幕中心旋转90度 */
	private static void rotateRps(Point[] poss) {
		if (poss == null) {
			return;
		}
		float rotation = 90;
		final int CStorH = CooYoGame.W / 2;
		final int CStorV = CooYoGame.H / 2;
		for (Point point : poss) {
			// 57.295776 converts radians to degrees. Example: a point 100 right of the centre has
			// angle 0, then 90, and moves to 100 above the centre; the int casts truncate the tiny
			// cosine to 0.
			float srcAngle = MathUtils.atan2(point.y - CStorV, point.x - CStorH) * 57.295776f;
			float dstAngle = srcAngle + rotation;
			float dis = Vector2.len(point.x - CStorH, point.y - CStorV);
			point.x = CStorH + (int) (dis * MathUtils.cosDeg(dstAngle));
			point.y = CStorV + (int) (dis * MathUtils.sinDeg(dstAngle));
		}
	}

	private static boolean isNotValid() {
		// customLevelID starts at 0, so with no setting a level whose id is 0 still gets the
		// overrides.
		return GameM.levelConfig().levelId != customLevelID;
	}

	/** 使用透视轨道方式画出 */
	public static boolean	isUseDelegateGameGroupDrawer;
	/**
	 * DelegateGameGroupDrawer reads these once in its constructor, and its numpad 9 and 3 keys
	 * keep changing cameraLookAtYOff.
	 */
	public static float		cameraLookAtYOff, cameraPosYOff=0, cameraPosZOff=0;
	/** 透视摄像机的视野角度 */
	public static int		cameraField = 60;
}
