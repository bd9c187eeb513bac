/*
 * Shows the captured log buffer as a scrollable list of labels in a full-screen dialog. The
 * constructor builds the scroll area, splits the buffer text into entries with loadLogLines, and
 * adds a close button and a filter label that opens DebugTagScreen. When that screen finishes
 * hiding, layoutLines runs again so changed tag flags take effect. Each layout skips entries whose
 * tag is flagged in DebugConfig. animateShow and addButtons call the finish callbacks directly
 * instead of animating.
 */
package app.debug;

import java.util.Scanner;

import app.ads2.BallList;
import app.ads2.LabelFactory;
import app.callback.Consumer;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.ui.BaseDialog;
import game.util.SceneUtil;
import input.TapHandler;
import scene.Actor;
import scene.GameStage;
import label.Label;
import scroll.ScrollList;
import transition.ViewTransition;
import ui.widgets.RepeatButton;

public class DebugLogScreen extends BaseDialog
{
	GameStage root;
	GameStage listBox;
	ScrollList scrollArea;
	RepeatButton closeButton;
	/**
	 * Each element is one log entry, possibly several physical lines joined with newlines.
	 */
	BallList<String> logLines = new BallList<>();
	/**
	 * Snapshot of the buffer taken once at construction; text logged while the screen is open does
	 * not appear.
	 */
	String logText;

	public DebugLogScreen()
	{
		closeOnHide = true;
		shade.getTint().alpha = 0.95f;
		root = SceneUtil.createNonTouchableGroup();
		root.setSize(getWidth(), getHeight());
		addActor(root);
		SceneUtil.setOriginCenter(root, this);
		listBox = SceneUtil.createNonTouchableGroup();
		scrollArea = new ScrollList(listBox);
		scrollArea.setSize(getWidth(), getHeight());
		root.addActor(scrollArea);
		SceneUtil.setOriginCenter(scrollArea, root);
		loadLogLines();
		closeButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/c/ty-close.png"));
		closeButton.setListener(new Consumer<Actor>()
			{
				public void accept(Actor v)
				{
					tryHide(true);
				}
			});
		root.addActor(closeButton);
		closeButton.setPositionAligned(getWidth() - 20, getHeight() - 20, 18);

		Label tagsButton = LabelFactory.createLabel("[\u8fc7\u6ee4]", 1, 1f, Color2.ORANGE);
		SceneUtil.centerOnStage(tagsButton);
		root.addActor(tagsButton);
		tagsButton.setPositionAligned(closeButton.getX() - 20, closeButton.getY(), 20);
		SceneUtil.enableTouch(tagsButton);
		tagsButton.addTapHandler(new TapHandler(){

				@Override
				public void onTap(Actor actor)
				{
					new DebugTagScreen().showAndAdd().addListener(new ViewTransition(ViewTransition.TransitionStage.CallOnce_HideDone){

							@Override
							public void apply(BaseDialog dlg)
							{
								layoutLines();
							}});
				}
			});
    }
	private void loadLogLines()
	{
		listBox.setSize(getWidth(), getHeight());
		// A null buffer means setLogging was never called, so a notice label replaces the list and
		// nothing is parsed.
		if (DebugConfig.getLogBuffer() == null)
		{
			Label emptyLabel = LabelFactory.createLabel("\u672a\u5f00\u542f\u65e5\u5fd7\u8bb0\u5f55", 1, 1f, Color2.ORANGE);
			listBox.addActor(emptyLabel);
			SceneUtil.setOriginCenter(emptyLabel, listBox);
			return;
		}
		// ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
		logText = DebugConfig.getLogBuffer().toString();
		Scanner sc = new Scanner(logText);
		while (sc.hasNextLine())
		{
			String line = sc.nextLine();
			// A line without a '|' past its start continues the previous entry
			if (line.indexOf('|', 2) < 0)
			{
				// For example, a stack trace line with no '|' at or after index 2 is appended to
				// the entry before it.
				logLines.set(logLines.size - 1, logLines.get(logLines.size - 1) + "\n" + line);
			}
			else
			{
				logLines.add(line);
			}
		}
		sc.close();
		layoutLines();
	}

	// The tag sits between index 14 and the next '|'
	private boolean isHiddenLine(String line)
	{
		// A line with no '|' at or after index 14, including any line of 14 characters or fewer,
		// is never hidden. Example: if characters 14 to 16 are "net" and index 17 is '|', the tag
		// checked is "net".
		int i = line.indexOf('|', 14);
		if (i < 0) return false;
		return DebugConfig.getTagFlag(line.substring(14, i));
	}

	private void layoutLines()
	{
		// Clearing first lets this run again after tag flags change without duplicating labels.
		listBox.clearChildren();
		listBox.setSize(getWidth(), getHeight());
		float w=listBox.getWidth(),h=0f;
		for (String v:logLines)
		{
			if (isHiddenLine(v))
			{
				continue;
			}
			Label lb = LabelFactory.createLabel(v, 8, 0.6f, Color2.WHITE);
			SceneUtil.centerOnStage(lb);
			listBox.addActor(lb);
			lb.setPosition(0, h);
			// Rows stack by preferred height plus 2; three visible rows of height 20 give h = 66,
			// which is below the screen height, so the list keeps the screen size.
			h += lb.getPrefHeight() + 2;
			if (w < lb.getWidth()) w = lb.getWidth();
		}
		// Width and height only grow to fit the content and never shrink below the screen size set
		// above.
		if (listBox.getWidth() < w) listBox.setWidth(w);
		if (listBox.getHeight() < h) listBox.setHeight(h);
		scrollArea.scrollToTop();
	}

	@Override
	protected void addButtons()
	{
		onHideFinished();
	}

	@Override
	public void onEnter()
	{
		closeButton.setPositionAligned(getWidth() - 20, getHeight() - 20, 18);
	}

	@Override
	protected void animateShow()
	{
		onShowFinished();
	}

}
