/*
 * Singleton client for the game's online services. It registers the player, logs in, fetches
 * activity configs, reads and uploads level rankings, and pushes profile and game data. Each of
 * these goes through request methods inherited from ANetM, with result callbacks built by
 * ANetCalls. The saved server choice in sdUrl decides which saved uid and version slots are read
 * and written, so each server keeps its own identity. Construction sets the shared server URL and
 * starts register, which moves on to login once a uid exists. Public requests that need a session
 * first try login once, and winning a new level triggers a main-rank upload.
 */
package com.badlogic.gdx.net;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.active.manager.NetActivesConfigService;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.apis.CallBackObj2;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.net.api.NetRankData;
import com.badlogic.gdx.net.api.NetRankUser;
import com.badlogic.gdx.net.cooyonet.IMbCallback;
import com.badlogic.gdx.net.cooyonet.NetResultPostRun;
import com.badlogic.gdx.net.cooyonet.Result;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.DebugService;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.badlogic.gdx.util.OSUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;

import java.util.Locale;

public class ANetMange extends ANetM {
    private static ANetMange instance;

    //网络地址(正式)开关
    private final String external = "https://mb.game-server.example/zumalite";
    //内网地址
    private final String intranet = "http://192.168.110.204:8080/zmlite";

    String tag = "ANetM";

    /**
     * Two uid slots, one per server choice; getUid and setUid pick between them by comparing sdUrl
     * with the external address.
     */
    SDInt sdNetUid = new SDInt("ANetUid", SaveU.FNet());
    SDInt sdLocalUid = new SDInt("localUid", SaveU.FNet());
    /**
     * Like the uid slots, the main version is kept per server so switching servers does not reuse
     * the other server's config version.
     */
    SDInt sdMainVersion = new SDInt("ANetMainVersion", SaveU.FNet());//活动版本号,用于检测是否有新的配置
    SDInt sdLocalMainVersion = new SDInt("LocalMainVersion", SaveU.FNet());//本地版本号
    SDStr sdUrl = new SDStr("ANetManageUrl", SaveU.FNet());//网络地址

    ANetCalls calls = new ANetCalls();

    /**
     * Set to true only by the login success callback; nothing shown resets it.
     */
    boolean isLogin = false;
    /**
     * Guards against sending a second registration while one is pending; the registration callback
     * clears it on both success and failure.
     */
    boolean isRegisting = false;

    /**
     * Created on first use, and the constructor immediately starts network registration, so the
     * first call here triggers a request.
     */
    public static ANetMange getInstance() {
        if (instance == null) {
            instance = new ANetMange();
        }
        return instance;
    }

    private ANetMange() {
        // serverUrl is set before register() so the registration request goes to the saved server;
        // with nothing saved the external address is used.
        ANetM.serverUrl = sdUrl.get(external);

        register();

        // Added once because the constructor runs only once per singleton; every new-level victory
        // uploads the main rank.
        EventService.VICTORY_NEW_LEVEL.add((b) -> {
            uploadMainRank();
        });
    }

    private String getLocalActiveDataVersions() {
        return NetActivesConfigService.getInstance().getLocalActiveDataVersions();
    }

    private int getMainVersion() {
        // Any saved URL other than the external one, such as the debug intranet choice, selects
        // the local slot.
        if (sdUrl.get(external).equals(external)) {
            return sdMainVersion.get();
        } else {
            return sdLocalMainVersion.get();
        }
    }

    private int getUid() {
        if (sdUrl.get(external).equals(external)) {
            return sdNetUid.get(0);
        } else {
            return sdLocalUid.get(0);
        }
    }

    private void setMainVersion(int version) {
        if (sdUrl.get(external).equals(external)) {
            sdMainVersion.set(version).flush();
        } else {
            sdLocalMainVersion.set(version).flush();
        }
    }

    private void setUid(int uid) {
        if (sdUrl.get(external).equals(external)) {
            sdNetUid.set(uid).flush();
        } else {
            sdLocalUid.set(uid).flush();
        }

    }
    /**
     * Sorts users by score1, highest first, then renumbers ranks from 1; for scores 30, 50, 10 the
     * result is 50 rank 1, 30 rank 2, 10 rank 3. Equal scores still get consecutive, distinct
     * ranks.
     */
    private NetRankData sortRankData(NetRankData rankData) {
        if (rankData == null) {
            return null;
        }

        NetRankUser[] rankUsers = rankData.getRankUsers();
        Array<NetRankUser> array = new Array<>(rankUsers);
        array.sort((user1, user2) -> -Integer.compare(user1.getScore1(), user2.getScore1()));

        int rank = 1;
        for (NetRankUser user : array) {
            user.setRank(rank++);
        }
        rankData.setRankUsers(array.items);

        return rankData;
    }

