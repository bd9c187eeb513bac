/*
 * A full-stage layer that owns BaseDialog children and queues dialogs to pop up. Adding or
 * removing a BaseDialog actor keeps dialogList and the dialog's parent layer in step.
 * dialogShowedTree is a stack of shown dialogs with the top one last, pushed by
 * registDialogShowToTop and popped by registDialogHide. Each act() runs popDialogUpdate: when no
 * dialog is shown, it takes the first IPopDialogStep that still needs popping, blocks input for
 * popDelay seconds, then shows that step's dialog. Layer events and back presses are passed down
 * to the dialogs.
 */
package com.badlogic.gdx.uibase;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.api.IPopDialogStep;
import com.badlogic.gdx.uibase.api.LayerEventMsg;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.LLU;

public abstract class BaseLayer extends Group implements Disposable {
	
	/** 弹窗弹出前的延迟时间，单位：秒 */
	public static final float POP_DIALOG_DELAY_TIME = 0.3f;
	
	
	/**
	 * Every dialog added to this layer in add order, shown or not.
	 */
	protected Array<BaseDialog> 		dialogList 			= new Array<BaseDialog>();	
	/**
	 * peek() gives the top dialog, the last one registered as shown.
	 */
	protected Array<BaseDialog> 		dialogShowedTree 	= new Array<BaseDialog>();
	protected Array<IPopDialogStep> 	popDialogSteps 		= new Array<IPopDialogStep>();
	protected IPopDialogStep 			readyPopStep;
	/**
	 * Recomputed at the start of every popDialogUpdate.
	 */
	protected boolean					isHasPopStep;
	/** 为true时,处于等待readyPopStep延迟弹出的状态 */
	protected boolean					isPopWaitBlocking = false;
	protected boolean					isOnceLayer = true;
	/** initContent已执行 */
	protected boolean 					isInited = false;
	protected boolean 					isBlocking = false;
	/**
	 * Seconds left on the pop countdown; reset to POP_DIALOG_DELAY_TIME when a wait starts and
	 * when it ends in a pop.
	 */
	protected float 					popDelay = POP_DIALOG_DELAY_TIME;
	
	public BaseLayer() {
		setTransform(false);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		popDialogUpdate(delta);
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		if (actor instanceof BaseDialog) {
			addDialog((BaseDialog) actor);
		}
	}

	protected void addDialog(BaseDialog dialog) {
		// A dialog moving from another layer is first dropped from that layer's lists.
		if (dialog.getParentLayer() != null)
			dialog.getParentLayer().removeDialog(dialog);
		dialog.setParentLayer(this);
		dialogList.add(dialog);
	}
	
	public void addPopStep(IPopDialogStep dialogstep){
		// Steps are compared by identity; a repeat is logged and ignored.
		if(popDialogSteps.contains(dialogstep, true)){
			LLU.e("重复添加弹窗![" + dialogstep.getClass().getName() + "]");
			return;
		}
		popDialogSteps.add(dialogstep);
	}
	
	/**
	 * Walks from the last-added dialog back, so the newest shown one gets the back key first. A
	 * dialog returning false ends the walk with false; childBackCall runs only if no shown dialog
	 * stopped it.
	 */
	public boolean backCall() {
		if(isBlocking())return false;
		int s = dialogList.size;
		if (s > 0) {
			for (int i = s - 1; i >= 0; i--) {
				BaseDialog d = dialogList.get(i);
				if (d.isShowed()) {
					if (d.backCall(false) == false)
						return false;
				}
			}
		}
		return childBackCall();
	}
	
	protected boolean childBackCall(){
		return false;
	}
	
	public void childDispose() {

	}
	
	protected void childEventMsgHandler(LayerEventMsg eventmsg){
		
	}
	
	@Override
	public void dispose() {
		for(BaseDialog d : dialogList){
			d.dispose();
		}
		childDispose();
	}
	
