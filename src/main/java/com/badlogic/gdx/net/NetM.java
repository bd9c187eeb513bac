package app.game.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.ads2.AdManager;
import app.ads2.BuildConfig;
import app.ads2.CryptoUtil;
import app.ads2.GameConfig;
import app.ads2.Logger2;
import app.store.ProductSku;

import game.util.CompressionUtil;

import app.net.FormRequest;
import app.net.RequestSender;

import java.util.Map;

import netdata.NetResponse;

import netrequest.NetCallback;

import platform.Config;
import platform.Device;
import platform.Storage;

import prefs.StringPref;

import reflect.typetoken.TypeToken;

import settings.PrefKeys;

/**
 * Fetches the server config, keeps it in the "NetSet" pref with its digest in "NetMD5", and
 * applies the ad, SKU and reward settings from it.
 */
public class NetConfigManager {
    private static NetConfigManager instance;
    private boolean fetching;
    Storage settingsStore;
    StringPref netSetCache;
    StringPref md5Cache;

    private NetConfigManager(){
        settingsStore = PrefKeys.getStorage();
        netSetCache = new StringPref("NetSet", settingsStore);
        md5Cache = new StringPref("NetMD5", settingsStore);
    }

    /**
     * Created on first use and reused after that.
     */
    private static NetConfigManager getInstance(){
        if (instance == null) {
            instance = new NetConfigManager();
        }
        return instance;
    }

    public static void refresh(){
        getInstance().fetchConfig();
    }

    public static void reloadLocal(){
        getInstance().applyLocal(false);
    }

    private void applyConfig(Map<String,String> map){
        // When localAdConfig is set, the build-time ad config is used in place of the server's
        // "LTADSet" entry.
        if (BuildConfig.localAdConfig) {
            AdManager.parseAdConfig(BuildConfig.localAdConfigValue);
        }else {
            AdManager.parseAdConfig(map.get("LTADSet"));
        }
        ProductSku.updateNetSkus(map.get("SKUNet"));
        GameConfig.loadConfig(map.get("SuperRewardSet"));
    }

    public void fetchConfig() {

        // Stops overlapping requests. The flag is cleared in both onResult and onFinished.
        if (fetching) return;

        fetching = true;

        Logger2.log("NetM", "获取服务端配置内容...");

        FormRequest formRequest = new FormRequest();

        formRequest.setUrlPath("getConfig.jsp");

        if (Config.debug) {
            formRequest.addFormField("debug", "true");
        }

        formRequest.addFormField("uuId", Device.instance.getInfo().getUuid());
        // The digest stored by the last successful fetch goes with the request.
        formRequest.addFormField("md5", md5Cache.read());

        RequestSender.send(formRequest, new NetCallback<NetResponse>("UpdateNetConfig") {

            @Override
            public void onResult(NetResponse result) {
                fetching = false;

                // A response of 30 bytes or fewer counts as "same as local". The cache is left as
                // it is and the cached config is applied.
                if (result.getBytes().length <= 30) {
                    Logger2.log("NetResultPostRun", "获取服务端配置内容-> 返回长度不足30,默认与本地一致");

                    finish();
                    return;
                }

                try {
                    // ISO-8859-1 maps each byte to one char (0-255), so the bytes reach decompress
                    // unchanged.
                    String serverResult = new String(result.getBytes(), "ISO-8859-1");

                    serverResult = CompressionUtil.decompress(serverResult);

                    // The first 32 characters are stored as the digest. The rest is the encrypted
                    // config.
                    String md5 = serverResult.substring(0, 32);
                    String netSet = serverResult.substring(32);

                    netSet = CryptoUtil.decrypt(netSet,true);

                    // The config is written before the digest that identifies it.
                    netSetCache.write(netSet);
                    md5Cache.write(md5).flush();

                    Logger2.log("NetResultPostRun", "获取服务端配置内容-> 已更新同步");
                    finish();
                }
                catch(Exception e) {
                    // If anything above throws, this callback does not call applyLocal.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                fetching = false;
                finish();
                Logger2.log("NetResultPostRun", "获取服务端配置内容->! error[", errorInfo, "] exception[", failure, "]");
            }

            // Applies whatever the cache holds, tagged as coming from the network path.
            void finish(){
                applyLocal(true);
            }
        });
    }

    /**
     * Decodes the cached string and parses it as a string-to-string map. An empty cache returns
     * early. A null or empty map skips applyConfig. Exceptions are printed and not rethrown.
     */
    void applyLocal(boolean isNet) {
        try {
            String json = netSetCache.read();
            if(json.length()<1){
                Logger2.log("NetM", "更新配置 配置内容为空.");
                return;
            }
            json = CryptoUtil.decode(json);
            Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

            Map<String, String> map = gson.fromJson(json, new TypeToken<Map<String,String>>(){}.getType());
            Logger2.log("NetM", "更新配置 isNet[",isNet,"]...");
            if (map != null && !map.isEmpty()) {
                applyConfig(map);
            }
            Logger2.log("NetM", "更新配置 isNet[",isNet,"] 已完成!");
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
