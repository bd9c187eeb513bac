/*
 * Runs a modal dialog as a scene2d Group. A full-stage LayerMask lies under a uiRoot group that
 * holds the content, with an UpperItemCountBox above them. show() and hide() move dialogStatus
 * through Showing/Showed and Hiding/Hided. While an open or close animation runs, a blocker actor
 * swallows hits, and the registered DialogCall callbacks fire at each stage. Each animation ends
 * in actionShowDone or actionHideDone, which switch uiRoot's transform back off and run showDone
 * or hideDone. The parent BaseLayer is told of each show and hide so it can track which dialog is
 * on top.
 */
package com.badlogic.gdx.uibase;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actors.ui.UpperItemCountBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.uibase.api.LayerEventMsg;
import com.badlogic.gdx.uibase.api.UIStatus;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;

public abstract class BaseDialog extends Group implements Disposable {
	
	static final float SSIZE = 0.03f;
	
	/**
	 * Callbacks run by dialogCallEffect; a SnapshotArray lets entries be removed while the array
	 * is being iterated.
	 */
	protected SnapshotArray<DialogCall> dialogCalls = new SnapshotArray<DialogCall>(
			DialogCall.class);
	
	/**
	 * When true, show() moves the dialog to the front of its layer and always registers it as top;
	 * when false it is registered only if the layer already judges it top.
	 */
	protected boolean isSetToFrontAtShowCalled = true;
	protected boolean isBlockBackKey 			= false;
	protected boolean isRemoveWhenHide 			= false;
	protected UpperItemCountBox itemCountBox;
	protected LayerMask mask;
	protected UIStatus dialogStatus = UIStatus.Hided;
	
	Actor dialogBlocker;
	protected BaseLayer parentLayer;
	/**
	 * Set false so a tap on the empty uiRoot area no longer closes the dialog.
	 */
	protected boolean isCouldTouchBackClose = true;
	/**
	 * Milliseconds at the end of show(); the tap-to-close listener ignores taps within 500 ms of
	 * it.
	 */
	protected long showTime;
	protected Group uiRoot;
	/**
	 * Mask alpha taken on the first show (0.75 from LayerMask's constructor unless changed) and
	 * restored as the fade target on every open and close.
	 */
	float cachedMaskAlpha;
	
	protected CallAction actionShowDone = new CallAction() {
		
		@Override
		public void call() {
			// Scaling needs transform on; it is switched off again once the animation ends,
			// matching the constructor's setting for normal drawing.
			uiRoot.setTransform(false);
			showDone();
		}
	};
	protected CallAction actionHideDone = new CallAction() {
		
		@Override
		public void call() {
			uiRoot.setTransform(false);
			hideDone();
		}
	};
	
	public BaseDialog() {
		// Hidden until show(); the mask is added before uiRoot so it draws beneath the content.
		setTransform(false);
		setVisible(false);
		addLayerMask();
		addUIGroup();
	}

	private void addLayerMask() {
		addActor(mask = new LayerMask());
	}

