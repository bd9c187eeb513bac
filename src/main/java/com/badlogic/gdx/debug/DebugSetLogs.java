/*
 * Shows the in-memory log buffer as a scrollable list of labels, one per log entry. The buffer is
 * read once at construction, split into entries with lines lacking a tag separator joined onto the
 * entry before them, and stored in lines. updateLogLines rebuilds the labels from lines, skipping
 * entries whose tag is hidden. The filter button opens DebugSetLogsFilter and reruns
 * updateLogLines once that dialog has finished hiding, so filter changes apply without reading the
 * buffer again.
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
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LBUtils;

import java.util.Scanner;

public class DebugSetLogs extends BaseDialog {
	Group dialogBox;
	Group scrollGroup;
	ScrollPane scrollPane;
	Btn btnClose;

	public DebugSetLogs() {
		isRemoveWhenHide = true;
		mask.getColor().a = 0.95f;

		dialogBox = U.groupUntransform();
		dialogBox.setSize(getWidth(), getHeight());
		addActor(dialogBox);
		U.centerBy(dialogBox, this);

		scrollGroup = U.groupUntransform();
		scrollPane = new ScrollPane(scrollGroup);
		scrollPane.setSize(getWidth(), getHeight());
		dialogBox.addActor(scrollPane);
		U.centerBy(scrollPane, dialogBox);
		initSG();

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

		// 过滤设置按钮
		VLabel lb = LBUtils.getNickVLabel("[过滤]", Align.center, 1.0f, Color.ORANGE);
		U.resizeLabel(lb);
		dialogBox.addActor(lb);
		// Places the filter label 20 units left of the close button, with its bottom edge on the
		// button's bottom.
		lb.setPosition(btnClose.getX() - 20, btnClose.getY(), Align.bottomRight);
		U.enTouch(lb);

		lb.addListener(new BtnClickGray() {
			@Override
			public void clicked(Actor arg0) {
				// CallOnce_HideDone runs the rebuild a single time, after the filter dialog has
				// finished hiding.
				new DebugSetLogsFilter().showUp().addDialogCall(new DialogCall(DialogCall.CallType.CallOnce_HideDone) {
					@Override
					public void call(BaseDialog c) {
						updateLogLines();
					}
				});
			}
		});
	}

	/**
	 * 缓冲记录
	 */
	String logStr;
	/**
	 * 记录行
	 */
	Array<String> lines = new Array<String>();

	private void initSG() {
		scrollGroup.setSize(getWidth(), getHeight());
		if (DebugHelper.getLogCaches() == null) {
			VLabel lb = LBUtils.getNickVLabel("未开启日志记录", Align.center, 1.0f, Color.ORANGE);
			scrollGroup.addActor(lb);
			U.centerBy(lb, scrollGroup);
			return;
		}
		// A snapshot decoded with the platform default charset; output logged after this point is
		// not shown.
		logStr = DebugHelper.getLogCaches().toString();

		Scanner s = new Scanner(logStr);
		while (s.hasNextLine()) {
			String lineStr = s.nextLine();
			// 没有标签分隔符的行并入上一条记录
			if (lineStr.indexOf('|', 2) < 0) {
				lines.set(lines.size - 1, lines.get(lines.size - 1) + "\n" + lineStr);
			} else
				lines.add(lineStr);
		}
		s.close();
		// 显示
		updateLogLines();

	}

	private boolean isIgnoryTag(String str) {
		// The tag is taken from index 14 up to the next '|'; if no '|' follows index 14, including
		// for lines shorter than that, the entry is never filtered.
		int index = str.indexOf('|', 14);
		if (index < 0) {
			return false;
		}
		String tag = str.substring(14, index);
		return DebugHelper.isTagIgnoryed(tag);
	}

	private void updateLogLines() {
		// Clearing first keeps a rerun after filtering from stacking duplicate labels.
		scrollGroup.clear();
		scrollGroup.setSize(getWidth(), getHeight());
		// In scene2d's y-up coordinates the first entry ends up at the bottom and later entries
		// stack above it, 2 units apart.
		float y = 0;
		float maxWidth = scrollGroup.getWidth();
		for (String line : lines) {
			if (isIgnoryTag(line))
				continue;
			VLabel lb = LBUtils.getNickVLabel(line, Align.left, 0.6f, Color.WHITE);
			U.resizeLabel(lb);
			scrollGroup.addActor(lb);
			lb.setPosition(0, y);
			y = lb.getTop() + 2;
			if (maxWidth < lb.getWidth()) {
				maxWidth = lb.getWidth();
			}
		}
		// The group only grows beyond the viewport size, so the pane scrolls when the content is
		// wider or taller and never shrinks below the dialog.
		if (scrollGroup.getWidth() < maxWidth) {
			scrollGroup.setWidth(maxWidth);
		}
		if (scrollGroup.getHeight() < y) {
			scrollGroup.setHeight(y);
		}

		// Lets the pane pick up the new group size so its scroll range matches.
		scrollPane.layout();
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
