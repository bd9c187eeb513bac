/*
 * Runs a full-screen modal dialog that lives only inside a BaseLayer, with a dimming shade, a
 * full-stage content group and a touch layer. show() pushes the dialog onto its layer's stack,
 * adds the input mask and starts the enter animation, whose final callback clears the mask and
 * moves the state to Showed. hide() and tryHide(...) run the exit animation in addButtons, whose
 * callback runs the cleanup in addScoreLabels and then pops the dialog from its layer. Each stage
 * fires notifyListeners(...) so registered ViewTransition entries run at their matching step.
 */
package app.ui;

import app.ads2.Disposable;
import app.ads2.ObjectArray;
import app.scene.ScreenManager;
import app.ui2.HudPanel;
import game.util.SceneUtil;
import callback.Callback;
import scene.Actor;
import scene.GameStage;
import scene.InputEvent;
import actions.Actions;
import input.ClickListener;
import transition.StatusCode;
import transition.ViewTransition;
import transition.ViewTransition.TransitionStage;
import transition.VisibilityState;

/**
 * 抽象基类：管理弹窗显示与隐藏、蒙皮层（shade）、内容容器（content）及事件通知。
 */
public abstract class BaseDialog extends GameStage implements Disposable {

	protected BaseLayer parentLayer;
	protected DimLayer shade;
	protected GameStage content3;
	protected HudPanel touchLayer;
	protected ObjectArray<ViewTransition> listeners = new ObjectArray<>(ViewTransition.class);

	protected boolean addOnShow = true;
	Actor maskLayer;
	protected boolean locked = false;
	protected boolean closeOnHide = false;
	protected VisibilityState state = VisibilityState.Hided;
	protected boolean touchToHide = true;
	/**
	 * Shade alpha to fade back to; zero means not captured yet, so the first animateShow copies it
	 * from the shade's own color (0.75 from DimLayer's constructor).
	 */
	float shadeAlpha;

	public BaseDialog() {
		this.setVisible(false);
		this.setActive(false);
		this.initShade();
		this.initContent();
	}

	private void initShade() {
		// 显式维护的 shade 成员，提供方法调节其透明度/显隐
		this.shade = new DimLayer();
		this.addActor(this.shade);
	}