    /**
     * The server buttons save the choice and exit the game, because the URL and slot choice are
     * only read on construction and through sdUrl on later calls.
     */
    public void debug(Table t) {
        t.add(DebugService.createBtn("external NetWork", () -> {
            sdUrl.set(external).flush();
            RBMainScreen.gameExit();
        }));
        t.row();
        t.add(DebugService.createBtn("intranet NetWork", () -> {
            sdUrl.set(intranet).flush();
            RBMainScreen.gameExit();
        }));
        t.row();
        t.add(DebugService.createBtn("useLocalTime", () -> {
            CooYoGame.is_use_localTime = true;
        }));
        t.row();
        t.add(DebugService.createBtn("useServiceTime", () -> {
            CooYoGame.is_use_localTime = false;
        }));
        t.row();
        t.add(DebugService.createBtn("setRank", () -> {
            DebugService.createInputPanelOfIntArr(t,"level,star", ints -> {
                apiGameUploadRankScore(-1, 0, new int[]{ints[0], ints[1]},
                        calls.createUploadRankDataRetCall(roomId -> {

                        }));
            });
        }));
    }

    /**
     * 获取活动配置
     */
    public void getActivesConfig() {
        // Login is retried once. tryLoginAgain reports isLogin as it stands when login() returns,
        // so if the login result has not arrived yet, this config fetch is skipped.
        if (!isLogin) {//尝试一次
            if (!tryLoginAgain()) return;
        }

        LLU.v(tag, "获取活动配置");
        // Sends the stored main version and the local activity data versions. The callback stores
        // the returned version in the active server's slot before parsing the configs.
        apiGameGetActives(getMainVersion(), getLocalActiveDataVersions(),
                calls.createActiveRetCall((mainVersion, configs) -> {
                    setMainVersion(mainVersion);
                    NetActivesConfigService.getInstance().parseConfigs(configs);
                }));
    }

    @Override
    protected long getLocalTimeNow() {
        return UU.timeNow();
    }

    /**
     * 拉去排行数据
     *
     * @param level      拉取的关卡
     */
    public void getMainRankData(long level, CallBackObj<NetRankData> callBackObj) {
        if (!isLogin) {//尝试一次
            if (!tryLoginAgain()) {
                callBackObj.call(null);
                return;
            }
        }

        // Requests ranks 1 to 1000 of the level ranking for the given level. Unlike getRankData,
        // the result is passed on unsorted and the result code is dropped.
        int rankType = -1;//关卡排行
        int rankSubType = 0;
        int minRank = 1;
        int maxRank = 1000;

        apiGameGetRank(rankType, rankSubType, minRank, maxRank, level,
                calls.createRankDataRetCall((bool, netRankData) -> {
                    callBackObj.call(netRankData);
                }));
    }

    /**
     * When no session can be obtained, the caller gets code 0 and null. Otherwise it gets the
     * server code and the data re-sorted by sortRankData.
     */
    public void getRankData(int rankType, int rankSubType, int minRank, int maxRank, long level, CallBackObj2<Integer, NetRankData> callBackObj) {
        if (!isLogin) {//尝试一次
            if (!tryLoginAgain()) {
                callBackObj.call(0, null);
                return;
            }
        }

        apiGameGetRank(rankType, rankSubType, minRank, maxRank, level,
                calls.createRankDataRetCall((code, rankData) -> {
                    callBackObj.call(code, sortRankData(rankData));
                }));
    }

    @Override
    protected int getUserUID() {
        return getUid();
    }

    @Override
    protected String getUserUUID() {
        return UserService.getPlayerUUID();
    }

    /**
     * Compares against the uid of the currently selected server, so a uid from the other server
     * never matches.
     */
    public boolean isPlayerByUid(int sUid) {
        return sUid == getUid();
    }

    @Override
    protected void log(String str) {
        LLU.v(tag, str);
    }

