/*
 * Builds an item icon with a count or time label inside a w by h group, choosing the arrangement
 * in the constructor from the item's prop type and identity. Unlimited-life and VIP items go to
 * helper methods, which refit the icon that is already added and then add their own label. Other
 * time items get a background strip with the count over it. All remaining items get a
 * right-aligned count in the bottom-right corner. lbCount is assigned on every path, so getLbCount
 * returns a label after construction.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.types.PropType;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class ItemGroup extends Group {
    public final static Color cFontBorder = UU.color(64, 20, 7);
    public final ItemData itemData;
    Image icon;
    FixLabel lbCount;

    @Deprecated
    public ItemGroup(ItemData itemData, float w, float h) {
        // With transform off, the group's own scale and rotation are not applied when its children
        // are drawn. setOrigin(Align.center) still sets the pivot for any scale or rotation
        // actions on the group.
        this.setTransform(false);
        this.itemData = itemData;
        setSize(w, h);
        setOrigin(Align.center);

        // Label sizes scale from an 80-unit design height. With h = 160, unit is 2 and the count
        // label box is 160 by 48.
        final float unit = h / 80f;

        final TypeItem item = itemData.getItem();

        // The icon is added before the branch. Each later branch refits and re-centres this same
        // instance rather than adding another one.
        icon = RM.image(item.getIconPath());
        ActorUtil.resizeByWidthOrHeight(icon, w, h);
        GroupUtil.addActor(this, icon);

        if (item.getPropType() == PropType.TimeBuff) {
            if (item == TypeItem.time_LifeUnlimit) {
                createUnlimitedLife(w, h);
            } else if (item == TypeItem.VIP) {
                createVipItem(w, h);
            } else {
                final Actor lightBg = RM.image("images/ui/game/start/dialog/xianshi-di.png");
                UU.resizeByWidth(lightBg, getWidth() * 0.85f);
                GroupUtil.addActor(this, lightBg, Align.bottom);
                Actor wuTiaoJian = RM.image("images/ui/game/start/dialog/wuqiongbiao.png");
                UU.resizeByHeight(wuTiaoJian, lightBg.getHeight() * 0.8f);
                addActor(wuTiaoJian);
                ActorUtil.align(wuTiaoJian, lightBg, Align.bottomRight, Align.topRight, 0, -wuTiaoJian.getHeight() * 0.15f);

                lbCount = FontM.lbUI(itemData.getCountStr(), LabelFactory.PROP_LABEL_COLOR, lightBg.getWidth(), lightBg.getHeight() * 0.9f);
                lbCount.setBorder(1, LabelFactory.GreenBorder);
                addActor(lbCount);
                ActorUtil.align(lbCount, lightBg, 0, -1);

                if (itemData.getItem() == TypeItem.PASS_HEART) {
                    lbCount.setVisible(false);
                    lightBg.setVisible(false);
                    wuTiaoJian.setVisible(false);
                }
            }
        }else {
            // Non-time items fit the icon into a box 10 smaller on each axis, so a 100 by 100
            // group gives a 90 by 90 box, and then re-centre it.
            UU.resizeByWidthOrHeight(icon, w-10, h-10);
            U.centerBy(icon, this);

            lbCount = FontM.lbUI(itemData.getCountStr(), Color.WHITE, 80 * unit, 24 * unit);
            lbCount.setBorder(1, cFontBorder);
            lbCount.setAlignment(Align.right);
            addActor(lbCount);
            // Anchors the label's bottom-right corner to the group's bottom-right corner, so the
            // right-aligned text ends at the group's edge.
            lbCount.setPosition(getWidth(), 0, Align.bottomRight);
        }
        // Runs after the type branch, so for this item it overrides whatever size and position the
        // branch gave the icon. The icon's top edge then sits 10 below the group's top, centred
        // horizontally.
        if (item == TypeItem.time_DoubleFireCoin) {
            UU.resizeByScale(icon, 0.65f);
            icon.setPosition(w / 2, h - 10, Align.top);
        }

    }

    private void createUnlimitedLife(float w, float h) {
        UU.resizeByWidthOrHeight(icon, w, h);
        U.centerBy(icon, this);
        lbCount = FontM.lbUI(itemData.getCountStr(), Color.WHITE, icon.getWidth() * 0.8f, icon.getHeight() * 0.4f);
        lbCount.setAlignment(Align.left);
        lbCount.setBorder(1, UU.color(168, 32, 0));
        lbCount.pack();
        addActor(lbCount);
        // The label's left edge sits at the icon's horizontal centre and its bottom at the icon's
        // bottom.
        lbCount.setPosition(icon.getX(Align.center), icon.getY());
    }

    private void createVipItem(float w, float h) {
        UU.resizeByWidthOrHeight(icon, w-10, h-10);
        U.centerBy(icon, this);

        // h * 80 / 80 and h * 24 / 80 equal 80 * unit and 24 * unit, the same box used for count
        // items. The value is the count divided by 60 and then by 24, with S.d appended, so 1440
        // shows as 1 followed by S.d.
        lbCount = FontM.lbUI(itemData.getCount() / 60 / 24 + S.d, Color.WHITE, h * 80 / 80, h * 24 / 80);
        lbCount.setBorder(1, cFontBorder);
        lbCount.setAlignment(Align.right);
        addActor(lbCount);
        lbCount.setPosition(getWidth(), 0, Align.bottomRight);
    }

    public Image getIcon() {
        return icon;
    }

    public FixLabel getLbCount() {
        return lbCount;
    }
}
