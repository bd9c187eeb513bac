/*
 * Lazily created singleton that forwards game lifecycle events to the registered activity handlers
 * and fetches activity configuration from the server. Each static step method resolves the
 * instance and calls every handler in amHandlers in the order they were added. Local
 * initialization runs at most once per instance, and only after server time is synchronized. A
 * network update first runs local initialization if needed. It then posts a gzip request that
 * carries the cached MD5, so the server can send a short reply when nothing changed. A new config
 * is parsed into a string map, passed to each handler, and cached together with its MD5.
 */
package com.badlogic.gdx.active.manager;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.keeppass.ActiveKeepPassLocalM;
import com.badlogic.gdx.active.data.IActiveHandler;
import com.badlogic.gdx.actors.ui.BtnZone;
import com.badlogic.gdx.actors.ui.IBtnLevel;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.facebook.Result;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.leadapis.MbHandler;
import com.badlogic.gdx.leadapis.MbRequest;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.net.old.NetResultPostRun;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.util.ZipUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.DEBUG;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ActivesM {

	public static final String TAG = "活动管理类";
	/** 服务端配置数据的MD5 */
	SDStr sdMD5;
	/** 本地缓存的配置数据(Base64) */
	SDStr sdSet;
    Preferences saveFile;
	private static ActivesM instance;
    /** 活动管理 - KeepPass */
    ActiveKeepPassLocalM amKeepPass;
	/** 是否初始化过本地活动数据  */
	private boolean isInitedLocalData;

	/**
	 * Both cached values live in the activity preferences file under the keys MD5 and NSet. The
	 * constructor registers the KeepPass handler in amHandlers.
	 */
	private ActivesM() {
	    saveFile = SaveU.FActiveBase();
	    sdMD5 = new SDStr("MD5",saveFile);
	    sdSet =new SDStr("NSet",saveFile);

		amKeepPass = new ActiveKeepPassLocalM();

	    amHandlers.add(amKeepPass);
	}

	private void _stepGameLose(GameData gameData, boolean todayNoEnough) {
	    for (IActiveHandler<?> amHand:
                amHandlers) {
            amHand.stepGameLose(gameData,todayNoEnough);
        }
    }

    private void _stepGameStart(GameData gameData) {
        for (IActiveHandler<?> amHand:
                amHandlers) {
            amHand.stepGameStartDataInit(gameData);
        }
    }

    private void _stepGameStartDialogShow(DialogStart dlgPrepare) {
	    for (IActiveHandler<?> amHand:
                amHandlers) {
            amHand.stepGameStartDialogShowed(dlgPrepare);
        }
    }

    private void _stepGameWin(GameData gameData, boolean childLevelMode, WinData winData) {
        for (IActiveHandler<?> amHand:
                amHandlers) {
            amHand.stepGameWin(gameData,childLevelMode,winData);
        }
    }

    private void _stepMainLayerShowCheckAutoPop(LayerMain layerMain) {
        for (IActiveHandler<?> amHand:
                amHandlers) {
            amHand.stepMainLayerShowCheckAutoPop(layerMain);
        }
    }

    /**
	 * 本地活动数据更新,此处调用活动可能是: <br>
	 * 1. 游戏启动参与流程直接调用<br>
	 * 2. 网络活动配置更新时,本地数据尚未初始化则进行调用<br>
	 */
	private void _updateLocalActiveConfigs() {
		// Returning here leaves isInitedLocalData false, so a later call retries once server time
		// is available.
		if (!ServerTimeMgr.isServerTimeOkay()) {
			LLU.e(TAG, "时间未同步,不进行本地初始化处理");
			return;
		} else if(isInitedLocalData){
			LLU.e(TAG, "已进行过本地初始化,跳过调用");
			return;
		}

		for (IActiveHandler<?> amHand: amHandlers) {
			amHand.stepInitLocalActiveSet();
		}

		// The flag is set only after every handler finished. If a handler throws, the flag stays
		// false and the next call runs all handlers again.
		isInitedLocalData = true;
	}

	/**
	 * 活动数据网络更新
	 */
	private void _updateNetActiveConfigs() {
		
		if (!ServerTimeMgr.isServerTimeOkay()) {
			LLU.e(TAG, "时间未同步,不进行网络活动配置更新调用");
			return;
		}else if(!isInitedLocalData) {
			LLU.e(TAG, "更新活动网络数据,本地数据未更新,调用更新本地数据");
			_updateLocalActiveConfigs();
		}

		updateNetActiveDatas();
	}

	//KEEP-活动相关----------------------------------------------

    public static ActiveKeepPassLocalM amKeepPass() {
	    return getInstance().amKeepPass;
    }

    //KEEP-StaticStep----------------------------------------------

    private static ActivesM getInstance(){
	    // Created on first access from any static entry point.
	    if (instance==null)instance=new ActivesM();
	    return instance;
    }

    //KEEP-活动处理-逻辑相关----------------------------------------------

	private void localCheckUpdateNetCache() {
		// Runs after each new or unchanged config so every handler can decide whether to copy
		// network data into its local state.
		for (IActiveHandler<?> amHandler: amHandlers) {
			amHandler.stepCheckNetUpdateToLocal();
		}
	}

	/** 网络参数解析 */
	private void parseConfigDatas(String compress) {
		try {
			// The TypeToken keeps the generic type, so Gson builds a Map<String, String>. The
			// whole map goes to every handler.
			Type type = new TypeToken<Map<String, String>>() {}.getType();
			Map<String, String> fromJson = UU.GSON.fromJson(compress, type);

			for (IActiveHandler<?> amHandler: amHandlers) {
				// A handler whose save key has debug enabled receives DEBUG.localActiveDatas
				// instead of the server map.
				if (DEBUG.isDebugOnActive(amHandler.getTypeSaveKey())) {
					amHandler.stepUpdateNetActiveSet(DEBUG.localActiveDatas);
                }else {
					amHandler.stepUpdateNetActiveSet(fromJson);
                }
			}
			
			localCheckUpdateNetCache();
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private void requestActiveParams(MbRequest mbRequest) {
		// 最近关卡
		mbRequest.putField("lastLevel", LevelM.playerCurrentLevelId()+"");

		for (IActiveHandler<?> amHandler: amHandlers) {
			amHandler.requestActiveParamsAppend(mbRequest);
		}
	}

    //KEEP-活动处理管理----------------------------------------------

    Array<IActiveHandler<?>> amHandlers = new Array<>();

    /**
     * Forwards a lost game to every handler in registration order.
     */
    public static void stepGameLose(GameData gameData, boolean todayNoEnough) {
        getInstance()._stepGameLose(gameData,todayNoEnough);
    }

    public static void stepGameStart(GameData gameData) {
        getInstance()._stepGameStart(gameData);
    }

    public static void stepGameStartDialogShow(DialogStart dlgPrepare) {
        getInstance()._stepGameStartDialogShow(dlgPrepare);
    }

    public static void stepGameWin(GameData gameData, boolean childLevelMode, WinData winData) {
        getInstance()._stepGameWin(gameData,childLevelMode,winData);
    }

    /**
     * Iterates the handler list directly rather than through a private helper. The order is still
     * registration order.
     */
    public static void stepGameWinDialogShow(WinData newWinData, DialogVictory dlg) {
        for (IActiveHandler<?> amHand:
                getInstance().amHandlers) {
            amHand.stepGameWinDialogShow(newWinData,dlg);
        }
    }

    /**
     * Once local init has succeeded, later calls only log and return.
     */
    public static void stepInitLocalActives() {
        getInstance()._updateLocalActiveConfigs();
    }

    public static void stepMainLayerBtnLevelShowGetStarAnimationEnd(BtnZone btnZone, IBtnLevel levelBtn, Actor animationItem) {
        for (IActiveHandler<?> amHand:
             getInstance().amHandlers) {
            amHand.stepMainLayerBtnLevelShowGetStarAnimationEnd(btnZone,levelBtn,animationItem);
        }
    }

    public static void stepMainLayerInitBtns(BtnZone btnZone, BaseLayer mainLayer) {
        for (IActiveHandler<?> amHand:
             getInstance().amHandlers) {
            amHand.stepMainLayerInitBtns(btnZone,mainLayer);
        }
    }

    public static void stepMainLayerShowCheckAutoPop(LayerMain layerMain) {
        getInstance()._stepMainLayerShowCheckAutoPop(layerMain);
    }

    /**
     * Entry point for refreshing network configs. It does nothing until server time is
     * synchronized.
     */
    public static void stepUpdateNetActives() {
		getInstance()._updateNetActiveConfigs();
    }

	//KEEP-活动处理-网络请求----------------------------------------------

	private boolean isRequesting;

	/** 发起网络请求更新活动数据 */
	private void updateNetActiveDatas() {
		// Allows only one request in flight. A call made while a request is pending returns
		// without sending, and each callback clears the flag.
		if(isRequesting){
			return ;
		}

		LLU.v(TAG,"发送网络更新数据请求..");
		isRequesting = true;
		
		MbRequest mbRequest = new MbRequest();
		// jsp访问名
		mbRequest.setNode("getActiveConfig.jsp");
		// Debug builds add a debug field to the request.
		if (CooYoGame.is_debug) {
			mbRequest.putField("debug", "true");
		}
		mbRequest.putField("uuId", MainGame.instance.getUser().getUuId());
		// MD5
		mbRequest.putField("md5", sdMD5.get());

		requestActiveParams(mbRequest);
		
		MbHandler.handleRequestGzip(mbRequest, new NetResultPostRun<Result>("ACTI") {
			@Override
			public void resultDone(Result result) {
				// Cleared first, so a parse failure below cannot block later requests.
				isRequesting = false;

				// 判断返回长度是否有效
				if (result.getResult().length <= 30) {
					if (CooYoGame.is_debug) {
						LLU.v("NetResultPostRun", "本地配置内容和服务端一致.DEBUG模式,重新解析本地网络数据");
						// Debug builds decode and re-parse the cached Base64 config, so debug
						// overrides apply again. Errors here are only logged.
						String str = Base64Coder.decodeString(sdSet.get());
						try {
							parseConfigDatas(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						LLU.v("NetResultPostRun", "本地配置内容和服务端一致.检测活动的本地网络更新");
						// Release builds skip parsing and only let handlers re-check their cached
						// network data.
						localCheckUpdateNetCache();
					}
					isRequesting = false;
					return; 
				}

				try {
					// ISO-8859-1 maps each byte to exactly one char, so the compressed bytes reach
					// ZipUtil.uncompress without loss.
					String str = new String(result.getResult(), "ISO-8859-1");
					str = ZipUtil.uncompress(str);
					
					// The decompressed text has a fixed layout: the first 32 characters are the
					// MD5 and the rest is the JSON map.
					String md5 = str.substring(0, 32);
					String activeJson = str.substring(32);

					// parseConfigDatas rethrows its errors, so the cache and MD5 below are
					// stored only when the JSON was applied.
					parseConfigDatas(activeJson);

					// The JSON is cached as Base64 so the debug path can re-parse it later without
					// a download.
					sdSet.set(Base64Coder.encodeString(activeJson));
					sdMD5.set(md5).flush();
					isRequesting = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			@Override
			public void resultFaild() {
				isRequesting = false;
				LLU.e("NetResultPostRun", "网络请求出错!检测DEBUG开启..");
				
				// On a failed request only debug-enabled handlers receive new data. The others
				// keep their previous set before the local check.
				for (IActiveHandler<?> amHandler: amHandlers) {
					if (DEBUG.isDebugOnActive(amHandler.getTypeSaveKey())) {
						amHandler.stepUpdateNetActiveSet(DEBUG.localActiveDatas);
                    }
                }

				localCheckUpdateNetCache();
			}
		});
	}

}
