/*
 * Builds the start dialog shown before a level: a titled window with a play button, an ad-gated
 * egg that rolls bonus items, three skill slots the player toggles into the session's selected
 * items, and a side column of popup cards. The constructor builds the egg panel, help row and
 * slots first, then the scroller and popup layer, and only then notifies the activity registry. An
 * egg tap runs a video ad, then the hatch animation, then collectSelectedItems, whose result
 * animateSelection flies to the skill bar or to a slot, ending in onItemChosen. The slots list,
 * the busy flag and stackOffset are the state these steps share.
 */
package app.dialog;

import com.badlogic.gdx.constants.S;

import app.action.TimedAction;
import app.activity.ActivityManager;
import app.activity.ActivityRegistry;
import anim.Actions;
import app.game.battle.SkillBar;
import callback.Callback;
import app.ads2.AdManager;
import app.ads2.BallList;
import app.ads2.Temp;
import common.UiFactory;
import app.core.FontCache;
import app.core.GameSession;
import app.core.ItemStore;
import app.core.ResourceManager;
import gameplay.Projectile;
import app.graphics.Color2;
import helper.ActorHelper;
import helper.ColorHelper;
import helper.LayoutHelper;
import input.ClickListener;
import app.item.Item;
import ui.widgets.StyledLabel;
import game.level.Level;
import listener.Listeners;
import app.luckywheel.EggManager;
import math.Vector2;
import game.model.ItemStack;
import app.ui2.BuffTipBubble;
import app.ui2.PopupBubble;
import app.ui2.PositionedNode;
import app.ui2.SlotFrame;
import scene.Actor;
import scene.GameStage;
import scene.InputEvent;
import app.settings.PropBuyScreen;
import app.settings.TitledDialog;
import app.spine.AnchoredSprite;
import app.widget.TextLabelBuilder;
import app.ui.BaseDialog;
import app.ui.DimLayer;
import game.util.SceneUtil;
import widget.Button;
import widget.DebugMenu;

// 开始弹窗
public class StartDialog extends BaseDialog {

    /** 道具列表 */
    BallList<Slot> slots = new BallList<Slot>();

    /** 弹窗 */
    TitledDialog dialogWindow;

    /**
     * Receives the side cards through addToScroller; its threshold is the window height minus 100.
     */
    Projectile scroller;

    /**
     * Layer that stackPopup piles item cards into and layoutScroller slides into view.
     */
    protected GameStage popupGroup;

    protected PositionedNode playButton;

    protected DebugMenu table;

    protected Button helpButton;

    protected Button dialogBg;

    protected EggPanel eggPanel;

    /** 弹幕累计叠加总高度 */
    private float stackOffset;

    EggManager inventory = EggManager.getInstance();
    /**
     * Set while a video ad is pending and cleared when it answers, so repeated taps cannot start a
     * second ad.
     */
    boolean busy;

    /**
     * Default window height of 580; subclasses pick another height through the protected
     * constructor.
     */
    public StartDialog() {
        this(580);
    }

    protected StartDialog(float dialogHeight) {
        closeOnHide = true;

        // Runs before any widget is built, so the egg and slots below see the updated last-game
        // state.
        inventory.updateLastGame();

        Level level = GameSession.getCurrentLevel();

        // The current level is read only to put its id in the title.
        dialogWindow = new TitledDialog(500, dialogHeight, S.level + " " + level.id, this);
        LayoutHelper.addCentered(content3, dialogWindow);

        // 开始游戏按钮
        playButton = UiFactory.createButton(S.play);
        LayoutHelper.addAnchored(dialogWindow, playButton, 4, 1, 0, 15);
        playButton.setOnClick(b -> onPlayClicked(b));

        // 砸蛋面板
        buildEggDialog();

        // 帮助说明
        buildHelpSection();

        // 三个技能道具槽
        buildSkillButtons();

        // 悬浮弹窗显示区
        registerListeners();
    }

    /**
     * The scroller and popup layer are created before the registry is notified, because
     * addToScroller and stackPopup use them without null checks.
     */
    private void registerListeners() {
        initScroller();
        initPopupGroup();

        ActivityRegistry.getInstance().notifyMessage(this);
    }

