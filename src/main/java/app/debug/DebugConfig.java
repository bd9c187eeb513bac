/*
 * Holds debug settings as a lazily created singleton backed by the ".DSET" storage: a string
 * preference, several boolean preferences, per-tag hide flags stored under "IgTag_" keys, and an
 * optional in-memory log buffer. Every static accessor goes through getInstance. So the first call
 * of any of them loads the tag set from storage, registers the "nickfont46" font if the cache
 * lacks it, and sets Settings.configName. getLogBuffer returns null until setLogging has been
 * called.
 */
package app.debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import engine.Engine;
import engine.Storage;

import prefs.BoolPref;
import prefs.StringPref;

import font.FontBuilder;
import font.NickFont;

import app.ads2.Logger2;
import app.asset.DisposableCache;
import app.callback.Callback;
import app.graphics.Color2;
import game.model.ResourceCache;
import game.settings.Settings;

public class DebugConfig
{
	/**
	 * Named callbacks that DebugMenuScreen turns into extra buttons; the menu reads this map only
	 * in its constructor, so entries must be registered before the menu is built.
	 */
	public static final Map<String, Callback> actions=new HashMap<>();

	private static DebugConfig instance;

	Storage prefs;
	StringPref aotStore;
	BoolPref cttStore;
	BoolPref oclStore;
	BoolPref sclStore;

	/**
	 * Stays null until redirectOutput first runs; DebugLogScreen treats null as logging being off.
	 */
	ByteArrayOutputStream logBuffer;

	PrintStream logStream;

	/**
	 * Every tag that has a stored flag or was passed to setTag; the same set object is handed to
	 * Logger2 and read by DebugTagScreen, so additions show up there too.
	 */
	Set<String> tags;

	private DebugConfig()
	{
		prefs = ResourceCache.getOrCreate(".DSET");
		aotStore = new StringPref("aot",prefs);
		cttStore = new BoolPref("cttt",prefs);
		oclStore = new BoolPref("ocl",prefs);
		sclStore = new BoolPref("scl",prefs);

		// Hidden-tag flags are stored under "IgTag_" + tag
		tags= new HashSet<>();
		// The prefix is six characters, so a key "IgTag_net" yields tag "net"; the flag's value is
		// not read here but later through getTagFlag.
		for (String value:prefs.get().keySet())
		{
			if(value.startsWith("IgTag_")){
				String tg = value.substring(6);
				if (!tags.contains(tg))
				{
					tags.add(tg);
				}
			}
		}
		// Reuses a cached font if present; otherwise builds a size-42 white bordered font from the
		// engine default, with line height reduced by 4, and caches it.
		if(DisposableCache.getInstance().get("nickfont46")==null){
			FontBuilder fb=new FontBuilder();
			fb.setName("nickfont46");
			fb.setSize(42);
			fb.setColor(Color2.WHITE);
			fb.resetEffects();
			fb.setBorder(true);
			NickFont nkf=new NickFont(Engine.fonts.getDefault(),fb);
			nkf.getStyle().lineHeight-=4;
			DisposableCache.getInstance().register("nickfont46",nkf);
		}
		Settings.configName="sound/se/button.mp3";
	}

	// Captures log output in memory, optionally echoing it to System.out
	private void redirectOutput(final boolean echo)
	{
		// The buffer and stream are created once, so the echo setting of the first call stays in
		// effect; later calls only reattach the same stream and tag set to Logger2.
		if (logBuffer == null)
		{
			logBuffer = new ByteArrayOutputStream(1024*1024);
			logStream = new PrintStream(logBuffer, false)
			{
				// Each write overload stores the bytes in the buffer first and then mirrors the
				// same bytes to System.out when echo is set.
				@Override
				public void write(int b)
				{
					super.write(b);
					if (echo) System.out.write(b);
				}

				@Override
				public void write(byte[] buf) throws IOException
				{
					super.write(buf);
					if (echo) System.out.write(buf);
				}

				@Override
				public void write(byte[] buf, int off, int len)
				{
					super.write(buf, off, len);
					if (echo) System.out.write(buf, off, len);
				}
			};
		}
		Logger2.stream = logStream;
		Logger2.tags = tags;
	}

	public static ByteArrayOutputStream getLogBuffer()
	{
		return getInstance().logBuffer;
	}

	public static Set<String> getTags()
	{
		return getInstance().tags;
	}

	private static DebugConfig getInstance(){
		if(instance==null){
			instance = new DebugConfig();
		}
		return instance;
	}

	public static void setTag(String tag,boolean flag)
	{
		// The flag is flushed to storage at once, then the tag is recorded in memory so
		// DebugTagScreen lists it in this session without reloading.
		getInstance().prefs.putBoolean("IgTag_" + tag, flag).flush();
		if (!getInstance().tags.contains(tag))
		{
			getInstance().tags.add(tag);
		}
	}

	public  static void setLogging(boolean o)
	{
		getInstance().redirectOutput(o);
	}

	public static boolean isShowFlag()
	{
		// Only the exact stored value "showA" counts as on; setShowFlag stores an empty string for
		// off.
		return "showA".equals(getInstance().aotStore.get());
	}

	public static boolean getTagFlag(String s)
	{
		return getInstance().prefs.getBoolean("IgTag_" + s, false);
	}

	public static BoolPref getOclStore()
	{
		return getInstance().oclStore;
	}

	public static void setShowFlag(boolean flag)
	{
		if(flag) getInstance().aotStore.set("showA").flush();
		else getInstance().aotStore.set("").flush();
	}
}
