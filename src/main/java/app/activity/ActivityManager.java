/*
 * Lazily created singleton that fans game events out to a list of activity handlers and keeps
 * their server-side configuration current. Each static broadcast method forwards to the instance,
 * which calls every handler in list order. syncConfig first runs a one-time local reset, which
 * waits until server time is synced. It then posts a form request carrying the last level, the
 * device id and the stored MD5, and each handler adds its own fields. A reply longer than 30 bytes
 * is decompressed and split into a 32-character mark and a JSON map; the map goes to the handlers
 * and both parts are stored, while a short reply means the stored config still holds.
 */
package app.activity;

import app.active.ActiveHandler;
import app.ads2.BallList;
import app.ads2.BuildConfig;
import app.ads2.ConfigCodec;
import app.ads2.GameUtil;
import app.ads2.Logger2;
import app.config.Config;
import app.config.Identity;
import app.config.Storage;
import app.core.LevelManager;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import app.feature.LocalEventFeature;
import game.ballpush.GameSession;
import app.home.MainScene;
import app.json.TypeCapture;
import app.net.FormRequest;
import app.net.RequestSender;
import app.net.response.Response;
import app.pref.StringPref;
import servertime.ServerTime;
import app.store.Stores;
import app.ui.BaseLayer;
import app.ui2.ChainGroup;
import app.ui2.Panel;
import scene.Actor;
import game.model.ScaledValue;
import game.util.CompressionUtil;
import netrequest.NetCallback;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 活动管理类
 */
public class ActivityManager {
    /**
     * Activity storage that both string preferences below write into.
     */
    Storage store;
    /**
     * md5Store keeps the 32-character mark sent back as the "md5" field; nSetStore keeps the last
     * config JSON in ConfigCodec-encoded form.
     */
    StringPref md5Store, nSetStore;
    /**
     * The local event config is itself a handler, added first, so it receives every broadcast and
     * every config map before the others.
     */
    LocalEventFeature configStore;
    /**
     * Blocks overlapping requests: set just before sending, cleared on every result branch and in
     * onFinished.
     */
    private boolean requestPending;
    /**
     * Never reset once set, so handler reset() runs at most once per instance.
     */
    private boolean initialized;
    private static ActivityManager instance;

    BallList<ActiveHandler<?>> listeners;    // 活动监听列表

    private ActivityManager() {
        store = Stores.getActive();
        md5Store = new StringPref("MD5", store);
        nSetStore = new StringPref("NSet", store);
        configStore = new LocalEventFeature();
        listeners = new BallList<>();
        listeners.add(configStore);
    }

    private void notifyUpdate(GameSession session, boolean flag) {
        for (ActiveHandler<?> listener : listeners) {
            listener.setActionEnabled(session, flag);
        }
    }

    private void notifyEvent(GameSession session) {
        for (ActiveHandler<?> listener : listeners) {
            listener.handleAction(session);
        }
    }

    private void notifyMessage(StartDialog arguments) {
        for (ActiveHandler<?> listener : listeners) {
            listener.setConfig(arguments);
        }
    }

    private void notifyResult(GameSession session, boolean result, ScaledValue value) {
        for (ActiveHandler<?> listener : listeners) {
            listener.handleResult(session, result, value);
        }
    }

    private void notifyAction(MainScene menuScene) {
        for (ActiveHandler<?> listener : listeners) {
            listener.onLoad(menuScene);
        }
    }

    /**
     * 本地初始化（仅调用一次）
     */
    private void initLocal() {
        // Returning here leaves initialized false, so a later call retries once time is synced.
        if (!ServerTime.isSynced()) {
            Logger2.d("活动管理类", "时间未同步,不进行本地初始化处理");
            return;
        }
        if (initialized) {
            Logger2.d("活动管理类", "已进行过本地初始化,跳过调用");
            return;
        }
        for (ActiveHandler<?> listener : listeners) {
            listener.reset();
        }
        initialized = true;
    }

    /**
     * 更新活动网络数据
     */
    private void syncAndUpdate() {
        if (!ServerTime.isSynced()) {
            Logger2.d("活动管理类", "时间未同步,不进行网络活动配置更新调用");
            return;
        }
        if (!initialized) {
            Logger2.d("活动管理类", "更新活动网络数据,本地数据未更新,调用更新本地数据");
            // Server time was already checked above, so this call performs the one-time reset.
            initLocal();    // 本地初始化（仅调用一次）
        }
        // Returns at once if a request is already in flight.
        requestServerConfig();
    }

    /**
     * 自身实例的本地活动配置（LocalEventFeature）
     */
    public static LocalEventFeature getStore() {
        return getInstance().configStore;
    }

    /**
     * Not synchronized; the first static call builds the instance and its handler list.
     */
    private static ActivityManager getInstance() {
        if (instance == null)
            instance = new ActivityManager();
        return instance;
    }

    /**
     * 通知各活动配置已刷新
     */
    private void notifyRefreshed() {
        // release() is also sent when the server reports no change and on the onFinished path, so
        // handlers get a refresh signal in each of those outcomes.
        for (ActiveHandler<?> listener : listeners) {
            listener.release();
        }
    }

