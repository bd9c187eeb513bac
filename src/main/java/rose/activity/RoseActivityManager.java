/*
 * Keeps the activity's state code and two serialized activity records in the shared store: a
 * network copy and a local copy. It re-checks them whenever the game's end listeners fire.
 * setRecord always replaces the network copy, but it updates the local copy only when the ids
 * match or the state is CLOSE. So while the state is OPENING or END, a record with another id
 * reaches only the network copy. refreshState then marks the running activity ended once the two
 * ids differ. clearData copies the network record into the local slot and resets every other
 * activity key.
 */
package rose.activity;

import app.active.RecordCodec;
import app.ads2.Temp;
import app.callback.Callback;
import app.callback.Consumer;
import app.core.LevelManager;
import app.home.MainScene;
import app.menu.GameEvents;
import gamedata.ActivityInfo;
import prefs.IntPreference;
import prefs.StringPref;
import rank.RankDialogProvider;
import rose.activity.RoseConfig.ActivityState;
import storage.Storage;

/**
 * 玫瑰排行活动管理器 - 负责活动期间的时间管理和状态控制
 */
public class RoseActivityManager extends RecordCodec {
	
	/** 单例实例 */
	private static RoseActivityManager instance;
	
	/** 本地存储实例 */
	private static final Storage store = RoseConfig.store;
	
	// ==================== 存储键定义 ====================
	/** 网络数据缓存键 */
	private static final StringPref netStore = new StringPref(RoseConfig.StoreKey.NET_STR.getFullKey(), store);
	/** 本地数据缓存键 */
	private static final StringPref localStore = new StringPref(RoseConfig.StoreKey.LOCAL_STR.getFullKey(), store);
	/** 活动状态存储键 */
	private static final IntPreference activeStateStore = new IntPreference(RoseConfig.StoreKey.ACTIVE_STATE.getFullKey(), store);

	// ==================== 私有构造函数和初始化 ====================
	
	/**
	 * 私有构造函数 - 初始化游戏事件监听
	 */
	private RoseActivityManager() {
		// 注册刷新状态的回调
		GameEvents.endListeners.add((Consumer<Callback>) callback -> {
			// The callback handed in by the event runs only after the state has been rechecked.
			runAfterRefresh(callback);
		});
	}
	
	/**
	 * 刷新活动状态
	 * 根据当前时间和服务器数据更新活动状态
	 */
	private void refreshState() {
		// 获取当前活动状态和记录
		ActivityState currentState = getState();
		// getRecord parses the local copy, so a newer activity held only in the network copy is
		// not used here.
		ActivityInfo activeInfo = getRecord();
		
		if (activeInfo == null) {
			return; // 无活动数据，直接返回
		}
		
		// 处理活动关闭状态
		if (currentState == ActivityState.CLOSE) {
			// 检查是否在活动时间范围内且满足关卡条件
			if (activeInfo.startTime <= Temp.now() && 
				activeInfo.endTime > Temp.now() && 
				LevelManager.isLevelIndexLocked(RoseConfig.maxRoses)) {
				// 显示排行榜弹窗
				MainScene.getInstance().enqueueRequest(new RankDialogProvider().enableForceMode());
			}
			// In CLOSE this method never changes the state; it only queues a forced rank dialog
			// when now falls in [startTime, endTime) and the level check passes.
			return;
		}
		
		// 处理活动进行中状态
		if (currentState == ActivityState.OPENING) {
			// 检查活动ID是否发生变化
			ActivityInfo cachedData = RecordCodec.parse(netStore.get());
			// A different id means the local activity is finished. For example, local id 3 and
			// network id 4 store END, and setRecord keeps id 4 out of the local slot until
			// clearData copies it or the state is CLOSE.
			if (cachedData.activeId != activeInfo.activeId) {
				markEnded(); // 标记活动结束
			}
		}
	}
	
	/**
	 * 获取单例实例
	 */
	public static RoseActivityManager getInstance() {
		// The first call creates the instance and so registers the end listener; later calls
		// return that same object.
		if (instance == null) {
			instance = new RoseActivityManager();
		}
		return instance;
	}
	
