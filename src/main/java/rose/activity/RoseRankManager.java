/*
 * Tracks the player's rose total for the activity and exchanges it with the server's ranking.
 * Three game events drive it. A deferred action rolls between 25 and 35 pending roses. A flag
 * event adds them to the stored total, doubled when the flag is true, and uploads the total. An
 * end event queues the ranking dialog when roses exist and it has not been shown. requestRank
 * fetches the room's ranking and caches it with its version and room id, falling back to the
 * cached JSON when the reply is empty. A tab-separated reward table is parsed lazily and searched
 * by rank.
 */
package rose.activity;

import app.ads2.BallList;
import app.ads2.ConfigParser;
import app.ads2.Temp;
import app.brarato.FrameData;
import app.callback.Callback;
import app.callback.Consumer;
import app.game.api.GameManager;
import app.home.MainScene;
import app.menu.GameEvents;
import app.screen.base.ResultScreen;
import com.google.gson.Gson;
import game.model.ItemBag;
import game.util.RandomUtil;
import gamedata.ActivityInfo;
import gamedata.RoomResult;
import prefs.BooleanPreference;
import prefs.IntPreference;
import prefs.LongPreference;
import prefs.StringPref;
import rank.RankDialogProvider;
import storage.Storage;

/**
 * 玫瑰排行活动管理器 - 负责排行榜数据管理、玫瑰记录和奖励配置
 */
public class RoseRankManager {
	
	/** 单例实例 */
	private static RoseRankManager instance;
	
	/** 本地存储实例 */
	private static final Storage store = RoseConfig.store;
	
	// ==================== 存储键定义 ====================
	/** 玫瑰数量存储键 */
	private static final IntPreference roseStore = new IntPreference(RoseConfig.StoreKey.ROSE.getFullKey(), store);
	/** 房间ID存储键 */
	private static final IntPreference roomIdStore = new IntPreference(RoseConfig.StoreKey.ROOM_ID.getFullKey(), store);
	/** 排行榜版本号存储键 */
	private static final LongPreference rankVersionStore = new LongPreference(RoseConfig.StoreKey.RANK_VERSION.getFullKey(), store);
	/** 排行榜数据存储键 */
	private static final StringPref rankDataStore = new StringPref(RoseConfig.StoreKey.RANK_DATA.getFullKey(), store);
	/** 弹窗显示状态存储键 */
	private static final BooleanPreference rankPopStore = new BooleanPreference(RoseConfig.StoreKey.RANK_POP.getFullKey(), store);

	// ==================== 成员变量 ====================
	/** 排行榜奖励配置列表 */
	private BallList<FrameData> rankList;
	/** 当前房间的排行榜结果 */
	RoomResult rankResult;
	/** 待处理的玫瑰数量 */
	int pendingRoses = 0;

	// ==================== 私有构造函数和初始化 ====================
	
	/**
	 * 私有构造函数 - 初始化游戏事件监听
	 */
	private RoseRankManager() {
		// 注册延迟操作 - 生成待处理的玫瑰数量
		GameEvents.deferredActions.add((Callback) () -> {
			// The rolled amount is also read through the package-visible field by
			// RoseRankPanel.onUpdate.
			rollPendingRoses();
		});
		
		// 注册标记监听 - 结算玫瑰并上报
		GameEvents.flagListeners.add((Consumer<Boolean>) doubleReward -> {
			// Roses are credited before the upload, so the upload carries the new total.
			onRoseSubmitted(doubleReward);
		});
		
		// 注册回调 - 检查弹窗显示条件
		GameEvents.endListeners.add((Consumer<Callback>) callback -> {
			runAfterCheck(callback);
		});
	}
	
	/**
	 * 结算玫瑰数据
	 * @param doubleReward 是否双倍奖励
	 */
	private void flushRoses(boolean doubleReward) {
		// 活动未开启时不处理
		if (!RoseActivityManager.getInstance().isOpening()) {
			return;
		}
		
		// 处理待处理的玫瑰数量
		if (this.pendingRoses > 0) {
			// Example: 30 pending with doubleReward true adds 60. The reset means a second flag
			// event without a new roll adds nothing.
			int finalRoseCount = this.pendingRoses * (doubleReward ? 2 : 1);
			roseStore.add(finalRoseCount).flush();
			this.pendingRoses = 0;
		}
	}
	
