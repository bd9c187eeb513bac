/*
 * Builds a fixed-size widget that shows an item's icon with a text label, choosing one of four
 * arrangements from the item's prop type and identity. The constructor sets the group's size
 * first, and a single init method then creates the icon and label from that size, so both scale
 * with the size passed in. The chosen arrangement is stored in type. The two ExceptTime setters
 * read it so they leave time-item labels unchanged and restyle every other kind.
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

/**
 * 可以直接用于widget的道具图标类
 */
public class ItemContainLabel extends Group {

    final ItemData data;
    final TypeItem typeItem;
    /**
     * Assigned once in each constructor branch, as a final field requires: TimeBuff items become
     * LIFE_UNLIMIT, VIP or TIME_ITEM, and every other item becomes COUNT_ITEM.
     */
    final Type type;
    Image icon;
    FixLabel label;

    /**
     * Square variant that uses the one size for both width and height.
     */
    public ItemContainLabel(ItemData data, float sz) {
        this(data, sz, sz);
    }

    public ItemContainLabel(ItemData data, float w, float h) {
        this.data = data;
        this.typeItem = data.getItem();
        // Must run before the init call, because every init method fits the icon, and through it
        // the label, to getWidth and getHeight.
        setSize(w, h);
        if (data.getItem().getPropType() == PropType.TimeBuff) {
            if (data.getItem() == TypeItem.time_LifeUnlimit) {
                this.type = Type.LIFE_UNLIMIT;
                initLifeUnLimit();
            } else if (data.getItem() == TypeItem.VIP) {
                this.type = Type.VIP;
                initVip();
            } else {
                this.type = Type.TIME_ITEM;
                initTimeItem();
            }
        } else {
            this.type = Type.COUNT_ITEM;
            initCountItem();
        }
    }

    private Image createIcon() {
        Image icon = data.getItem().getIcon();
        UU.resizeByWidthOrHeight(icon, getWidth(), getHeight());
        GroupUtil.addActor(this, icon, Align.center);
        return icon;
    }

    /**
     * Scales the fitting box by sx on both axes. With a 100 by 100 group and sx 1.1, the icon is
     * fitted into 110 by 110, so it can reach past the group's bounds.
     */
    private Image createIcon(float sx) {
        Image icon = data.getItem().getIcon();
        UU.resizeByWidthOrHeight(icon, getWidth() * sx, getHeight() * sx);
        GroupUtil.addActor(this, icon, Align.center);
        return icon;
    }

    private void initCountItem() {
        icon = createIcon();

        // The label box is 80% of the icon's width and 40% of its height, so an 80 by 80 icon
        // gives a 64 by 32 box. The text comes from getCountStr.
        label = FontM.lbUI(data.getCountStr(), Color.WHITE, icon.getWidth() * 0.8f, icon.getHeight() * 0.4f);
        label.setAutoResizeFontScale(false);
        label.pack();

        GroupUtil.addActor(this, label, Align.bottomRight, Align.bottom, -5f, -2f);
    }


    private void initLifeUnLimit() {
        icon = createIcon();

        UU.resizeByWidthOrHeight(icon, getWidth(), getHeight());
        U.centerBy(icon, this);
        label = FontM.lbUI(data.getCountStr(), Color.WHITE, icon.getWidth() * 0.8f, icon.getHeight() * 0.4f);
        // Left-aligned, so the text runs rightward from the icon's horizontal centre.
        label.setAlignment(Align.left);
        label.setBorder(1, UU.color(168, 32, 0));
        label.pack();
        addActor(label);
        // Puts the label's left edge at the icon's horizontal centre and its bottom at the icon's
        // bottom, using the icon's position after centring.
        label.setPosition(icon.getX(Align.center), icon.getY());
    }


    private void initTimeItem() {
        // 时间道具
        GroupUtil.addActor(this, icon = createIcon());
        final Actor lightBg = RM.image("images/ui/game/start/dialog/xianshi-di.png");
        UU.resizeByWidth(lightBg, getWidth() * 0.85f);
        GroupUtil.addActor(this, lightBg, Align.bottom);
        Actor wuTiaoJian = RM.image("images/ui/game/start/dialog/wuqiongbiao.png");
        UU.resizeByHeight(wuTiaoJian, lightBg.getHeight() * 0.8f);
        addActor(wuTiaoJian);
        ActorUtil.align(wuTiaoJian, lightBg, Align.bottomRight, Align.topRight, 0, -wuTiaoJian.getHeight() * 0.15f);

        // The label box takes the full width of lightBg and 90% of its height, so the text is
        // sized to fit over that background image.
        label = FontM.lbUI(data.getCountStr(), LabelFactory.PROP_LABEL_COLOR, lightBg.getWidth(), lightBg.getHeight() * 0.9f);
        label.setBorder(1, LabelFactory.GreenBorder);
        addActor(label);
        ActorUtil.align(label, lightBg, 0, -1);

        // For PASS_HEART, only the icon stays visible: the label and both background images are
        // still added but are hidden.
        if (data.getItem() == TypeItem.PASS_HEART) {
            label.setVisible(false);
            lightBg.setVisible(false);
            wuTiaoJian.setVisible(false);
        }
    }


    private void initVip() {
        icon = createIcon(1.1f);

        // Shows the count divided by 60 and then by 24, with S.d appended. A count of 2880 gives
        // 2880 / 60 / 24 = 2.
        label = FontM.lbUI(data.getCount() / 60 / 24 + S.d, Color.WHITE, icon.getWidth() * 0.8f, icon.getHeight() * 0.4f);
        label.setAutoResizeFontScale(false);
        label.pack();

        GroupUtil.addActor(this, label, Align.bottomRight, Align.bottom, 0f, -2f);
    }

    public Image getIcon() {
        return icon;
    }

    public FixLabel getLabel() {
        return label;
    }

    public Type getType() {
        return type;
    }

    public TypeItem getTypeItem() {
        return typeItem;
    }

    public ItemContainLabel setBorderExceptTime(float width, Color color) {
        // Time items keep the green border set in initTimeItem. Every init path assigns label, so
        // it is non-null here. Both paths return this so calls can be chained.
        if (type == Type.TIME_ITEM) return this;
        label.setBorder(width, color);
        return this;
    }

    public ItemContainLabel setFontColorExceptTime(Color color) {
        if (type == Type.TIME_ITEM) return this;
        label.setFontColor(color);
        return this;
    }

    public enum Type {
        LIFE_UNLIMIT, TIME_ITEM, COUNT_ITEM, VIP
    }
}