	private void addUIGroup() {
		uiRoot = U.groupUntransform();
		// getWidth and getHeight return the stage size, so uiRoot covers the whole stage.
		uiRoot.setSize(getWidth(), getHeight());
		addActor(uiRoot);
		uiRoot.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!isCouldTouchBackClose) return;
				if(System.currentTimeMillis() - showTime < 500)return;
				Actor target = event.getTarget();
				// Only a tap on uiRoot itself counts, not one on any of its children, so taps
				// inside the content don't close the dialog.
				if(target == uiRoot){
					backCall(false);
				}
			}
		});
		addActor(itemCountBox = new UpperItemCountBox());
	}

	public void addDialogCall(DialogCall dialogcall) {
		dialogCalls.add(dialogcall);
	}
	
	/**
	 * Every path here returns false; isForce skips the isBlockBackKey check but never the
	 * animation blocker.
	 */
	public boolean backCall(boolean isForce){
		if(isBlocking()) return false;
		if(!isForce){
			if(isBlockBackKey) return false;
		}
		hide();
		return false;
	}

	/**
	 * Close animation of about 0.4 s: a swell to 1.02, a 0.1 s pause, then a shrink to 0.6 while
	 * fading out in 0.15 s, then actionHideDone. The mask fades from the cached alpha to 0 after a
	 * 0.1 s delay.
	 */
	protected void childHideCalled() {
		uiRoot.setOrigin(Align.center);
		uiRoot.setTransform(true);
		// Alpha is reset to opaque so the fade-out always starts from full.
		uiRoot.getColor().a = 1;
		mask.getColor().a = cachedMaskAlpha;
		mask.addAction(Actions.delay(0.1f, Actions.alpha(0, 0.2f)));
		uiRoot.addAction(Actions.sequence(		
				Actions.scaleTo(1.02f, 1.02f, 0.1f),
				Actions.delay(0.1f),
				Actions.parallel(Actions.scaleTo(.6f, .6f, 0.2f), Actions.fadeOut(0.15f)),
				actionHideDone
		));
	}
	
	protected void childHideDone() {
		dialogUnBlock();
		// Removing detaches the dialog from its layer, and BaseLayer.removeActor then unregisters
		// it; otherwise it stays as a hidden child for reuse.
		if (isRemoveWhenHide) 
			remove();
		else
			setVisible(false);
		childHideDoneNoSuper();
	}

	protected void childHideDoneNoSuper() {

	}
	
	/** 每次Layout事件，该方法都会被调用 */
	protected void childLayoutUpdateAndFlushDialog() {

	}

	/**
	 * Open animation: content starts transparent at 0.7 scale, then bounces 1.02, pause, 0.98, 1.0
	 * over 0.4 s while fading in in 0.1 s. The mask rises from 0 to the cached alpha in 0.2 s.
	 */
	protected void childShowCalled() {
		
		uiRoot.setOrigin(Align.center);
		uiRoot.setTransform(true);
		uiRoot.getColor().a = 0;
		uiRoot.setScale(0.7f);
		// A zero cache means nothing was captured yet, so a mask whose alpha is really 0 is
		// re-read on each show.
		if(cachedMaskAlpha == 0) cachedMaskAlpha = mask.getColor().a;
		mask.getColor().a = 0;
		mask.addAction(Actions.alpha(cachedMaskAlpha, 0.2f));
		uiRoot.addAction(Actions.sequence(	
				Actions.parallel(
						Actions.sequence(
								Actions.scaleTo(1.02f, 1.02f, 0.1f),
								Actions.delay(0.1f),
								Actions.scaleTo(0.98f, 0.98f, 0.1f),
								Actions.scaleTo(1f, 1f, 0.1f)
						),
						Actions.fadeIn(0.1f)
				),
				actionShowDone
		));
	}

	protected void childShowDoneNoSuper() {

	}

	/**
	 * Removes every callback whose type id matches any given id; with no ids it returns at once.
	 * begin() gives a stable array, so removals inside the loop skip no entries.
	 */
	public void clearDialogCall(int... calltype) {
		if(calltype.length < 1) return;
		DialogCall[] ds = dialogCalls.begin();
		for(int i = 0, s = dialogCalls.size; i < s; i++){
			int id = ds[i].getCallType().getTypeCheckId();
			for(int l = 0; l < calltype.length; l++){
				if(id == calltype[l]){
					dialogCalls.removeValue(ds[i], true);
					break;
				}
			}
		}
		dialogCalls.end();
	}

	/**
	 * One blocker is reused and re-added above the other children each time, sized to the stage;
	 * hit() then sends every touch to it.
	 */
	public Actor dialogBlock() {
		if (dialogBlocker == null) {
			dialogBlocker = new Actor();
		}
		dialogBlocker.setSize(getWidth(), getHeight());
		addActor(dialogBlocker);
		return dialogBlocker;
	}

	/**
	 * Runs matching callbacks in registration order; once-only types are removed right after they
	 * run.
	 */
	protected void dialogCallEffect(DialogCall.CallType type) {
		if (dialogCalls.isEmpty()) return;
		DialogCall[] ds = dialogCalls.begin();
		for (int i = 0, s = dialogCalls.size; i < s; i++) {
			DialogCall d = ds[i];
			if (d.getCallType().getTypeCheckId() == type.getTypeCheckId()) {
				d.call(this);
				if (d.getCallType().isOnce())
					dialogCalls.removeValue(d, true);
			}
		}
		dialogCalls.end();
	}

	/**
	 * Once the blocker leaves this group, isBlocking turns false, since it checks the blocker's
	 * parent.
	 */
	public void dialogUnBlock() {
		if (dialogBlocker != null) {
			dialogBlocker.remove();
		}
	}

	@Override
	public void dispose() {
		
	}

	public SnapshotArray<DialogCall> getDialogCalls() {
		return dialogCalls;
	}

	public LayerMask getDialogMask() {
		return mask;
	}

	public UIStatus getDialogStatus() {
		return dialogStatus;
	}
	
	@Override
	public float getHeight() {
		return RBMainScreen.stage().getHeight();
	}

	public UpperItemCountBox getItemCountBox() {
		return itemCountBox;
	}

	public BaseLayer getParentLayer() {
		return parentLayer;
	}

	public Group getUiRoot() {
		return uiRoot;
	}

	@Override
	public float getWidth() {
		return RBMainScreen.stage().getWidth();
	}

	/** Hided状态时，不会执行该方法 */
	public void hide() {
		// The isAnimating check stops a second hide() during an open or close animation from
		// restarting it.
		if (isVisible() && !dialogStatus.isAnimating()) {
			dialogStatus = UIStatus.Hiding;
			dialogCallEffect(DialogCall.CallType.HideCalled);
			dialogBlock();
			childHideCalled();
		}
	}

	/**
	 * Status is set first, then the dialog is hidden or removed, then the layer updates its stack,
	 * so HideDone callbacks see a fully closed dialog.
	 */
	protected void hideDone() {
		dialogStatus = UIStatus.Hided;
		childHideDone();
		if (getParentLayer() != null) {
			getParentLayer().registDialogHide(this);
		}
		dialogCallEffect(DialogCall.CallType.HideDone);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// While blocked, the blocker is returned for any point, so no child gets input.
		if (isBlocking())
			return dialogBlocker;
		return super.hit(x, y, touchable);
	}

	public boolean isBlocking() {
		return dialogBlocker != null && dialogBlocker.getParent() == this;
	}

	public boolean isRemoveWhenHide() {
		return isRemoveWhenHide;
	}

	/**
	 * True from the start of the open animation, since show() sets visible early, until hideDone
	 * hides or removes the dialog.
	 */
	public boolean isShowed() {
		return isVisible() && getParentLayer() != null;
	}

	public void layoutUpdateAndFlushDialog() {
		uiRoot.setSize(getWidth(), getHeight());
		itemCountBox.updateThisBoxPos(this);
		childLayoutUpdateAndFlushDialog();
	}
	
	public void reciveEventMsg(LayerEventMsg eventmsg){
		 
	}

	public void removeDialogCall(DialogCall call) {
		dialogCalls.removeValue(call, true);
	}

	@Override
	protected void setParent(Group parent) {
		// Null is accepted so the dialog can still be removed from its parent.
		if (parent==null||parent instanceof BaseLayer)
			super.setParent(parent);
		else
			throw new RuntimeException("BaseDialog 只能被添加到 BaseLayer 内! 试图添加["
					+ getClass() + "]到[" + parent.getClass() + "]中");
	}

	public void setParentLayer(BaseLayer parentLayer) {
		this.parentLayer = parentLayer;
	}

	public void setRemoveWhenHide(boolean isRemoveWhenHide) {
		this.isRemoveWhenHide = isRemoveWhenHide;
	}

	public void show() {
		// parentLayer must already be set, meaning the dialog was added to a BaseLayer, before the
		// layer registration below runs.
		if (!isVisible() && !dialogStatus.isAnimating()) {
			if (isSetToFrontAtShowCalled) {
				toFront();
				parentLayer.registDialogShowToTop(this);
			} else {
				if (getParentLayer().isTopDialog(this))
					parentLayer.registDialogShowToTop(this);
			}
			dialogStatus = UIStatus.Showing;
			// The blocker goes up before the dialog becomes visible, so no touch reaches the
			// content during the open animation.
			dialogBlock();
			setVisible(true);
			layoutUpdateAndFlushDialog();
			dialogCallEffect(DialogCall.CallType.ShowCalled);
			childShowCalled();
			showTime = System.currentTimeMillis();
		}
	}

	protected void showDone() {
		dialogUnBlock();
		dialogStatus = UIStatus.Showed;
		childShowDoneNoSuper();
		dialogCallEffect(DialogCall.CallType.ShowDone);
	}
	
	/** toAddToCurrentLayer + show */
	public BaseDialog showUp() {
		LayerM.getLastLayer().addActor(this);
		show();
		return this;
	}

	public void unHideAnime(Group dialogGroup) {
		// Skips the close animation and runs the hide completion steps at once.
		hideDone();
	}
	
}