    private void buildEggDialog() {

        dialogBg = ResourceManager.createSpriteActor("images/ui/game/start/dialog/xiaodiban.png");
        LayoutHelper.addAtOffset(dialogWindow, dialogBg, 2, 0.0f, -65.0f);

        eggPanel = new EggPanel();
        dialogWindow.addActor(eggPanel);

        // 居中
        ActorHelper.centerOn(eggPanel, dialogBg);

        eggPanel.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (busy) {
                    return;
                }

                busy = true;

                AdManager.showVideoAd("Gstart_prop", ok -> {
                    onAnswer(ok);
                });
            }

            // busy is cleared whatever the result, so a failed or skipped ad lets the player tap
            // again; only a successful ad locks the panel and starts the hatch.
            private void onAnswer(Boolean ok) {
                busy = false;
                if (ok) {
                    SceneUtil.disableTouch(eggPanel);
                    eggPanel.playHatch(() -> chooseItems());
                }
            }

            // Runs from playHatch's callback, 0.8 seconds into the hatch, so rolled items appear
            // while the egg is breaking.
            private void chooseItems() {
                BallList<Item> selected = collectSelectedItems();
                animateSelection(selected);
            }
        });

        // 蛋托底座
        Button tuoDizuo = ResourceManager.createSpriteActor("images/ui/game/start/dialog/dizuo-touying.png");
        // Inserted before eggPanel in the window's children so the base shadow sits under the egg.
        dialogWindow.addActorBefore(eggPanel, tuoDizuo);
        ActorHelper.alignToOffset(tuoDizuo, eggPanel, 4, 0, -2);

    }

    /**
     * Builds a row of divider, prompt label and mirrored divider, centred above the slots, with a
     * help button aligned to it.
     */
    private void buildHelpSection() {

        table = new DebugMenu();

        Actor line1 = ResourceManager.createSpriteActor("images/ui/game/start/dialog/ks-fengexian.png");
        table.add(line1).size(line1.getWidth(), line1.getHeight()).pad(5);

        StyledLabel chooseText = FontCache.createPositionedLabel(S.chooseProps, Temp.rgb(254, 240, 208), 152, 36);

        table.add(chooseText).pad(5);

        Actor line2 = ResourceManager.createSpriteActor("images/ui/game/start/dialog/ks-fengexian.png");
        line2.setOrigin(1);
        // Negative x scale mirrors the second divider so the two frame the label symmetrically.
        line2.setScaleXY(-1, 1);
        table.add(line2);

        // Packing first gives the row its real size before it is centred in the window.
        table.pack();
        LayoutHelper.addCenteredOffset(dialogWindow, table, 0, -60);

        helpButton = ResourceManager.createSpriteActor("images/ui/game/start/dialog/ks-daoju-help.png");
        dialogWindow.addActor(helpButton);
        ActorHelper.alignTo(helpButton, table, 16);

        helpButton.addListener(Listeners.onClick(() -> openShop()));
    }

    /**
     * Slots are created in lightning, frozen, recharge order, and each goes into slots, the only
     * list findSlot and findSlotPosition search.
     */
    private void buildSkillButtons() {

        DebugMenu buttons = new DebugMenu();

        for (Slot.SkillType type : new Slot.SkillType[] { Slot.SkillType.LIGHTING_BALL, Slot.SkillType.FROZEN,
                Slot.SkillType.RECHARGE }) {
            Slot slot = new Slot(type);
            slots.add(slot);
            buttons.add(slot).pad(20);
        }

        buttons.pack();
        LayoutHelper.addAtOffset(dialogWindow, buttons, 4, 0, 80);
    }

    // 抽取道具：技能栏道具直接加入技能栏，其余标记到对应道具槽
    private BallList<Item> collectSelectedItems() {
        // The egg's golden flag, fixed when the panel was built, is passed to the roll.
        BallList<Item> selected = inventory.rollItems(eggPanel.isEnabled);

        SkillBar skillBar = GameSession.getCurrentScreen().getBattle().getSkillBar();

        // Skill-bar items go straight to the skill bar; every other rolled item must be one of the
        // three slot skills, since findSlot returns null otherwise, and marking the slot expired
        // makes its next tick show the free label.
        for (Item item : selected) {
            if (inventory.isSkillBarItem(item)) {
                skillBar.addSkill(item);
                continue;
            }

            findSlot(item).expired = true;
            GameSession.getContext().bonusItems.add(item);
        }

        return selected;
    }

    // 悬浮弹窗显示区
    private void initPopupGroup() {
        popupGroup = SceneUtil.createLayer();
        addActor(popupGroup);
    }

    private void initScroller() {
        // When the scroller reaches its threshold, accel becomes the owner's width minus speed and
        // value and count return to their start state.
        scroller = new Projectile(dialogWindow, dialogWindow.getHeight() - 100) {

            @Override
            public void onThreshold() {
                scroller.accel = scroller.owner.getWidth() - scroller.speed;
                scroller.value = scroller.startValue;
                scroller.count = 0;
            }
        };

    }

    /**
     * Listeners are cleared first so a card opens its tip bubble only once; the bubble closes on a
     * touch anywhere on this dialog.
     */
    private void showDialogTip(GameStage holder, String text) {
        holder.clearListeners();

        PopupBubble popupBubble = PopupBubble.createWithText(text);
        popupBubble.dismissOnTouch(this);
        LayoutHelper.addAnchored(holder, popupBubble, 4, 10, -65, 18);
    }

    /**
     * Same steps as showDialogTip, used by the badge cards.
     */
    private void showItemTip(GameStage holder, String text) {
        holder.clearListeners();

        PopupBubble popupBubble = PopupBubble.createWithText(text);
        popupBubble.dismissOnTouch(this);
        LayoutHelper.addAnchored(holder, popupBubble, 4, 10, -65, 18);
    }

    private static void openShop() {
        new HelpScreen().show();
    }

    @Override
    protected void onEnter() {
    }

    /**
     * Broadcast happens after the base class has shown the dialog, then the popup layer slides in
     * using the stackOffset built up so far.
     */
    @Override
    protected void onShown() {
        super.onShown();

        ActivityManager.broadcastMessage(this);

        layoutScroller();
    }

    /**
     * Play only hides the dialog; closeOnHide set in the constructor applies to that hide.
     */
    private void onPlayClicked(Actor b) {
        exitDialog();
    }

    protected void exitDialog() {
        tryHide(true);
    }

    /**
     * Called when an icon's flight ends: a slot item marks its slot selected and locks it, then
     * the flying icon is removed.
     */
    private void onItemChosen(Item item, Actor actor) {

        if (!inventory.isSkillBarItem(item)) {
            Slot slot = findSlot(item);
            slot.selected = true;
            SceneUtil.disableTouch(slot);
        }

        actor.remove();

    }

    /**
     * Lays the rolled icons in a row 20 apart; if each icon is 100 wide, x positions are 0, 120
     * and 240 and the row is 340 wide, then centred 100 below the egg.
     */
    private void animateSelection(BallList<Item> selected) {

        GameStage stage = new GameStage();

        for (Item item : selected) {
            Button button = item.createIcon();
            ActorHelper.scaleToFit(button, 100);
            stage.addActor(button);
        }

        float width = 0;
        float startX = 0;

        Iterable<Actor> arr = stage.getChildren();

        for (Actor c : arr) {
            c.setX(startX);
            startX = c.getRight() + 20;
            width = c.getRight();
        }

        stage.setSize(width, 100);

        dialogWindow.addActor(stage);
        ActorHelper.centerOnOffset(stage, eggPanel, 0, -100);

        SkillBar skillBar = GameSession.getCurrentScreen().getBattle().getSkillBar();

        int count = 0;

        // Children were added in the same order as selected, so count pairs each icon with its
        // item.
        arr = stage.getChildren();
        for (Actor c : arr) {
            Item item = selected.get(count++);

            final Vector2 target;

            if (inventory.isSkillBarItem(item)) {
                Vector2 skillPos = skillBar.getSkillPosition(item);
                // The skill bar reports a stage position, which is converted into the row's local
                // space because moveToAligned works in parent coordinates.
                target = c.getParent().stageToLocalCoordinates(skillPos);

            } else {
                target = findSlotPosition(c, item);

            }

            // Each icon pops from scale 0 to 1 in 0.3s, waits 0.7s, flies for 0.2s, pulses to 1.2
            // and shrinks to 0 in 0.1s each, then calls onItemChosen, 1.4 seconds in all.
            ActorHelper.scaleToFit(c, 100);
            c.setOrigin(1);
            c.setScale(0);

            c.addAction(Actions.sequence(
                    Actions.scaleTo(1.0f, 1.0f, 0.3f),
                    Actions.delay(0.7f),
                    Actions.moveToAligned(target.x, target.y, 1, 0.2f),
                    Actions.scaleTo(1.2f, 1.2f, 0.1f),
                    Actions.scaleTo(0.0f, 0.0f, 0.1f),
                    Actions.run(() -> onItemChosen(item, c))));
        }

    }

    /**
     * Matches by identity against each slot's skill item; returns null when the item belongs to no
     * slot.
     */
    Slot findSlot(Item item) {

        for (Slot s : slots) {
            if (s.skill.skillItem == item) {
                return s;
            }
        }

        return null;
    }

    /**
     * Returns the matching slot's centre in the coordinate space of the given actor's parent, the
     * same space animateSelection's flight target uses, or null when no slot matches.
     */
    Vector2 findSlotPosition(Actor actor, Item item) {
        for (Slot s : slots) {
            if (s.skill.skillItem == item) {
                Vector2 pos = s.localToActorCoordinates(actor.getParent(),
                        new Vector2(s.getWidth() * 0.5f, s.getHeight() * 0.5f));
                return pos;
            }
        }

        return null;
    }

    // 悬浮弹窗
    public void showPopup(ItemStack stack, String tips) {
        // Builds a hanging card whose buff bubble is 55 percent of the card width, nudges icon and
        // label for the card art, adds it to the scroller, and shows tips on tap.
        GameStage itemStage = new GameStage();

        Button background = ResourceManager.createSpriteActor("images/ui/game/diaopai.png");

        LayoutHelper.addAsBackground(itemStage, background);

        BuffTipBubble bubble = new BuffTipBubble(stack, BuffTipBubble.Side.TOP, itemStage.getWidth() * 0.55f);

        bubble.getIcon().moveBy(0, 5);
        bubble.getLabel().moveBy(0, 2);
        bubble.getLabel().setOutline(1.0f, Temp.rgb(87, 6, 5));

        LayoutHelper.addCenteredOffset(itemStage, bubble, 0, -10);

        addToScroller(itemStage);

        itemStage.addListener(Listeners.onClick(() -> showDialogTip(itemStage, tips)));
    }

    public void addToScroller(Actor stage) {
        scroller.addItem(stage);
    }

    // 道具堆叠
    public void showBadgePopup(Button badge, int count, String tips) {
        // Same card shape, but the badge is fitted into a square 55 percent of the card width with
        // an "x" count label below it, so a count of 3 reads "x3".
        GameStage itemStage = new GameStage();

        Button background = ResourceManager.createSpriteActor("images/ui/game/diaopai.png");
        LayoutHelper.addAsBackground(itemStage, background);

        ActorHelper.fitInto(badge, itemStage.getWidth() * 0.55f, itemStage.getWidth() * 0.55f);

        DebugMenu right = new DebugMenu();
        right.add(badge).size(badge.getWidth(), badge.getHeight());
        right.row();
        right.add(TextLabelBuilder.createStyledLabel("x" + count, 21, Color2.WHITE, 1.0f, ColorHelper.rgb(87, 6, 5)));
        right.pack();

        LayoutHelper.addCenteredOffset(itemStage, right, 0, -15);

        addToScroller(itemStage);

        itemStage.addListener(Listeners.onClick(() -> showItemTip(itemStage, tips)));
    }

    /**
     * Uses a different card background, places the button 30 above centre and the drop actor at
     * the card edge, then stacks the card on the popup layer and returns it.
     */
    public GameStage createItemGroup(Button button, Actor drop) {
        GameStage itemStage = new GameStage();

        Button background = ResourceManager.createSpriteActor("images/ui/game/ks-huodong-diaopai.png");
        LayoutHelper.addAsBackground(itemStage, background);

        LayoutHelper.addCenteredOffset(itemStage, button, 0, -30);
        LayoutHelper.addAt(itemStage, drop, 4);

        // 主舞台堆叠
        stackPopup(itemStage);
        return itemStage;
    }

    // 主舞台堆叠
    public void stackPopup(GameStage itemStage) {

        // Each card is placed at the running stackOffset; from the second card on it rises another
        // 45 and the previous card loses its listeners, so only the newest card stays tappable.
        popupGroup.addActor(itemStage);
        itemStage.setAlignedPosition(0, stackOffset, 2);

        int count = popupGroup.getChildren().size;
        if (count > 1) {
            itemStage.moveBy(0.0f, 45);
            popupGroup.getChild(count - 2).clearListeners();
        }

        // The next card starts from this card's top.
        stackOffset = itemStage.getTop();
    }

    public PositionedNode getPlayButton() {
        return playButton;
    }

    /**
     * The layer starts stackOffset below the top edge and moves up by stackOffset in 0.2s; with no
     * stacked cards the offset is 0 and nothing moves.
     */
    protected void layoutScroller() {
        popupGroup.setPosition(getWidth() - 160, getHeight() - stackOffset);
        popupGroup.setVisible(true);
        popupGroup.addAction(Actions.sequenceOfOne(Actions.moveBy(0.0f, stackOffset, 0.2f)));
    }

    /**
     * One selectable skill slot whose selected, recharging and expired flags are turned into its
     * look by tick every frame period.
     */
    private static class Slot extends GameStage {

        /**
         * Pairs each skill item with the timed item whose active buff makes the skill free for a
         * while.
         */
        enum SkillType {
            RECHARGE(Item.SP3_Recharge, Item.time_SP3_Recharge),
            FROZEN(Item.SP2_Frozen, Item.time_SP2_Frozen),
            LIGHTING_BALL(Item.SP1_LightningBall, Item.time_SP1_LightningBall),
            ;

            final Item skillItem;
            final Item cooldownItem;

            private SkillType(Item skillItem, Item countdownItem) {
                this.skillItem = skillItem;
                this.cooldownItem = countdownItem;
            }
        }

        CountBadge badge;
        StyledLabel timeLabel;
        SlotFrame countLabel;

        /**
         * selected means the skill is in the session's selected items or shown as taken;
         * recharging means the timed buff is active; expired means the egg awarded this skill.
         */
        boolean selected;
        boolean recharging;
        boolean expired;

        Button icon;

        SkillType skill;

        /**
         * The skill image is 40 smaller than the slot; availability is checked before the badge
         * exists, and tick runs on a TimedAction with a 0.02 period.
         */
        Slot(SkillType skill) {
            this.skill = skill;

            icon = ResourceManager.createSpriteActor("images/ui/game/start/dialog/weixhuanzhong.png");
            LayoutHelper.addAsBackground(this, icon);

            Button image = skill.skillItem.newImageAt(getWidth() - 40, getHeight() - 40);
            LayoutHelper.addCentered(this, image);

            checkAvailability();

            buildBadge();

            addListener(Listeners.onClick(this::onTapped));

            addAction(new TimedAction(0.02f) {
                @Override
                public void onTick() {
                    tick();
                }
            });
        }

        /**
         * An active timed buff puts the slot in recharging state, adds the skill to bonus items
         * and builds the countdown; otherwise nothing changes.
         */
        private void checkAvailability() {

            if (!ItemStore.isBuffActive(skill.cooldownItem)) {
                return;
            }

            recharging = true;
            GameSession.getContext().bonusItems.add(skill.skillItem);

            buildCountdown();
        }

        private void buildBadge() {
            badge = new CountBadge();
            LayoutHelper.addAtOffset(this, badge, 20, 14.0f, -5.0f);
        }

        /**
         * Builds the countdown on first use, because expired slots without an active buff never
         * built it.
         */
        private SlotFrame getTimerLabel() {
            if (countLabel == null) {
                buildCountdown();
            }

            return countLabel;
        }

        /**
         * Toggles selection: deselecting removes the skill by identity, selecting adds it, and
         * with no stock the buy screen opens and the return leaves selected unchanged.
         */
        void onTapped() {

            if (selected) {

                GameSession.getContext().selectedItems.removeValue(skill.skillItem, true);

            } else if (skill.skillItem.getCount() < 1) {
                new PropBuyScreen(skill.skillItem).show();
                return;

            } else {

                GameSession.getContext().selectedItems.add(skill.skillItem);

            }

            selected ^= true;
        }

        /**
         * Chooses the selected or unselected slot background and passes spriteUpdated on to the
         * badge.
         */
        void refreshIcon(boolean spriteUpdated) {

            String path = "images/ui/game/start/dialog/" + (selected ? "xuanzhongdi.png" : "weixhuanzhong.png");
            icon.setDrawable(ResourceManager.getSprite(path));

            badge.refreshCount(spriteUpdated);

        }

        /**
         * The countdown label shows buff end time minus now; the free label inside it stays hidden
         * until showExpired.
         */
        void buildCountdown() {
            Button background = ResourceManager.createSpriteActor("images/ui/game/start/dialog/xianshi-di.png");
            StyledLabel time = TextLabelBuilder.createStyledLabel(
                    Temp.formatTime(ItemStore.getBuffEndTime(skill.cooldownItem) - Temp.now()), 20,
                    Temp.rgb(255, 245, 225), 1.0f, Temp.rgb(15, 125, 6));

            countLabel = new SlotFrame(background, time);
            LayoutHelper.positionIn(countLabel, time, 1, -10, -2);
            LayoutHelper.addAt(this, countLabel, 4);

            // 免费

            timeLabel = FontCache.createSmallPositionedLabel(S.free, Color2.WHITE, 50, 26);
            timeLabel.setOutline(1.0f, Temp.rgb(75, 56, 28));
            timeLabel.refreshLayout();

            LayoutHelper.addCenteredOffset(countLabel, timeLabel, 0, -2);

            timeLabel.setVisible(false);
        }

        /**
         * Touch is disabled on every tick while expired or recharging; a recharging slot updates
         * its countdown, clamped at 0, and forces itself selected once so the badge shows
         * infinity.
         */
        void tick() {

            if (expired || recharging) {
                SceneUtil.disableTouch(this);
            }

            if (expired) {
                showExpired();

            } else if (recharging) {
                long time = ItemStore.getBuffEndTime(skill.cooldownItem) - Temp.now();
                getTimerLabel().getFrame().setText(Temp.formatTime(Math.max(time, 0)));

                if (!selected) {
                    selected = true;
                    refreshIcon(true);
                }
            } else {
                // A plain slot refreshes each tick with spriteUpdated false, so when selected its
                // badge shows the check mark.
                refreshIcon(false);
            }

        }

        /**
         * Runs on every tick while expired: hides the countdown text, shows the free label, uses
         * the selected background and removes the badge.
         */
        void showExpired() {
            getTimerLabel().getFrame().setVisible(false);

            timeLabel.setVisible(true);
            icon.setDrawable(ResourceManager.getSprite("images/ui/game/start/dialog/xuanzhongdi.png"));
            badge.remove();
        }

        private class CountBadge extends GameStage {

            Button check;
            Button infinity;
            Button background;

            StyledLabel count;

            CountBadge() {

                check = ResourceManager.createSpriteActor("images/ui/game/start/dialog/gou.png");
                infinity = ResourceManager.createSpriteActor("images/ui/game/start/dialog/wuqiongbiao.png");

                background = ResourceManager.createSpriteActor("images/ui/game/start/dialog/ks-daojushuliang-hong.png");
                LayoutHelper.addAsBackground(this, background);

                count = TextLabelBuilder.createStyledLabel(
                        "+", 25, Temp.rgb(255, 244, 224), 1.0f, Temp.rgb(100, 38, 30));

                count.setSize(getWidth() - 20, getHeight() - 20);
                LayoutHelper.addCenteredOffset(this, count, 0f, 4f);

                LayoutHelper.addCentered(this, check);
                LayoutHelper.addCenteredOffset(this, infinity, 0f, 2f);

                check.setVisible(false);
                infinity.setVisible(false);

            }

            /**
             * Unselected: 0 shows a green "+" on the green background; 5 or 150 get a label area
             * 10 smaller than the badge, 42 one 20 smaller. Selected: the number hides and
             * spriteUpdated picks infinity over the check.
             */
            void refreshCount(boolean spriteUpdated) {

                String bgPath = selected ? "ks-daojushuliang-lv.png" : "ks-daojushuliang-hong.png";
                background.setDrawable(ResourceManager.getSprite("images/ui/game/start/dialog/" + bgPath));

                if (!selected) {

                    count.setVisible(true);
                    infinity.setVisible(false);
                    check.setVisible(false);

                    int c = skill.skillItem.getCount();

                    count.setFontColor(Temp.rgb(100, 38, 30));

                    if (c < 1) {
                        count.setText("+");
                        count.setFontColor(Temp.rgb(25, 121, 10));

                        count.setLabelSize(getWidth(), getHeight());
                        LayoutHelper.positionIn(this, count, 1, 0, 4);

                        background.setDrawable(ResourceManager.getSprite("images/ui/game/start/dialog/ks-daojushuliang-lv.png"));

                    } else if (c < 10) {
                        count.setLabelSize(getWidth() - 10, getHeight() - 10);
                        LayoutHelper.positionIn(this, count, 1, 0, 4);

                        count.setNumber(c);

                    } else if (c < 100) {
                        count.setLabelSize(getWidth() - 20, getHeight() - 20);
                        LayoutHelper.positionIn(this, count, 1, 0, 4);

                        count.setNumber(c);

                    } else {
                        count.setLabelSize(getWidth() - 10, getHeight() - 10);
                        LayoutHelper.positionIn(this, count, 1, 0, 4);

                        count.setNumber(c);
                    }

                } else {
                    count.setVisible(false);
                    infinity.setVisible(spriteUpdated);

                    check.setVisible(!spriteUpdated);
                }
            }

        }

    }

    /**
     * Egg panel whose golden flag is read once at construction; it picks the egg's start frame and
     * item index and is later passed to rollItems.
     */
    protected static class EggPanel extends GameStage {

        DebugMenu adTable;
        Button hammer;
        boolean isEnabled = EggManager.getInstance().checkGoldenEgg();

        AnchoredSprite eggAnim;

        EggPanel() {

            eggAnim = ResourceManager.createAnimation("images/dbres/Zuma_lite_King_eggs.json");
            eggAnim.setSize(200, 220);
            eggAnim.getArmature().getAnimation().setFrameRate(60);

            // Frame and item index both depend on isEnabled, in opposite order.
            eggAnim.setFrameIndex(isEnabled ? 1 : 2);

            LayoutHelper.addAsBackground(this, eggAnim);

            eggAnim.setItemIndex(!isEnabled ? 1 : 2, true);

            buildAdSection();
        }

        /**
         * Fades the dim overlay out over 0.2s and then removes it from its parent.
         */
        private static void playFadeIn(DimLayer dim) {
            dim.addAction(Actions.sequenceOfTwo(
                    Actions.fadeOut(0.2f),
                    Actions.removeActor()));
        }

        /**
         * Switches the egg to item index 3, looping.
         */
        private void playWobble() {
            eggAnim.setItemIndex(3, true);
        }

        /**
         * Adds an ad icon scaled to 30 with a free label, and a hammer that rocks 30 degrees back
         * and forth each 0.5s forever.
         */
        void buildAdSection() {

            adTable = new DebugMenu();

            Actor icon = ResourceManager.createSpriteActor("images/ui/common/guanggao.png");
            ActorHelper.scaleToFit(icon, 30);

            adTable.add(icon).size(icon.getWidth(), icon.getHeight()).pad(5);

            StyledLabel text = UiFactory.createLabel(S.free, 20, Color2.WHITE);
            text.setOutline(1.5f, Temp.rgb(148, 24, 0));

            adTable.add(text);
            adTable.pack();

            LayoutHelper.addAtOffset(this, adTable, 4, 0, -2);

            // 锤子
            hammer = ResourceManager.createSpriteActor("images/ui/game/start/dialog/chuizi.png");
            LayoutHelper.addAnchored(this, hammer, 18, 10, -20, 0);
            hammer.setOrigin(20);
            hammer.addAction(Actions.forever(Actions.sequenceOfTwo(Actions.rotateBy(-30, 0.5f), Actions.rotateBy(30, 0.5f))));

        }

        /**
         * Fades the ad row and hammer, dims the parent to 0.8 alpha over 0.2s, and clears
         * listeners so the egg cannot be tapped again.
         */
        public void playHatch(Callback callback) {

            adTable.addAction(Actions.fadeOut(0.1f));

            // 锤子
            hammer.addAction(Actions.fadeOut(0.1f));

            DimLayer overlay = new DimLayer();
            getParent().addActor(overlay);
            overlay.getColor().alpha = 0.0f;
            overlay.addAction(Actions.alpha(0.8f, 0.2f));

            // 撞击中
            clearListeners();
            eggAnim.setItemIndex(0, false);

            // The callback fires at 0.8s; the overlay starts fading at 1.7s and is gone by 1.9s.
            eggAnim.addAction(Actions.sequenceOfFour(
                    Actions.delay(0.8f),
                    Actions.run(() -> callback.call()),
                    Actions.delay(0.9f),
                    Actions.run(() -> playFadeIn(overlay))));

            // The wobble starts after the egg's value at index 0, on its own timeline next to the
            // sequence above.
            eggAnim.addAction(Actions.delayThen(eggAnim.getValueAt(0), Actions.run(() -> playWobble())));
        }

    }
}