	/**
	 * 显示玫瑰排行榜弹窗
	 */
	private void showRosePrompt() {
		// 检查是否可以显示弹窗
		if (rankPopStore.get() || !RoseActivityManager.getInstance().isOpening()) {
			// The dialog keeps being queued at each end event until markPopShown sets the flag;
			// clearing the keys removes the flag again.
			return;
		}
		
		// 检查是否有玫瑰数据
		if (roseStore.get() == 0) {
			return;
		}
		
		// 显示排行榜弹窗
		MainScene.getInstance().enqueueRequest(new RankDialogProvider());
	}
	
	/**
	 * 获取单例实例
	 */
	public static RoseRankManager getInstance() {
		if (instance == null) {
			instance = new RoseRankManager();
		}
		return instance;
	}
	
	// ==================== 排行榜功能方法 ====================
	
	/**
	 * 处理排行榜结果
	 * @param resultScreen 结果界面
	 * @param roomId 房间ID
	 * @param roomResult 排行榜结果
	 */
	private void handleRankResult(ResultScreen resultScreen, Integer roomId, RoomResult roomResult) {
		Gson gson = new Gson();
		
		// 检查网络结果是否有效
		if (roomResult == null || roomResult.getResults().length == 0) {
			// 使用缓存数据
			String cachedData = rankDataStore.get();
			// With no fresh results and no cache the screen shows ERROR. A cached JSON copy is
			// shown as VICTORY instead, and the stored version and room id stay as they were.
			if (Temp.isEmpty(cachedData)) {
				resultScreen.setState(ResultScreen.ScreenState.ERROR);
			} else {
				this.rankResult = gson.fromJson(cachedData, RoomResult.class);
				resultScreen.setState(ResultScreen.ScreenState.VICTORY);
			}
			return;
		}
		
		// 保存网络数据到本地缓存
		rankDataStore.set(gson.toJson(roomResult));
		// The stored version is sent back with the next reportRank call, and the room id is used
		// by every later upload.
		rankVersionStore.set(roomResult.getVersion());
		roomIdStore.set(roomId).flush();
		this.rankResult = roomResult;
		
		// 显示胜利界面
		resultScreen.setState(ResultScreen.ScreenState.VICTORY);
	}
	
	/**
	 * 玫瑰提交回调处理
	 * @param doubleReward 是否双倍奖励
	 */
	private void onRoseSubmitted(Boolean doubleReward) {
		this.flushRoses(doubleReward);
		this.fetchRank();
	}
	
	/**
	 * 检查弹窗后执行回调
	 */
	private void runAfterCheck(Callback callback) {
		this.showRosePrompt();
		callback.call();
	}
	
	// ==================== 配置加载方法 ====================
	
	/**
	 * 加载排行榜奖励配置
	 * 从配置文件读取排行榜阶梯奖励信息
	 */
	private void loadRankConfig() {
		try {
			this.rankList = new BallList<>();
			String[] lines = ConfigParser.readConfigLines("conf/actives/roseRank.txt");
			
			// 跳过标题行，从第2行开始解析
			for (int i = 1; i < lines.length; i++) {
				// Each data line holds, tab-separated: id, rank range, preview item id, then
				// reward fields parsed from the cursor onward.
				String[] fields = lines[i].trim().split("\t");
				int cursor = 0;
				
				// 解析排行范围ID
				int frameId = Integer.parseInt(fields[cursor++]);
				String rankRange = fields[cursor++];
				
				// 解析排名区间 - 支持单个排名和排名区间两种格式
				int[] pixels;
				// A one-character range such as "3" becomes [3,3]; anything else is split on '-',
				// so "4-10" becomes [4,10].
				if (rankRange.length() == 1) {
					// 单个排名：如 "1" 表示第1名
					int singleRank = Integer.parseInt(rankRange);
					pixels = new int[]{singleRank, singleRank};
				} else {
					// 排名区间：如 "4-10" 表示第4名到第10名
					int rankStart = Integer.parseInt(rankRange.split("-")[0]);
					int rankEnd = Integer.parseInt(rankRange.split("-")[1]);
					pixels = new int[]{rankStart, rankEnd};
				}
				
				// 解析奖励信息
				int previewItemId = Integer.parseInt(fields[cursor++]);
				ItemBag rewards = ConfigParser.parseRewards(fields, cursor);
				
				// 构建排行榜奖励数据
				FrameData rankData = new FrameData(frameId, pixels, previewItemId, rewards);
				this.rankList.add(rankData);
			}
		} catch (Exception ex) {
			// Any parse failure is printed and ends the loop, leaving rankList with the rows read
			// so far; being non-null, it is not reloaded by getRankList.
			ex.printStackTrace();
		}
	}
	
