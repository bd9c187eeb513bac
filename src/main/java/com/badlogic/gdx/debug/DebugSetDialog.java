/*
 * Builds the debug panel as a full-screen dialog holding four fixed toggle labels followed by one
 * label for each entry in DebugHelper.customDebugLabel. Each toggle flips its setting and then
 * rebuilds its own text from the stored value, so the label always shows what was actually saved.
 * The close button calls backCall(true), and the dialog is removed once hidden.
 */
package com.badlogic.gdx.debug;

import com.badlogic.gdx.actor.VLabel;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LBUtils;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UU;

import java.util.Map;

/**
 * 调试面板
 * 
 */
public class DebugSetDialog extends BaseDialog {
	Btn btnClose;
	Group dialogBox;
	VLabel lbLogOn;
	VLabel lbOpenLogs;
	VLabel lbSetAlwaysShow;
	VLabel lbTestOn;

	public DebugSetDialog() {
		isRemoveWhenHide = true;
		getDialogMask().getColor().a = 0.95f;

		dialogBox = U.groupUntransform();
		dialogBox.setSize(getWidth(), getHeight());
		addActor(dialogBox);

		lbSetAlwaysShow = btnLabel(getTxtAlwaysShow(), new CallBackObj<Actor>() {
			@Override
			public void call(Actor t) {
				// Reads the current persisted value, stores its opposite, then refreshes the text
				// from the new stored value.
				DebugHelper.setIsAlwaysShowDebugSet(!DebugHelper.isAlwaysShowDebugSet());
				lbSetAlwaysShow.setText(getTxtAlwaysShow());
			}
		});
		lbTestOn = btnLabel(getTxtTestOn(), new CallBackObj<Actor>() {
			@Override
			public void call(Actor t) {
				// The flag is flipped directly, but the label text is read back through
				// Tester.isTester().
				Tester.isTesterOn = !Tester.isTesterOn;
				lbTestOn.setText(getTxtTestOn());
			}
		});
		lbLogOn = btnLabel(getTxtLogOn(), new CallBackObj<Actor>() {
			@Override
			public void call(Actor t) {
				// Flips and flushes the cached-logs flag; the buffer itself is only created by
				// DebugHelper.initLogOn.
				DebugHelper.sdOpenCacheLogs().set(!DebugHelper.sdOpenCacheLogs().get()).flush();
				lbLogOn.setText(getTxtLogOn());
			}
		});
		lbOpenLogs = btnLabel("[打开日志记录]", new CallBackObj<Actor>() {
			@Override
			public void call(Actor t) {
				new DebugSetLogs().showUp();
			}
		});

		// Four fixed labels plus one per custom entry, so two custom entries give an array of six;
		// the custom labels follow in HashMap iteration order, which is not fixed.
		final Actor[] array = new Actor[4 + DebugHelper.customDebugLabel.size()];
		array[0] = lbOpenLogs;
		array[1] = lbLogOn;
		array[2] = lbTestOn;
		array[3] = lbSetAlwaysShow;
		int i = 4;
		for (Map.Entry<String, CallBack> entry : DebugHelper.customDebugLabel.entrySet()) {
			// Copied into a final local so the anonymous listener below can capture it.
			final CallBack callBack = entry.getValue();
			array[i] = btnLabel(entry.getKey(), new CallBackObj<Actor>() {
				@Override
				public void call(Actor t) {
					callBack.call();
				}
			});
			i++;
		}
		UU.LayoutV(500, getWidth() / 2, getHeight() / 2, array);

		// 关闭按钮
		btnClose = new Btn(RM.image("images/ui/c/ty-close.png"));
		btnClose.setClick(new CallBackObj<Actor>() {
			@Override
			public void call(Actor t) {
				backCall(true);
			}
		});
		addActor(btnClose);
	}

	/**
	 * Each label is added to dialogBox, so dialogBox must exist before the first call, which is
	 * why the constructor creates it first.
	 */
	private VLabel btnLabel(String txt, final CallBackObj<Actor> call) {
		VLabel lb = LBUtils.getNickVLabel(txt, Align.left, 1.0f, Color.WHITE);
		U.enTouch(lb);
		lb.addListener(new BtnClickGray() {
			@Override
			public void clicked(Actor arg0) {
				call.call(arg0);
			}
		});
		dialogBox.addActor(lb);
		return lb;
	}

	private String getTxtAlwaysShow() {
		return "开启测试设置显示: " + (DebugHelper.isAlwaysShowDebugSet() ? "是" : "否");
	}

	private String getTxtLogOn() {
		return "开启日志记录:" + (DebugHelper.sdOpenCacheLogs().get() ? "是" : "否");
	}

	private String getTxtTestOn() {
		return "开启测试者模式:" + (Tester.isTester() ? "是" : "否");
	}

	@Override
	protected void childHideCalled() {
		hideDone();
	}

	@Override
	protected void childLayoutUpdateAndFlushDialog() {
		dialogBox.setSize(getWidth(), getHeight());
		U.centerBy(dialogBox, this);
		// Keeps the close button 20 units in from the top-right corner after every layout update.
		btnClose.setPosition(getWidth() - 20, getHeight() - 20, Align.topRight);
	}

	@Override
	protected void childShowCalled() {
		showDone();
	}
}
