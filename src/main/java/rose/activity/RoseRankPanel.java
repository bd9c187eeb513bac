/*
 * Supplies the activity's game and dialog widgets: a countdown tag on the start and turntable
 * dialogs, a rose counter with flying rose icons, and a promotion target showing the collected
 * count. onUpdate reads the rolled pendingRoses from RoseRankManager and queues an
 * AppendBallAction with that amount. onLeave builds a fresh RoseCountWidget and registers a
 * listener that flies one icon into it per call. Each landed icon adds 2 on starless hard or
 * difficult levels, else 1. isAvailable offers the promotion only after the counter holds at least
 * one rose while the activity is open.
 */
package rose.activity;

import app.action.TimedAction;
import app.active.ActiveListener;
import app.ads2.BallList;
import app.ads2.Temp;
import app.ball4.GameScene;
import app.brarato.AppendBallAction;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.core.ResourceManager;
import app.dialog.BaseDialog;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import app.luckywheel.PromotionPanel.Promotion;
import app.widget.TextLabelBuilder;
import torravan.BallSet;
import com.badlogic.gdx.constants.S;
import game.ballpush.GameSession;
import game.level.Level;
import game.model.ScaledValue;
import input.ClickHandlers;
import rank.RoseRankScene;
import ui.widgets.StyledLabel;
import uikit.ActorScale;
import uikit.Colors;
import uikit.Layout;

/**
 * 玫瑰排行面板 - 管理活动UI展示和交互逻辑
 * 实现多种接口以支持不同的游戏场景和生命周期
 */
public class RoseRankPanel implements ActiveListener, Promotion {
	
	/** 单例实例 */
	private static RoseRankPanel instance;
	
	/** 活动管理器 */
	RoseActivityManager activity = RoseActivityManager.getInstance();
	
	/** 玫瑰数量 */
	int roseCount;
	
	/** 奖励倍数 */
	int rewardMultiplier;
	
	/** 玫瑰计数器组件 */
	RoseCountWidget counterWidget;
	
	/** 私有构造函数 */
	private RoseRankPanel() {
	}
	
	// ==================== UI构建方法 ====================
	
	/**
	 * 构建倒计时组件
	 * @return 倒计时面板
	 */
	private q4.e buildCountdown() {
		q4.e actor = new q4.e();
		
		// 创建背景容器
		q4.e container = actor;
		q4.b_2 bgActor = ResourceManager.createParticleActor("images/ui/game/ks-huodong-mingzidi.png", 
			157.0F, 43.0F, 13, 13, 13, 13);
		Layout.wrap(container, bgActor);
		
		// 创建内容布局
		s4.p_2 contentLayout = new s4.p_2();
		
		// 添加时钟图标
		q4.b_2 clockIcon = ResourceManager.createSpriteActor("images/ui/common/ty-daojishi-icon.png");
		contentLayout.r2(clockIcon).s(clockIcon.G0(), clockIcon.t0()).n(5.0F);
		
		// 添加倒计时标签
		StyledLabel timeLabel = TextLabelBuilder.createLabel(Temp.formatTime(this.activity.getRemainingTime()), 22, 
			Colors.rgb(237.0F, 226.0F, 197.0F));
		// Each tick calls getRemainingTime, which stores END once the end time has passed, so
		// merely showing this label can end the activity. It shows the end text whenever the
		// result is 0, including when the state is not OPENING.
		timeLabel.e0(new TimedAction(0.5F) { // 每0.5秒更新一次
			@Override
			public void onTick() {
				long remainingTime = RoseRankPanel.this.activity.getRemainingTime();
				if (remainingTime == 0L) {
					timeLabel.setText(S.end);
				} else {
					timeLabel.setText(Temp.formatTime(remainingTime));
				}
			}
		});
		contentLayout.r2(timeLabel);
		
		// 完成布局并添加到容器
		contentLayout.q2();
		Layout.centerWithOffset(container, contentLayout, 0.0F, 2.0F);
		
		return actor;
	}
	
	/**
	 * 构建图标组件
	 * @param activeSession 游戏会话
	 * @return 图标面板
	 */
	public static q4.e buildIcon(GameSession activeSession) {
		// The x2 icon is chosen when the session qualifies for the doubled count.
		boolean doubleReward = isRoseEligible(activeSession);
		q4.e actor = new q4.e();
		actor.A1(60.0F, 60.0F);
		
		// 根据奖励倍数选择对应的图标
		String iconPath = doubleReward ? 
			"images/ui/active/roseRank/x2.png" : 
			"images/ui/active/roseRank/meiguihua.png";
		
		q4.b_2 iconActor = ResourceManager.createSpriteActor(iconPath);
		Layout.center(actor, iconActor);
		actor.C1(q4.i_2.disabled);
		
		return actor;
	}
	
	/**
	 * 玫瑰计数组件
	 */
	private static class RoseCountWidget extends q4.e {
		Layout contentLayout = new Layout(this);
		int count = 0;
		s4.e rosePanel;
		StyledLabel countLabel;
		