    /**
     * 登陆
     */
    public void login() {
        // A uid below 1 means this server has no registration yet. register() calls login() again
        // after it succeeds, and register only calls login when uid > 0, so the two cannot loop.
        if (getUid() < 1) {
            register();
            return;
        }

        LLU.v(tag, "登陆ing");
        // Only the avatar, name, buyer flag, cost, current level and VIP end time are real values;
        // the other fields are sent as 0 or empty.
        apiLogin(UserService.getUserAvatarId(), 0, UserService.getUserName(),
                UserService.getUser().isBuyer(), UserService.getUser().getCost(),
                "", "", LevelM.playerCurrentLevelId(),
                0, 0, 0, IM.getTimeItemEndTime(TypeItem.VIP), 0, 0, "",
                new NetResultPostRun<Result>("login") {
                    @Override
                    public void resultDone(Result args) {
                        isLogin = true;
                    }

                    @Override
                    public void resultFaild() {
                        LLU.v(tag, "login failed!");
                    }
                });
    }

    //注册
    public void register() {
        // Already registered on this server, so go straight to login.
        if (getUid() > 0) {
            login();
            return;
        }

        if (isRegisting) {
            return;
        }
        isRegisting = true;

        LLU.v(tag, "注册ing");
        // The device player UUID is sent to the server, which returns the numeric uid1 that is
        // saved per server and used for later logins.
        String uid = UserService.getPlayerUUID();
        String os = OSUtils.isIOS() ? "ios" : "android";
        String region = Locale.getDefault().getCountry();
        String version = CooYoGame.verInt + "";
        String nickName = UserService.getUserName();
        String channel = "test";
        String pkgName = "lite";

        apiRegistUser(uid, os, region, version,
                nickName, channel, pkgName,
                calls.createRegistRetCall((result, uid1) -> {
                    isRegisting = false;
                    if (result) {
                        LLU.v(tag, "成功注册!");
                        // The uid must be saved before login(), because login reads it through
                        // getUid and would otherwise register again.
                        setUid(uid1);
                        login();
                    } else {
                        LLU.v(tag, "注册失败!uid[" + uid1 + "]");
                    }
                }));
    }

    /**
     * 尝试登陆
     *
     * @return 是否成功登陆
     */
    public boolean tryLoginAgain() {
        // Returns true only if isLogin is already set when login() returns; a later success only
        // benefits the next call.
        login();
        return isLogin;
    }

    public void updateNameAvatar(String name, int avatar) {
        apiUpdateUserAvatarName(avatar, 0, name,
                calls.createEmptyRetCall("updateNameAvatar"));
    }

    /**
     * 更新游戏属性(回调)
     */
    public void updatePlayProperty(IMbCallback<Result> iMbCallback) {
        // Same game data as the no-argument overload, but the caller supplies the result callback.
        apiUpdateUserGameData(LevelM.playerCurrentLevelId(), 0, 0, 0, IM.getTimeItemEndTime(TypeItem.VIP), 0, 0, "",
                iMbCallback);
    }

    @Override
    protected void updateServerTime(String serverTime) {
        ServerTimeMgr.setServerTime(serverTime);//更新服务器时间
    }

    /**
     * Unlike uploadRank, this sends without checking isLogin first. LevelM.ststTotal is called
     * before the current level id and the user's stars are read into the score pair.
     */
    public void uploadMainRank() {
        LevelM.ststTotal();
        int rankType = -1;//关卡排行
        int rankSubType = 0;

        apiGameUploadRankScore(rankType, rankSubType, new int[]{LevelM.playerCurrentLevelId(),
                        UserService.getUser().stars},
                calls.createUploadRankDataRetCall(roomId -> {

                }));
    }

    /**
     * If no session can be obtained after one retry, the score is not sent and nothing is reported
     * back.
     */
    public void uploadRank(int rankType, int rankSubType, int[] rankScore) {
        if (!isLogin) {//尝试一次
            if (!tryLoginAgain()) return;
        }

        apiGameUploadRankScore(rankType, rankSubType, rankScore, calls.createEmptyRetCall("uploadRank"));
    }

    /**
     * 更新游戏属性(空回调)
     */
    public void updatePlayProperty() {
        apiUpdateUserGameData(LevelM.playerCurrentLevelId(), 0, 0, 0, IM.getTimeItemEndTime(TypeItem.VIP), 0, 0, "",
               calls.createEmptyRetCall("updateUser"));
    }

}
