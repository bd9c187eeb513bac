/*
 * Game root that connects the platform bridge to the libGDX lifecycle. The constructor stores the
 * IAction and publishes itself in the static instance. create loads preferences and the user,
 * signs in, loads ad config and shows the splash screen. render draws the screen, ticks time
 * listeners and can draw a debug overlay. Most public methods forward to the IAction, with banner,
 * native and main full ads filtered for buyers; font pixmaps can be built on a background executor
 * and cached.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.ad.AdLoader;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.apis.CallBackObj2;
import com.badlogic.gdx.appsflyer.GDXAppsFlyerSystem;
import com.badlogic.gdx.data.CommonPreferences;
import com.badlogic.gdx.freefont.FreePaint;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.listener.TimeUpdateListener;
import com.badlogic.gdx.manager.SoundMgr;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.user.User;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MainGame extends Game {
	/** 当前国家或地区语言 */
	public VBundle bundle;
	/** 当前使用的配置文件对应类型 */
	private Class resource;
	private Label fpsLabel;
	/**
	 * Created in create only when CooYoGame.is_debug is set, otherwise null; render uses it only
	 * when is_debug is also true.
	 */
	private CpuSpriteBatch batch;
	private Preferences prefs;
	private Preferences tmpPrefs;
	private Preferences challTmpPrefs;
	private BitmapFont bitmapFont;
	private IAction action;
	private Array<TimeUpdateListener> timeUpdateListeners = new Array<TimeUpdateListener>();
	private AsyncExecutor asyncExecutor = new AsyncExecutor(2);
	/**
	 * Keys of font pixmaps still being generated; only the key set matters. isFontDone is true
	 * once it is empty.
	 */
	private ConcurrentHashMap<String, Boolean> keyMap = new ConcurrentHashMap<String, Boolean>();
	/**
	 * Finished pixmaps keyed by font name, underscore and text, written from worker threads;
	 * nothing in this class removes entries.
	 */
	private ConcurrentHashMap<String, Pixmap> pixmapMap = new ConcurrentHashMap<String, Pixmap>();
	
	public User user;
	public static MainGame instance;
	/**
	 * Seconds since the overlay text was refreshed; starting at 1.0 makes the first overlay frame
	 * fill in the text immediately.
	 */
	private float time = 1.0f;
	public float drawTime = 0.0F;
	public float actTime = 0.0F;
	public int renderCalls = 0;
	
	public enum Languages {
		de, en, fr, ja, ko, ru, zh, zh_rtw, ar, es,vi,in;
		/**
		 * valueOf is case-sensitive and throws on an unknown name or null, which the catch turns
		 * into false. For example "zh_rtw" gives true, while "ZH" and "it" give false.
		 */
		public static boolean isHave(String value) {
			try {
				Languages language = Languages.valueOf(value);
				for (Languages v : Languages.values()) {
					if (v == language) {
						return true;
					}
				}
			} catch (Exception e) {
			}
			return false;
		}
	}

	public enum LanguagesMax {
		cs, da, de, el, en, es, fi, fr, hu, it, ja, ko, nl, pl, pt, ro, ru, sv, zh, zh_rtw,in
	}

	public MainGame(IAction action) {
		instance = this;
		this.action = action;
		// Replaces the shared CommonPreferences.IPOOL with an empty map before create requests any
		// preferences.
		CommonPreferences.IPOOL = new HashMap<>();
	}

	public void AchievementsIncrement(int id, int count) {
		action.AchievementsIncrement(id, count);
	}

	public void AchievementsUnlock(int id) {
		action.AchievementsUnlock(id);
	}

	public void addTimeUpdateListener(TimeUpdateListener l) {
		if (timeUpdateListeners.contains(l, true)) {
			return;
		} else {
			timeUpdateListeners.add(l);
		}
	}

	public void bonus(double amount, int coins) {
		action.bonus(amount, coins);
	}

	public void buy(final String sku, final CallBackObj2<String, String> callback, String orderId) {
		action.buy(sku, callback, orderId);
	}

	public void buyItem(String itemName, int count, double price) {
		action.buyItem(itemName, count, price);
	}

	public boolean containsTimeUpdateListener(TimeUpdateListener l) {
		return timeUpdateListeners.contains(l, true);
	}

	@Override
	public void create() {
		// Preferences and the user must exist before loadBeforeGame and sign-in, which pass the
		// user's UUID to the platform.
		prefs = getMyPreferences();
		tmpPrefs = getTmpPrefs();
		user = getUser();
		loadBeforeGame();
		onProfileSignIn(user.getUuId());
		setPlayerLevel(0);
		// If AppsFlyer is not ready yet, the customer ID is retried once on the next frame; if it
		// is still null then, tracking is skipped.
		if (GDXAppsFlyerSystem.I() != null) {
			GDXAppsFlyerSystem.I().setCustomerIdAndTrack(user.getUuId());
		} else {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (GDXAppsFlyerSystem.I() != null) {
						GDXAppsFlyerSystem.I().setCustomerIdAndTrack(user.getUuId());
					}
				}
			});
		}
		AdLoader.loadConifgFromLocal();
		AdLoader.loadConifgFromNet();
		if (CooYoGame.is_debug) {
			batch = new CpuSpriteBatch();
		}
		setScreen(action.getSplashScreen());
		SoundMgr.getInstance();
	}

	public void failLevel(String level) {
		action.failLevel(level);
	}

	public void finishLevel(String level) {
		action.finishLevel(level);
	}

	public IAction getAction() {
		return action;
	}

	public Batch getBatch() {
		return batch;
	}

	public Preferences getChallTmpPrefs() {
		if (challTmpPrefs == null) {
			challTmpPrefs = CommonPreferences.getPreferences("challengetemp");
		}
		return challTmpPrefs;
	}

	public BitmapFont getDefaultBitmapFont() {
		if (bitmapFont == null) {
			bitmapFont = new BitmapFont();
			bitmapFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		return bitmapFont;
	}

	public Locale getDefaultLocale() {
		return action.getDefaultLocale();
	}

	/**
	 * A cache hit returns the stored pixmap. With isSync false the platform renders on the calling
	 * thread, and the result is returned uncached. With isSync true the key is marked pending, a
	 * job is queued and null returns at once. Callers poll isFontDone and then call again to pick
	 * up the cached pixmap.
	 */
	public Pixmap getFontPixmap(final String str, final FreePaint freePaint, boolean isSync) {
		System.currentTimeMillis();
		final String key = freePaint.getName() + "_" + str;
		if (pixmapMap.containsKey(key)) {
			return pixmapMap.get(key);
		} else {
			if (isSync == false) {
				return action.getFontPixmap(str, freePaint);
			}
			// 异步生成字体图片,完成前 isFontDone() 返回 false
			keyMap.put(key, true);
			asyncExecutor.submit(new AsyncTask<Pixmap>() {
				@Override
				public Pixmap call() throws Exception {
					try {
						// Rechecks the cache so a second job queued for the same key before the
						// first finished does no repeat work.
						if (pixmapMap.containsKey(key)) {
							return null;
						}
						Pixmap pixmap = action.getFontPixmap(str, freePaint);
						if (pixmap != null) {
							pixmapMap.put(key, pixmap);
						}
						return null;
					} finally {
						// Runs even if generation throws, so isFontDone never stays false; a null
						// pixmap is not cached and the next async request retries.
						keyMap.remove(key);
					}
				}
			});
			return null;
		}
	}

	public String getLanguage() {
		return language;
	}

	public Preferences getMyPreferences() {
		if (prefs == null) {
			prefs = CommonPreferences.getPreferences("setting");
		}
		return prefs;
	}

	public String getPhoneModel() {
		return action.getPhoneModel();
	}

	public String getSkuPrice(String string, String defaultValue) {
		return action.getSkuPrice(string, defaultValue);
	}

	/**
	 * Requires setResources to have run first, since bundle is only created there.
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}

	public Preferences getTmpPrefs() {
		if (tmpPrefs == null) {
			tmpPrefs = CommonPreferences.getPreferences("levelswohahaha");
		}
		return tmpPrefs;
	}

	public User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public void hideBannerAdView() {
		action.hideBannerAdView();
	}

	public void hideNativeAdView() {
		action.hideNativeAdView();
	}

	/**
	 * Depends on user, which create assigns; calling this before create throws a
	 * NullPointerException.
	 */
	public boolean isBuyer() {
		return user.isBuyer();
	}

	public boolean isChina() {
		return "CN".equals(getDefaultLocale().getCountry().toUpperCase());
	}

	public boolean isFontDone() {
		return keyMap.size() == 0;
	}

	public boolean isHasFullScreenAD() {
		return action.isHasFullScreenAD();
	}

	public boolean isMainFullAdLoaded() {
		return action.isMainFullAdLoaded();
	}

	public boolean isNativeAdLoaded() {
		return action.isNativeAdLoaded();
	}

	public boolean isNetworkAvailable() {
		return action.isNetworkAvailable();
	}

	public boolean isRate() {
		return prefs.getBoolean("isRate", false);
	}

	public boolean isVideoAdLoaded() {
		return action.isVideoAdLoaded();
	}

	public void loadAd() {
		action.loadAd();
	}

	public void loadBeforeGame() {
		action.loadBeforeGame();
	}

	public void onPassLevel(String level) {
		action.onPassLevel(level);
	}

	public void onProfileSignIn(String userId) {
		action.onProfileSignIn(userId);
	}

	public void onProfileSignOff() {
		action.onProfileSignOff();
	}

	public void openGoogleAchiev() {
		action.openGoogleAchiev();
	}

	public void openGoogleClientConnect() {
		action.openGoogleClientConnect();
	}

	public void openGoogleLeader(int id) {
		action.openGoogleLeader(id);
	}

	public void openMoreGame() {
		openStoreDeveloper();
	}

	public void openStore(String pkg) {
		action.openStore(pkg);
	}

	public void openStoreDeveloper() {
		action.openStoreDeveloper();
	}

	public void openSystemRateDialog() {
		action.openSystemRateDialog();
	}

	public void pay(double amount, double coin, int bouns) {
		action.pay(amount, coin, bouns);
	}

	public void rate() {
		action.rate();
	}

	public void removeTimeUpdateListener(TimeUpdateListener l) {
		timeUpdateListeners.removeValue(l, true);
	}

	@Override
	public void render() {
		// The current screen renders first, so listener updates and the debug overlay run after it
		// and the overlay draws on top.
		super.render();
		if (timeUpdateListeners.size > 0) {
			// Iterates over a snapshot so listeners can add or remove themselves during update; an
			// exception from one is swallowed and the rest still run.
			Object[] listeners = timeUpdateListeners.toArray();
			for (int i = 0; i < listeners.length; i++) {
				try {
					((TimeUpdateListener) listeners[i]).update(Gdx.graphics.getDeltaTime());
				} catch (Exception e) {
					// 忽略单个监听器的异常,不影响其他监听器
				}
			}
		}
		if (CooYoGame.is_debug && CooYoGame.is_debug_showfps) {
			if (fpsLabel == null) {
				BitmapFont bitmapFont = getDefaultBitmapFont();
				Label.LabelStyle ls = new Label.LabelStyle(bitmapFont, bitmapFont.getColor());
				fpsLabel = new Label("FPS", ls);
				fpsLabel.setAlignment(Align.bottomLeft);
				fpsLabel.setFontScale(2);
				fpsLabel.setColor(Color.RED);
				fpsLabel.setY(20);
				fpsLabel.setX(10);
			}
			if (getScreen() != null) {
				Batch b = this.batch;
				b.begin();
				time += Gdx.graphics.getDeltaTime();
				// Text refreshes about once per second. Memory figures are whole MiB: a
				// totalMemory of 67,108,864 bytes shows T:64.
				if (time > 1.0f) {
					time = 0.0f;
					fpsLabel.setText("FPS:" + Gdx.graphics.getFramesPerSecond()
							+ ",T:" + (Runtime.getRuntime().totalMemory() / (1024 * 1024))
							+ ",F:" + (Runtime.getRuntime().freeMemory() / (1024 * 1024))
							+ ",TS:" + Texture.getNumManagedTextures()
							+ " drawTime:" + drawTime
							+ " actTime:" + actTime
							+ ",renderCalls:" + renderCalls);
				}
				fpsLabel.setPosition(0, 0);
				fpsLabel.draw(b, 1f);
				b.end();
			}
		}
	}

	public void repairIap() {
		action.repairIap();
	}

	private String language;

	public void setLanguage(Languages lan) {
		this.language = lan.name();
	}

	public void setLanguage(String lan) {
		this.language = lan;
	}

	public void setPlayerLevel(int level) {
		action.setPlayerLevel(level);
	}

	/**
	 * Stores the class, creates the bundle even when resources is null, then fills only the first
	 * nested class named strings.
	 */
	public <T> void setResources(Class<T> resources) {
		resource = resources;
		if (bundle == null) {
			bundle = new VBundle();
		}
		if (resources == null) {
			return;
		}
		try {
			for (Class<?> clazz : resource.getDeclaredClasses()) {
				if (clazz.getSimpleName().equals("strings")) {
					for (Field f : clazz.getDeclaredFields()) {
						// 仅处理 public static 字段
						if (f.getModifiers() == 9) {
							f.set(null, bundle.get(f.getName()));
						}
					}
					break;
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void showBannerAdView() {
		// Buyers get the banner hidden instead of shown; native and main full ads follow the same
		// buyer rule, while full-screen and video ads are forwarded regardless.
		if (isBuyer()) {
			hideBannerAdView();
		} else {
			action.showBannerAdView();
		}
	}

	public void showFullScreenAD(String place, CallBackObj<Boolean> callback) {
		action.showFullScreenAD(place, callback);
	}

	public void showMainFullAd(String place, CallBack callback) {
		// Buyers skip the ad and the callback runs immediately, so callers continue the same way
		// in both cases.
		if (isBuyer()) {
			if (callback != null) {
				callback.call();
			}
		} else {
			action.showMainFullAd(place, callback);
		}
	}

	public void showNativeAdView() {
		if (isBuyer()) {
			hideNativeAdView();
		} else {
			action.showNativeAdView();
		}
	}

	public void showVideoAD(String place, CallBackObj<Boolean> callback) {
		action.showVideoAD(place, callback);
	}

	public void startLevel(String level) {
		action.startLevel(level);
	}

	public void submitScoreToGoogle(int rankId, int highScore) {
		action.submitScoreToGoogle(rankId, highScore);
	}

	public void use(String itemName, int count, double price) {
		action.use(itemName, count, price);
	}

	public void bonus(String resourceId, int count, double price, int category) {
		action.bonus(resourceId, count, price, category);
	}

	public void onPassLevel(String level, String mapping) {
		action.onPassLevel(level, mapping);
	}

	public void onPassLevel(String level, Map<String, String> params) {
		action.onPassLevel(level, params);
	}
}
