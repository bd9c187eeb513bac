/*
 * Keeps a server-supplied map of string settings cached in preferences and passes three of its
 * entries to the ad, SKU and reward-set updaters. fetchConfig sends the user id and the cached md5
 * to getConfig.jsp. A long enough gzip reply is split into a 32-character md5 and a config body,
 * and both are cached. Every outcome of the request then ends in applyLocal(true), which decodes
 * the cached body and applies it, while updateNetConfigLocal applies the cache without any
 * request.
 */
package com.badlogic.gdx.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.ParameterM;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.data.shop.EnumSKU;

import com.badlogic.gdx.util.ZipUtil;

import com.badlogic.gdx.leadapis.MbRequest;
import com.badlogic.gdx.leadapis.MbHandler;

import java.util.Map;

import com.badlogic.gdx.facebook.Result;

import com.badlogic.gdx.net.old.NetResultPostRun;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.data.save.SDStr;

import com.google.gson.reflect.TypeToken;

import com.badlogic.gdx.save.SaveU;

public class NetM {
    private static NetM instance;
    private boolean fetching;
    Preferences settingsStore;
    SDStr netSetCache;
    SDStr md5Cache;

    /**
     * Both caches live in the same preferences store, under the keys NetSet and NetMD5.
     */
    private NetM(){
        settingsStore = SaveU.FParameter();
        netSetCache = new SDStr("NetSet", settingsStore);
        md5Cache = new SDStr("NetMD5", settingsStore);
    }

    /**
     * Created on first use; both public static entry points go through it, so they share the
     * fetching flag and the caches.
     */
    private static NetM getInstance(){
        if (instance == null) {
            instance = new NetM();
        }
        return instance;
    }

    public static void updateNetConfigFromNet(){
        getInstance().fetchConfig();
    }

    public static void updateNetConfigLocal(){
        getInstance().applyLocal(false);
    }

    /**
     * A key missing from the map is passed on as null.
     */
    private void applyConfig(Map<String,String> map){
        ADU.parseAdConfig(map.get("LTADSet"));
        EnumSKU.updateNetSKUs(map.get("SKUNet"));
        ParameterM.updateADUSetsByNet(map.get("SuperRewardSet"));
    }

    public void fetchConfig() {

        // Stops overlapping requests. The flag is cleared in both resultDone and resultFaild.
        if (fetching) return;

        fetching = true;

        LLU.v("NetM", "获取服务端配置内容...");

        MbRequest formRequest = new MbRequest();

        formRequest.setNode("getConfig.jsp");

        if (CooYoGame.is_debug) {
            formRequest.putField("debug", "true");
        }

        formRequest.putField("uuId", MainGame.instance.getUser().getUuId());
        formRequest.putField("md5", md5Cache.get());

        MbHandler.handleRequestGzip(formRequest, new NetResultPostRun<Result>("UpdateNetConfig") {

            @Override
            public void resultDone(Result result) {
                fetching = false;

                // A reply of 30 bytes or fewer is not parsed; the existing cache is applied
                // instead.
                if (result.getResult().length <= 30) {
                    LLU.v("NetResultPostRun", "获取服务端配置内容-> 返回长度不足30,默认与本地一致");

                    finish();
                    return;
                }

                try {
                    // ISO-8859-1 maps each byte to one char, so the compressed bytes reach
                    // uncompress unchanged.
                    String serverResult = new String(result.getResult(), "ISO-8859-1");

                    serverResult = ZipUtil.uncompress(serverResult);

                    // The first 32 characters become the md5 sent on the next request; e.g. a
                    // 40-character payload yields a 32-character md5 and an 8-character config
                    // body.
                    String md5 = serverResult.substring(0, 32);
                    String netSet = serverResult.substring(32);

                    // Stored encoded; applyLocal decodes it with the same flag before parsing.
                    netSet = Base64Coder.encodeString(netSet,true);

                    netSetCache.set(netSet);
                    md5Cache.set(md5).flush();

                    LLU.v("NetResultPostRun", "获取服务端配置内容-> 已更新同步");
                    finish();
                }
                catch(Exception e) {
                    // If anything above throws, the cached config is applied instead.
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void resultFaild() {
                fetching = false;
                finish();
                LLU.v("NetResultPostRun", "获取服务端配置内容->! error[", msgError, "] exception[", msgExcept, "]");
            }

            // Shared by every outcome, so the cached config is applied whether the request
            // succeeded, failed or returned too little.
            void finish(){
                applyLocal(true);
            }
        });
    }

    /**
     * Decodes the cached body and parses it with Gson as a JSON object of string values; isNet
     * only changes the log lines. Any exception is printed and swallowed, so callers never see a
     * failure.
     */
    void applyLocal(boolean isNet) {
        try {
            String json = netSetCache.get();
            if(json.length()<1){
                LLU.v("NetM", "更新配置 配置内容为空.");
                return;
            }
            json = Base64Coder.decodeString(json, true);
            Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

            Map<String, String> map = gson.fromJson(json, new TypeToken<Map<String,String>>(){}.getType());
            LLU.v("NetM", "更新配置 isNet[",isNet,"]...");
            // A null or empty map, as from a JSON null or {}, applies nothing.
            if (map != null && !map.isEmpty()) {
                applyConfig(map);
            }
            LLU.v("NetM", "更新配置 isNet[",isNet,"] 已完成!");
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
