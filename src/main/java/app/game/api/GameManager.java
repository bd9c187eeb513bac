/*
 * Manages the player's account on the game server: it registers a uid, logs in, and sends
 * activity, rank and user updates through the BaseApiClient request methods, with GameApi tasks
 * parsing the replies. A single lazily created instance holds the loggedIn and registering flags.
 * Creating it reads the server URL preference into BaseApiClient.host and starts registration or
 * login. Uid and main version are stored in separate preferences per server, chosen by whether the
 * stored URL equals the production one. Calls that need a session first go through ensureLoggedIn,
 * and debug buttons switch the server and the time source.
 */
package app.game.api;

import app.activity.ItemCodeBuilder;
import app.callback.Consumer;
import app.callback.PairHandler;
import app.core.ItemStore;
import app.core.LevelManager;
import app.item.Item;
import app.menu.AvatarManager;
import app.menu.DebugMenu;
import app.menu.GameEvents;
import app.net2.RequestTask;
import app.net2.ResponseBody;
import app.net2.ResultCallback;
import app.ui.GameApp;

import app.ads2.BallList;
import app.ads2.Logger2;
import app.ads2.Temp;

import game.util.PlatformUtil;

import gamedata.ActivityInfo;
import gamedata.PlayerInfo;
import gamedata.RoomResult;

import i.g_2;
import i.j_2;

import prefs.IntPreference;
import prefs.StringPref;

import servertime.ServerTime;

import settings.PrefKeys;

import widget.DebugPanel;

import java.util.ArrayList;
import java.util.Locale;

public class GameManager extends BaseApiClient {
  private final String prodUrl = "https://api.example/zumalite";
  private final String testUrl = "http://203.0.113.204:8080/zmlite";


  String logTag = "ANetM";

  /**
   * The ANet preferences hold values for the production server and the Local ones for any other
   * URL, so switching servers keeps each side's uid and main version apart.
   */
  IntPreference anetUidPref = new IntPreference("ANetUid", PrefKeys.getNet());
  IntPreference localUidPref = new IntPreference("localUid", PrefKeys.getNet());

  IntPreference anetMainVersionPref = new IntPreference("ANetMainVersion", PrefKeys.getNet());
  IntPreference localMainVersionPref = new IntPreference("LocalMainVersion", PrefKeys.getNet());

  /**
   * Server base URL, which defaults to prodUrl when unset; it is read into BaseApiClient.host only
   * in the constructor.
   */
  StringPref manageUrlPref = new StringPref("ANetManageUrl", PrefKeys.getNet());

  private static GameManager instance;
  GameApi gameApi = new GameApi();

  /**
   * Set only when the login request's handleResult runs; nothing here sets it back to false.
   */
  boolean loggedIn = false;
  /**
   * Stops regist from sending a second registration while one is pending; onRegistResult clears
   * it.
   */
  boolean registering = false;

  private GameManager() {

    // The stored URL is read once here, so a changed preference only takes effect in a new
    // instance, which is why the server buttons shut the app down.
    BaseApiClient.host = manageUrlPref.get(prodUrl);

    regist();
    // Any flag event, whatever its value, triggers an upload of level and stars.
    GameEvents.flagListeners.add(value -> onLoginChanged(value));
  }

  /**
   * Creates the instance on first call, and that creation also starts registration or login.
   */
  public static GameManager getInstance() {
    if (instance == null) {
      instance = new GameManager();
    }
    return instance;
  }

  private String getDeviceId() {

    return ItemCodeBuilder.getInstance().buildCodes();
  }

  private int getMainVersion() {
    // True when the stored URL is the production one, including when no URL is stored, since
    // prodUrl is the default; after useIntranetNetwork it is false and the Local preferences are
    // used.
    boolean isNet = manageUrlPref.get(prodUrl).equals(prodUrl);
    if (isNet) {
      return anetMainVersionPref.get();
    } else {
      return localMainVersionPref.get();
    }
  }

  private int getUid2() {
    boolean isNet = manageUrlPref.get(prodUrl).equals(prodUrl);
    if (isNet) {
      // 0 means no uid has been saved for this server yet.
      return anetUidPref.get(0);
    } else {
      return localUidPref.get(0);
    }
  }

  public void addDebugItems(DebugPanel menu) {

    menu.addItem(DebugMenu.createDebugButton("external NetWork", () -> useExternalNetwork()));
    menu.nextLine();
    menu.addItem(DebugMenu.createDebugButton("intranet NetWork", () -> useIntranetNetwork()));
    menu.nextLine();
    menu.addItem(DebugMenu.createDebugButton("useLocalTime", () -> useLocalTime()));
    menu.nextLine();
    menu.addItem(DebugMenu.createDebugButton("useServiceTime", () -> useServerTime()));
    menu.nextLine();
    menu.addItem(DebugMenu.createDebugButton("setRank", () -> setRank(menu)));

  }

