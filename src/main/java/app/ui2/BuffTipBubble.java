/*
 * Builds a bubble that pairs an item stack's image (the target) with a text label (content). The
 * constructor picks one of three build paths from the item's type. Non-time buffs get a plain
 * label, the unlimited-life buff gets a left-aligned label, and other time buffs get a backdrop, a
 * badge and a centred label. The side field is fixed at construction. layoutArrow, relayout, nudge
 * and fitToTarget all branch on it to decide which axis grows and which Align codes are used.
 */
package app.ui2;

import app.ads2.Temp;
import app.graphics.Color2;
import app.item.Item;
import app.item.ItemType;
import com.badlogic.gdx.constants.S;
import game.model.ItemStack;
import layout.Align;
import layout.Anchor;
import q4.e;
import app.core.FontCache;
import app.core.ResourceManager;
import app.widget.TextLabelBuilder;
import ui.widgets.StyledLabel;

public class BuffTipBubble extends e {
    /**
     * Replaced rather than updated by rebuildContent and the build paths, so a reference taken
     * earlier from getContent points at the previous label.
     */
    protected StyledLabel content;
    /**
     * Created from the item type's image by newTarget or newScaledTarget; every layout method
     * aligns content against it.
     */
    s4.e target;
    private final Side side;
    final ItemStack game;

    // Places the label next to the target on the chosen side and grows the bubble to hold both.
    private void layoutArrow() {
        // Every branch lays out and adds content before aligning it. RIGHT and LEFT grow through
        // F1 with the sum of the two G0 values. TOP and every other side grow through m1 with the
        // sum of the two t0 values. BOTTOM takes the default branch.
        switch (side) {
            case RIGHT -> {
                content.layout();
                P1(content);
                Align.alignWith(content, target, 16, 8);
                F1(target.G0() + content.G0());
            }
            case LEFT -> {
                content.layout();
                P1(content);
                // The two Align codes are swapped relative to the RIGHT case.
                Align.alignWith(content, target, 8, 16);
                F1(target.G0() + content.G0());
            }
            case TOP -> {
                content.layout();
                P1(content);
                Align.alignWith(content, target, 2, 4);
                m1(target.t0() + content.t0());
            }
            default -> {
                content.layout();
                P1(content);
                Align.alignWith(content, target, 4, 2);
                m1(target.t0() + content.t0());
            }
        }
    }

    /**
     * Only initVip calls this. It replaces the target, fills the bubble with it, adds a backdrop
     * with width 0.85 of this bubble's G0 and a badge with height 0.8 of the backdrop's t0, then
     * centres the item label on the backdrop. For example, a G0 of 80 gives a backdrop width of
     * 68.
     */
    private void buildContent() {
        target = newTarget();
        Anchor.fill(this, target);
        q4.b_2 background = ResourceManager.getNodeFor("images/ui/game/start/dialog/xianshi-di.png");
        Temp.setWidth(background, G0() * .85f);
        Anchor.addAt(this, background, 4);
        q4.b_2 badge = ResourceManager.getNodeFor("images/ui/game/start/dialog/wuqiongbiao.png");
        Temp.setHeight(badge, background.t0() * 0.8f);
        P1(badge);
        // The last argument moves the badge by minus 15% of its own t0.
        Align.alignWithOffset(badge, background, 20, 18, 0f, -badge.t0() * .15f);
        content = FontCache.createPositionedLabel(game.getLabel(), TextLabelBuilder.COLOR_YELLOW,
                background.G0(), background.t0() * .9f);
        content.setOutline(1, TextLabelBuilder.COLOR_OLIVE);
        P1(content);
        Align.centerOn(content, background, 0, -1);
        // For PASS_HEART the label, backdrop and badge all stay attached but get E1(false).
        if (game.getType() == Item.PASS_HEART) {
            content.E1(false);
            background.E1(false);
            badge.E1(false);
        }
    }

    /**
     * Path for items that are not time buffs. The target is created before the resize, so it keeps
     * the original G0 and t0. The bubble then grows along the side's axis: t0 by 1.3 for TOP and
     * BOTTOM, G0 by 1.5 otherwise. With the default 80 by 80 and TOP, m1 receives 104.
     */
    private void initNormal() {
        target = newTarget();
        switch (side) {
            case TOP, BOTTOM -> {
                m1(t0() * 1.3f);
                Anchor.addAt(this, target, side == Side.TOP ? 2 : 4);
            }
            default -> {
                F1(G0() * 1.5f);
                Anchor.addAt(this, target, side == Side.LEFT ? 8 : 16);
            }

        }
        // rebuildContent must run before layoutArrow, which reads and adds content.
        rebuildContent();
        layoutArrow();
    }

    /**
     * Same flow as initNormal, but with factors 1.1 and 1.7. It builds the label inline with
     * alignment 8 and does not call rebuildContent; layoutArrow adds it.
     */
    private void initTimeUnlimited() {
        target = newTarget();
        switch (side) {
            case TOP, BOTTOM -> {
                m1(t0() * 1.1f);
                Anchor.addAt(this, target, side == Side.TOP ? 2 : 4);
            }
            default -> {
                F1(G0() * 1.7f);
                Anchor.addAt(this, target, side == Side.LEFT ? 8 : 16);
            }
        }
        content = FontCache.createPositionedLabel(game.getLabel(), Color2.WHITE,
                target.G0() * .8f, target.t0() * .5f);
        content.setAlignment(8);
        content.layout();

        layoutArrow();
    }

