/*
 * Keeps the debug settings, the known log tags and an optional in-memory log buffer behind one
 * lazily created instance that every static accessor reaches through getInstance(). The settings
 * live in the ".DSET" preferences store, and a tag counts as hidden when a boolean key "IgTag_" +
 * tag is true there. The constructor rebuilds the tag set from the stored keys, registers the
 * "nickfont46" font if it is absent and sets the global button sound. initLogOn creates a 1 MiB
 * buffered PrintStream and hands it and the tag set to LLU; until then getLogCaches returns null.
 */
package com.badlogic.gdx.debug;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.data.CommonPreferences;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.freefont.FreeBitmapFont;
import com.badlogic.gdx.freefont.FreePaint;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.listener.ColorChangeBtnListener;
import com.badlogic.gdx.manager.BitmapFontMgr;
import com.badlogic.gdx.utils.LLU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 辅助调试工具
 * 
 */
public class DebugHelper {
	// 隐藏日志标签的前缀
	static final String IGNORY_ = "IgTag_";
	/** 总是开启调试设置按钮显示值 */
	private static final String DEBUG_ALWAYS_ON = "showA";
	private static DebugHelper instance;
	/** 自定义调试标签, 实现后可在调试面板显示对应Label按钮,在调试面板带下点击会执行CallBack中定义的逻辑 */
	public final static Map<String, CallBack> customDebugLabel = new HashMap<String, CallBack>();
	SDStr sdAlwaysOpenTester;// 是否总是显示调试设置
	SDBool sdCloseTesterThisTime;// 关闭测试者模式
	SDBool sdOpenCacheLogs;// 是否打开日志记录
	SDBool sdSaveCachedLogs;// 保存日志记录
	Preferences saveFile;// 调试设置存档
	ByteArrayOutputStream logCacheStream;// 日志缓存
	PrintStream logOutStream;// 日志输出
	Set<String> tagCache;// 全体log标签缓存

	private DebugHelper() {
		saveFile = CommonPreferences.getPreferences(".DSET");
		sdAlwaysOpenTester = new SDStr("aot", saveFile);
		sdCloseTesterThisTime = new SDBool("cttt", saveFile);
		sdOpenCacheLogs = new SDBool("ocl", saveFile);
		sdSaveCachedLogs = new SDBool("scl", saveFile);

		tagCache = new HashSet<String>();
		// The tag set is rebuilt from key presence, not value, so a tag shown again after being
		// hidden still stays listed; e.g. key "IgTag_Net" with value false yields tag "Net".
		for (String key : saveFile.get().keySet()) {
			if (key.startsWith(IGNORY_)) {
				String tag = key.substring(IGNORY_.length());
				if (!tagCache.contains(tag)) {
					tagCache.add(tag);
				}
			}
		}

		if (BitmapFontMgr.getInstance().getFont("nickfont46") == null) {
			final FreePaint paint = new FreePaint();
			paint.setName("nickfont46");
			paint.setTextSize(42);
			paint.setColor(Color.WHITE);
			paint.setIsEmoji();
			paint.setFakeBoldText(true);
			FreeBitmapFont font = new FreeBitmapFont(MainGame.instance.getAction(), paint);
			font.getData().ascent -= 4;
			BitmapFontMgr.getInstance().setFont("nickfont46", font);
		}
		ColorChangeBtnListener.defaultBtnSoundPath = "sound/se/button.mp3";// 全局按钮声音

	}

	private void _initStrCache(final boolean echo) {
		// 初始缓存1M log
		if (logCacheStream == null) {
			// The buffer starts at 1 MiB and grows past that as more is written; autoflush is off.
			logCacheStream = new ByteArrayOutputStream(1024 * 1024);
			logOutStream = new PrintStream(logCacheStream, false) {
				@Override
				public void write(int oneByte) {
					super.write(oneByte);
					if (echo)
						System.out.write(oneByte);
				}

				@Override
				public void write(byte buf[]) throws IOException {
					// Calling the three-argument super method directly keeps the bytes away from
					// the overridden three-argument write, which would otherwise echo them to
					// System.out a second time.
					super.write(buf, 0, buf.length);
					if (echo)
						System.out.write(buf);
				}

				@Override
				public void write(byte buf[], int off, int len) {
					super.write(buf, off, len);
					if (echo)
						System.out.write(buf, off, len);
				}
			};
		}
		// These are assigned on every call, but the stream, and with it the echo flag, is created
		// only by the first call, so a later call with a different print value does not change
		// echoing.
		LLU.streamDebug = logOutStream;
		LLU.cacheTagList = tagCache;
	}

	/**
	 * Returns null until initLogOn has run; DebugSetLogs checks for this to show its not-enabled
	 * message.
	 */
	public static ByteArrayOutputStream getLogCaches() {
		return getInstance().logCacheStream;
	}

	public static Set<String> getTagSets() {
		return getInstance().tagCache;
	}

	private static DebugHelper getInstance() {
		if (instance == null)
			instance = new DebugHelper();
		return instance;
	}

	public static void ignoryTagSet(String tag, boolean ignory) {
		// The value is flushed right away, and the tag is added to the set so the filter dialog
		// lists it even if no log has used it yet.
		getInstance().saveFile.putBoolean(IGNORY_ + tag, ignory).flush();
		if (!getInstance().tagCache.contains(tag)) {
			getInstance().tagCache.add(tag);
		}
	}

	public static void initLogOn(boolean print) {
		getInstance()._initStrCache(print);
	}

	/**
	 * 是否总是显示调试设置
	 */
	public static boolean isAlwaysShowDebugSet() {
		// Debug settings count as always shown only when the stored string equals "showA"; any
		// other stored value counts as off.
		return DEBUG_ALWAYS_ON.equals(getInstance().sdAlwaysOpenTester.get());
	}

	public static boolean isTagIgnoryed(String tag) {
		// A tag that was never toggled has no key and defaults to shown.
		return getInstance().saveFile.getBoolean(IGNORY_ + tag, false);
	}

	/**
	 * 关闭测试者模式
	 */
	public static SDBool sdCloseTesterThisTime() {
		return getInstance().sdCloseTesterThisTime;
	}

	public static SDBool sdOpenCacheLogs() {
		return getInstance().sdOpenCacheLogs;
	}

	/**
	 * 保存日志记录
	 */
	public static SDBool sdSaveCachedLogs() {
		return getInstance().sdSaveCachedLogs;
	}

	/**
	 * 设置是否总是显示调试设置
	 */
	public static void setIsAlwaysShowDebugSet(boolean show) {
		if (show) {
			getInstance().sdAlwaysOpenTester.set(DEBUG_ALWAYS_ON).flush();
		} else {
			getInstance().sdAlwaysOpenTester.set("").flush();
		}

	}

}
