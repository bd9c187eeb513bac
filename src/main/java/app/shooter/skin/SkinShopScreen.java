/*
 * Dialog listing every skin as a clickable card inside a scroll pane, with the default skin first.
 * Clicking a card calls SkinManager.requestSkin with refreshCards as the success callback, which
 * re-runs each card's state update and then records the new selection in the static
 * selectedSkinId. Cards compare themselves to that static field, so the select effect plays only
 * on the card that became selected. On opening and on each refresh, ids queued by SkinManager play
 * a pass animation on their cards and the queue is cleared.
 */
package app.shooter.skin;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.utils.Align;

import app.ui.BaseDialog;

import util.Actors;
import util.Layout;

import math.Vector2;

import scene.Actor;
import scene.Button;
import scene.Touchable;

import app.core.AdPayManager;
import app.core.ResourceManager;

import widgets.DebugMenu;
import widgets.Image;
import widgets.ScrollPane;

import ads2.Labels;
import app.ads2.Temp;

import app.settings.TitledDialog;

import callback.Callback;

import input.InputListener;
import action.Actions;
import app.action.TimedAction;
import app.spine.AnchoredSprite;
import mapview.MapActor;
import ui.widgets.StyledLabel;

public class SkinShopScreen extends BaseDialog {
    // Skin selected when the screen was opened or last refreshed; the select effect plays only when it changes.
    public static int selectedSkinId;

    TitledDialog dialog;

    DebugMenu layout;
    ScrollPane scrollPane;

    /**
     * One card per skin plus the default: index 0 is the default skin and index i + 1 holds
     * SkinManager.skins[i].
     */
    SkinCard[] cards;

    public SkinShopScreen() {
        // Read before any card is built, so the currently selected card shows as selected without
        // playing the select effect.
        selectedSkinId = SkinManager.getSelectedId();
        dialog = new TitledDialog(950f, 600f, S.skin, this);

        Layout.add(content3, dialog, Align.center);

        layout = new DebugMenu();
        buildLayout(layout);
        scrollPane = new ScrollPane(layout);
        scrollPane.setSize(880f, layout.getHeight());
        Layout.addAt(dialog, scrollPane, Align.center, 0, -10);

        // Runs after the cards exist, since the pass animation is played on the cards matching the
        // queued ids.
        unlockPendingSkins();
        scrollToSelectedIfOffscreen();
    }

    private void buildLayout(DebugMenu layout) {

        SkinItem first = SkinManager.defaultSkin;
        SkinCard firstCard = new SkinCard(first);
        // The default card and skins[0] share one column; the loop then places the remaining skins
        // two per column.
        SkinCard secondCard = createCard(0);

        DebugMenu row = new DebugMenu();
        row.add(firstCard).space(10).row();
        row.add(secondCard).space(10);
        layout.add(row);

        cards = new SkinCard[SkinManager.skins.length + 1];
        cards[0] = firstCard;
        cards[1] = secondCard;

        // Pairs run (1, 2), (3, 4) and so on; with the 11 shown skins the last pair is (9, 10). If
        // a single skin were left over, right is clamped to index and that column gets one card.
        for (int index = 1; index < SkinManager.skins.length; index += 2) {
            int left = index;
            int right = index + 1;
            if (right >= SkinManager.skins.length) {
                right = index;
            }

            DebugMenu column = new DebugMenu();
            for (int j = left; j <= right; j++) {
                SkinCard card = createCard(j);
                // Offset by one because cards[0] holds the default skin.
                cards[j+1] = card;
                column.add(card).space(10).row();
            }
            column.layout();
            layout.add(column).newRow();
        }

        layout.layout();

        // Every card, including the default, requests its skin on click and refreshes all cards on
        // success.
        Callback refresh = () -> refreshCards();
        for (SkinCard g : cards) {
            g.addListener(new InputListener() {
                @Override
                public void clicked(Actor actor) {
                    SkinManager.requestSkin(g.skin, refresh);
                }
            });
        }
    }

    private SkinCard createCard(int index) {
        SkinItem skin = SkinManager.skins[index];
        return new SkinCard(skin);
    }

    private SkinCard findCard(int skinId) {
        for (SkinCard card : cards) {
            if (card.skin.skinId == skinId) {
                return card;
            }
        }
        return null;
    }

    /**
     * selectedSkinId is updated only after every card has re-run its state, so showSelected still
     * sees the previous selection and plays the effect on the newly selected card only.
     */
    private void refreshCards() {
        for (SkinCard card : cards) {
            card.selectAction.call();
        }
        // Picks up ids queued by SkinManager.addUnlocked while the screen is open, then clears
        // them.
        unlockPendingSkins();
        selectedSkinId = SkinManager.getSelectedId();
    }

    private void scrollToSelectedCard() {
        Vector2 pos = findCard(selectedSkinId)
                .localToStage(layout, new Vector2(0f, 0f));
        scrollPane.scrollTo(pos.x);
    }

