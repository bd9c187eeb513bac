/*
 * Lists every known log tag as a tappable label inside a scroll pane, in HashSet iteration order.
 * Tapping a label flips that tag's persisted hidden flag through DebugHelper, then updates its
 * text to [隐藏] or [显示] and its color to gray or white. The labels are built before the scroll pane
 * wraps the group, so the pane sees the group's final size.
 */
package com.badlogic.gdx.debug;

import com.badlogic.gdx.actor.VLabel;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LBUtils;

public class DebugSetLogsFilter extends BaseDialog {
	Group dialogBox;
	Group scrollGroup;
	Btn btnClose;

	public DebugSetLogsFilter() {
		isRemoveWhenHide = true;
		mask.getColor().a = 0.95f;

		dialogBox = U.groupUntransform();
		dialogBox.setSize(getWidth(), getHeight());
		addActor(dialogBox);
		U.centerBy(dialogBox, this);

		scrollGroup = U.groupUntransform();
		// Runs before the ScrollPane is created so the group already has its full content height.
		initSG();
		ScrollPane scrollPane = new ScrollPane(scrollGroup);
		scrollPane.setSize(getWidth(), getHeight());
		dialogBox.addActor(scrollPane);
		U.centerBy(scrollPane, dialogBox);
		scrollPane.layout();

		// 关闭按钮
		btnClose = new Btn(RM.image("images/ui/c/ty-close.png"));
		btnClose.setClick(new CallBackObj<Actor>() {
			@Override
			public void call(Actor t) {
				backCall(true);
			}
		});
		dialogBox.addActor(btnClose);
		btnClose.setPosition(getWidth() - 20, getHeight() - 20, Align.topRight);
	}

	private void initSG() {
		scrollGroup.setSize(getWidth(), getHeight());
		float y = 0;
		for (final String tag : DebugHelper.getTagSets()) {
			VLabel last = switchLb(tag, y);
			System.out.println("add lb:" + tag);
			y = last.getTop() + 2;
		}
		// Grows the group only when the labels are taller than the dialog, which is what makes the
		// pane scroll.
		if (scrollGroup.getHeight() < y) {
			scrollGroup.setHeight(y);
		}

	}

	private String status(String tag) {
		return "[" + (DebugHelper.isTagIgnoryed(tag) ? "隐藏" : "显示") + "] " + tag;
	}

	private VLabel switchLb(final String tag, float y) {
		final boolean ignoryed = DebugHelper.isTagIgnoryed(tag);
		// The starting color follows the stored state: gray for hidden, white for shown.
		final VLabel label = LBUtils.getNickVLabel(status(tag), Align.left, 0.8f, ignoryed ? Color.GRAY : Color.WHITE);
		U.resizeLabel(label);
		scrollGroup.addActor(label);
		label.setPosition(10, y);
		U.enTouch(label);

		label.addListener(new BtnClickGray() {
			@Override
			public void clicked(Actor arg0) {
				// The state is re-read at click time because the captured ignoryed value would be
				// stale after the first toggle.
				boolean ignoryed1 = DebugHelper.isTagIgnoryed(tag);
				DebugHelper.ignoryTagSet(tag, !ignoryed1);
				label.setText(status(tag));
				// The color follows the old state: a tag that was hidden is now shown and turns
				// white.
				label.getStyle().fontColor = ignoryed1 ? Color.WHITE : Color.GRAY;
			}
		});
		return label;
	}

	@Override
	protected void childHideCalled() {
		hideDone();
	}

	@Override
	public void childLayoutUpdateAndFlushDialog() {
		btnClose.setPosition(getWidth() - 20, getHeight() - 20, Align.topRight);
	}

	@Override
	protected void childShowCalled() {
		showDone();
	}
}