    /**
     * Same as newTarget, except t0 is multiplied by scale.
     */
    private s4.e newScaledTarget(float scale) {
        s4.e t = game.getType().newImage();
        Temp.resize(t, G0(), t0() * scale);
        return t;
    }

    private s4.e newTarget() {
        s4.e t = game.getType().newImage();
        Temp.resize(t, G0(), t0());
        return t;
    }

    /**
     * Path for time buffs other than time_LifeUnlimit.
     */
    private void initVip() {
        if (game.getType() == Item.PASS_HEART && content != null) {
            content.E1(false);
        }
        if (game.getType() == Item.VIP) {
            q4.b_2 t = newScaledTarget(1.1f);
            // Integer division turns the count into whole units of 60 times 24, and S.d is
            // appended. For example, a count of 4320 gives 3.
            content = FontCache.createPositionedLabel(game.getCount() / 60 / 24 + S.d, Color2.WHITE,
                    t.G0() * 0.8f, t.t0() * .4f);
            content.setAutoScale(false);
            content.layout();
            Anchor.offsetFrom(this, content, 20, 4, 0, -2);
        }
        // buildContent reassigns target and content afterwards, so the VIP label placed by
        // offsetFrom stays on the bubble while the content field ends up holding the item label.
        buildContent();
    }

    public BuffTipBubble(ItemStack card) {
        // Defaults to TOP and an 80 by 80 size.
        this(card, Side.TOP, 80);
    }

    public enum Side {
        TOP, BOTTOM, LEFT, RIGHT
    }

    public BuffTipBubble(ItemStack card, Side side, float items) {
        // The single size value is used for both w and h.
        this(card, side, items, items);
    }

    public BuffTipBubble(ItemStack game, Side side, float w, float h) {
        super();
        this.game = game;
        this.side = side;
        // A1 runs before any build path because every path reads G0 and t0.
        A1(w, h);
        // The branch is decided by the item type's own getType. TimeBuff items go to
        // initTimeUnlimited for time_LifeUnlimit and to initVip otherwise.
        if (game.getType().getType() == ItemType.TimeBuff) {
            if (game.getType() == Item.time_LifeUnlimit) {
                initTimeUnlimited();
            } else {
                initVip();
            }
        } else {
            initNormal();
        }
    }

    /**
     * Re-lays out content and repositions the target. The Align code pair is swapped between TOP
     * and BOTTOM (2,4 versus 4,2) and between LEFT and the rest (8,16 versus 16,8).
     */
    public void relayout() {
        content.layout();
        switch (side) {
            case TOP, BOTTOM -> {
                Anchor.placeAt(this, target, side == Side.TOP ? 2 : 4);
                Align.alignWith(content, target,
                        side == Side.TOP ? 2 : 4,
                        side != Side.TOP ? 2 : 4
                );
            }
            default -> {
                Anchor.addAt(this, target, side == Side.LEFT ? 8 : 16);
                Align.alignWith(content, target,
                        side == Side.LEFT ? 8 : 16,
                        side != Side.LEFT ? 8 : 16
                );
            }
        }
    }

    /**
     * The side's axis is set from the content and target sums plus the offset. The other axis only
     * adds its offset to the current value. For example, TOP with target t0 80, content t0 20 and
     * dy 5 gives m1(105).
     */
    public void nudge(float dx, float dy) {
        switch (side) {
            case TOP, BOTTOM -> {
                m1(content.t0() + target.t0() + dy);
                F1(G0() + dx);
            }
            default -> {
                F1(content.G0() + target.G0() + dx);
                m1(t0() + dy);
            }
        }
    }

    /**
     * Applies only the side-axis sum from nudge, without offsets, and leaves the other axis
     * unchanged.
     */
    public void fitToTarget() {
        switch (side) {
            case TOP, BOTTOM -> m1(content.t0() + target.t0());
            default -> F1(content.G0() + target.G0());
        }
    }

    public void attachTo(s4.e card3) {
        attachSpin(card3, 4);
    }

    /**
     * Passes target and card3 to S1, attaches card3 to target, and starts on card3 the action
     * built from r4.a_2.z(360, i) wrapped by r4.a_2.j. attachTo passes 4 for i.
     */
    public void attachSpin(s4.e card3, float i) {
        S1(target, card3);
        Align.attach(card3, target);
        card3.e0(r4.a_2.j(r4.a_2.z(360, i)));
    }

    /**
     * The new label is sized to 0.8 of the target's G0 and 0.5 of its t0. It is not added here
     * with P1; layoutArrow does that.
     */
    public void rebuildContent() {
        content = FontCache.createPositionedLabel(game.getLabel(), Color2.WHITE,
                target.G0() * .8f, target.t0() * .5f);
        content.layout();
    }

    public s4.e getTarget() {
        return target;
    }

    public StyledLabel getContent() {
        return content;
    }
}