    private void scrollToSelectedIfOffscreen() {
        Vector2 pos = findCard(selectedSkinId)
                .localToStage(layout, new Vector2(0f, 0f));
        // Cards whose position relative to layout lies beyond x = 800 are taken as out of view;
        // the scroll then waits 0.5 seconds.
        if (pos.x > 800) {
            scrollPane.addAction(Actions.delay(0.5f, Actions.run(() -> scrollToSelectedCard())));
        }
    }

    private void unlockPendingSkins() {
        // The early return matters: an empty queue would split into one empty string, and
        // Integer.parseInt would throw on it.
        if (!SkinManager.hasPendingUnlocks()) {
            return;
        }
        String[] unlocked = SkinManager.getUnlockedIds();
        for (String id : unlocked) {
            int skinId = Integer.parseInt(id);
            for (SkinCard card : cards) {
                if (card.skin.skinId == skinId) {
                    card.playPassAnimation();
                }
            }
        }
        SkinManager.clearUnlocked();
    }


    /**
     * Card for one skin: a background that turns royal when selected, a name label, a pass badge,
     * a base and cannon preview, a checkmark, and a price row shown only while the skin is
     * unowned. selectAction re-applies the state and is called both at build time and from
     * refreshCards.
     */
    private class SkinCard extends Button {
        final SkinItem skin;

        Image base;
        AnchoredSprite cannon;

        final String normalIconPath = "images/ui/shop/shooterSkin/landi.png";
        final String royalIconPath = "images/ui/shop/shooterSkin/huangdi.png";
        Image iconImage;
        Image checkmark;
        AnchoredSprite passCard;

        DebugMenu priceRow = new DebugMenu();
        Callback selectAction;

        SkinCard(SkinItem item) {
            skin = item;

            iconImage = ResourceManager.createSpriteActor(normalIconPath);
            Layout.addChild(this, iconImage);

            StyledLabel label = Labels.createLabel(S.shooter.name(item.skinId));
            label.setFontColor(Temp.color(57, 45, 49));
            label.setScale(0.5f);
            label.pack();
            Layout.addAt(this, label, Align.top, 0f, -15f);

            passCard = ResourceManager.createAnimation("images/ui/active/pass/zumalitePass_Card.json");
            Layout.addWithOffset(this, passCard, Align.topRight, Align.center, -10, -15f);

            buildVisuals();

            // Owned skins get no price row here; showPurchasable can still rebuild it later.
            if (!SkinManager.isOwned(item.skinId)) {
                buildPriceRow();
                Layout.addAt(this, priceRow, Align.bottom, 0f, 10f);
            }

            selectAction = () -> updateState(item);
            selectAction.call();
        }

        private StyledLabel createCountdownLabel() {
            // Shows watched ads against the required count, for example "3/20" for skin 3. On each
            // 0.2 tick, while the ad cooldown timestamp lies ahead of the countdown clock, the
            // label shows the remaining time and the card stops taking touches, so it cannot be
            // clicked during the cooldown.
            StyledLabel g = createLabel(AdPayManager.getAdCount(skin.productId) + "/" + skin.price);
            g.addAction(new TimedAction(0.2f) {
                @Override public void onTick() {
                    if (AdPayManager.getAdCdTimestamp() > Temp.getCountdownMillis()) {
                        g.setText(Temp.formatCountdown(AdPayManager.getAdCdTimestamp() - Temp.getCountdownMillis()));
                        setTouchable(Touchable.disabled);
                    } else {
                        g.setText(AdPayManager.getAdCount(skin.productId) + "/" + skin.price);
                        setTouchable(Touchable.enabled);
                    }
                }
            });
            return g;
        }

        private StyledLabel createLabel(String text) {
            StyledLabel label = Labels.createLabel(text);
            label.setShadow(0f, -1f, Temp.color(6, 81, 134));
            label.setScale(0.5f);
            label.setFontColor(Temp.color(253, 255, 154));
            label.pack();
            return label;
        }

