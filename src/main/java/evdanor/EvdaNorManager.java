/*
 * Keeps an in-memory table of downloaded level definitions keyed by level id, filled from a
 * locally cached copy or from a server reply. initLocal decodes the cached body, and
 * refreshFromNet posts the cached md5. When the reply carries new data, refreshFromNet stores the
 * body and md5 and parses again. Both routes end in parseLevels, which rebuilds levelsById for
 * getLevel to read. The static enabled flag gates every path, and the lazily created single
 * instance holds the request and cooldown state.
 */
package evdanor;

import com.badlogic.gdx.level.Levelgson;

import base.Config;
import base.Session;
import i.s_2;

import app.net.RequestSender;

import app.ads2.Temp;
import app.ads2.Logger2;
import app.ads2.ParseUtil;
import app.ads2.StringCodec;

import game.model.ResourceCache;
import game.util.CompressionUtil;

import http.Response;

import netrequest.NetCallback;
import netrequest.NetRequest;

import prefs.StringPref;

import reflect.typetoken.a_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EvdaNorManager {

    /**
     * When false, loading and fetching only log, and getLevel returns null for every id.
     */
    public static boolean enabled = true;
    private static EvdaNorManager instance;
    private static final long REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);
    private boolean requesting;
    /**
     * Starts at 0, so the first fetch clears the five-minute cooldown.
     */
    private long lastRequestTime;

    private s_2 cacheStore = ResourceCache.getOrCreate("MapNetSet");

    /**
     * The stored md5 identifies the cached body and is sent with each request.
     */
    private StringPref md5Cache = new StringPref("NETDATAMD5", cacheStore);
    private StringPref dataCache = new StringPref("NETDATA", cacheStore);

    private final Map<Integer, Levelgson> levelsById = new HashMap<>();


    private EvdaNorManager() {

    }

    private void loadLocalLevels() {
        if (!enabled) {
            Logger2.info("网络配置", "网络关卡更新未开放.");
            return;
        }
        String pref = dataCache.get();
        if (pref == null || pref.isEmpty()) {
            Logger2.debug("网络配置", "主线关卡网络更新--本地数据不存在.");
            return;
        }
        try {
            String dec = StringCodec.decode(pref);
            parseLevels(dec);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug("网络配置", "主线关卡网络更新--本地存储解析数据出错! 置空本地数据.");
            dataCache.put("");
            md5Cache.put("").flush();
        }
    }

    private void fetchNetLevels() {
        if (!enabled) {
            Logger2.info("网络配置", "网络关卡更新未开放.");
            return;
        }
        // Blocks overlapping requests; the flag is cleared in onResult, in onFinished, or just
        // below when the cooldown rejects the call.
        if (requesting) {
            Logger2.info("网络配置", "已在网络请求中.");
            return;
        }
        requesting = true;
        long time = System.currentTimeMillis();
        // Example: a call 240000 ms after the last sent request is under 300000 ms and is dropped;
        // lastRequestTime only advances when a request is actually sent.
        if ((time - lastRequestTime) < REFRESH_INTERVAL_MS) {
            Logger2.info("网络配置", "请求冷却时间未结束");
            requesting = false;
            return;
        }
        lastRequestTime = time;
        Logger2.info("网络配置", "发送主线关卡网络更新数据请求..");

        NetRequest request = new NetRequest();
        request.setBaseUrl("https://server.example/game");
        request.setUrlPath("getNetMainLevelDataLite.jsp");
        if (Config.debug) {
            request.addFormField("debug", "true");
        }

        request.addFormField("uuId", Session.current.getUser().getUuid());
        //发送当前数据的md5
        request.addFormField("md5", md5Cache.get());
        request.addFormField("zip", "true");

        RequestSender.send(request, new NetCallback<Response>("EvdaNor") {
            @Override
            public void onResult(Response response) {
                requesting = false;
                byte[] data = response.getBytes();
                // A reply of 30 bytes or fewer is treated as "cached data already matches"; a
                // larger one is decompressed and split.
                if (data.length > 30) {
                    try {
                        // ISO-8859-1 maps each byte to one char, so the bytes reach the
                        // decompressor unchanged; the first 32 chars are the md5 and the rest is
                        // the JSON body.
                        String decompress = CompressionUtil.decompress(new String(data, "ISO-8859-1"));
                        String md5 = decompress.substring(0, 32);
                        String body = decompress.substring(32);
                        dataCache.put(StringCodec.encode(body, true));
                        md5Cache.put(md5).flush();
                        parseLevels(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.debug("NetResultPostRun", "主线关卡网络更新--本地配置内容和服务端一致.");
                }
            }

            @Override
            public void onFinished() {
                requesting = false;
                Logger2.debug("NetResultPostRun", "主线关卡网络更新--网络请求出错!");
                if (errorInfo != null) {
                    Logger2.debug("NetResultPostRun", "主线关卡网络更新-- msg:" + errorInfo.getMessage());
                }
            }
        });
    }

    /**
     * Returns null while disabled or when no downloaded level has that id.
     */
    public static Levelgson getLevel(int id) {
        if (!enabled) {
            return null;
        }
        return getInstance().levelsById.get(id);
    }

    private static EvdaNorManager getInstance() {
        if (instance == null) {
            instance = new EvdaNorManager();
        }
        return instance;
    }

    public static void initLocal() {
        getInstance().loadLocalLevels();
    }

    /**
     * The JSON's md5 field carries the id list. An empty list clears levelsById, and an unparsable
     * one keeps the previous table. Otherwise the table is rebuilt by position: ids "5,7" with two
     * levels map 5 to the first level and 7 to the second.
     */
    private void parseLevels(String body) {
        Type type = new a_2<EvdaNorData>() {}.e();

        try {
            EvdaNorData data = Temp.gson.fromJson(body, type);
            String idStr = data.getMd5();
            if (idStr == null || idStr.isEmpty()) {
                Logger2.debug("网络配置", "主线关卡网络更新--关卡ID为空,清空本地网络关卡配置");
                levelsById.clear();
                return;
            }
            int[] ids = ParseUtil.parseInts(idStr, ",");
            if (ids == null || ids.length < 1) {
                Logger2.debug("网络配置", "主线关卡网络更新--数据出错!关卡ID解析失败[" + idStr + "]");
                return;
            }
            ArrayList<Levelgson> list = data.getLevels();
            levelsById.clear();
            for (int i = 0; i < list.size(); i++) {
                Levelgson levelgson = list.get(i);
                levelsById.put(ids[i], levelgson);
            }
            Logger2.info("网络配置", "主线关卡网络更新--关卡:", levelsById.keySet());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug("网络配置", "主线关卡网络更新--解析数据出错!");
        }
    }

    public static void refreshFromNet() {
        getInstance().fetchNetLevels();
    }

}
