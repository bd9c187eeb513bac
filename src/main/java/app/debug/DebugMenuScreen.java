/*
 * Builds a dialog that lists debug switches and actions in one column. The switches cover the show
 * flag and the log preference stored through DebugConfig and the DebugUtils tester mode. It also
 * holds a button that opens DebugLogScreen and one button per entry in DebugConfig.actions. Each
 * switch's tap handler changes its setting and then rewrites its own text from the matching
 * build*Label method, so the label reflects the new value. createToggle adds every label to root,
 * so root must exist before any toggle is created.
 */
package app.debug;

import java.util.Map;

import app.ads2.DebugUtils;
import app.ads2.LabelFactory;
import app.ads2.Temp;
import app.callback.Callback;
import app.callback.Consumer;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.ui.BaseDialog;
import game.util.SceneUtil;
import input.TapHandler;
import scene.Actor;
import scene.GameStage;
import label.Label;
import ui.widgets.RepeatButton;

public class DebugMenuScreen extends BaseDialog
{
	GameStage root;
	Label showToggle, testerToggle, logToggle, viewLogButton;
	RepeatButton closeButton;

	public DebugMenuScreen()
	{
		closeOnHide = true;
		getShade().getTint().alpha = 0.95f;

		root = SceneUtil.createNonTouchableGroup();
		root.setSize(getWidth(), getHeight());
		addActor(root);
		// The listener reads showToggle only when tapped, by which time the constructor has
		// assigned the field.
		showToggle = createToggle(buildShowLabel(), new Consumer<Actor>()
		{
			public void accept(Actor v)
			{
				DebugConfig.setShowFlag(!DebugConfig.isShowFlag());
				showToggle.setText(buildShowLabel());
			}
		});
		testerToggle = createToggle(buildTesterLabel(), new Consumer<Actor>()
		{
			public void accept(Actor v)
			{
				// XOR with true flips the static flag; the new label text is then read back
				// through DebugUtils.isTesterMode.
				DebugUtils.testerMode ^= true;

				testerToggle.setText(buildTesterLabel());
			}
		});
		logToggle = createToggle(buildLogLabel(), new Consumer<Actor>()
		{
			public void accept(Actor v)
			{
				// Only the stored preference is flipped and flushed here; the label is rebuilt
				// from the same store.
				DebugConfig.getOclStore().set(!DebugConfig.getOclStore().get()).flush();
				logToggle.setText(buildLogLabel());
			}
		});
		viewLogButton = createToggle("[\u6253\u5f00\u65e5\u5fd7\u8bb0\u5f55]", new Consumer<Actor>()
		{
			public void accept(Actor v)
			{
				new DebugLogScreen().showAndAdd();
			}
		});

		// Four fixed entries plus one per registered action; with two actions the array has six
		// slots, and actions fill from index 4 in the map's iteration order.
		Actor[] uis=new Actor[DebugConfig.actions.size()+4];
		uis[0] = viewLogButton;
		uis[1] = logToggle;
		uis[2] = testerToggle;
		uis[3] = showToggle;
		int i=4;
		for (final Map.Entry<String, Callback> v:DebugConfig.actions.entrySet())
		{
			// Copied to a final local so the anonymous listener can capture it.
			final Callback action = v.getValue();
			uis[i++] = createToggle(v.getKey(),new Consumer<Actor>()
			{

				@Override
				public void accept(Actor param)
				{
					action.call();
				}
			});
		}

		Temp.layoutColumn(500, getWidth() / 2, getHeight() / 2, uis);

		closeButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/c/ty-close.png"));
		closeButton.setListener(new Consumer<Actor>()
		{
			public void accept(Actor v)
			{
				tryHide(true);
			}
		});
		// Added to the dialog rather than root; its position is set in onEnter once the dialog
		// size is known.
		addActor(closeButton);
	}

	private Label createToggle(String text, final Consumer<Actor> action)
	{
		Label toggle = LabelFactory.createLabel(text, 8, 1f, Color2.WHITE);
		SceneUtil.enableTouch(toggle);
		toggle.addTapHandler(new TapHandler()
		{
			@Override
			public void onTap(Actor actor)
			{
				action.accept(actor);
			}
		});
		root.addActor(toggle);
		return toggle;
	}

	private String buildShowLabel()
	{
		return "\u5f00\u542f\u6d4b\u8bd5\u8bbe\u7f6e\u663e\u793a: " + (DebugConfig.isShowFlag() ? "\u662f" : "\u5426");
	}

	private String buildLogLabel()
	{
		return "\u5f00\u542f\u65e5\u5fd7\u8bb0\u5f55:" + (DebugConfig.getOclStore().get() ? "\u662f" : "\u5426");
	}

	private String buildTesterLabel()
	{
		return "\u5f00\u542f\u6d4b\u8bd5\u8005\u6a21\u5f0f:" + (DebugUtils.isTesterMode() ? "\u662f" : "\u5426");
	}

	@Override
	protected void addButtons()
	{
		onHideFinished();
	}

	@Override
	protected void onEnter()
	{
		// Repeats the sizing on every enter so root and the close button follow the dialog's
		// current size.
		root.setSize(getWidth(), getHeight());
		SceneUtil.setOriginCenter(root, this);
		closeButton.setPositionAligned(getWidth() - 20, getHeight() - 20, 18);
	}

	@Override
	protected void animateShow()
	{
		onShowFinished();
	}
}
