/*
 * Builds the skin-shop dialog as a horizontal scroll pane of card columns, with the default skin
 * first and one SkinCard per entry of ShooterSkinM.skinConfigs. Each card reads the current id and
 * unlock flags from ShooterSkinM and redraws itself through its onSelect callback. A click passes
 * the card's config to ShooterSkinM.selectShooter. When that call succeeds, one shared callback
 * refreshes every card, plays effects for newly unlocked ids and only then updates nowSel. The
 * constructor must build the cards before tryPlayUnlock and scrollToCard, since both read the
 * cards array.
 */
package com.badlogic.gdx.game.shooterskin;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.PayM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class DialogSkinShop extends BaseDialog {
    /**
     * Id of the selected skin as of the last refresh. The constructor sets it before any card
     * exists, so the first build plays no selection effect. The click callback updates it only
     * after all cards have refreshed, so showSelected still sees the previous id.
     */
    public static int nowSel;
    DialogBox dialogBox;
    Table content;
    ScrollPane sp;
    /**
     * Index 0 holds the default card and index i + 1 holds the card for skinConfigs[i], so the
     * array has one more slot than the config table.
     */
    SkinCard[] cards;

    public DialogSkinShop() {
        nowSel = ShooterSkinM.getSkinCurrId();
        dialogBox = new DialogBox(950, 600, S.skin, this);
        GroupUtil.addActor(uiRoot, dialogBox, Align.center);

        content = new Table();
        createCards(content);
        sp = new ScrollPane(content);
        // The width is fixed and the height follows the packed content, which is why createCards
        // packs the table before this line.
        sp.setSize(880, content.getHeight());
        GroupUtil.addActor(dialogBox, sp, Align.center, 0, -10);

        tryPlayUnlock();
        scrollToCard();
    }

    @Override
    protected void childLayoutUpdateAndFlushDialog() {

    }

    private SkinCard createCard(int i) {
        ShooterSkinConfig cfg = ShooterSkinM.skinConfigs[i];
        return new SkinCard(cfg);
    }

    /**
     * The first column pairs the default card with skinConfigs[0]. The remaining configs go two
     * per column from index 1: with 11 configs the columns hold (1,2), (3,4), (5,6), (7,8) and
     * (9,10).
     */
    private void createCards(Table content) {
        ShooterSkinConfig defaultConfig = ShooterSkinM.defaultSkinConfig;
        SkinCard defaultCard = new SkinCard(defaultConfig);
        SkinCard card0 = createCard(0);
        Table defaultColumn = new Table();
        defaultColumn.add(defaultCard).pad(10).row();
        defaultColumn.add(card0).pad(10);
        content.add(defaultColumn);

        this.cards = new SkinCard[ShooterSkinM.skinConfigs.length + 1];
        cards[0] = defaultCard;
        cards[1] = card0;


        for (int i = 1; i < ShooterSkinM.skinConfigs.length; i += 2) {
            int sIndex = i;
            int eIndex = sIndex + 1;
            // With an even config count the last start index has no partner. For example, with
            // length 10, i = 9 gives eIndex 10, which is clamped to 9, so the column holds a
            // single card.
            if (eIndex >= ShooterSkinM.skinConfigs.length) {
                eIndex = sIndex;
            }

            Table column = new Table();
            for (int j = sIndex; j <= eIndex; j++) {
                SkinCard s = createCard(j);
                cards[j + 1] = s;
                column.add(s).pad(10).row();
            }
            column.pack();
            content.add(column).top();
        }
        // Packing here gives content its final height before the constructor sizes the scroll pane
        // from it.
        content.pack();

        // Selecting one skin changes the selected state of the others too, so every card
        // refreshes, not just the one clicked.
        CallBack onChildSelect = () -> {
            for (SkinCard card : cards) {
                card.onSelect.call();
            }
            tryPlayUnlock();
            nowSel = ShooterSkinM.getSkinCurrId();
        };


        // selectShooter calls onChildSelect only on paths that succeed, so a failed purchase or a
        // coin shortfall leaves every card unchanged.
        for (SkinCard card : cards) {
            card.addListener(new BtnClickGray() {
                @Override
                public void clicked(Actor actor) {
                    ShooterSkinM.selectShooter(card.config, onChildSelect);
                }
            });
        }
    }

    /**
     * Matches on config id rather than array position, and returns null when no card carries that
     * id.
     */
    private SkinCard getCardById(int id) {
        for (SkinCard card : cards) {
            if (card.config.id == id) {
                return card;
            }
        }
        return null;
    }

    /**
     * Converts the selected card's origin into content coordinates. If it lies past x = 800 (near
     * the 880-wide viewport edge), the pane jumps to its far right after a half-second delay. For
     * example, a card at x = 900 causes a full scroll, while one at x = 300 leaves the pane
     * unscrolled.
     */
    private void scrollToCard() {
        SkinCard ncard = getCardById(nowSel);
        Vector2 v = ncard.localToActorCoordinates(content, new Vector2(0, 0));
        if (v.x > 800) {
            sp.addAction(Actions.delay(0.5f, Actions.run(() -> {
                sp.setScrollX(sp.getMaxX());
            })));
        }
    }

    private void tryPlayUnlock() {
        // isDot guarantees the stored list is non-empty before its parts are parsed as integers.
        if (!ShooterSkinM.isDot()) {
            return;
        }

        String[] idStrs = ShooterSkinM.getNewIds();
        for (String idStr : idStrs) {
            int id = Integer.parseInt(idStr);
            for (SkinCard card : cards) {
                if (card.config.id == id) {
                    card.playUnlockEffect();
                }
            }
        }
        // Clearing the list afterwards means each recorded unlock plays its effect once, either
        // when the dialog opens or after the next successful selection.
        ShooterSkinM.removeDot();
    }

    /**
     * One skin tile: a background, the name, an unlock animation, a preview of the shooter on its
     * base, a check mark, and a price row that appears only while the skin is locked.
     */
    private class SkinCard extends Group {
        final ShooterSkinConfig config;
        final String normalBgPath = "images/ui/shop/shooterSkin/landi.png";
        final String selectedBgPath = "images/ui/shop/shooterSkin/huangdi.png";

        Image bgImage, baseImage;
        SkeletonActorExtend shooterSpine;
        SkeletonActorExtend unlockSpine;
        Image checkImage;

        Table priceTable = new Table();

        CallBack onSelect;

        SkinCard(ShooterSkinConfig config) {
            this.config = config;
            bgImage = RM.image(normalBgPath);
            GroupUtil.addActorAndSize(this, bgImage);

            FixLabel t = UIU.lbTitle(S.shooter.name(config.id));
            t.setFontColor(UU.color(0x39, 0x2d, 0x31));
            t.setFontScale(0.5f);
            t.pack();
            GroupUtil.addActor(this, t, Align.top, 0, -15);

            unlockSpine = RM.loadSpine("images/ui/active/pass/zumalitePass_Card.json");
            GroupUtil.addActor(this, unlockSpine, Align.top | Align.right, 1, -10, -15);

            initShooter();

            // The price row is attached only for locked skins. The onSelect call below then clears
            // and rebuilds its contents through showLocked.
            if (!ShooterSkinM.isSkinUnlocked(config.id)) {
                buildUnlockInfo();
                GroupUtil.addActor(this, priceTable, Align.bottom, 0, 10);
            }

            this.onSelect = () -> {
                refresh(config);
            };

            // Runs the refresh once at construction so the card starts in its selected, normal or
            // locked look.
            this.onSelect.call();
        }

        /**
         * Shows ad progress as "watched/target". Every 0.2 s it checks the shared ad cooldown:
         * while the cooldown end lies in the future, the label shows the remaining time as MM:SS
         * and the whole card stops taking touches. Otherwise the count returns and touches are
         * re-enabled.
         */
        private FixLabel createAdLabel() {
            FixLabel l = createLabel("" + PayM.getPayAdCount(config.sku) + "/" + config.unlockTarget);
            l.addAction(new TimeLoopAction(0.2f) {
                @Override
                public void loopCall() {
                    if (PayM.getPayAdColdDownTime() > UU.timeNow()) {
                        l.setText(UU.timeMMSS(PayM.getPayAdColdDownTime() - UU.timeNow()));
                        SkinCard.this.setTouchable(Touchable.disabled);
                    } else {
                        l.setText("" + PayM.getPayAdCount(config.sku) + "/" + config.unlockTarget);
                        SkinCard.this.setTouchable(Touchable.enabled);
                    }
                }
            });
            return l;
        }

        private FixLabel createLabel(String text) {
            FixLabel t = UIU.lbTitle(text);
            t.setShadow(0, -1, UU.color(0x06, 0x51, 0x86));
            t.setFontScale(0.5f);
            t.setFontColor(UU.color(0xfd, 0xff, 0x9a));
            t.pack();
            return t;
        }

        /**
         * Fills the price row by unlock type. Buy shows the target divided by 100 (299 becomes "$
         * 2.99"). Level replaces that text with the unlock-at-level string and adds the level
         * number in green. The remaining types show an icon, 50 for ads and 40 otherwise, then the
         * ad progress label or the plain target count.
         */
        private void buildUnlockInfo() {
            if (ShooterSkinM.isSkinUnlocked(config.id)) {
                return;
            }

            FixLabel lb;
            Actor icon;
            ShooterSkinUnlockType unlockType = config.unlockType;
            if (unlockType == ShooterSkinUnlockType.Buy || unlockType == ShooterSkinUnlockType.Level) {
                lb = createLabel("$ " + config.unlockTarget / 100f);
                if (unlockType == ShooterSkinUnlockType.Level) {
                    lb.setText(S.unlock_at_level);
                    lb.setFontScale(0.37f);
                    priceTable.add(lb).padBottom(5).padRight(5);

                    FixLabel lbLv = createLabel("" + config.unlockTarget);
                    lbLv.setFontColor(UU.color(118, 248, 32));
                    lbLv.setFontScale(0.37f);
                    priceTable.add(lbLv).padBottom(5);
                } else {
                    priceTable.add(lb).padBottom(5);
                }
            } else {
                icon = RM.image(unlockType == ShooterSkinUnlockType.AdCount ?
                        "images/ui/common/guanggao.png" : "images/ui/active/luckycoin/shop-xinyunbi-icon.png");
                float s = unlockType == ShooterSkinUnlockType.AdCount ? 50 : 40;
                ActorUtil.resizeByWidthOrHeight(icon, s, s);
                priceTable.add(icon).size(icon.getWidth(), icon.getHeight()).padRight(10);


                if (unlockType == ShooterSkinUnlockType.AdCount) {
                    lb = createAdLabel();
                    priceTable.add(lb);
                } else {
                    lb = createLabel("" + config.unlockTarget);
                    priceTable.add(lb);
                }
            }
            priceTable.pack();
        }

        /**
         * Id 0 uses a fixed spine that plays animation 0 and is advanced 1.8 s. Other ids load
         * their show variant and play animation 1, and id 3 has its root bone turned 180 degrees.
         * Every id uses a 0.7 scale except id 7, which uses 0.9. After resizing, act(0) applies
         * the current pose and clearTracks stops further playback, so the preview stays still
         * until showSelected plays animation 0.
         */
        private void initShooter() {
            int id = config.id;
            float baseS = 0.7f;
            if (id == 0) {
                baseImage = RM.image(ShooterSkinM.shooterDi(0));
                shooterSpine = RM.loadSpine("images/game/ingame/shooter/nei-paotai-chu.json");
                shooterSpine.playAnimation(0, false);
                shooterSpine.act(1.8f);
            } else {
                baseImage = RM.image(ShooterSkinM.shooterDi(id));
                shooterSpine = RM.loadSpine(ShooterSkinM.skJsonPath(id, true));
                shooterSpine.playAnimation(1, false);

                if (id == 3) {
                    shooterSpine.getSkeleton().getRootBone().setRotation(180.0f);
                }
            }

            if (id == 7) {
                baseS = 0.9f;
            }

            ActorUtil.resizeByHeight(baseImage, baseImage.getHeight() * baseS);
            ActorUtil.resizeByHeight(shooterSpine, shooterSpine.getHeight() * baseS);

            shooterSpine.setScaleEffectRootBone(true);
            shooterSpine.setScale(baseS);
            shooterSpine.act(0);
            shooterSpine.getAnimationState().clearTracks();

            GroupUtil.addActor(this, baseImage, Align.center, 0, -5);
            GroupUtil.addActor(this, shooterSpine, Align.center, 0, -5);

            checkImage = RM.image("images/ui/game/shooter/ui/pifu-duihao.png");
            GroupUtil.addActor(this, checkImage, Align.bottom, 0, 10);
        }

        /**
         * A card is selected when its id equals the stored current id. Otherwise its unlock flag
         * picks between the normal and locked looks.
         */
        private void refresh(ShooterSkinConfig c) {
            boolean isselected = c.id == ShooterSkinM.getSkinCurrId();

            bgImage.setDrawable(RM.drawable(isselected ? selectedBgPath : normalBgPath));
            if (isselected) {
                showSelected();
            } else if (ShooterSkinM.isSkinUnlocked(c.id)) {
                showNormal();
            } else {
                showLocked();
            }

        }

        /**
         * The price row is cleared before rebuilding so repeated refreshes do not stack duplicate
         * labels.
         */
        private void showLocked() {
            unlockSpine.setVisible(true);
            checkImage.setVisible(false);
            priceTable.clear();
            buildUnlockInfo();
        }

        /**
         * Touch is re-enabled here because the ad label can disable the card while a cooldown is
         * running.
         */
        private void showNormal() {
            bgImage.setDrawable(RM.drawable(normalBgPath));
            checkImage.setVisible(false);
            unlockSpine.setVisible(false);
            priceTable.clear();
            setTouchable(Touchable.enabled);
        }

        /**
         * The particle and animation play only when this card was not already the selected one at
         * the previous refresh. Re-clicking the current skin, or opening the dialog, therefore
         * shows just the static selected look.
         */
        private void showSelected() {
            bgImage.setDrawable(RM.drawable(selectedBgPath));
            checkImage.setVisible(true);
            unlockSpine.setVisible(false);
            priceTable.remove();

            if (nowSel == config.id) {
                return;
            }

            GIParticleActor particle = RM.createParticle("images/ui/game/shooter/peclick/zumalite_dianji");
            GroupUtil.addActor(this, particle, Align.center);
            particle.oncePlayRemove();

            shooterSpine.playAnimation(0, false);
        }

        public void playUnlockEffect() {
            unlockSpine.setVisible(true);
            unlockSpine.playAnimation(1, false);
            // Hides the unlock animation 0.2 s before the delay reported by getAnimationDelay(0)
            // runs out.
            unlockSpine.addAction(Actions.delay(unlockSpine.getAnimationDelay(0) - 0.2f, Actions.visible(false)));
        }
    }
}
