/*
 * A handler that keeps the activity config as raw strings in two preference entries: a network
 * copy keyed "NETD_" plus the set key, and a local copy keyed "LOCD_" plus the set key.
 * stepUpdateNetActiveSet stores the server string. stepInitLocalActiveSet parses the local copy
 * into active. stepCheckNetUpdateToLocal promotes the network copy to local when the two differ
 * and the network activity has not run out, clearing the old activity's saved progress when the ID
 * changes. Subclasses provide parsing and the setup run after each change of active.
 */
package com.badlogic.gdx.active.data;

import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;

import java.util.Map;

public abstract class AActiveHandlerSample1<T extends IActiveData> extends AActiveHandler<T> {

	protected String LOG_TAG;
	protected String ACTIVE_API_KEY;
	protected String ACTIVESET_SAVEKEY;
	protected String ACTIVEDATA_SAVEKEY;

	protected int unlockLevel;
	protected T active;

	protected SDStr sdNet;
	protected SDStr sdLocal;

	/**
	 * contentsLevelNo is the level the player must have passed before the activity unlocks.
	 */
	public AActiveHandlerSample1(String LOG_TAG, String API_KEY, String ACTIVESET_SAVEKEY, String ACTIVEDATA_SAVEKEY, int contentsLevelNo) {
		this.LOG_TAG = LOG_TAG;
		this.ACTIVE_API_KEY = API_KEY;
		this.ACTIVESET_SAVEKEY = ACTIVESET_SAVEKEY;
		this.ACTIVEDATA_SAVEKEY = ACTIVEDATA_SAVEKEY;
		this.unlockLevel = contentsLevelNo;
		sdNet = new SDStr("NETD_" + ACTIVESET_SAVEKEY, getNetSaveFile());
		sdLocal = new SDStr("LOCD_" + ACTIVESET_SAVEKEY, getLocalSaveFile());
	}

	@Override
	public T _getActiveData() {
		return active;
	}

	@Override
	public String getTypeSaveKey() {
		return ACTIVEDATA_SAVEKEY;
	}

	@Override
	public boolean isActiveUnlocked() {
		return LevelM.isPassedLevel(unlockLevel);
	}

	@Override
	public void stepCheckNetUpdateToLocal() {
		String netStr = sdNet.get();
		if (netStr.equals(sdLocal.get())) {
			LLU.v(LOG_TAG, "对比网络和本地配置，网络配置和本地配置一致.");
			return;
		}
		long time = ServerTimeMgr.getServerTime();
		T netData = parseConfig(netStr);
		if (netData == null) {
			LLU.v(LOG_TAG, "对比网络和本地配置,网络活动配置解析失败.");
		} else {
			LLU.v(LOG_TAG, "检测网路配置超时 Net[", UU.timeFormat(netData.outTime()), "] now[", UU.timeFormat(time), "]");
			// A network config whose out time has been reached is ignored, and the local copy and
			// active stay as they were.
			if (time >= netData.outTime()) {
				LLU.v(LOG_TAG, "对比网络和本地配置,网络活动已超时.");
			} else {
				// 检测本地配置ID
				if (active == null) {
					active = netData;
					childInitActive();
					sdLocal.set(netStr).flush();
					LLU.v(LOG_TAG, "对比网络和本地配置,本地配置为空,更新为网络数据[", active, "]");
				} else {
					// Same ID: the config is replaced but save data is kept, because its keys
					// depend only on the type key and the ID.
					if (active.getActiveID() == netData.getActiveID()) {
						active = netData;
						childInitActive();
						sdLocal.set(netStr).flush();
						LLU.v(LOG_TAG, "对比网络和本地配置,本地配置ID一致,更新为网络数据[", active, "]");
					} else {
						// New ID: the old activity's keys are removed first. For example, moving
						// from ID 3 to ID 4 deletes every key starting with the type key followed
						// by "_3_".
						active.clearSaveData();
						active = netData;
						childInitActive();
						sdLocal.set(netStr).flush();
						LLU.v(LOG_TAG, "对比网络和本地配置,新活动,更新为网络数据[", active, "]");
					}
				}
			}
		}
	}

	@Override
	public void stepInitLocalActiveSet() {
		String str = sdLocal.get();
		// An empty local copy leaves active unchanged, null at first start.
		if (str.isEmpty()) {
			return;
		}
		T data = parseConfig(str);
		if (data == null) {
			LLU.v(LOG_TAG, "初始化本地数据-本地数据无效");
		} else {
			this.active = data;
			childInitActive();
			LLU.v(LOG_TAG, "初始化本地数据-", data);
		}
	}

	protected abstract T parseConfig(String str);

	protected abstract void childInitActive();

	@Override
	public void stepUpdateNetActiveSet(Map<String, String> paramsNet) {
		// A missing or empty entry leaves the stored network copy untouched.
		String netDataStr = paramsNet.get(ACTIVE_API_KEY);
		if (netDataStr == null || netDataStr.isEmpty()) {
			LLU.v(LOG_TAG, "更新网络配置-无网络配置");
			return;
		}
		sdNet.set(netDataStr).flush();
		LLU.v(LOG_TAG, "更新网络配置[", netDataStr, "]");
	}
}