	// ==================== 核心功能方法 ====================
	
	/**
	 * 生成待处理的玫瑰数量
	 */
	private void rollPendingRoses() {
		if (RoseActivityManager.getInstance().isOpening()) {
			// 生成25-35之间的随机玫瑰数量
			this.pendingRoses = RandomUtil.randomIntInRange(25, 35);
		}
	}
	
	/**
	 * 上报当前玫瑰数量
	 */
	private void fetchRank() {
		if (RoseActivityManager.getInstance().isOpening()) {
			ActivityInfo activeInfo = RoseActivityManager.getInstance().getRecord();
			int activeId = activeInfo.activeId;
			int roomId = roomIdStore.get();
			int currentRoses = roseStore.get();
			
			// Uploads the whole stored total, keyed by activity id and the stored room id.
			GameManager.getInstance().uploadRank(activeId, roomId, new int[] { currentRoses });
		}
	}
	
	/**
	 * 设置玫瑰数量并上报到服务器
	 * @param roseCount 玫瑰数量
	 */
	public void sendRose(int roseCount) {
		// Unlike fetchRank, this path does not check isOpening; it uses whatever local record
		// getRecord parses.
		ActivityInfo activeInfo = RoseActivityManager.getInstance().getRecord();
		
		// 更新本地玫瑰数量
		roseStore.set(roseCount).flush();
		
		// 上报到服务器
		GameManager.getInstance().uploadRank(activeInfo.activeId, roomIdStore.get(), new int[] { roseStore.get() });
	}
	
	// ==================== 查询方法 ====================
	
	/**
	 * 获取排行榜配置列表
	 * 如果未加载则先加载配置
	 */
	public BallList<FrameData> getRankList() {
		if (this.rankList == null) {
			this.loadRankConfig();
		}
		return this.rankList;
	}
	
	/**
	 * 根据排名查找对应的奖励等级
	 * @param rank 排名
	 * @return 对应的奖励等级数据
	 */
	public FrameData findRankEntry(int rank) {
		BallList<FrameData> rankList = this.getRankList();
		for (FrameData rankData : rankList) {
			// Returns the first row whose inclusive range holds the rank, so rank 5 matches
			// [4,10]; a rank outside every row gives null.
			if (rank >= rankData.getPixels()[0] && rank <= rankData.getPixels()[1]) {
				return rankData;
			}
		}
		return null;
	}
	
	/**
	 * 请求排行榜数据，返回后更新结果界面
	 * @param resultScreen 结果界面
	 */
	public void requestRank(ResultScreen resultScreen) {
		ActivityInfo activeInfo = RoseActivityManager.getInstance().getRecord();
		int roomId = roomIdStore.get();
		// The reply's id and result go straight to handleRankResult, where a non-empty result
		// stores that id as the room id.
		GameManager.getInstance().reportRank(activeInfo.activeId, roomId, 
			RoseConfig.minRoses, RoseConfig.rankSize, 
			rankVersionStore.get(), (id, result) -> {
			this.handleRankResult(resultScreen, id, result);
		});
	}
	
	// ==================== 状态查询方法 ====================
	
	/**
	 * 是否已保存房间ID
	 */
	public boolean hasRoses() {
		// True once handleRankResult has stored a non-zero room id from a non-empty result.
		return roomIdStore.get() != 0;
	}
	
	/**
	 * 排行弹窗是否已显示过
	 */
	public boolean isDisabled() {
		// The same flag showRosePrompt checks before queuing the dialog.
		return rankPopStore.get();
	}
	
	/**
	 * 标记弹窗已显示
	 */
	public void markPopShown() {
		rankPopStore.set(true).flush();
	}
	
	/**
	 * 获取服务器排行榜结果
	 */
	public RoomResult getRankResult() {
		// Null until requestRank's callback sets it from the reply or the cache.
		return rankResult;
	}
}