    /**
     * 解析活动配置json并分发给各活动
     */
    private void applyConfigJson(String strs) {
        try {
            // The anonymous subclass captures the generic Map<String, String> type for Gson.
            Type type = new TypeCapture<Map<String, String>>() {
            }.getType();
            Map<String, String> params = GameUtil.gson.fromJson(strs, type);
            for (ActiveHandler<?> listener : listeners) {
                // Handlers whose prefix shouldSkip matches get DEFAULT_PARAMS instead of the
                // server map; onFinished applies the same rule.
                if (BuildConfig.shouldSkip(listener.getPrefix())) {
                    listener.setParams(BuildConfig.DEFAULT_PARAMS);
                    continue;
                }
                listener.setParams(params);
            }
            notifyRefreshed();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void fillRequestParams(FormRequest request) {
        // The first unpassed level is sent as a decimal string.
        request.addFormField("lastLevel", LevelManager.getFirstUnpassed() + "");
        for (ActiveHandler<?> listener : listeners) {
            // Each handler appends its own form fields to the same request.
            listener.onDataReceived(request);
        }
    }

    public static void broadcastUpdate(GameSession session, boolean flag) {
        getInstance().notifyUpdate(session, flag);
    }

    public static void broadcastClick(GameSession session) {
        getInstance().notifyEvent(session);
    }

    public static void broadcastMessage(StartDialog arguments) {
        getInstance().notifyMessage(arguments);
    }

    public static void broadcastResult(GameSession session, boolean result, ScaledValue value) {
        getInstance().notifyResult(session, result, value);
    }

    public static void broadcastPayload(ScaledValue value, TurntableWinDialog dialog) {
        for (ActiveHandler<?> listener : getInstance().listeners) {
            listener.bindData(value, dialog);
        }
    }

    public static void initLocalData() {
        getInstance().initLocal();
    }

    public static void broadcastFrame(ChainGroup group, Panel frame, Actor holder) {
        for (ActiveHandler<?> listener : getInstance().listeners) {
            listener.bindPanel(group, frame, holder);
        }
    }

    public static void broadcastRender(ChainGroup group, BaseLayer effectSprite) {
        for (ActiveHandler<?> listener : getInstance().listeners) {
            listener.bindView(group, effectSprite);
        }
    }

    public static void broadcastAction(MainScene menuScene) {
        getInstance().notifyAction(menuScene);
    }

    /**
     * 拉取内容
     */
    public static void syncConfig() {
        getInstance().syncAndUpdate();
    }

    /**
     * 网络请求
     */
    private void requestServerConfig() {
        // A call made while a request is pending is dropped, not queued.
        if (requestPending) return;
        Logger2.i("活动管理类", "发送网络更新数据请求..");
        FormRequest req = new FormRequest();
        req.setUrlPath("getActiveConfig.jsp");
        if (Config.debug) {
            req.addFormField("debug", "true");
        }
        req.addFormField("uuId", Identity.platform.getDevice().getUuid());
        // The stored mark lets the server answer with a short body when nothing changed.
        req.addFormField("md5", md5Store.getValue());
        fillRequestParams(req);
        requestPending = true;
        RequestSender.send(req, new NetCallback<Response>("ACTI") {
            @Override
            public void onResult(Response result) {
                // A body of 30 bytes or fewer counts as unchanged. In debug mode the stored JSON
                // is decoded and reapplied; otherwise the handlers only get release().
                if (result.getBody().length <= 30) {    // 返回内容过短时表示本地配置与服务端一致
                    if (Config.debug) {
                        Logger2.i("NetResultPostRun", "本地配置内容和服务端一致.DEBUG模式,重新解析本地网络数据");
                        final String localJson = ConfigCodec.decode(nSetStore.getValue());
                        applyConfigJson(localJson);
                    } else {
                        Logger2.i("NetResultPostRun", "本地配置内容和服务端一致.检测活动的本地网络更新");
                        notifyRefreshed();
                    }
                    requestPending = false;
                    return;
                }
                try {
                    // ISO-8859-1 maps each byte to one char, so the raw body bytes reach
                    // decompress unchanged.
                    final String data = CompressionUtil.decompress(new String(result.getBody(), "ISO-8859-1"));
                    // For a decompressed string of 32 mark characters followed by a JSON object,
                    // mark gets the first 32 and json the rest; a result shorter than 32 chars
                    // throws and is caught below.
                    final String mark = data.substring(0, 32);
                    final String json = data.substring(32);  // 前32位为MD5，其后为配置json
                    applyConfigJson(json);
                    // applyConfigJson catches its own exceptions, so these writes run whether or
                    // not parsing succeeded.
                    nSetStore.setValue(ConfigCodec.encode(json));
                    md5Store.setValue(mark).flush();    // 保存两个本地数据
                    requestPending = false;
                } catch (Exception e) {
                    // On a decompression or substring failure the stored mark and JSON stay as
                    // they were, and a later syncConfig may try again.
                    requestPending = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Logged as a request error. Skipped handlers get DEFAULT_PARAMS, and all handlers
                // still get release().
                requestPending = false;
                Logger2.d("NetResultPostRun", "网络请求出错!检测DEBUG开启..");
                for (ActiveHandler<?> listener : listeners) {
                    if (BuildConfig.shouldSkip(listener.getPrefix())) {
                        listener.setParams(BuildConfig.DEFAULT_PARAMS);
                    }
                }
                notifyRefreshed();
            }
        });
    }
}
