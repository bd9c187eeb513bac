/*
 * Holds a screen's dialogs and decides which one may be on top. Any BaseDialog added as a child is
 * recorded in dialogs; dialogStack holds the order in which dialogs were shown, and only its top
 * keeps its shade. Show requests queue as TransitionSource items, and act(...) drives
 * updatePending(...) to open them one at a time after a short delay once no dialog is in the
 * layer. While paused or waiting, the layer refuses hits and close-all requests. Status codes
 * passed to handleEvent(...) re-lay out the dialogs and reach the layer's hook and each dialog's
 * hook.
 */
package app.ui;

import app.ads2.BallList;
import app.ads2.Disposable;
import app.ads2.Logger2;
import app.scene.ScreenManager;
import scene.Actor;
import scene.GameStage;
import transition.StatusCode;
import transition.TransitionSource;

/**
 * 通用的窗口栈容器，封装弹窗的加入、阻塞与延迟显示逻辑。
 */
public abstract class BaseLayer extends GameStage implements Disposable {
	/**
	 * Every dialog parented to this layer, shown or not, kept in step through addActor and
	 * removeActor.
	 */
	protected BallList<BaseDialog> dialogs = new BallList<BaseDialog>();
	/**
	 * Show order, with the top at the end; popDialog and pushDialog keep each dialog in it at most
	 * once.
	 */
	protected BallList<BaseDialog> dialogStack = new BallList<BaseDialog>();
	protected boolean hasDialog;
	protected BallList<TransitionSource> pendingRequests = new BallList<>();
	protected boolean waiting = false;
	protected TransitionSource currentRequest;
	protected boolean clickToClose = true;
	protected boolean activated = false;
	protected boolean paused = false;
	protected float delay = .3f;

	public BaseLayer() {
		setVisible(false);
	}

	public boolean isActivated() {
		return activated;
	}

	public boolean isClickToClose() {
		return clickToClose;
	}

	/**
	 * 尝试关闭所有弹窗：遍历 dialogs 调用 tryHide(false)，若任一无法关闭则返回 false。
	 * 如果全部可关闭，则继续调用 canClose() 决定是否允许 layer 自身关闭（例如主菜单的退出）。
	 */
	public boolean tryCloseAll() {
		if (isBlocked()) {
			return false;
		}
		int size = dialogs.size;
		if (size > 0) {
			// Walks from the newest dialog down, stopping at the first dialog still in the layer
			// whose tryHide reports false.
			for (int i = dialogs.size - 1; i >= 0; i--) {
				BaseDialog dialog = dialogs.get(i);
				if (dialog.isInLayer() && !dialog.tryHide(false)) {
					return false;
				}
			}
		}
		return canClose();
	}

	/**
	 * Override in concrete layers to allow the layer itself to be closed when
	 * there are no open dialogs. Default: false (layer cannot be closed).
	 */
	protected boolean canClose() {
		return false;
	}

	public abstract void onActivate();

	// 清理 Layer 的扩展钩子，子类按需覆盖
	public void clearLayer() {
	}