	@SuppressWarnings("unchecked")
	public <T extends BaseDialog> T getDialog(Class<T> clazz) {
		for (BaseDialog d : dialogList) {
			if (d.getClass() == clazz)
				return (T) d;
		}
		return null;
	}

	@Override
	public float getHeight() {
		return RBMainScreen.stage().getHeight();
	}

	/**
	 * Value between 0 - 1 represents the load percentage of this layer.
	 */
	public float getPreloadPercent() {
		return 1;
	}
	
	public Array<BaseDialog> getShowedDialogs(){
		// A new array in reverse stack order, top dialog first.
		Array<BaseDialog> dialogs = new Array<BaseDialog>();
		for(int i = dialogShowedTree.size - 1; i >= 0; i--){
			dialogs.add(dialogShowedTree.get(i));
		}
		return dialogs;
	}

	@Override
	public float getWidth() {
		return RBMainScreen.stage().getWidth();
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Returning null means nothing in this layer receives touches while it or a pending pop is
		// blocking.
		if(isBlocking()) return null;
		return super.hit(x, y, touchable);
	}

	/** 该方法只会被执行一次 */
	public abstract void initContent();
	
	/**
	 * isInited makes initContent run once; a layout pass follows right away.
	 */
	public void initContentOnce() {
		if (isInited)
			return;
		isInited = true;
		initContent();
		layoutUpdateAndFlush();
	}

	public boolean isBlocking() {
		return isBlocking || isPopWaitBlocking;
	}
	
	public boolean isHasShowedDialog() {
		for(BaseDialog d : dialogList){
			if(d.isShowed()){
				return true;
			}
		}
		return false;
	}
	
	public boolean isInited(){
		return this.isInited;
	}

	public boolean isOnceLayer() {
		return isOnceLayer;
	}
	
	/**
	 * A shown dialog is top if the stack is empty, if it is the stack's last entry, or if its
	 * z-index is above that entry's, for example after a later toFront.
	 */
	public boolean isTopDialog(BaseDialog dialog) {
		if (!dialog.isShowed())
			return false;
		if (dialogShowedTree.size <= 0)
			return true;
		BaseDialog top = dialogShowedTree.peek();
		if (top == dialog)
			return true;
		if (top.getZIndex() < dialog.getZIndex())
			return true;
		return false;
	}
	
	/** 当这个layer显示时，该方法会被调用 */
	protected void layerShowed(){
		
	}
	
	/** 该方法有可能会被多次调用，当界面有变化的时候，会调用 */
	public abstract void layoutUpdateAndFlush();
	
	/**
	 * When idle, a pending step with no dialog shown starts a wait, and isPopWaitBlocking also
	 * blocks input. The wait ends without a pop if steps run out, a dialog gets shown, or no valid
	 * step remains. Otherwise popDelay counts down: at 0.3 s with frames of about 0.0167 s, the
	 * pop happens on about the 18th frame.
	 */
	protected void popDialogUpdate(float delta) {

		isHasPopStep = popDialogSteps.size > 0 || readyPopStep != null;
		if (isPopWaitBlocking) {
			if (!isHasPopStep) {
				isPopWaitBlocking = false;
				return;
			} else if (isHasShowedDialog()) {
				isPopWaitBlocking = false;
				return;
			} else if (!updateReadyPopStep()) {
				isPopWaitBlocking = false;
				return;
			} else if ((popDelay -= delta) <= 0) {
				popDelay = POP_DIALOG_DELAY_TIME;
				isPopWaitBlocking = false;
				// popDialog may return null; the step is still used up with nothing shown.
				BaseDialog diag = readyPopStep.popDialog();
				LLU.v("BaseLayer", "弹窗[", readyPopStep.getClass().getName(), "]:");
				if(diag != null){
					diag.showUp();
				}
				readyPopStep = null;
			}
		} else {
			if (!isHasPopStep)
				return;
			else if (isHasShowedDialog())
				return;
			else if (!updateReadyPopStep()) // 没有有效的popstep了
				return;
			else {
				popDelay = POP_DIALOG_DELAY_TIME;
				isPopWaitBlocking = true;
			}
		}
	}

