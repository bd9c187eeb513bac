package com.badlogic.gdx.utils;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.actors.ui.GrayImage;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.util.UIUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Small helpers shared by the whole game: colours, the game clock, sizing and placing actors,
 * the toast, and the analytics events.
 */
public class UU {

	public static final Gson GSON = new Gson();

	/** 临时坐标,用完即弃 */
	public static final Vector2 tmpPos = new Vector2();

	private static PolygonSpriteBatch polygonSpriteBatch;

	// ---------------------------------------------------------------- colour

	/** 0-255 per channel, opaque */
	public static Color color(float r, float g, float b) {
		return new Color(r / 255f, g / 255f, b / 255f, 1);
	}

	/** "rrggbb" or "rrggbbaa", with or without a leading '#' */
	public static Color color(String hex) {
		return Color.valueOf(hex);
	}

	public static Image colorLine(Color color, float width, float height) {
		return UIUtils.colorLine(color, width, height);
	}

	// ---------------------------------------------------------------- time (ms)

	/**
	 * The game clock: the server time once it is known (or the device time when the game is set to
	 * use it), the device time before that.
	 */
	public static long timeNow() {
		if (ServerTimeMgr.isServerTimeOkay() || CooYoGame.is_use_localTime) {
			return ServerTimeMgr.getServerTime();
		}
		return System.currentTimeMillis();
	}

	/**
	 * Countdown text: "02:03:04", and with whole days left "1d 02:03:04" (the day mark is S.d).
	 * A time already past shows as "00:00:00".
	 */
	public static String timeDMS(long remainMs) {
		long s = Math.max(0, remainMs) / 1000;
		long d = s / 86400;
		String hms = String.format(Locale.ENGLISH, "%02d:%02d:%02d", s / 3600 % 24, s / 60 % 60, s % 60);
		return d > 0 ? d + S.d + " " + hms : hms;
	}

	/** "hh:mm:ss", the hours not wrapped at a day */
	public static String timeStr(long remainMs) {
		long s = Math.max(0, remainMs) / 1000;
		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** "mm:ss", the minutes not wrapped at an hour */
	public static String timeMMSS(long remainMs) {
		long s = Math.max(0, remainMs) / 1000;
		return String.format(Locale.ENGLISH, "%02d:%02d", s / 60, s % 60);
	}

	/** a point in time as "yyyy-MM-dd HH:mm:ss", for logs */
	public static String timeFormat(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(time));
	}

	/** whether time falls on the same local day as timeNow() */
	public static boolean isToday(long time) {
		return isToday(time, timeNow());
	}

