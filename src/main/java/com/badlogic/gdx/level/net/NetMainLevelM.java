/*
 * Keeps main-line level setups fetched from a server in a map keyed by level order, behind a
 * lazily created singleton reached through static methods. initLocalData decodes the last saved
 * Base64 payload from the "MapNetSet" preferences and parses it without a network call.
 * updateEvdaNorData posts a request carrying the stored digest; when the reply is longer than 30
 * bytes it unzips it, saves digest and data, and parses again. Both paths go through
 * parseLevelDatas, which rebuilds the map from a ChallengeData's id string and level list. The
 * static isNetMainLevelOn flag gates loading, fetching and lookup.
 */
package com.badlogic.gdx.level.net;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.CommonPreferences;
import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.facebook.Result;
import com.badlogic.gdx.leadapis.MbHandler;
import com.badlogic.gdx.level.Levelgson;
import com.badlogic.gdx.net.old.MbRequestCustomURL;
import com.badlogic.gdx.net.old.NetResultPostRun;
import com.badlogic.gdx.util.ZipUtil;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.CU;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 主线关卡服务端数据模块.
 */
public class NetMainLevelM {
	private static final String TAG = "网络配置";
	/** 服务器发送请求冷却时间 毫秒*/
	private static final long SEND_TIME_OFF = TimeUnit.MINUTES.toMillis(5);
	/**
	 * Created on the first getInstance call.
	 */
	private static NetMainLevelM instance;
	/** 是否网络请求中 */
	private boolean isNetRequesting;
	/** 保存文件 */
	private Preferences saveFile;
	/**
	 * The first 32 characters of the last accepted reply, sent back as the "md5" field; empty
	 * before the first successful fetch or after a failure clears it.
	 */
	private SDStr sdMapNetMD5;
	/**
	 * Level JSON as Base64 text. Each update writes this entry first, then the digest, and flushes
	 * through the digest entry.
	 */
	private SDStr sdMapNetData;
	/** 网络关卡数据 KEY:order VALUE:levelgson */
	private final Map<Integer, Levelgson> netLevels;
	/** 上次发送时间 */
	private long lastSendTime;
	
	/**
	 * netLevels stays empty until a local load or a fetch parses data.
	 */
	private NetMainLevelM() {
		netLevels = new HashMap<>();
		saveFile = CommonPreferences.getPreferences("MapNetSet");
		sdMapNetMD5 = new SDStr("NETDATAMD5", saveFile);
		sdMapNetData = new SDStr("NETDATA", saveFile);
	}
	
	/**
	 * 初始化本地数据 
	 */
	private void _initLocalData() {
		if(!isNetMainLevelOn) {
			LLU.v(TAG, "网络关卡更新未开放.");
			return;
		}
		String evdaNorString = sdMapNetData.get();
		// Null or empty means nothing was saved, or an earlier parse failure wiped it.
		if(evdaNorString == null || evdaNorString.isEmpty()) {
			LLU.e(TAG, "主线关卡网络更新--本地数据不存在.");
			return;
		}
		
		// parseLevelDatas rethrows its failures as RuntimeException, so a corrupt cache ends up in
		// this catch, which wipes both stored values.
		try {
			evdaNorString=Base64Coder.decodeString(evdaNorString, true);
			parseLevelDatas(evdaNorString);
		} catch (Exception e) {
			e.printStackTrace();
			LLU.e(TAG, "主线关卡网络更新--本地存储解析数据出错! 置空本地数据.");
			sdMapNetData.set("");
			sdMapNetMD5.set("").flush();
		}
	}
	
