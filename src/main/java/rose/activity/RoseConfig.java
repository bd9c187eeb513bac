/*
 * Holds the rose ranking activity's shared settings, the store key names and the state codes. It
 * also supplies a debug menu that drives the two managers. Every key is the prefix plus a suffix,
 * so all activity data can be reached through StoreKey.values(). The debug buttons clear all keys,
 * write a mock schedule through RoseActivityManager, or set a rose total through RoseRankManager.
 * initServices creates both managers, which registers their game event listeners.
 */
package rose.activity;

import app.ads2.Logger2;
import app.callback.Consumer;
import app.menu.DebugMenu;
import s4.p_2;
import settings.PrefKeys;
import storage.Storage;

/**
 * 玫瑰排行活动配置类 - 管理活动配置、数据存储和枚举定义
 */
public class RoseConfig {
	
	/** 存储键前缀 */
	public static String keyPrefix = "ROSE_RANK";
	
	/** 单例实例 */
	private static RoseConfig instance;
	
	// ==================== 存储配置 ====================
	/** 本地存储实例 */
	public static Storage store = PrefKeys.getActive();
	
	// ==================== 游戏配置参数 ====================
	public static int maxRoses = 15;
	
	/**
	 * minRoses and rankSize are passed unchanged to GameManager.reportRank in
	 * RoseRankManager.requestRank.
	 */
	public static int minRoses = 1;
	
	public static int rankSize = 40;

	/** 调试菜单构建器 */
	public static Consumer<p_2> menuBuilder = RoseConfig.getInstance()::buildMenu;
	
	// ==================== 调试和测试方法 ====================
	
	/**
	 * 清空所有存储的活动数据
	 */
	private void clearStoredData() {
		// Removes every key, including both activity records, unlike clearLocalData, which keeps
		// them.
		for (StoreKey key : StoreKey.values()) {
			store.remove(key.getStoreKey());
		}
		// A single flush after the loop commits all removals together.
		store.flush();
	}
	
	/**
	 * 获取单例实例
	 */
	public static RoseConfig getInstance() {
		if (instance == null) {
			instance = new RoseConfig();
		}
		return instance;
	}
	
	/**
	 * 开启活动 - 用于测试和调试
	 */
	private static void openActivity() {
		RoseActivityManager.getInstance().saveSchedule();
	}
	
	/**
	 * 发送玫瑰数量 - 用于测试和调试
	 * @param roseCount 玫瑰数量
	 */
	private static void sendRoseCount(Integer roseCount) {
		RoseRankManager.getInstance().sendRose(roseCount);
	}
	
	/**
	 * 编辑玫瑰数量 - 通过调试菜单输入
	 */
	private static void editRoseCount(p_2 debugMenu) {
		// The entered integer goes to sendRoseCount, which stores it as the rose total and uploads
		// it.
		DebugMenu.addIntInput(debugMenu, "num", RoseConfig::sendRoseCount);
	}
	
	// ==================== 数据管理方法 ====================
	
	/**
	 * 清空本地数据（除了网络数据和本地缓存）
	 */
	public void clearLocalData() {
		for (StoreKey key : StoreKey.values()) {
			// Both serialized records survive, so the activity stays known while its state, roses,
			// pop flag, room id, version and cached ranking are reset.
			if (key != StoreKey.NET_STR && key != StoreKey.LOCAL_STR) {
				store.remove(key.getStoreKey());
			}
		}
		store.flush();
	}
	
	/**
	 * 构建调试菜单
	 * @param debugMenu 调试菜单表格
	 */
	public void buildMenu(p_2 debugMenu) {
		// 活动设置区域
		DebugMenu.addWidget(debugMenu, DebugMenu.createButton("玫瑰排行活动"));
		debugMenu.F2();
		
		// 数据管理区域
		DebugMenu.addWidget(debugMenu, DebugMenu.createDebugButton("活动数据清除", () -> {
			clearStoredData();
		}));
		debugMenu.F2();
		
		// 活动控制区域
		DebugMenu.addWidget(debugMenu, DebugMenu.createDebugButton("活动开启", () -> {
			openActivity();
		}));
		debugMenu.F2();
		
		// 玫瑰数量编辑区域
		DebugMenu.addWidget(debugMenu, DebugMenu.createDebugButton("修改玫瑰花数量", () -> {
			editRoseCount(debugMenu);
		}));
	}
	
	// ==================== 服务初始化方法 ====================
	
	/**
	 * 初始化所有服务
	 * 确保所有管理器实例被正确创建和初始化
	 */
	public void initServices() {
		// Creating the instances is what registers their listeners; the return values are not
		// needed.
		RoseActivityManager.getInstance();
		RoseRankManager.getInstance();
	}
	
	// ==================== 存储键枚举 ====================
	
	/**
	 * 存储键枚举 - 定义所有需要持久化的数据键
	 */
	public static enum StoreKey {
		/** 活动网络数据缓存 */
		NET_STR(keyPrefix + "netStr"),
		/** 活动本地数据缓存 */
		LOCAL_STR(keyPrefix + "localStr"),
		/** 活动状态存储 */
		ACTIVE_STATE(keyPrefix + "activeState"),
		/** 玫瑰数量存储 */
		ROSE(keyPrefix + "rose"),
		/** 弹窗显示状态 */
		RANK_POP(keyPrefix + "rankPop"),
		/** 房间ID存储 */
		ROOM_ID(keyPrefix + "roomId"),
		/** 排行榜版本号 */
		RANK_VERSION(keyPrefix + "rankVersion"),
		/** 排行榜数据缓存 */
		RANK_DATA(keyPrefix + "rankData");

		/** 完整存储键 */
		final String fullKey;
		/** 存储键（与完整存储键相同） */
		final String storeKey;

		/**
		 * Both fields receive the same string, so getStoreKey and getFullKey return the same
		 * value; for example ROSE gives "ROSE_RANKrose", with no separator.
		 */
		StoreKey(String key) {
			this.fullKey = key;
			this.storeKey = key;
		}

		/**
		 * 获取存储键
		 */
		public String getStoreKey() {
			return storeKey;
		}

		/**
		 * 获取完整存储键
		 */
		public String getFullKey() {
			return fullKey;
		}
	}
	
	// ==================== 活动状态枚举 ====================
	
	/**
	 * 活动状态枚举 - 定义活动的三个状态
	 */
	public static enum ActivityState {
		/** 活动关闭状态 */
		CLOSE(0),
		/** 活动进行中状态 */
		OPENING(1),
		/** 活动已结束状态 */
		END(2);

		/** 状态码 */
		final int code;

		ActivityState(int stateCode) {
			this.code = stateCode;
		}

		/**
		 * 根据状态码获取状态
		 * @param stateCode 状态码
		 * @return 对应的活动状态
		 */
		public static ActivityState fromCode(int stateCode) {
			// Linear search over the three states; a stored value such as 7 is logged and read as
			// CLOSE.
			for (ActivityState state : values()) {
				if (state.code == stateCode) {
					return state;
				}
			}
			// 默认返回关闭状态
			Logger2.d(keyPrefix, "getStateById is null!    [" + stateCode + "]");
			return CLOSE;
		}
	}
}