		/**
		 * doubleReward only changes the label's colour and outline; the amount added is decided by
		 * the caller of addRoses.
		 */
		RoseCountWidget(boolean doubleReward) {
			// 创建背景容器
			q4.b_2 bgActor = ResourceManager.createSpriteActor("images/ui/active/roseRank/toumingdi.png");
			this.contentLayout.addBase(bgActor);
			
			// 创建玫瑰图标
			this.rosePanel = ResourceManager.createSpriteActor("images/ui/active/roseRank/rose-huaicon.png");
			this.rosePanel.p1(1);
			ActorScale.fitHeight(this.rosePanel, this.t0() + 10.0F);
			this.contentLayout.addAligned(this.rosePanel, 8);
			
			// 调整背景大小和位置
			this.F1(this.G0() + 25.0F);
			bgActor.Y0(25.0F, 0.0F);
			
			// 创建计数标签
			this.countLabel = TextLabelBuilder.createOutlinedLabel("" + this.count, 60.0F, 35.0F, 
				Colors.rgb(254.0F, 254.0F, 152.0F), 1.0F, Colors.rgb(69.0F, 50.0F, 24.0F));
			
			// 非双倍奖励时改变标签样式
			if (!doubleReward) {
				this.countLabel.setFontColor(q2.b_2.e);
				this.countLabel.setOutlineWidth(0.0F);
			}
			
			this.contentLayout.addAlignedOffset(this.countLabel, 16, 1, -40.0F, 0.0F);
		}
		
		/**
		 * 增加玫瑰花数量并显示动画效果
		 */
		public void addRoses(int amount) {
			// 添加缩放动画效果
			if (!this.rosePanel.M0()) {
				this.rosePanel.e0(r4.a_2.L(r4.a_2.H(1.2F, 1.2F, 0.1F), r4.a_2.H(1.0F, 1.0F, 0.1F)));
			}
			
			// count accumulates across calls and is read by getTarget and isAvailable.
			this.count += amount;
			this.countLabel.setNumber(this.count);
		}
	}
	
	// ==================== 工具方法 ====================
	
	/**
	 * 获取单例实例
	 */
	public static RoseRankPanel getInstance() {
		if (instance == null) {
			instance = new RoseRankPanel();
		}
		return instance;
	}
	
	/**
	 * 判断双倍玫瑰奖励
	 * @param activeSession 游戏会话
	 * @return 是否符合双倍玫瑰奖励条件
	 */
	private static Boolean isRoseEligible(GameSession activeSession) {
		// Doubles only when the level has zero stars and is a hard challenge or difficult. For
		// example, a difficult level with one star gives false.
		boolean eligible = true;
		Level gameLevel = activeSession.settings;
		
		// 检查星级条件
		if (gameLevel.getStarCount() >= 1) {
			eligible = false;
		}
		// 检查关卡难度条件
		else if (!(gameLevel.isHardChallenge() || gameLevel.isDifficult())) {
			eligible = false;
		}
		
		return eligible;
	}
	
	// ==================== 动作和交互方法 ====================
	
	/**
	 * 更新玫瑰计数器
	 * @param session 游戏会话
	 */
	private void refreshCounter(GameSession session) {
		// Each icon that finishes its flight adds 1 or 2, so the total is the number of icons
		// times this multiplier.
		int rewardMultiplier = isRoseEligible(session) ? 2 : 1;
		this.counterWidget.addRoses(rewardMultiplier);
	}
	
	/**
	 * 添加玫瑰飞行图标到计数器
	 */
	private void attachCounter(GameSession session, q4.b_2 iconActor) {
		// A fresh icon is built for every call, so several can be in flight at once.
		q4.b_2 rosePanelActor = buildIcon(session);
		
		// 设置位置和层级
		this.counterWidget.x0().P1(rosePanelActor);
		rosePanelActor.t1(iconActor.H0(), iconActor.J0());
		rosePanelActor.p1(1);
		rosePanelActor.w1(0.0F);
		
		// 创建飞行动画
		rosePanelActor.e0(r4.a_2.O(
			r4.a_2.H(1.3F, 1.3F, 0.2F),    // 放大效果
			r4.a_2.H(1.0F, 1.0F, 0.2F),     // 缩小回原始大小
			r4.a_2.s(this.counterWidget.I0(8), this.counterWidget.K0(1), 8, 0.6F, p3.f_2.y), // 飞行动画
			r4.a_2.D(() -> {
				// The count changes only when the sequence reaches this step, after the scale and
				// move steps.
				this.refreshCounter(session); // 动画完成后更新计数
			}),
			r4.a_2.w()
		));
	}
	
	/**
	 * 打开排行榜页面
	 */
	private static void openRankPage() {
		new RoseRankScene().openRank();
	}
	
	/**
	 * 打开玫瑰页面
	 */
	private static void openRosePage() {
		new RoseRankScene().openRank();
	}
	
	// ==================== 接口实现方法 ====================
	
	@Override
	public q4.b_2 createView() {
		return new RoseRankScene();
	}
	
	// ==================== 弹窗和升级接口实现 ====================
	