	/**
	 * 服务端拉取数据,并存储相关信息.
	 */
	private void _updateNetData() {
		if(!isNetMainLevelOn) {
			LLU.v(TAG, "网络关卡更新未开放.");
			return;
		}
		if(isNetRequesting) {
			LLU.v(TAG, "已在网络请求中.");
			return;
		}
		
		// lastSendTime starts at 0, so the first call passes. After a send at time t, a call at t
		// + 4 minutes is dropped and one at t + 5 minutes is sent.
		long timeMillis = System.currentTimeMillis();
		if(timeMillis - lastSendTime < SEND_TIME_OFF) {
			LLU.v(TAG, "请求冷却时间未结束");
			return;
		}
		// Both values are set before the request goes out, so calls that overlap it return early.
		// The callbacks clear only isNetRequesting, so a failed request still counts toward the
		// cooldown.
		isNetRequesting = true;
		lastSendTime = timeMillis;
		
		LLU.v(TAG, "发送主线关卡网络更新数据请求..");
		MbRequestCustomURL request = new MbRequestCustomURL();
		request.setUrl("https://api.studio.example/marbleblast");
		request.setNode("getNetMainLevelDataLite.jsp");
		
		if(CooYoGame.is_debug)
			request.putField("debug", "true");
		request.putField("uuId", MainGame.instance.getUser().getUuId());
		request.putField("md5", sdMapNetMD5.get());
		request.putField("zip", "true");
		
		MbHandler.handleRequestGzip(request, new NetResultPostRun<Result>("EvdaNor") {
			
			@Override
			public void resultDone(Result result) {
				isNetRequesting = false;
				
				// A reply of 30 bytes or fewer counts as unchanged and leaves the stored data and
				// the map as they are.
				if(result.getResult().length > 30) {
					try {
						// ISO-8859-1 maps each byte to exactly one char, so the compressed bytes
						// pass through the String unchanged before ZipUtil inflates them.
						String unCompress = ZipUtil.uncompress(new String(result.getResult(), "ISO-8859-1"));
						
						// 前32位为MD5, 其后为关卡数据
						String md5 = unCompress.substring(0, 32);
						String levelDatas = unCompress.substring(32);
						
						// The data is saved before parsing, so a payload that fails to parse is
						// first stored and then wiped by the catch below.
						sdMapNetData.set(Base64Coder.encodeString(levelDatas, true));
						sdMapNetMD5.set(md5).flush();
						
						parseLevelDatas(levelDatas);
					} catch (Exception e) {
						e.printStackTrace();
						sdMapNetData.set("");
						sdMapNetMD5.set("").flush();
					}
					
				} else {
					LLU.e("NetResultPostRun", "主线关卡网络更新--本地配置内容和服务端一致.");
				}
			}
			
			@Override
			public void resultFaild() {
				// A failed request leaves the cached data and netLevels untouched.
				isNetRequesting = false;
				
				LLU.e("NetResultPostRun", "主线关卡网络更新--网络请求出错!");
				if(msgError != null)
					LLU.e("NetResultPostRun", "主线关卡网络更新-- msg:"+msgError.getErrorMessage());
			}
		});
	}
	
	/** 是否开启网络更新关卡数据 */
	public static boolean isNetMainLevelOn = true;
	
	/**
	 * 获取一个网络主线关卡配置
	 * @param order 关卡序列order,请注意获取时机.
	 * @return 如果关卡存在返回关卡数据, 不存在则返回null
	 */
	public static Levelgson getEvdaNorData(int order) {
		if(!isNetMainLevelOn)
			return null;
		// Null until initLocalData or a finished fetch has filled the map, or when no level has
		// this order.
		return getInstance().netLevels.get(order);
	}
	
	private static NetMainLevelM getInstance() {
		if(instance == null)
			instance = new NetMainLevelM();
		return instance;
	}
	
	/**
	 * 初始数据 (本地缓存).<br>
	 * 如果本地保存文件中存在数据,则解析. (无网络开销)
	 */
	public static void initLocalData() {
		getInstance()._initLocalData();
	}
	
	/**
	 * 网络主线关卡列表
	 */
	public static Map<Integer, Levelgson> netLevels() {
		return getInstance().netLevels;
	}
	
	/**
	 * 解析关卡数据.
	 * @param jsonLevelData 
	 */
	private void parseLevelDatas(String jsonLevelData) {
		Type type = new TypeToken<ChallengeData>() {}.getType();
		
		try {
			ChallengeData pool = UU.GSON.fromJson(jsonLevelData, type);
			
			String honorString = pool.getHonorData();
			// An empty id string clears every network level and returns normally, so a fetch still
			// keeps this payload.
			if(honorString == null || honorString.isEmpty()) {
				LLU.e(TAG, "主线关卡网络更新--关卡ID为空,清空本地网络关卡配置");
				netLevels.clear();
				return;
			}
			int[] intArr = CU.getIntArr(honorString, ",");
			// Ids that cannot be parsed return without touching the current map.
			if(intArr == null || intArr.length < 1) {
				LLU.e(TAG, "主线关卡网络更新--数据出错!关卡ID解析失败["+honorString+"]");
				return;
			}
			
			ArrayList<Levelgson> levelArrayList = pool.getLevelArrayList();
			// Extra ids are ignored, but fewer ids than levels throws. For example, ids "3,5,9"
			// with two levels map order 3 to the first level and 5 to the second.
			if(intArr.length < levelArrayList.size())
				throw new IndexOutOfBoundsException("ids:" + intArr.length + " levels:" + levelArrayList.size());
			Levelgson levelgson;
			// The map is cleared only after the checks pass, so earlier failures keep the previous
			// levels.
			netLevels.clear();
			for (int i = 0; i < levelArrayList.size(); i++) {
				levelgson = levelArrayList.get(i);
				netLevels.put(intArr[i], levelgson);
			}
			LLU.v(TAG, "主线关卡网络更新--关卡:", netLevels.keySet());
		} catch (Exception e) {
			e.printStackTrace();
			LLU.e(TAG, "主线关卡网络更新--解析数据出错!");
			// Wrapping the exception lets the callers' catch blocks wipe the stored data.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 保存文件
	 */
	public static Preferences saveFile() {
		return getInstance().saveFile;
	}
	
	/**
	 * 服务端拉取数据,并存储相关信息.
	 */
	public static void updateEvdaNorData() {
		// Returns before any reply arrives; netLevels changes later inside resultDone.
		getInstance()._updateNetData();
	}
}