  /**
   * The two time buttons set the same static flag: false here and true in useLocalTime.
   */
  private static void useServerTime() {
    g_2.t = false;
  }

  private static void useLocalTime() {
    g_2.t = true;
  }

  private void setRank(DebugPanel menu) {
    DebugMenu.addIntArrayInput(menu, "level,star",
            arr1 -> uploadRankFromLevel(arr1));
  }

  private static void onRankCallback(int rank) {
  }

  /**
   * arr must hold at least two values, level then star; only the first two are sent, and the room
   * id in the reply goes to an empty handler.
   */
  private void uploadRankFromLevel(int[] arr) {
    uploadRankScores(-1, 0,
            new int[]{arr[0], arr[1]}, gameApi.uploadRankScore((rank)
                    -> onRankCallback(rank)));
  }

  private void useExternalNetwork() {
    // The URL is flushed before shutdown so the next start reads it in the constructor and uses
    // that server's stored uid.
    manageUrlPref.put(prodUrl).flush();
    GameApp.shutdown();

  }

  private void useIntranetNetwork() {
    manageUrlPref.put(testUrl).flush();
    GameApp.shutdown();
  }

  public void fetchActives() {
    // Returns without fetching when loggedIn is still false after ensureLoggedIn.
    if (!loggedIn && !ensureLoggedIn()) {
      return;
    }
    Logger2.log(logTag, "获取活动配置");
    // The stored main version and device code go out with the request; on reply, the returned
    // mainVer is saved and the activities are applied.
    checkVersion(getMainVersion(), getDeviceId(),
            gameApi.getActives(
                    (mainVer, actives) -> {
                      onActivitiesLoaded(mainVer, actives);
                    }
            )
    );
  }

  /**
   * Also runs for fallback values: a failed fetch saves -1 and a blank reply saves 0 as the main
   * version, each passing a null list to applyRecords.
   */
  private void onActivitiesLoaded(int mainVer, ArrayList<ActivityInfo> actives) {
    saveMainVersion(mainVer);
    ItemCodeBuilder.getInstance().applyRecords(actives);
  }

  /**
   * The callback gets null when no session is available, or else the parsed room result without
   * sorting; onRecvRank drops the room id.
   */
  public void fetchRank(long rvOffset, Consumer<RoomResult> callback) {
    if (!loggedIn && !ensureLoggedIn()) {
      callback.accept(null);
      return;
    }
    // rvOffset travels in the position where reportRank passes its score.
    reportGameResult(
            -1, 0, 1,
            1000, rvOffset,
            gameApi.getRank((roomId, listener)
                            -> onRecvRank(callback, roomId, listener)
            )
    );
  }

  private static void onRecvRank(Consumer<RoomResult> callback,
                                 int room, RoomResult listener) {
    callback.accept(listener);
  }

  /**
   * Unlike fetchRank, this sorts and re-ranks the result before the callback sees it, and it
   * passes the room id on.
   */
  public void reportRank(int endAI, int mode, int ret, int duration, long score,
                         PairHandler<Integer, RoomResult> callback) {
    if (!loggedIn && !ensureLoggedIn()) {
      callback.handle(0, null);
      return;
    }
    reportGameResult(endAI, mode, ret, duration, score,
            gameApi.getRank(
                    (room, listener)
                            -> notifyRank(callback, room, listener)
            )
    );
  }

  private void notifyRank(PairHandler<Integer, RoomResult> callback, int room, RoomResult rankResult) {
    rankResult = sortRankList(rankResult);

    callback.handle(room, rankResult);
  }

  /**
   * Orders players by primary score, highest first, and overwrites their ranks starting from 1;
   * e.g. scores 50, 90, 70 become 90 rank 1, 70 rank 2, 50 rank 3. A null result passes through
   * unchanged.
   */
  private RoomResult sortRankList(RoomResult rankResult) {
    if (rankResult == null) {
      return null;
    }
    BallList<PlayerInfo> list = new BallList<>(rankResult.getResults());

    list.sort((player, t1) -> {
      return compareRankDesc(player, t1);
    });

    int index = 1;
    for (PlayerInfo player : list) {
      player.setRank(index);
      index++;
    }

    rankResult.setResults(list.items);

    return rankResult;
  }

  private static int compareRankDesc(PlayerInfo player, PlayerInfo t1) {
    // Negating Integer.compare, which returns -1, 0 or 1, reverses the order without overflow;
    // equal scores compare as 0, so BallList.sort decides their relative order.
    return -Integer.compare(player.getPrimaryScore(), t1.getPrimaryScore());
  }

  public boolean isCurrentUid(int uid) {
    return uid == getUid2();
  }

