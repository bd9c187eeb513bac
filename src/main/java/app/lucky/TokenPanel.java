/*
 * Shows token progress toward a pending reward. It holds a progress bar with a "current/max"
 * label, a coin icon at the left edge and an ItemHolder with the reward at the right edge. Tapping
 * anywhere on the panel opens a new LuckyRewardPanel, and getCoinImage lets callers find the
 * icon's stage position.
 */
package app.lucky;

import app.widget.TextLabelBuilder;
import app.core.ResourceManager;
import app.welvidor.LuckyRewardPanel;
import graphics.Color;
import listeners.TapListener;
import game.model.ItemBag;
import app.panel.ItemHolder;
import progress.ImageProgressBar;
import scene2d.Actor;
import scene2d.Group;
import app.ads2.Temp;
import ui.Image;
import game.util.SceneUtil;
import ui.widgets.StyledLabel;

public class TokenPanel extends Group {

	/** 进度条 */
	ImageProgressBar progressBar;
	/** 代币图标 */
	Image coinImage;
	/** 奖励物品展示 */
	ItemHolder counter;
	/** 进度文字标签 */
	StyledLabel countLabel;

	public TokenPanel() {
		setTransform(false);

		Temp.addBackground(this, "images/ui/active/welviDor/zp-jindudi.png");

		addActor(progressBar = new ImageProgressBar(ResourceManager.getDrawable("images/ui/active/welviDor/zp-jindutiao.png"), ImageProgressBar.Direction.Horizon));
		SceneUtil.setOriginCenter(progressBar, this);

		addActor(coinImage = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-coin1.png"));
		Temp.fitSize(coinImage, 80);
		coinImage.setPosition(10, getHeight() / 2f, 1);

		addActor(counter = new ItemHolder(60, 55));
		counter.setPosition(getWidth() - 10, getHeight() / 2f, 1);

		addActor(countLabel = TextLabelBuilder.createOutlinedLabel("99/99", 100, 34, Color.e, 1, Temp.parseColor("#342116")));
		SceneUtil.setOriginCenter(countLabel, this);

		Temp.addClickEffect(this);

		SceneUtil.prepareActor(counter);
		addListener(new TapListener() {
			@Override
			public void onTap(Actor act) {
				// A fresh reward panel is built on every tap.
				new LuckyRewardPanel().show();
			}
		});
	}

	/** 返回代币图标 */
	public Image getCoinImage() {
		return coinImage;
	}

	/** 显示奖励物品 */
	public void showReward(ItemBag items) {
		counter.setItems(items);
	}

	/**
	 * 更新进度显示
	 *
	 * @param current 当前进度
	 * @param max     最大进度
	 */
	public void setProgress(int current, int max) {
		// The label and the bar read the same pair; for example, 3 and 10 set the bar to 0.3.
		countLabel.setText(Temp.formatProgress(current, max));
		// With max 0 the float division gives NaN or infinity instead of throwing. WelviDorPanel
		// hides this panel in that case.
		progressBar.setPercent(current / (float) max, true);
	}
}
