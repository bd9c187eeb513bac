/*
 * Combines an item's icon with a label placed on one side of it, and grows the group along that
 * side so both fit. The constructor sets the requested size, then one init method chooses the
 * arrangement. Count and unlimited-life items place the icon at the edge named by layout and call
 * layoutLabel, which adds the label next to the icon and recomputes the group's width or height.
 * Other time items use a fixed arrangement that never reads layout. After changing the label's
 * text, call relayout to re-pack and re-place it, then resize to recompute the group's extent.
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

/**
 * item图标+数量组合
 */
public class ItemRoundLabel extends Group {
    final ItemData data;
    /**
     * Read during construction and again by relayout and resize. The time-item paths never consult
     * it, but those two methods still do.
     */
    private final Layout layout;
    Image icon;
    protected FixLabel label;

    /**
     * Defaults to Layout.TOP with an 80 by 80 starting size.
     */
    public ItemRoundLabel(ItemData data) {
        this(data, Layout.TOP, 80f);
    }

    public ItemRoundLabel(ItemData data, Layout layout) {
        this(data, layout, 80f);
    }

    public ItemRoundLabel(ItemData data, Layout layout, float size) {
        this(data, layout, size, size);
    }

    public ItemRoundLabel(ItemData data, Layout layout, float w, float h) {
        this.data = data;
        this.layout = layout;
        // Must be set before any init method, because the icon is fitted to this size and the
        // group is then stretched from it.
        setSize(w, h);
        if (data.getItem().getPropType() == PropType.TimeBuff) {
            if (data.getItem() == TypeItem.time_LifeUnlimit) {
                initLifeUnLimit();
            } else {
                initTimeItem();
            }
        } else {
            initCountItem();
        }
    }

    private Image createIcon() {
        Image icon = data.getItem().getIcon();
        UU.resizeByWidthOrHeight(icon, getWidth(), getHeight());
        return icon;
    }

    /**
     * Only the height of the fitting box is scaled by sx. The width stays at the group's width.
     */
    private Image createIcon(float sx) {
        Image icon = data.getItem().getIcon();
        UU.resizeByWidthOrHeight(icon, getWidth(), getHeight() * sx);
        return icon;
    }

    private void initCountItem() {
        icon = createIcon();

        // Stretches the group along the layout axis before placing the icon at the matching edge.
        // For example, an 80-tall group becomes 104 for TOP or BOTTOM. layoutLabel later sets the
        // final extent.
        if (layout == Layout.TOP || layout == Layout.BOTTOM) {
            setHeight(getHeight() * 1.3f);
            GroupUtil.addActor(this, icon, layout == Layout.TOP ? Align.top : Align.bottom);
        } else {
            setWidth(getWidth() * 1.5f);
            GroupUtil.addActor(this, icon, layout == Layout.LEFT ? Align.left : Align.right);
        }

        createLabel();

        layoutLabel();
    }


    private void initLifeUnLimit() {
        icon = createIcon();

        if (layout == Layout.TOP || layout == Layout.BOTTOM) {
            // Follows the same steps as initCountItem but with factors 1.1 and 1.7. The label is
            // built here, left-aligned and half the icon's height, instead of by createLabel.
            setHeight(getHeight() * 1.1f);
            GroupUtil.addActor(this, icon, layout == Layout.TOP ? Align.top : Align.bottom);
        } else {
            setWidth(getWidth() * 1.7f);
            GroupUtil.addActor(this, icon, layout == Layout.LEFT ? Align.left : Align.right);
        }
        label = FontM.lbUI(data.getCountStr(), Color.WHITE, icon.getWidth() * 0.8f, icon.getHeight() * 0.5f);
        label.setAlignment(Align.left);
        label.pack();
        layoutLabel();
    }


    private void initTimeItem() {
        if (data.getItem() == TypeItem.PASS_HEART && label != null) {
            label.setVisible(false);
        }
        // VIP adds its own icon and label and returns early, so it skips the background images of
        // initCommonTimeItem. Neither time-item path changes the group's size.
        if (data.getItem() == TypeItem.VIP) {
            GroupUtil.addActor(this, icon = createIcon(1.1f));
            label = FontM.lbUI(data.getCount() / 60 / 24 + S.d, Color.WHITE, icon.getWidth() * 0.8f, icon.getHeight() * 0.4f);
            label.setAutoResizeFontScale(false);
            label.pack();

            GroupUtil.addActor(this, label, Align.bottomRight, Align.bottom, 0f, -2f);
            return;
        }
        initCommonTimeItem();
    }