	/** whether both times fall on the same local day */
	public static boolean isToday(long time, long now) {
		Calendar a = Calendar.getInstance();
		a.setTimeInMillis(time);
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(now);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** the start (00:00 local) of the day after time */
	public static long timeNextDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_YEAR, 1);
		return c.getTimeInMillis();
	}

	/** ms left until the next day starts */
	public static long remainingTodayTime() {
		long now = timeNow();
		return timeNextDay(now) - now;
	}

	// ---------------------------------------------------------------- stage and actors

	public static Stage stage() {
		return RBMainScreen.stage();
	}

	/**
	 * A short message in the middle of the screen that rises and fades out by itself.
	 */
	public static void tips(String txt) {
		Stage stage = stage();
		FixLabel lb = FontM.lbUI(txt, Color.WHITE);
		Group g = new Group();
		groupAddSize(g, UIUtils.colorLine(new Color(0, 0, 0, 0.7f), lb.getWidth() + 60, lb.getHeight() + 24));
		g.addActor(lb);
		U.centerBy(lb, g);
		g.setTouchable(Touchable.disabled);
		stage.addActor(g);
		g.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);
		g.addAction(Actions.sequence(
				Actions.delay(1.5f),
				Actions.parallel(Actions.moveBy(0, 60, 0.4f), Actions.fadeOut(0.4f)),
				Actions.removeActor()));
	}

	/** a full-stage black image (a mask that also takes the touches under it) */
	public static Image createMask() {
		Stage stage = stage();
		return UIUtils.colorLine(Color.BLACK.cpy(), stage.getWidth(), stage.getHeight());
	}

	/** sizes the actor to the stage */
	public static void stageSize(Actor actor) {
		Stage stage = stage();
		actor.setSize(stage.getWidth(), stage.getHeight());
	}

	/** the image at path added to group, and group sized to it */
	public static Image groupAddSize(Group group, String path) {
		return groupAddSize(group, RM.image(path));
	}

	/** actor added to group, and group sized to it */
	public static <T extends Actor> T groupAddSize(Group group, T actor) {
		group.addActor(actor);
		group.setSize(actor.getWidth(), actor.getHeight());
		return actor;
	}

	/** the group's current children stop taking touches; the group itself still does */
	public static void distouchChilds(Group group) {
		for (Actor child : group.getChildren()) {
			child.setTouchable(Touchable.disabled);
		}
	}

	/** height set to h, width in proportion */
	public static <T extends Actor> T resizeByHeight(T actor, float h) {
		actor.setSize(actor.getWidth() * h / actor.getHeight(), h);
		return actor;
	}

	/** width set to w, height in proportion */
	public static <T extends Actor> T resizeByWidth(T actor, float w) {
		actor.setSize(w, actor.getHeight() * w / actor.getWidth());
		return actor;
	}

	/** the largest size of the same proportions that fits in w x h */
	public static <T extends Actor> T resizeByWidthOrHeight(T actor, float w, float h) {
		float s = Math.min(w / actor.getWidth(), h / actor.getHeight());
		actor.setSize(actor.getWidth() * s, actor.getHeight() * s);
		return actor;
	}

	public static <T extends Actor> T resizeByScale(T actor, float scale) {
		actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
		return actor;
	}

	/** the scale that makes a W x H area cover w x h */
	public static float getScaleByWidthOrHeight(float W, float H, float w, float h) {
		return Math.max(w / W, h / H);
	}

	/** scales actor, laid out for the game's CooYoGame.W x CooYoGame.H, to cover target */
	public static void fillScale(Actor actor, Actor target) {
		actor.setScale(getScaleByWidthOrHeight(CooYoGame.W, CooYoGame.H, target.getWidth(), target.getHeight()));
	}

	/** puts actor's align point on target's centre (both in the same parent space) */
	public static void centerTo(Actor actor, Actor target, int align) {
		actor.setPosition(target.getX(Align.center), target.getY(Align.center), align);
	}

	/** pos, local to actor, turned into stage coordinates */
	public static Vector2 pos2Stage(Actor actor, Vector2 pos) {
		return actor.localToStageCoordinates(pos);
	}

	/** centres spread over height h around cy, the first actor lowest, all at x */
	public static void LayoutV(float h, float x, float cy, Actor... actors) {
		LayoutU.LayoutV(h, x, cy, actors);
	}

	/** centres spread over width w around cx, the first actor leftmost, all at y */
	public static void LayoutH(float w, float cx, float y, Actor... actors) {
		LayoutU.layoutH(w, cx, y, actors);
	}

	/**
	 * The victory light under parent's other children, w x h at the given scale, centred and
	 * turning for as long as it stays.
	 */
	public static Image lightUnderEffectNoEndAction(Group parent, float w, float h, float scale) {
		Image light = UIUtils.getImage("images/ui/game/victory/win-beiguang.png");
		light.setSize(w, h);
		light.setOrigin(Align.center);
		light.setScale(scale);
		light.setTouchable(Touchable.disabled);
		parent.addActorAt(0, light);
		light.setPosition(parent.getWidth() / 2, parent.getHeight() / 2, Align.center);
		light.addAction(Actions.forever(Actions.rotateBy(360f, 6f)));
		return light;
	}

	/** the angle in [0, 360) */
	public static float rotate360(float degree) {
		degree %= 360;
		return degree < 0 ? degree + 360 : degree;
	}

	public static GrayImage grayPic(String path) {
		return new GrayImage(path);
	}

	public static UserService.Avatar userAvatar() {
		return new UserService.Avatar(UserService.getUserAvatarId());
	}

	/** runs call after delay on the stage's root, whatever layer is showing then */
	public static void fixDelayCall(Stage stage, float delay, CallAction call) {
		stage.getRoot().addAction(Actions.delay(delay, call));
	}

	/** runs only the actor's own actions, as Actor.act does, without acting its children */
	public static void actorActAction(Actor actor, float delta) {
		Array<Action> actions = actor.getActions();
		for (int i = 0; i < actions.size; i++) {
			Action action = actions.get(i);
			if (action.act(delta) && i < actions.size) {
				Action current = actions.get(i);
				int actionIndex = current == action ? i : actions.indexOf(action, true);
				if (actionIndex != -1) {
					actions.removeIndex(actionIndex);
					action.setActor(null);
					i--;
				}
			}
		}
	}

	/** one batch for the actors that draw polygons, made on first use */
	public static PolygonSpriteBatch getPolygonSpriteBatch() {
		if (polygonSpriteBatch == null) {
			polygonSpriteBatch = new PolygonSpriteBatch();
		}
		return polygonSpriteBatch;
	}

	/**
	 * The filled part of a bar marked at equal steps: splits[i] (ascending) sits at (i + 1) / n
	 * of the bar and 0 at its start; between marks the fill is in proportion.
	 */
	public static float barPercentPart(int value, int[] splits) {
		int n = splits.length;
		if (n == 0)
			return 0;
		int from = 0;
		for (int i = 0; i < n; i++) {
			if (value < splits[i]) {
				float part = (float) (value - from) / (splits[i] - from);
				return (i + Math.max(0, part)) / n;
			}
			from = splits[i];
		}
		return 1;
	}

	// ---------------------------------------------------------------- misc

	public static boolean emptyString(String str) {
		return str == null || str.isEmpty();
	}

	/** v kept within min and max */
	public static float limit(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}

	/** a / b rounded down */
	public static int divisionFloor(int a, int b) {
		return Math.floorDiv(a, b);
	}

	// ---------------------------------------------------------------- analytics

	/**
	 * Records an event with its key/value pairs ("pos", pos, "sku", sku, ...) through the installed
	 * analytics; also logged.
	 */
	public static void uploadTD(String event, Object... kv) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			map.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		LLU.v("UU", "upload[", event, "] ", map);
		if (ThinkingdataHelper.T() != null) {
			ThinkingdataHelper.T().track(event, map);
		}
	}

	/**
	 * uploadTD with each item's count added under its item key ("item_<id>").
	 */
	public static void uploadReward(String event, ItemDatas rewards, Object... kv) {
		Object[] all = new Object[kv.length + rewards.items.size * 2];
		System.arraycopy(kv, 0, all, 0, kv.length);
		int n = kv.length;
		for (ItemData data : rewards.items) {
			all[n++] = data.getItem().getUploadKeyValue();
			all[n++] = data.getCount();
		}
		uploadTD(event, all);
	}
}
