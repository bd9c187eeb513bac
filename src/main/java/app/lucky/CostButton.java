/*
 * Builds the spin button face from a background, an outlined cost label and a coin icon placed
 * relative to the button's width. setCost only rewrites the label, so a cost of 5 shows as "-5".
 */
package app.lucky;

import app.widget.TextLabelBuilder;
import app.core.ResourceManager;
import graphics.Color;
import scene2d.Actor;
import scene2d.Group;
import app.ads2.Temp;
import game.util.SceneUtil;
import ui.widgets.StyledLabel;

public class CostButton extends Group {
	/** 消耗数量标签 */
	StyledLabel costLabel;

	public CostButton() {
		setTransform(false);

		// 按钮背景
		Temp.addBackground(this, "images/ui/active/welviDor/zp-anniuzhuan.png");

		// 消耗数量
		addActor(costLabel = TextLabelBuilder.createOutlinedLabel("-1", 40, 34, Color.e, 2, Temp.parseColor("#760000")));
		SceneUtil.setOriginCenter(costLabel, this);
		costLabel.moveBy(17, 10);

		// 金币图标
		Actor iconCoin = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-huobiicon.png");
		addActor(iconCoin);
		Temp.fitSize(iconCoin, 34);
		iconCoin.setPosition(getWidth() / 2f, 0, 4);
		iconCoin.moveBy(-26, 55);
	}

	/** 更新消耗数量显示 */
	public void setCost(int cost) {
		costLabel.setText("-" + cost);
	}
}