    private void initCommonTimeItem() {
        GroupUtil.addActor(this, icon = createIcon());
        final Actor lightBg = RM.image("images/ui/game/start/dialog/xianshi-di.png");
        UU.resizeByWidth(lightBg, getWidth() * 0.85f);
        GroupUtil.addActor(this, lightBg, Align.bottom);
        Actor wuTiaoJian = RM.image("images/ui/game/start/dialog/wuqiongbiao.png");
        UU.resizeByHeight(wuTiaoJian, lightBg.getHeight() * 0.8f);
        addActor(wuTiaoJian);
        ActorUtil.align(wuTiaoJian, lightBg, Align.bottomRight, Align.topRight, 0, -wuTiaoJian.getHeight() * 0.15f);

        label = FontM.lbUI(data.getCountStr(), LabelFactory.PROP_LABEL_COLOR, lightBg.getWidth(), lightBg.getHeight() * 0.9f);
        label.setBorder(1, LabelFactory.GreenBorder);
        addActor(label);
        ActorUtil.align(label, lightBg, 0, -1);

        // For PASS_HEART, only the icon stays visible: the label and both images stay in the group
        // but are hidden.
        if (data.getItem() == TypeItem.PASS_HEART) {
            label.setVisible(false);
            lightBg.setVisible(false);
            wuTiaoJian.setVisible(false);
        }
    }

    /**
     * Packs and adds the label, then sets the group's extent along the layout axis to icon plus
     * label. For example, an 80-tall icon with a 30-tall label gives height 110 for TOP or BOTTOM.
     * The other axis keeps its earlier value.
     */
    private void layoutLabel() {
        label.pack();
        switch (layout) {
            case RIGHT:
                addActor(label);
                ActorUtil.align(label, icon, Align.right, Align.left);
                setWidth(icon.getWidth() + label.getWidth());
                break;
            case LEFT:
                addActor(label);
                ActorUtil.align(label, icon, Align.left, Align.right);
                setWidth(icon.getWidth() + label.getWidth());
                break;
            case TOP:
                addActor(label);
                ActorUtil.align(label, icon, Align.top, Align.bottom);
                setHeight(icon.getHeight() + label.getHeight());
                break;
            case BOTTOM:
            // BOTTOM and any unmatched value share this branch.
            default:
                addActor(label);
                ActorUtil.align(label, icon, Align.bottom, Align.top);
                setHeight(icon.getHeight() + label.getHeight());
        }
    }

    /**
     * 添加背景旋转光
     */
    public void addBgLightAnim(Image bgLight, float duration) {
        // Inserting bgLight before the icon in the child list makes it draw beneath the icon. The
        // icon must already be a child of this group, which every init path ensures.
        addActorBefore(icon, bgLight);
        ActorUtil.align(bgLight, icon);

        // Turns a full 360 degrees every duration seconds, without end. It spins about bgLight's
        // own origin, so it turns in place only if that origin is at its centre.
        bgLight.addAction(Actions.forever(Actions.rotateBy(360f, duration)));
    }

    public void addBgLightAnim(Image bgLight) {
        addBgLightAnim(bgLight, 4f);
    }

    /**
     * Sizes the label box from the current icon, at 80% of its width and 50% of its height, so the
     * icon must be set first. It does not add the label to the group; layoutLabel does that.
     */
    public void createLabel() {
        label = FontM.lbUI(data.getCountStr(), Color.WHITE, icon.getWidth() * 0.8f, icon.getHeight() * 0.5f);
        label.pack();
    }

    public Image getIcon() {
        return icon;
    }

    public FixLabel getLabel() {
        return label;
    }

    /**
     * Re-packs the label so its size matches the current text, then re-places the icon at its edge
     * and the label against it. It leaves the group's size unchanged; resize updates that.
     */
    public void relayout() {
        label.pack();
        if (layout == Layout.TOP || layout == Layout.BOTTOM) {
            GroupUtil.layout(this, icon, layout == Layout.TOP ? Align.top : Align.bottom);
            ActorUtil.align(label, icon, layout == Layout.TOP ? Align.top : Align.bottom,
                            layout != Layout.TOP ? Align.top : Align.bottom);
        } else {
            GroupUtil.addActor(this, icon, layout == Layout.LEFT ? Align.left : Align.right);
            ActorUtil.align(label, icon, layout == Layout.LEFT ? Align.left : Align.right,
                            layout != Layout.LEFT ? Align.left : Align.right);
        }
    }

    public void resize() {
        if (layout == Layout.BOTTOM || layout == Layout.TOP) {
            setHeight(label.getHeight() + icon.getHeight());
        } else {
            setWidth(label.getWidth() + icon.getWidth());
        }
    }

    /**
     * Adds padding to the computed size. With an 80-tall icon and a 30-tall label, resize(0, 10)
     * gives height 120 for TOP or BOTTOM, while xx widens the other axis by that amount.
     */
    public void resize(float xx, float yy) {
        if (layout == Layout.BOTTOM || layout == Layout.TOP) {
            setHeight(label.getHeight() + icon.getHeight() + yy);
            setWidth(getWidth() + xx);
        } else {
            setWidth(label.getWidth() + icon.getWidth() + xx);
            setHeight(getHeight() + yy);
        }
    }

    public enum Layout {
        TOP, BOTTOM, LEFT, RIGHT
    }
}