	// ==================== 核心功能方法 ====================
	
	/**
	 * 获取当前活动状态
	 */
	private ActivityState getState() {
		// Codes outside the enum fall back to CLOSE inside fromCode.
		return ActivityState.fromCode(activeStateStore.get());
	}
	
	/**
	 * 刷新后执行回调
	 */
	private void runAfterRefresh(Callback callback) {
		this.refreshState(); // 先刷新状态
		callback.call(); // 再执行回调
	}
	
	// ==================== 数据管理方法 ====================
	
	/**
	 * 获取本地存储的活动记录
	 */
	@Override
	public ActivityInfo getRecord() {
		return RecordCodec.parse(localStore.get());
	}
	
	/**
	 * 获取记录数量
	 */
	@Override
	public int getCount() {
		return 1;
	}
	
	/**
	 * 始终返回 false
	 */
	@Override
	public boolean isEmpty2() {
		return false;
	}
	
	/**
	 * 设置活动记录 - 保存活动信息到网络缓存，必要时同步到本地
	 */
	@Override
	public void setRecord(ActivityInfo activeInfo) {
		if (activeInfo == null) {
			return; // 空数据直接返回
		}
		
		// 本地存储处理
		StringPref localData = localStore;
		// Parsed only for its id: the incoming record overwrites the local copy for the same
		// activity, or for any activity while the state is CLOSE.
		ActivityInfo currentLocal = RecordCodec.parse(localData.get());
		
		// 判断是否需要更新本地数据
		if (activeInfo.activeId == currentLocal.activeId || 
			this.getState() == ActivityState.CLOSE) {
			localData.set(serialize(activeInfo));
		}
		
		// 网络数据缓存
		netStore.set(serialize(activeInfo)).flush();
	}
	
	// ==================== 活动控制方法 ====================
	
	/**
	 * 清空数据和状态 - 同步网络数据到本地
	 */
	public void clearData() {
		// Makes the latest network record the local one, then removes every other activity key,
		// including the state, roses, room id and cached ranking.
		localStore.set(netStore.get()).flush();
		RoseConfig.getInstance().clearLocalData();
	}
	
	/**
	 * 标记活动结束
	 */
	public void markEnded() {
		activeStateStore.set(ActivityState.END.code).flush();
	}
	
	/**
	 * 标记活动开启
	 */
	public void markOpening() {
		activeStateStore.set(ActivityState.OPENING.code).flush();
	}
	
	/**
	 * 测试用方法 - 模拟开启活动
	 */
	void saveSchedule() {
		// 模拟活动数据：10分钟持续时间
		String mockData = "1;2;1;" + Temp.now() + ";" + (Temp.now() + 10 * 60 * 1000);
		// Only the network copy changes here; clearData is what copies it into the local slot.
		netStore.set(mockData).flush();
	}
	
	// ==================== 状态查询方法 ====================
	
	/**
	 * 获取剩余时间（毫秒）
	 * @return 剩余时间，如果活动结束返回0
	 */
	public long getRemainingTime() {
		if (!this.isOpening()) {
			return 0;
		}
		
		long endTime = getRecord().endTime;
		long now = Temp.now();
		if (now > endTime) {
			// Reading the remaining time after the end persists END, so isOpening is false from
			// then on.
			this.markEnded(); // 活动已结束
			return 0;
		}
		
		// Example: end 5000 and now 3000 gives 2000; now equal to end returns 0 without storing
		// END.
		return endTime - now;
	}
	
	/**
	 * 判断活动是否进行中
	 */
	public boolean isOpening() {
		return this.getState() == ActivityState.OPENING;
	}
	
	/**
	 * 判断活动是否已关闭
	 */
	public boolean isClosed() {
		return this.getState() == ActivityState.CLOSE;
	}
	
	/**
	 * 判断活动是否已结束
	 */
	public boolean isEnded() {
		return this.getState() == ActivityState.END;
	}
}