        private void buildPriceRow() {
            // Leaves the row empty once the skin is owned.
            if (SkinManager.isOwned(skin.skinId)) {
                return;
            }

            SkinPriceType type = skin.priceType;
            if (type == SkinPriceType.Buy || type == SkinPriceType.Level) {
                // Buy prices are cents shown as dollars: 299 becomes "$ 2.99". For Level the same
                // label is reused for the unlock text, and a second green label shows the level,
                // for example 150.
                StyledLabel price = createLabel("$ "+ ((float) skin.price / 100f));
                if (type == SkinPriceType.Level) {
                    price.setText(S.unlock_at_level);
                    price.setScale(0.370f);
                    priceRow.add(price).padLeft(5f).padTop(5f);
                    price = createLabel("" + skin.price);
                    price.setFontColor(Temp.color(118, 248, 32));
                    price.setScale(0.370f);
                    priceRow.add(price).padLeft(5f);
                } else {
                    priceRow.add(price).padLeft(5f);
                }
            } else {
                Actor icon;
                float size;
                // Ad skins show a 50-unit ad icon with the countdown label; coin skins show a
                // 40-unit coin icon with the coin price.
                if (type == SkinPriceType.AdCount) {
                    icon = ResourceManager.createSpriteActor("images/ui/common/guanggao.png");
                    size = 50f;
                } else {
                    icon = ResourceManager.createSpriteActor("images/ui/active/luckycoin/shop-xinyunbi-icon.png");
                    size = 40f;
                }
                Actors.setSize(icon, size, size);
                priceRow.add(icon).size(icon.getWidth(), icon.getHeight()).padTop(10f);

                if (type == SkinPriceType.AdCount) {
                    StyledLabel g = createCountdownLabel();
                    priceRow.add(g);
                } else {
                    StyledLabel price = createLabel("" + skin.price);
                    priceRow.add(price);
                }
            }
            priceRow.layout();
        }

        private void buildVisuals() {
            int id = skin.skinId;
            // The default skin uses the in-game base and cannon, advanced 1.8 into its animation;
            // other skins use their shop images and show animation.
            if (id == 0) {
                base = ResourceManager.createSpriteActor("images/game/ingame/nei-dizuo.png");
                cannon = ResourceManager.createAnimation("images/game/ingame/shooter/nei-paotai-chu.json");
                cannon.setItemIndex(0, false);
                cannon.act(1.8f);
            } else {
                base = ResourceManager.createSpriteActor(SkinManager.getBaseImagePath(id));
                cannon = ResourceManager.createAnimation(SkinManager.getSkinAnimPathShow(id, true));
                cannon.setItemIndex(1, false);

                // Skin 3's preview is drawn with its camera rotated 180 degrees.
                if (id == 3) {
                    cannon.getCamera().reset().rotate(180f);
                }
            }
            // Width is set from height times factor, 0.9 for skin 7 and 0.7 otherwise, and the
            // same factor is used as the cannon's opacity; for example, a base 100 high becomes 70
            // wide.
            float factor = id == 7 ? 0.9f : 0.7f;

            Actors.setWidth(base, base.getHeight() * factor);
            Actors.setWidth(cannon, cannon.getHeight() * factor);

            cannon.setFollowCamera(true);
            cannon.setOpacity(factor);
            cannon.act(0);
            cannon.getScene().reset();

            Layout.addAt(this, base, Align.center, 0f, -5f);
            Layout.addAt(this, cannon, Align.center, 0f, -5f);

            checkmark = ResourceManager.createSpriteActor("images/ui/game/shooter/ui/pifu-duihao.png");
            Layout.addAt(this, checkmark, Align.bottom, 0f, 10f);
        }

        private void updateState(SkinItem item) {
            // Selection wins over ownership, and unowned cards show their price again.
            boolean isSelected = item.skinId == SkinManager.getSelectedId();
            iconImage.setImage(ResourceManager.getSprite(isSelected ? royalIconPath : normalIconPath));
            if(isSelected) {
                showSelected();
            } else if(SkinManager.isOwned(item.skinId)) {
                showOwned();
            } else {
                showPurchasable();
            }
        }

        private void showPurchasable() {
            passCard.setVisible(true);
            checkmark.setVisible(false);
            priceRow.clear();
            buildPriceRow();
        }

        private void showOwned() {
            iconImage.setImage(ResourceManager.getSprite(normalIconPath));
            checkmark.setVisible(false);
            passCard.setVisible(false);
            priceRow.clear();
            setTouchable(Touchable.enabled);
        }

        private void showSelected() {
            iconImage.setImage(ResourceManager.getSprite(royalIconPath));
            checkmark.setVisible(true);
            passCard.setVisible(false);
            // The price row is hidden rather than cleared here; showOwned and showPurchasable
            // clear it.
            priceRow.hide();

            // True only when the static selectedSkinId, which still holds the previous selection
            // during refreshCards, differs from this card; then the click effect is added and the
            // cannon switches to animation 0.
            boolean justSelected = selectedSkinId != skin.skinId;
            if (!justSelected) {
                return;
            }
            MapActor zap = ResourceManager.newAtlas("images/ui/game/shooter/peclick/zumalite_dianji");
            Layout.add(this, zap, Align.center);
            zap.initListener();
            cannon.setItemIndex(0, false);
        }

        /**
         * Shows the pass badge, switches it to animation 1 and fades it out after getItemValue(0)
         * minus 0.2 seconds.
         */
        public void playPassAnimation() {
            passCard.setVisible(true);
            passCard.setItemIndex(1, false);
            passCard.addAction(Actions.delay(passCard.getItemValue(0) - 0.2f, Actions.fade(false)));
        }
    }

    @Override protected void onEnter() {

    }
}
