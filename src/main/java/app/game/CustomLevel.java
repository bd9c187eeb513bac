/*
 * Holds static per-level overrides and applies them to game objects through separate methods, each
 * called by game code with the object it should change. Each public method first checks, through
 * isWrongLevel, that the session's current level id equals levelId, and does nothing otherwise.
 * The overrides cover the background, the ball queue and colors, track colors and image, a
 * perspective view drawn by FixedTrackScene, UI visibility and a 90-degree rotation of level point
 * arrays.
 */
package app.game;

import app.ball.RollBall;
import app.core.GameSession;
import app.core.ResourceManager;
import com.badlogic.gdx.Point;
import game.level.Level;
import game.map.MapLoadScreen;
import game.util.SceneUtil;
import game.util.StringUtil;
import gameplay.GameScreen;
import math.TrigUtil;
import math.Vector2;
import platform.Config;
import stage.Actor;
import stage.GameStage;
import app.ads2.BallList;
import util.Logger2;
import app.ads2.ParseUtil;
import app.ads2.Temp;
import widget.Button;

/**
 自定义关卡组件
 只有当前关卡id等于levelId时,这里的各项自定义参数才会被应用
 */
public class CustomLevel {
	
	/**
	 自定义参数生效的关卡id
	 */
	public static int levelId;
	/**
	 透视摄像机构造时传入的第一个参数
	 */
	public static int frameRate = 60;
	/**
	 透视摄像机初始位移在Y和Z方向上的偏移
	 */
	public static float cameraOffsetY, cameraOffsetZ;
	/**
	 透视摄像机注视点在Y方向上的偏移
	 */
	public static float cameraHeight;
	
	/**
	 自定义背景
	 */
	public static String backgroundPath;
	/**
	 使用透视轨道模式
	 */
	public static boolean useTransparentTrack;
	/**
	 轨道图片
	 */
	public static String trackImagePath;
	/**
	 轨道颜色(十六进制,解析时跳过前两个字符)
	 */
	public static String trackColor;
	/**
	 轨道边缘颜色(十六进制,解析时跳过前两个字符)
	 */
	public static String edgeColor;
	/**
	 是否隐藏游戏内UI
	 */
	public static boolean hideGameUi;
	/**
	 球配置,逗号分隔;A、B、C开头的项作用于前一个球,其他项解析为球的颜色
	 */
	public static String ballConfig;
	/**
	 球颜色配置,逗号分隔的整数
	 */
	public static String ballColorConfig;
	/**
	 隐藏横向炮台轨道
	 */
	public static boolean hideCannonTrack;
	
	/**
	 绕屏幕中心旋转关卡中的点集
	 */
	public static boolean rotatePoints;
	