	private void initContent() {
		content3 = SceneUtil.createNonTouchableGroup();
		content3.setSize(getWidth(), getHeight());
		addActor(content3);

		// 点击 content 空白区域时尝试关闭弹窗
		content3.addListener(new ClickListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				if (!touchToHide) {
					return;
				}
				// 防止打开时穿透点击导致误关闭
				if (System.currentTimeMillis() - showTime < 500) {
					return;
				}
				// 仅在直接点击content区域时触发关闭
				if (event.getTarget() == content3) {
					tryHide(false);
				}
			}
		});
		touchLayer = new HudPanel();
		this.addActor(touchLayer);
	}

	protected long showTime;

	/**
	 * 向匹配阶段的视图监听器（ViewTransition）分发通知，一次性监听器在调用后移除。
	 */
	protected void notifyListeners(TransitionStage stage) {
		if (listeners.isEmpty()) {
			return;
		}
		// The item array and size are read once, so the loop bounds must be adjusted by hand when
		// an entry is removed.
		ViewTransition[] item = listeners.getItems();
		int delta = this.listeners.size;
		for (int i = 0; i < delta; i++) {
			final ViewTransition entry = item[i];
			if (entry.getStage().getStep() == stage.getStep()) {
				entry.apply(this);
				if (entry.getStage().isCallOnce()) {
					listeners.removeValue(entry, true);
					// Stepping i and delta back makes the entry that moves into the removed slot
					// get checked next; with [A, B] and A call-once, B is still visited.
					i--;
					delta--;
				}
			}
		}
		listeners.shrink();
	}

	public void hideMask() {
		if (maskLayer != null)
			maskLayer.remove();
	}

	public ObjectArray<ViewTransition> getListeners() {
		return listeners;
	}

	public DimLayer getShade() {
		return this.shade;
	}

	public BaseLayer getParentLayer() {
		return parentLayer;
	}

	/**
	 * 请求关闭弹窗（触发 HideCalled），会执行关闭动画并在结束时清理并通知 Layer。
	 */
	public void hide() {
		// A second hide while showing or hiding is ignored, because the state is then
		// transitioning.
		if (isAttached() && !state.isTransitioning()) {
			state = VisibilityState.Hiding;
			this.notifyListeners(TransitionStage.HideCalled);
			// ensure a mask exists and becomes visible while animating
			ensureMask();

			// addButtons plays the exit animation; its last action, hideDoneAction, calls
			// onHideFinished.
			this.addButtons();
		}
	}

	@Override
	public float getWidth() {
		return GameApp.getStage().getWidth();
	}

	/**
	 * 隐藏动画完成后的收尾工作：清理状态、回调并通知 Layer 已关闭。
	 */
	protected void onHideFinished() {
		// Cleanup runs before popDialog, so the layer sees a dialog that is already Hided when it
		// reveals the next one.
		this.state = VisibilityState.Hided;
		this.addScoreLabels();
		if (getParentLayer() != null)
			getParentLayer().popDialog(this);
		this.notifyListeners(TransitionStage.HideDone);
	}

	/**
	 * 当前是否仍在显示遮罩（用于避免误关闭）
	 */
	public boolean isMaskActive() {
		// The mask counts as active only while it is a child of this dialog; hideMask detaches it
		// but keeps the instance for reuse.
		return maskLayer != null && maskLayer.getParent() == this;
	}

	public boolean isInLayer() {
		return this.isAttached() && this.getParentLayer() != null;
	}

	/**
	 * 重新布局内容层与触摸层，然后调用 onEnter。
	 */
	public void prepareShow() {
		content3.setSize(getWidth(), getHeight());
		touchLayer.positionBelow(this);
		this.onEnter();
	}

	/**
	 * Called when a layer event occurs.
	 */
	public void onLayerEvent(StatusCode code) {

	}

	public void setParentLayer(BaseLayer baseLayer) {
		this.parentLayer = baseLayer;
	}

	public void setCloseOnHide(boolean closeOnHide) {
		this.closeOnHide = closeOnHide;
	}

	/**
	 * 显示流程：必要时添加到场景、压入 BaseLayer 的弹窗栈，并触发进入动画与通知。
	 */
	public void show() {
		// 如果已经添加，避免重复添加
		if (isAttached() || state.isTransitioning()) {
			return;
		}

		// With addOnShow the dialog is always pushed; otherwise it is pushed only if the layer
		// allows it to cover the current top dialog.
		if (addOnShow) {
			this.addToStage();
			this.parentLayer.pushDialog(this);
		} else {
			if (getParentLayer().canShowDialog(this))
				this.parentLayer.pushDialog(this);
		}

		// 设置状态
		state = VisibilityState.Showing;

		// 在已有 mutation 播放前立即显示遮罩，确保动画播放期间遮罩可见
		ensureMask();

		// The mask is already in place at this point, so hit(...) returns it and no input reaches
		// the dialog until the enter animation finishes.
		this.setActive(true);
		// 调用 prepareShow 确保 content3/touchLayer 等已布局到位
		prepareShow();

		this.notifyListeners(TransitionStage.ShowCalled);

		this.animateShow();

		// Set last, so the 500 ms click guard counts from the moment the animation starts.
		showTime = System.currentTimeMillis();
	}

	/**
	 * 显示完成的收尾工作：关闭遮罩、触发子类完成回调并发出 ShowDone 通知。
	 */
	protected void onShowFinished() {
		this.hideMask();
		this.state = VisibilityState.Showed;
		this.onShown();
		this.notifyListeners(TransitionStage.ShowDone);
	}

	public BaseDialog showAndAdd() {
		ScreenManager.getCurrentScreen().addActor(this);
		this.show();
		return this;
	}

	public void onRemoved(GameStage Stage) {
		onHideFinished();
	}

	@Override
	public void dispose() {

	}

	public void addListener(ViewTransition mutation) {
		listeners.add(mutation);
	}

	/**
	 * 限制 parent 必须为 BaseLayer，防止误添加到非法容器。
	 */
	@Override
	protected void setParent(GameStage Stage) {
		// A null parent is allowed, so the dialog can still be detached.
		if (Stage != null && !(Stage instanceof BaseLayer)) {
			throw new RuntimeException(
					"BaseDialog 只能被添加到 BaseLayer 内! 试图添加[" + this.getClass() + "]到[" + Stage.getClass() + "]中");
		}
		super.setParent(Stage);
	}

	/**
	 * 尝试关闭弹窗：受遮罩与 locked 状态约束，force 可直接执行关闭。
	 */
	public boolean tryHide(boolean forceHide) {
		// when mask is still active, ignore hide request (ensure visual isolation)
		if (isMaskActive()) {
			return false;
		}
		// A locked dialog closes only when forceHide is true; an active mask rejects the request
		// even when forced.
		if (forceHide || !locked) {
			hide();
			return false;
		} else {
			return false;
		}
	}

	@Override
	public float getHeight() {
		return GameApp.getStage().getHeight();
	}

	protected void addButtons() {
		content3.setZIndex(1);
		content3.setVisible(true);
		content3.getColor().a = 1f;
		shade.getColor().a = shadeAlpha;
		// The shade is reset to its full alpha, waits 0.1 s and then fades to 0 over 0.2 s.
		// Meanwhile content pops to 1.02, holds, then shrinks to 0.6 while fading out, about 0.4 s
		// in all.
		shade.addAction(Actions.delay(0.1f, Actions.alpha(0.0f, 0.2f)));
		content3.addAction(Actions.sequence(Actions.scaleTo(1.02f, 1.02f, 0.1f), Actions.delay(0.1f),
				Actions.parallel(Actions.scaleTo(.6f, .6f, 0.2f), Actions.fadeOut(0.15f)), hideDoneAction));
	}

	/**
	 * 隐藏流程的结尾动作：隐藏遮罩、根据 closeOnHide 决定是否移除控件并调用扩展钩子 onFinishHide。
	 */
	protected void addScoreLabels() {
		hideMask();
		if (closeOnHide) {
			this.remove();
		} else {
			this.setActive(false);
		}
		onFinishHide();
	}

	protected void onFinishHide() {
	}

	/**
	 * 切换到此 Dialog 时回调的钩子；子类在需要时覆盖。
	 */
	protected void onEnter() {

	}

	protected void animateShow() {
		content3.setZIndex(1);
		content3.setVisible(true);
		// The enter animation only scales content3: 1.02, then 0.98, then 1.0 at 0.1 s per step
		// after a 0.1 s hold, about 0.4 s in all, before showDoneAction.
		content3.getColor().a = 0f;
		content3.setScale(.7f);
		if (shadeAlpha == 0)
			shadeAlpha = shade.getColor().a;
		// The shade starts transparent and fades up to shadeAlpha over 0.2 s.
		shade.getColor().a = 0;
		shade.addAction(Actions.alpha(shadeAlpha, 0.2f));
		content3.addAction(Actions.then(
				Actions.parallel(Actions.sequence(Actions.scaleTo(1.02f, 1.02f, 0.1f),
						Actions.delay(0.1f), Actions.scaleTo(.98f, .98f, 0.1f),
						Actions.scaleTo(1.0f, 1.0f, 0.1f)), Actions.wait(0.1f)),
				showDoneAction));
	}

	/**
	 * 显示动画完成后的扩展钩子，子类可重写以处理播放或特效。
	 */
	protected void onShown() {

	}

	protected Callback showDoneAction = new Callback() {

		@Override
		public void run() {
			content3.setVisible(true);
			onShowFinished();
		}
	};

	protected Callback hideDoneAction = new Callback() {
		@Override
		public void run() {
			content3.setVisible(false);
			onHideFinished();
		}
	};

	/**
	 * 创建并返回一个用于阻断拾取的遮罩 Actor，用于弹窗显示期间防止输入穿透。
	 */
	public Actor ensureMask() {
		if (maskLayer == null) {
			maskLayer = new Actor();
		}
		// The mask is resized on every call so it follows the current stage size, for example
		// after a resize.
		maskLayer.setSize(getWidth(), getHeight());
		addActor(maskLayer);
		return maskLayer;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// While the mask is attached, every point hits it regardless of x and y, so taps cannot
		// reach the dialog's children.
		if (this.isMaskActive())
			return this.maskLayer;
		else
			return super.hit(x, y, touchable);
	}
}
