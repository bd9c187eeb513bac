/*
 * Two static parsers turn text into a NetActiveData, one from a JSON object and one from a
 * semicolon-separated record.
 */
package com.badlogic.gdx.active.util;

import com.badlogic.gdx.net.api.NetActiveData;
import com.badlogic.gdx.utils.UU;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 活动解析工具类
 */
public class NetActiveUtil {

    /**
     * 解析新的数据格式
     */
    public static NetActiveData parseByJson(String text) {
        NetActiveData data = null;
        // Any parse error is printed and swallowed, so the caller gets null both for malformed
        // text and for JSON that is not an object.
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element != null && element.isJsonObject()) {
                data = NetActiveData.parseByJsonObject((JsonObject) element);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解析旧活动数据
     */
    public static NetActiveData parseOld(String text) {
        NetActiveData data = new NetActiveData();
        // Empty input yields a default NetActiveData, not null.
        if (UU.emptyString(text)) {
            return data;
        }
        // Expects type;id;version;start;end, e.g. "2;15;3;1000;2000"; fewer than five fields or a
        // non-numeric field throws, and nothing here catches it.
        String[] arr = text.split(";");
        data.activeType = Integer.parseInt(arr[0]);
        data.activeId = Integer.parseInt(arr[1]);
        data.dataVersion = Integer.parseInt(arr[2]);
        data.startTime = Long.parseLong(arr[3]);
        data.endTime = Long.parseLong(arr[4]);
        return data;
    }
}