	/**
	 * Preloads layer resources.
	 */
	public void preloadResources() {
	}

	public void reciveEventMsg(LayerEventMsg eventmsg) {
		if(eventmsg == LayerEventMsg.LayerAddToStageAfterInit){
			// After being added to the stage, shown dialogs are laid out top first, then the
			// layer. On a resize the layer goes first, then every dialog, hidden ones included.
			Array<BaseDialog> ds = this.getShowedDialogs();
			for(int i = 0; i < ds.size; i++){
				ds.get(i).layoutUpdateAndFlushDialog();
			}
			this.layoutUpdateAndFlush();
			layerShowed();
		}else if(eventmsg == LayerEventMsg.StageSizeChanged){
			this.layoutUpdateAndFlush();
			for(int i = 0; i < dialogList.size; i++){
				dialogList.get(i).layoutUpdateAndFlushDialog();
			}
		}
		// Every event, handled above or not, reaches the subclass hook and every dialog.
		childEventMsgHandler(eventmsg);
		for(BaseDialog d : dialogList){
			d.reciveEventMsg(eventmsg);
		}
	}

	public void registDialogHide(BaseDialog dialog) {
		// Ignores dialogs of other layers. Popping the top re-lays out the new top, or the layer
		// if the stack is empty; a dialog deeper in the stack is simply removed.
		if(dialog.getParentLayer() != this) return;
		if (dialogShowedTree.size < 1)
			return;
		if (dialogShowedTree.peek() == dialog) {
			dialogShowedTree.removeIndex(dialogShowedTree.size - 1);
			if (dialogShowedTree.size > 0) {
				BaseDialog d = dialogShowedTree.peek();
				d.layoutUpdateAndFlushDialog();
				d.getDialogMask().setOn(true);
			} else {
				layoutUpdateAndFlush();
			}
		} else {
			dialogShowedTree.removeValue(dialog, true);
		}
	}
	
	public void registDialogShowToTop(BaseDialog dialog) {
		if(dialog.getParentLayer() != this) return;
		if (dialogShowedTree.size > 0 && dialogShowedTree.peek() == dialog) {
			if (!dialog.getDialogMask().isOn())
				dialog.getDialogMask().setOn(true);
			return;
		}
		// An earlier entry is removed so each dialog appears in the stack at most once.
		if (dialogShowedTree.contains(dialog, true))
			dialogShowedTree.removeValue(dialog, true);
		if (dialogShowedTree.size > 0)
			dialogShowedTree.peek().getDialogMask().setOn(false);
		dialogShowedTree.add(dialog);
		dialog.getDialogMask().setOn(true);
	}

	@Override
	public boolean remove() {
		LayerM.removeLayerInGroup(this);
		// Removal is handed to LayerM.removeLayerInGroup, and true is returned on every call.
		return true;
	}

	@Override
	public boolean removeActor(Actor actor, boolean unfocus) {
		boolean suc = super.removeActor(actor, unfocus);
		if(actor instanceof BaseDialog){
			removeDialog((BaseDialog) actor);
		}
		return suc;
	}
	
	protected void removeDialog(BaseDialog dialog){
		// Unregistered before the parent is cleared, because registDialogHide checks that its
		// parent layer is this one.
		registDialogHide(dialog);
		dialogList.removeValue(dialog, true);
		dialog.setParentLayer(null);
	}

	public void setBlocking(boolean newblocking) {
		this.isBlocking = newblocking;
	}

	protected boolean updateReadyPopStep(){
		if(readyPopStep != null) return true;
		// Steps are taken from the front of the queue, and any whose isNeedPop is false is dropped
		// for good; returns true at once while a ready step is held.
		while(popDialogSteps.size > 0){
			IPopDialogStep step = popDialogSteps.removeIndex(0);
			if(step.isNeedPop()){
				LLU.v("BaseLayer", "存在有效弹窗:", step);
				readyPopStep = step;
				return true;
			}
		}
		return false;
	}

}