  public void login() {
    int uid = getUid2();
    if (uid < 1) {
      // no user yet: register first
      regist();
      return;
    } else {
      Logger2.log(logTag, "登陆ing");
      // Sends the profile with the login request; loggedIn becomes true only in handleResult, and
      // a failure just logs.
      updateUserInfo(AvatarManager.getAvatarId(),
              0,
              AvatarManager.getPlayerName(),
              AvatarManager.getProfile().isBuyer(),
              AvatarManager.getProfile().getCost(),
              "", "",
              LevelManager.getFirstUnpassed(),
              0, 0,
              0, ItemStore.getBuffEndTime(Item.VIP), 0,
              0, "",
              new RequestTask<ResponseBody>("login") {
                @Override
                public void handleResult(ResponseBody t) {

                  loggedIn = true;

                }

                @Override
                public void handleFailure() {
                  Logger2.log(logTag, "login failed!");

                }
              }
      );
    }
  }

  public void regist() {
    int uid = getUid2();
    // regist and login call each other: a saved uid goes straight to login, and login with no uid
    // comes back here.
    if (uid > 0) {
      login();
      return;
    }
    if (registering) {
      return;
    }
    registering = true;
    Logger2.log(logTag, "注册ing");
    String uuid = AvatarManager.getSavedName();
    String platform = PlatformUtil.isIOS() ? "ios" : "android";
    registerUser(uuid, platform,
            Locale.getDefault().getCountry(), j_2.a.getVersion(),
            AvatarManager.getPlayerName(),
            "test", "lite",
            gameApi.regist(
                    (success, uid2)
                            -> onRegistResult(success, uid2))
    );
  }

  /**
   * A successful reply stores the uid under the current server's preference and then logs in with
   * it.
   */
  private void onRegistResult(boolean success, int uid2) {
    registering = false;
    if (success) {
      Logger2.log(logTag, "成功注册!");
      saveUid(uid2);
      login();

    } else {
      Logger2.log(logTag, "注册失败!uid[" + uid2 + "]");
    }
  }

  /**
   * Returns the flag as it stands right after login() returns; because loggedIn is set only in the
   * login task's handleResult, a true result needs that handler to have run already.
   */
  public boolean ensureLoggedIn() {
    login();
    return loggedIn;
  }

  public void updateName(String newName, int avatarId) {
    updateNameAvatar(
            avatarId,
            0,
            newName,
            gameApi.newNoopRequest("updateNameAvatar")
    );
  }

  /**
   * Sends the same progress values as the login request and ignores the reply; updateUserWith
   * sends them with the caller's callback instead.
   */
  public void updateUser() {
    updateUserData(
            LevelManager.getFirstUnpassed(),
            0, 0,
            0, ItemStore.getBuffEndTime(Item.VIP), 0,
            0, "",
            gameApi.newNoopRequest("updateUser")
    );
  }

  public void updateUserWith(ResultCallback<ResponseBody> callback) {
    updateUserData(
            LevelManager.getFirstUnpassed(),
            0, 0,
            0, ItemStore.getBuffEndTime(Item.VIP), 0,
            0, "",
            callback
    );
  }

  @Override
  protected void log(String str) {
    Logger2.log(logTag, str);
  }

  @Override
  protected void onServerDate(String str) {
    ServerTime.setServerTime(str);
  }


  @Override
  protected long getServerTime() {
    return Temp.getTime();
  }

  @Override
  protected int getUid() {
    return getUid2();
  }

  /**
   * The saved name serves as the token, the same value sent as the uuid during registration.
   */
  @Override
  protected String getToken() {
    return AvatarManager.getSavedName();
  }

  public void uploadLevelStar() {
    // Stats are refreshed before the first unpassed level and star count are read. Unlike
    // uploadRank, this upload does not check loggedIn.
    LevelManager.refreshStats();
    uploadRankScores(-1, 0, new int[]{
                    LevelManager.getFirstUnpassed(),
                    AvatarManager.getProfile().stars},
            gameApi.uploadRankScore((rank)
                    -> onRankResult(rank)
            )
    );
  }

  private static void onRankResult(int rank) {
  }

  /**
   * Drops the scores when no session is available; the reply is ignored.
   */
  public void uploadRank(int rankId, int roomId, int[] scores) {
    if (!loggedIn && !ensureLoggedIn()) {
      return;
    }
    uploadRankScores(rankId, roomId, scores,
            gameApi.newNoopRequest("uploadRank"));
  }

  /**
   * Writes to the same per-server preference that getMainVersion reads.
   */
  private void saveMainVersion(int mainVer) {
    boolean isNet = manageUrlPref.get(prodUrl).equals(prodUrl);
    if (isNet) {
      anetMainVersionPref.put(mainVer).flush();
    } else {
      localMainVersionPref.put(mainVer).flush();
    }
  }


  private void saveUid(int uid) {
    boolean isNet = manageUrlPref.get(prodUrl).equals(prodUrl);
    if (isNet) {
      anetUidPref.put(uid).flush();
    } else {
      localUidPref.put(uid).flush();
    }
  }

  private void onLoginChanged(Boolean isLogin) {
    uploadLevelStar();
  }

}
