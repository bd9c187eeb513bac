/*
 * Non-touchable table row for one reward: the icon of its first item, scaled to fit size, beside
 * the count in a label whose border marks selection.
 */
package com.badlogic.gdx.module.rewardad;

import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class ChainRewardItem extends Table
{
    float size;
    ItemDatas itemDatas;
    FixLabel coinNum;

    ChainRewardItem(ItemDatas itemDatas, float size)
    {
        this.itemDatas = itemDatas;
        this.size = size;
        setTouchable(Touchable.disabled);
        setItems();
    }
    private void setItems()
    {
        // Only the first item is shown, so the list must hold at least one; RewardADM builds each
        // tier with a single coin item.
        ItemData item = itemDatas.items.get(0);
        Actor icon = item.getItem().getIcon();
        UU.resizeByWidthOrHeight(icon, size, size);
        add(icon).size(icon.getWidth(), icon.getHeight()).padRight(5);
        // Label is size + 25 wide and size − 15 high; with size 40 from ChainRewardAD that is 65
        // by 25.
        add(coinNum = UIU.lbGreenBtn(item.getCount(), size + 25, size - 15));
        pack();
    }
    public void setSel(boolean sel)
    {
        // Border width 1 marks the selected slot; 0 clears it.
        coinNum.setBorderWidth(sel ? 1 : 0);
    }
    public void setText(CharSequence text)
    {
        // Replaces icon and count with one label three times size wide.
        FixLabel lb = UIU.lbBlueBtn(text, size * 3, size);
        clear();
        add(lb);
    }
}