	/**
	 * 应用自定义背景,未设置或不是自定义关卡时返回原背景
	 */
	public static Button applyCustomBackground(Button old) {
		if ( !isWrongLevel() && backgroundPath != null) {
			Logger2.log("AppendGameFunc","自定义背景:",old);
			return ResourceManager.createSpriteActor(backgroundPath);
		}
		return old;
	}
	/**
	 应用自定义球配置
	 */
	public static void applyBallConfig(GameScreen gameSession) {
		if ( isWrongLevel() ) {
			return ;
		}
		if(ballConfig != null) {
			Logger2.log("AppendGameFunc","自定义球配置:",ballConfig);
			// This block runs only when ballConfig is set; the ballColorConfig step below runs
			// even without it.
			gameSession.spawner.reset(0);
			String[] configs = ballConfig.split(",");
			BallList<RollBall> remain = new BallList<>();
			for(int i = 0; i < configs.length; i += 1) {
				String config = configs[i].trim();
				if(config.isEmpty()) continue;
				//A、B、C依次对应1、2、3,作用于前一个球
				int firstOp = "ABC".indexOf(config.charAt(0));
				
				// A letter token with no earlier ball falls through to the integer parse, and any
				// token that parses to a negative value is dropped. Example: "3,A,5,C" gives ball
				// 3 with ice 1 and ball 5 with ice 3.
				if(firstOp >= 0 && remain.size > 0) {
					remain.get(remain.size-1).setIce(firstOp + 1);
				} else {
					int color = StringUtil.parseIntOrDefault(config, -1);
					if(color < 0) {
						continue;
					} else {
						remain.add(new RollBall(color));
					}
				}
			}
			// Reversed before appending, so the queue receives the balls in the opposite order to
			// the config string; for the example, 5 comes before 3.
			remain.reverse();
			gameSession.spawner.getQueue().addAll(remain);
		}
		//自定义球颜色
		if(ballColorConfig != null) {
			int[] array = ParseUtil.parseInts(ballColorConfig, ",");
			if(array != null) {
				gameSession.spawner.setColors(array);
			} else {
				Temp.showMessage("自定义关卡球颜色配置错误!");
			}
		}
	}
	/**
	 应用自定义轨道的各个颜色值
	 */
	public static void applyTrackColors() {
		if ( isWrongLevel() ) {
			return ;
		}
		if(trackColor != null) {
			try {
				// substring(2) drops a two-character prefix such as "0x"; a shorter string or
				// non-hex digits throw and are caught below. Parsing as long and then casting to
				// int keeps all 32 bits, so "0xFFFFFFFF" is stored as -1.
				long hex = Long.parseLong(trackColor.substring(2), 16);
				app.map.Config.maxAlpha = (int)hex;
				Logger2.log("AppendGameFunc","自定义轨道颜色[",Integer.toHexString(app.map.Config.maxAlpha),"]");
			}catch (Exception e) {
				e.printStackTrace();
				Temp.showMessage("轨道颜色配置解析失败!");
			}
		}
		if(edgeColor != null) {
			try {
				long hex = Long.parseLong(edgeColor.substring(2), 16);
				app.map.Config.colorMask = (int)hex;
				Logger2.log("AppendGameFunc","自定义边缘颜色[",Integer.toHexString(app.map.Config.colorMask),"]");
			}catch (Exception e) {
				e.printStackTrace();
				Temp.showMessage("轨道边缘颜色配置解析失败!");
			}
		}
	}
	/**
	 自定义轨道图片,隐藏传入的所有轨道,新图片加到第一个轨道的父节点中
	 */
	public static void applyTrackImage(MapLoadScreen[] screens) {
		if ( isWrongLevel() ) {
			return ;
		}
		if(trackImagePath != null) {
			Logger2.log("AppendGameFunc","自定义轨道图片:",trackImagePath);
			for(MapLoadScreen screen : screens) {
				screen.setVisible(false);
			}
			Button trackMap = ResourceManager.createSpriteActor(trackImagePath);
			// Requires a non-empty array; the new image goes under the first screen's parent while
			// every passed screen stays hidden.
			GameStage target = screens[0].getParent();
			target.addActor(trackMap);
			SceneUtil.setOriginCenter(trackMap, target);
		}
	}
	/**
	 隐藏横向炮台轨道
	 */
	public static void hideCannonTrackLine(MapLoadScreen screen) {
		if ( isWrongLevel() ) {
			return ;
		}
		if(hideCannonTrack) {
			Logger2.log("AppendGameFunc","隐藏横向炮台轨道");
			screen.setVisible(false);
		}
	}
	/**
	 应用透视轨道模式:用透视场景代替原舞台绘制
	 */
	public static void applyPerspectiveTrack(GameStage stage) {
		if ( isWrongLevel() ) {
			return ;
		}
		if ( !useTransparentTrack ) {
			return ;
		}
		Logger2.log("AppendGameFunc","使用透视轨道模式");
		FixedTrackScene phantom = new FixedTrackScene(stage);
		stage.getParent().addActor(phantom);
		// Hiding the stage keeps its parent from drawing it directly; FixedTrackScene draws it
		// through its own camera instead.
		stage.setVisible( false );
	}
	/**
	 隐藏游戏内UI
	 */
	public static void hideGameUiActors(Actor...uis) {
		if ( isWrongLevel() ) {
			return ;
		}
		if(hideGameUi) {
			Logger2.log("AppendGameFunc","隐藏游戏内UI");
			for(Actor ui : uis) {
				ui.setVisible( false );
			}
		}
	}
	
	/**
	 当前关卡是否不是自定义关卡
	 */
	private static boolean isWrongLevel() {
		// The current level is read on every call, so each check follows whatever level the
		// session has at that moment.
		return GameSession.getCurrentLevel().levelId != CustomLevel.levelId ;
	}
	
	/**
	 旋转关卡中的所有点集
	 */
	public static void rotateAllShapes(Level level) {
		if ( isWrongLevel() ) {
			return ;
		}
		if(rotatePoints) {
			
			rotatePointArray(level.getPos());
			
			rotatePointArray(level.getRail1());
			rotatePointArray(level.getRail2());
			
		}
	}
	
	/**
	 绕屏幕中心将每个点旋转90度
	 */
	private static void rotatePointArray(Point[] shape) {
		// Points are changed in place; a null array is skipped.
		if(shape == null) return;
		int cx = Config.width / 2;
		int cy = Config.height / 2;
		for(Point p : shape) {
			int x = p.x - cx;
			float y = p.y - cy;
			//角度
			float deg = TrigUtil.atan2(y, x) * 57.295776F + 90.0F;
			float length = Vector2.length(x, y);
			// The int casts truncate toward zero, so repeated rotations can shift points by a
			// pixel.
			p.x = (int)(TrigUtil.cos(deg) * length) + cx;
			p.y = (int)(TrigUtil.sin(deg) * length) + cy;
		}
	}
}
