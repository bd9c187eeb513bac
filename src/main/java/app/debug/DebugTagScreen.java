/*
 * Lists every tag in DebugConfig.getTags as a tappable row in a dialog, built once in the
 * constructor. A row is gray when its flag is set and white otherwise. Tapping flips the stored
 * flag through DebugConfig.setTag and updates that row's text and color in place. DebugLogScreen
 * lays out its lines again when this dialog finishes hiding, so the new flags filter the log.
 */
package app.debug;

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
import ui.widgets.RepeatButton;

public class DebugTagScreen extends BaseDialog
{
	GameStage root;
	GameStage listBox;
	RepeatButton closeButton;


	public DebugTagScreen()
	{
		closeOnHide = true;
		shade.getTint().alpha = 0.95f;

		root = SceneUtil.createNonTouchableGroup();
		root.setSize(getWidth(), getHeight());
		addActor(root);
		SceneUtil.setOriginCenter(root, this);
		
		listBox = SceneUtil.createNonTouchableGroup();
		// The list is built once, so tags added while the dialog is open appear only when it is
		// opened again.
		buildTagList();
		
		ScrollList sl = new ScrollList(listBox);
		sl.setSize(getWidth(), getHeight());
		root.addActor(sl);
		SceneUtil.setOriginCenter(sl, root);
		sl.scrollToTop();
		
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
	}
	
	private void buildTagList(){
		listBox.setSize(getWidth(), getHeight());
		// Each row is placed at the running height; rows of height 30 land at 0, 32 and 64.
		float h=0f;
		for (String v:DebugConfig.getTags())
		{
			Label lb=createTagRow(v,h);
			System.out.println("add lb:"+v);
			h+=lb.getPrefHeight()+2;
		}
		// Height only grows past the screen size when the rows need it.
		if(listBox.getHeight()<h)listBox.setHeight(h);
	}

	private String buildTagLabel(String v)
	{
		return "[" + (DebugConfig.getTagFlag(v) ?"\u9690\u85cf": "\u663e\u793a") + "] " + v;
	}

	// Tapping a row toggles whether lines with that tag are hidden
	private Label createTagRow(final String v, final float h)
	{
		boolean flag=DebugConfig.getTagFlag(v);
		final Label lb = LabelFactory.createLabel(buildTagLabel(v), 8, 0.8f, (flag ?Color2.GRAY: Color2.WHITE));
		SceneUtil.centerOnStage(lb);
		listBox.addActor(lb);
		lb.setPosition(10, h);
		SceneUtil.enableTouch(lb);
		lb.addTapHandler(new TapHandler(){

				@Override
				public void onTap(Actor actor)
				{
					// The flag is read at tap time rather than captured at creation, so repeated
					// taps keep alternating.
					boolean cf=DebugConfig.getTagFlag(v);
					DebugConfig.setTag(v,!cf);
					lb.setText(buildTagLabel(v));
					// cf is the old value, so a row that was flagged turns white and an unflagged
					// one turns gray.
					lb.getStyle().fontColor = (cf ?Color2.WHITE:Color2.GRAY);
				}
			});
		return lb;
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