	public boolean canShowDialog(BaseDialog dialog) {
		if (!dialog.isInLayer()) {
			return false;
		}

		// With an empty stack any dialog in the layer may show. Otherwise it must already be the
		// top or have a higher z-index than the top.
		if (dialogStack.size > 0) {
			BaseDialog topDialog = dialogStack.peek();
			// 已经存在，顶层允许将被重复添加
			if (topDialog == dialog) {
				return true;
			}
			// 按zIndex级别来判断是否允许遮盖显示
			if (topDialog.getZIndex() < dialog.getZIndex()) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * 触发 Layer/子窗口对系统事件的响应，根据不同事件重定位弹窗布局。
	 */
	public void handleEvent(StatusCode eventCode) {
		if (eventCode == StatusCode.CODE_1003) {
			// 重定位弹窗栈中的所有弹窗
			BallList<BaseDialog> toRemove = copyDialogs();
			for (int i = 0; i < toRemove.size; i++) {
				toRemove.get(i).prepareShow();
			}
			updateState();
			onCleared();
		} else if (eventCode == StatusCode.CODE_2001) {
			updateState();
			// 重定位所有弹窗
			for (int i = 0; i < dialogs.size; i++) {
				dialogs.get(i).prepareShow();
			}
		}
		onLayerEvent(eventCode);
		// 也通知弹窗事件，方便弹窗响应事件
		for (BaseDialog dialog : dialogs) {
			dialog.onLayerEvent(eventCode);
		}
	}

	protected void onCleared() {
	}

	protected void updatePending(float delta) {
		// hasDialog is true while any request is queued or one has been picked but not yet shown.
		if (pendingRequests.size <= 0 && null == currentRequest)
			hasDialog = false;
		else
			hasDialog = true;
		// This two-phase logic works as follows. On an idle frame, a request with no dialog in the
		// layer sets waiting. Each waiting frame then re-checks those conditions and counts delay
		// down. With a delta of 0.16, 0.3 becomes 0.14 and then -0.02, so the dialog opens on the
		// second waiting frame.
		if (waiting) {
			if (!hasDialog) {
				waiting = false;
				return;
			}
			if (hasShowingDialog()) {
				waiting = false;
				return;
			}
			// On these early exits delay is not reset, so a later wait resumes from the time left.
			if (!showPendingRequest()) {
				waiting = false;
				return;
			}

			if ((delay -= delta) > 0)
				return;
			delay = .3f;
			waiting = false;
			// A null transition still clears currentRequest, so the request is dropped without
			// showing anything.
			BaseDialog dialog = currentRequest.getTransition();
			String requestName = currentRequest.getClass().getName();
			Logger2.info("BaseLayer", "弹窗[", requestName, "]:");
			if (dialog != null)
				dialog.showAndAdd();
			currentRequest = null;
		} else {
			if (!hasDialog)
				return;
			if (hasShowingDialog())
				return;
			if (!showPendingRequest())
				return;
			waiting = true;
		}
	}

	public void popDialog(BaseDialog dialog) {
		if (dialog.getParentLayer() != this) {
			return;
		}
		if (dialogStack.size < 1) {
			return;
		}
		if (dialogStack.peek() == dialog) {
			// 顶层
			dialogStack.removeIndex(dialogStack.size - 1);
			if (dialogStack.size > 0) {
				BaseDialog nextDialog = dialogStack.peek();
				nextDialog.prepareShow();
				nextDialog.getShade().setVisible(true);
			} else {
				// 最后一个弹窗关闭，通知状态变化
				this.updateState();
			}
		} else {
			dialogStack.removeValue(dialog, true);
		}
	}

	public void pushDialog(BaseDialog dialog) {
		if (dialog.getParentLayer() != this) {
			return;
		}
		// 检查是否已在顶层
		if (dialogStack.size > 0 && dialogStack.peek() == dialog) {
			// 重复添加到顶层
			if (!dialog.getShade().isVisible()) {
				dialog.getShade().setVisible(true);
			}
			return;
		}
		// 已在栈中则先移除
		if (dialogStack.contains(dialog, true)) {
			dialogStack.removeValue(dialog, true);
		}
		// 隐藏上个弹窗遮罩
		if (dialogStack.size > 0) {
			dialogStack.peek().getShade().setVisible(false);
		}
		// 加入窗口栈顶层，显示遮尘
		dialogStack.add(dialog);

		dialog.getShade().setVisible(true);
	}

	protected void removeDialog(BaseDialog dialog) {
		this.popDialog(dialog);
		dialogs.removeValue(dialog, true);
		dialog.setParentLayer(null);
	}

	public void setPaused(boolean isPause) {
		this.paused = isPause;
	}

	protected boolean showPendingRequest() {
		if (currentRequest != null) {
			return true;
		}

		// 检查新窗口等待窗口
		while (pendingRequests.size > 0) {
			// Requests are taken first in, first out. Disabled ones are discarded, not re-queued.
			TransitionSource request = pendingRequests.removeIndex(0);
			if (request.isEnabled()) {
				Logger2.info("BaseLayer", "存在有效弹窗:", request);
				currentRequest = request;
				return true;
			}
		}

		return false;
	}

	protected void addDialog(BaseDialog dialog) {
		if (dialog.getParentLayer() != null) {
			// A dialog belongs to one layer at a time, so it is first detached from its previous
			// layer's lists.
			dialog.getParentLayer().removeDialog(dialog);
		}
		dialog.setParentLayer(this);
		dialogs.add(dialog);
	}

	public void enqueueRequest(TransitionSource request) {
		// Duplicates are detected by identity, not equals.
		if (pendingRequests.contains(request, true)) {
			Logger2.warn("重复添加弹窗![" + request.getClass().getName() + "]");
			return;
		}
		pendingRequests.add(request);
	}

	protected void onLayerEvent(StatusCode eventCode) {
	}

	// 复制弹窗列表
	public BallList<BaseDialog> copyDialogs() {
		BallList<BaseDialog> ret = new BallList<BaseDialog>();
		for (int i = dialogStack.size - 1; i >= 0; i--) {
			ret.add(dialogStack.get(i));
		}
		return ret;
	}

	public void activate() {
		if (activated) {
			return;
		}
		activated = true;
		this.onActivate();
		this.updateState();
	}

	public boolean isBlocked() {
		// While waiting, hit(...) returns null, so the whole layer ignores touches during the
		// countdown before a queued dialog opens.
		return paused || waiting;
	}

	public boolean hasShowingDialog() {
		for (BaseDialog dialog : dialogs) {
			if (dialog.isInLayer()) {
				return true;
			}
		}
		return false;
	}

	public abstract void updateState();

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (this.isBlocked()) {
			return null;
		}
		return super.hit(x, y, touchable);
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		if (actor instanceof BaseDialog) {
			this.addDialog((BaseDialog) actor);
		}
	}

	@Override
	public boolean remove() {
		// Removing the layer hands it back to ScreenManager instead of detaching it from its
		// parent, and always reports success.
		ScreenManager.releaseScreen(this);
		return true;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		this.updatePending(delta);

	}

	@Override
	public float getWidth() {
		return GameApp.getStage().getWidth();
	}

	@Override
	public float getHeight() {
		return GameApp.getStage().getHeight();
	}

	@Override
	public void dispose() {
		for (BaseDialog c : dialogs) {
			c.dispose();
		}
		this.clearLayer();
	}

	@Override
	public boolean removeActor(Actor actor, boolean unfulfilled) {
		// The dialog is detached from the stage first, then dropped from the stack and list, and
		// its layer reference is cleared.
		boolean r = super.removeActor(actor, unfulfilled);
		if (actor instanceof BaseDialog) {
			this.removeDialog((BaseDialog) actor);
		}
		return r;
	}

}
