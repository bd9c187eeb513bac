/*
 * An older handler contract built around NetActiveData. Its static helpers parse the
 * semicolon-separated form, and activeDataToStrOld writes that form back.
 */
package com.badlogic.gdx.active.data;

import com.badlogic.gdx.active.util.NetActiveUtil;
import com.badlogic.gdx.net.api.NetActiveData;
import com.badlogic.gdx.utils.UU;

public abstract class BaseActiveHandler {
	public abstract NetActiveData getActiveData();

	public abstract int getActiveType();

	public abstract boolean isLocalActive();

	/**
	 * Empty input yields a placeholder with zero type, ID, times and version and an empty trailing
	 * string, rather than null.
	 */
	public static NetActiveData getOldActiveData(String paramsServerTimeActive) {
		if (UU.emptyString(paramsServerTimeActive)){
			return new NetActiveData(0, 0, 0L, 0L, 0, "");
		}
		return getOldActiveDataByStr(paramsServerTimeActive);
	}
	
	private static NetActiveData getOldActiveDataByStr(String str) {
		if (UU.emptyString(str)) {
			return null;
		} else {
			return NetActiveUtil.parseOld(str);
		}
	}

	public abstract void parseConfig(NetActiveData activeData);

	/**
	 * For type 2, ID 5, version 1, start 1000 and end 2000, this returns "2;5;1;1000;2000"; only
	 * these five fields are written.
	 */
	protected String activeDataToStrOld(NetActiveData netData) {
		StringBuilder sb = new StringBuilder();
		sb.append(netData.activeType);
		sb.append(";");
		sb.append(netData.activeId);
		sb.append(";");
		sb.append(netData.dataVersion);
		sb.append(";");
		sb.append(netData.startTime);
		sb.append(";");
		sb.append(netData.endTime);
		return sb.toString();

	}

	public void updateLocalActive() {
	}
}