	@Override
	public void onConfigure(StartDialog dialog) {
		// Shown only while OPENING and when the current level passes LevelManager.isLocked.
		if (!activity.isOpening()) {
			return;
		}
		if (!LevelManager.isLocked(LevelProgress.getCurrentLevel())) {
			return;
		}
		
		// 创建倒计时组件
		q4.b_2 timerActor = buildCountdown();
		
		// 创建背景标签
		s4.e bgLabel = ResourceManager.createSpriteActor("images/ui/active/roseRank/meiguihuaTag.png");
		ActorScale.fitWidth(bgLabel, 80.0F);
		
		// 创建菜单项组
		q4.b_2 menuGroup = dialog.createItemGroup(bgLabel, timerActor);
		timerActor.Y0(0.0F, -4.0F);
		
		// 设置点击事件
		menuGroup.g0(ClickHandlers.onClick(RoseRankPanel::openRankPage));
	}
	
	@Override
	public void onAttach(TurntableWinDialog dialog, ScaledValue levelConfig) {
		if (levelConfig.isCapped() && this.activity.isOpening()) {
			// 添加玫瑰花图标到弹窗
			s4.e rosePanelIcon = ResourceManager.createSpriteActor("images/ui/active/roseRank/rose-huaicon.png");
			// Shows roseCount times rewardMultiplier from the latest starless onUpdate; 30 roses
			// on a difficult level shows 60.
			dialog.addPopupItem(rosePanelIcon, roseCount * this.rewardMultiplier);
			
			// 创建倒计时组件和背景标签
			q4.b_2 timerActor = buildCountdown();
			s4.e bgLabel = ResourceManager.createSpriteActor("images/ui/active/roseRank/meiguihuaTag.png");
			ActorScale.fitWidth(bgLabel, 80.0F);
			
			// 创建菜单项卡片
			q4.b_2 menuCard = dialog.createItemCard(bgLabel, timerActor);
			timerActor.Y0(0.0F, -4.0F);
			
			// 设置点击事件
			menuCard.g0(ClickHandlers.onClick(RoseRankPanel::openRosePage));
		}
	}
	
	// ==================== 游戏更新接口实现 ====================
	
	@Override
	public void onUpdate(BallList<BallSet> dummyParam, GameSession activeSession) {
		// 有星级时不处理
		if (activeSession.settings.getStarCount() > 0) {
			// Levels with stars get no roses, and roseCount and rewardMultiplier keep the values
			// from the previous call.
			return; 
		}

		// 检查活动状态
		if (this.activity.isOpening()) {
			// 更新玫瑰花数据
			this.roseCount = RoseRankManager.getInstance().pendingRoses;
			// 设置奖励倍数（难关或困难关卡为2倍）
			Level gameLevel = activeSession.settings;
			this.rewardMultiplier = (gameLevel.isDifficult() || gameLevel.isHardChallenge()) ? 2 : 1;
			// 添加玫瑰动画动作
			dummyParam.add(new AppendBallAction(this.roseCount, activeSession));
		}
	}
	
	// ==================== 游戏晋升接口实现 ====================
	
	@Override
	public BaseDialog getDialog() {
		// No dialog is supplied for this promotion.
		return null;
	}
	
	@Override
	public q4.e getTarget() {
		q4.e target = new q4.e();
		target.A1(130.0F, 130.0F);
		
		// 添加玫瑰花图标
		s4.e roseCountActor = ResourceManager.createSpriteActor("images/ui/active/roseRank/rose-huaicon.png");
		ActorScale.fitHeight(roseCountActor, 80.0F);
		Layout.center(target, roseCountActor);
		
		// 添加计数器
		Layout.alignWithOffset(target, TextLabelBuilder.createLabel("x" + String.valueOf(this.counterWidget.count), 25, q2.b_2.e), 20, 0.0F, 20.0F);
		
		return target;
	}
	
	@Override
	public boolean isAvailable() {
		// The null check comes first, so nothing is offered before onLeave has built a counter,
		// and a count of zero also gives false.
		return this.counterWidget != null && this.counterWidget.count >= 1 && this.activity.isOpening() && LevelManager.isLocked(LevelProgress.getCurrentLevel());
	}
	
	@Override
	public int getPriority() {
		return 1;
	}
	
	// ==================== 游戏生命周期接口实现 ====================
	
	@Override
	public void onEnter(GameScene activeSession) {
	}
	
	@Override
	public void onLeave(GameScene activeSession, GameSession session) {
		// 有星级时不处理
		if (session.settings.getStarCount() > 0) {
			return; 
		}

		// 检查活动状态
		if (!this.activity.isOpening()) {
			return;
		}
		
		// 获取当前关卡并创建计数器
		Level currentLevel = session.settings;
		Boolean dualReward = currentLevel.isHardChallenge() || currentLevel.isDifficult();
		// A new widget replaces any earlier one, so the count starts again from 0 each time a
		// starless level is left while the activity is open.
		this.counterWidget = new RoseCountWidget(dualReward);
		activeSession.shakeActor(this.counterWidget);
		// Every icon handed to this listener flies to the new counter and adds to its count on
		// landing.
		activeSession.setListener(iconActor -> this.attachCounter(session, iconActor));
	}
}
