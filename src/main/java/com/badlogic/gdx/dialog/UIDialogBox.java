/*
 * Draws a sized box that can also carry a title strip and a close button. Both the strip and the
 * button are always built in init but are attached only when a title or a linked dialog is given,
 * and addTitleBox or addBtnClose can attach them later. Positions come from the size passed to
 * init, so resizing the group afterwards does not move the title or the close button. Tapping
 * close calls backCall(true) on the linked dialog, if one is set.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;

@Deprecated // 用来做窗口关闭的模板
public class UIDialogBox extends Group {
	Group titleG;
	Image box,titleBox;
	FixLabel lbTitle;
	Btn btnClose;
	BaseDialog linkedDialog;

	/**
	 * The default constructor passes the non-null title "EMPTY", so its title strip is shown. The
	 * width-and-height constructor passes null, so it has no title strip.
	 */
	public UIDialogBox() { init(460, 266, "EMPTY",null); }
	public UIDialogBox(float width, float height) {	init(width,height,null,null);}
	
	public UIDialogBox(float width, float height,String title) {
		init(width,height,title,null);
	}
	public UIDialogBox(float width, float height,String title,BaseDialog linkedDialog) {
		init(width,height,title,linkedDialog);
	}

	private void init(float width, float height,String title,BaseDialog linkedDialog) {
		this.setTransform(false);
		addActor(box = UIU.npBox(width,height));
		setSize(width, height);

		titleG = U.groupUntransform();
		titleG.addActor(titleBox = RM.image("images/ui/c/ty-ui-biaoti.png"));
		titleG.setSize(titleBox.getWidth(), titleBox.getHeight());
		titleG.addActor(lbTitle = UIU.lbTitle("TITLE"));
		U.centerBy(lbTitle, titleG);
		lbTitle.moveBy(0, 5);
		// The title strip is centred horizontally, with its centre 10 px below the top edge, so it
		// overlaps that edge. It is positioned now even when it is not attached, which lets
		// addTitleBox reuse this position.
		titleG.setPosition(getWidth() / 2, getHeight() - 10, Align.center);
		if(title!=null){
			addActor(titleG);
			lbTitle.setText(title);
		}
		
		this.linkedDialog = linkedDialog;
		btnClose = new Btn(RM.image("images/ui/c/ty-close.png"));
		// The close button's top-right corner sits 10 px to the right of and 15 px above the box's
		// corner, outside the box.
		btnClose.setPosition(getWidth() + 10, getHeight() + 15, Align.topRight);
		btnClose.setClick(btnCloseClickListener);
		
		if(linkedDialog!=null) addActor(btnClose);
	}
	
	/**
	 * In scene2d, addActor first detaches an actor from its current parent, so calling addBtnClose
	 * or addTitleBox again does not add a second copy.
	 */
	public void addBtnClose(BaseDialog linkedDialog){
		this.linkedDialog = linkedDialog;
		this.addActor(btnClose);
	}
	public void addTitleBox(String title){
		this.addActor(this.titleG);
		lbTitle.setText(title);
	}
	// close -> linkedDialog.backCall(true)
	private CallBackObj<Actor> btnCloseClickListener = new CallBackObj<Actor>(){
		@Override
		public void call(Actor u) {
			// This check covers a linked dialog that was cleared through setLinkedDialog(null): in
			// that case the button does nothing.
			if(linkedDialog!=null) linkedDialog.backCall(true);;
		}
	};
	
	public Image getBox() {
		return box;
	}
	public Btn getBtnClose() {
		return btnClose;
	}
	public FixLabel getLbTitle() {
		return lbTitle;
	}
	public BaseDialog getLinkedDialog() {
		return linkedDialog;
	}
	public Group getTitleG() {
		return titleG;
	}

	public void setLinkedDialog(BaseDialog linkedDialog) {
		this.linkedDialog = linkedDialog;
	}

	
	
}
