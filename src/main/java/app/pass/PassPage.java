/*
 * Builds the golden pass dialog: a title frame, a progress bar, a tip widget, a horizontally
 * scrolling list with one PassRow per level, a countdown badge and a help overlay. The
 * constructor's order matters, because scrollToCurrentLevel, playLevelUnlock and
 * startClaimSequence all look rows up in levels and use scroll, which only buildLevelList creates.
 * Two animated flows can start from the constructor. The unlock flow runs when
 * passData.rewardCount is at least 1. The claim flow runs when passData.bought is set. Each flow
 * blocks input while it plays and clears its own flag when it ends, so the next opening skips it.
 */
package app.pass;

import actions.Action;
import actions.Actions;
import actions.SequenceAction;
import activity.pass.PassAdHandler;
import activity.pass.PassRewardManager;
import app.ads2.BallList;
import app.ads2.Sequence;
import app.ads2.Temp;
import app.callback.Callback;
import app.callback.Consumer;
import app.core.GameSession;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.home.MainScene;
import app.pass.PassRow;
import app.pass.PassTip;
import app.pass.ProgressBar;
import app.pass.RewardCell;
import app.scene.ScreenManager;
import app.settings.TitledDialog;
import app.spine.AnchoredSprite;
import app.ui.BaseDialog;
import app.ui.DimLayer;
import app.ui2.SlotFrame;
import app.widget.CoinBadgeFactory;
import app.widget.TextLabelBuilder;
import com.badlogic.gdx.constants.S;
import input.InputListener;
import java.util.Objects;
import layout.Button;
import layout.ColorBar;
import layout.DebugMenu;
import layout.ScrollPane;
import listeners.Listeners;
import mapview.MapActor;
import math.Interpolation;
import math.Vector2;
import scene.GameStage;
import scene.InputEvent;
import scene.TouchMode;
import ui.table.ColorUtil;
import ui.table.Table;
import ui.widgets.StyledLabel;

/**
 * Main Activity page showing activity progress and dynamic level list.
 */
public class PassPage extends BaseDialog {
    /**
     * Shared singleton. It supplies levels, config and paid state, and this page writes back
     * rewardCount and bought once an animation has consumed them.
     */
    PassRewardManager passData = PassRewardManager.getInstance();
    Table table;
    TitledDialog dialog;

    /**
     * Filled by buildLevelList in ascending level order starting at 0; the early break in
     * startClaimSequence depends on that order.
     */
    BallList<PassRow>levels;
    DebugMenu levelTable;
    PassTip collectWidget;
    private ScrollPane scroll;
    /**
     * Set in buildLevelList to append a move toward the yellow bar; playGatherEffect calls it, so
     * the list must be built first.
     */
    private Consumer<SequenceAction> scrollAction;

    public PassPage(){
        dialog = new TitledDialog();
        dialog.titleBarImagePath = "images/ui/active/pass/biaotidi.png";
        dialog.initSized(932, 584, S.goldenPass,this);
        Table.addCentered(content3,dialog);
        dialog.getTitleLabel().setFontColor(ColorUtil.rgb(255, 247, 41));
        // Layout helper over the dialog; later add, addAt and addOffset calls on it place children
        // relative to the dialog.
        table = new Table(dialog);

        Button huodong = ResourceManager.createSpriteActor("images/ui/active/pass/huodong-dikuang.png");
        // Inserted right after the dialog background in its child order rather than appended at
        // the end.
        dialog.addActorAfter(dialog.getBackground(), huodong);

        table.placeAt(huodong,1,0,3);

        ProgressBar progressBar = new ProgressBar(passData.getDisplayLevel());
        table.addAligned(progressBar,2, 16,-10,-85);
        collectWidget = PassTip.getInstance();
        table.addAligned(collectWidget,2,8,100,-85);

        // Must come before the next three calls, which read levels and scroll and would fail on a
        // null list.
        buildLevelList();
        scrollToCurrentLevel();
        buildTip();
        buildHelpButton();

        // Both flows are requested here; each returns at once unless its flag (rewardCount or
        // bought) is set.
        playLevelUnlock();
        startClaimSequence();

        PassAdHandler.getInstance().setPopup(this);
    }

    /**
     * Pauses the current screen and prepares the previous row and the current row. After a one
     * second delay it plays the old row's unlock, then the new row's fly-in, and finishUnlock
     * unpauses. At level 0, findLevel(-1) finds no row because rows start at 0, requireNonNull
     * throws, and the catch unpauses without animating.
     */
    private void playLevelUnlock() {
        // 1. 檢查是否有需要執行的解鎖動作
        if (passData.rewardCount < 1) return;

        // Steps are added in the order they run; each receives a callback that advances to the
        // next step.
        Sequence race = new Sequence();

        PassRow oldRow = findLevel(passData.getLevel() - 1);
        PassRow newRow = findLevel(passData.getLevel());

        try {
            // 設置遊戲狀態為暫停，防止動畫期間發生誤操作
            ScreenManager.getCurrentScreen().setPaused(true);

            // --- 初始狀態設定 ---
            // 舊行：鎖住圖示顯示，準備執行卡片解鎖效果
            Objects.requireNonNull(oldRow).lockedIcon.setVisible(true);

            // 新行：先隱藏鎖住圖示，準備飛卡片進來
            Objects.requireNonNull(newRow).lockedIcon.setVisible(false);
            // The card is shown for the fly-in; finishUnlock later calls updateState and
            // refreshView on it to set its final look.
            newRow.payCard.card.setVisible(true);
            newRow.payCard.claimButton.setVisible(false); // 飛行期間先隱藏按鈕

            // 如果已付費，也同步初始化免費區的狀態
            if (passData.isPaid()) {
                // The free card is prepared only when paid, matching finishUnlock, which refreshes
                // freeCard only in that case.
                newRow.freeCard.card.setVisible(true);
                newRow.freeCard.claimButton.setVisible(false);
            }

            // --- 序列動畫執行 ---
            // 1. 舊行的卡片解鎖
            race.addStep(oldRow.lockedIcon::playUnlock);
            // 2. 新行的卡片飛入
            race.addStep(callback -> newRow.animateIn(callback));
            // 3. 動畫全部跑完後，執行 finishUnlock
            race.onComplete(()->finishUnlock(newRow));

            // --- 動作修飾 ---
            // 在整個解鎖流程開始前延遲一秒
            addAction(Actions.delay(1, Actions.run(race::start)));
        } catch (Exception e) {
            // 發生異常時解除暫停狀態，保護遊戲不會卡死
            ScreenManager.getCurrentScreen().setPaused(false);
            // The pause has already been lifted above, so a failed setup leaves the screen usable.
            e.printStackTrace();
        }
    }

    /**
     * Linear search on row.level; returns null when no row matches, e.g. -1 or anything above the
     * max level.
     */
    private PassRow findLevel(int i) {
        for (PassRow row : levels) if (row.level == i)return row;
        return null;
    }

    /**
     * The first cell is a two-sprite color bar whose yellow sprite becomes the gather-effect
     * target. Then come maxLevel + 1 rows for levels 0 through maxLevel, so a max level of 30
     * gives 31 rows, all wrapped in a fixed-width scroll pane.
     */
    private void buildLevelList() {
        levels = new BallList<>();
        levelTable = new DebugMenu();

        ColorBar colorBar = new ColorBar();
        colorBar.setBarWidth(140);
        Button yellowBar = ResourceManager.createSpriteActor("images/ui/active/pass/huangse.png");
        colorBar.addActor(yellowBar);
        colorBar.addActor(ResourceManager.createSpriteActor("images/ui/active/pass/huise.png"));
        colorBar.pack();
        levelTable.add(colorBar).padRight(20);

        // Captures yellowBar so the gather effect can later aim at its center in dialog
        // coordinates.
        scrollAction = seg -> addGlowAction(yellowBar, seg);

        // The bound is maxLevel + 1, so the loop includes maxLevel itself.
        for (int i = 0; i < passData.getConfig().getMaxLevel()+1; i++){
            PassRow row = new PassRow(i);
            levels.add(row);

            // Each cell is sized to its row's own width and height, with a 2 unit gap after it.
            levelTable.add(row).size(row.getWidth(),row.getHeight()).padRight(2);
        }
        levelTable.pack();
        scroll = new ScrollPane(levelTable);
        scroll.setScrollingDisabled(false, true);
        // Fixed 855 wide, and 10 shorter than the packed list.
        scroll.setSize(855, levelTable.getHeight()-10);

        table.addOffset(scroll,0,-52);
    }

    /**
     * A full-page overlay starts hidden. The help button shows it, and any click on the overlay
     * hides it again. It holds a dim layer under a three-step flow diagram: level, arrow, claim,
     * arrow, gold. An activation row and a continue hint follow.
     */
    private void buildHelpButton() {
        Button helpButton = ResourceManager.createSpriteActor("images/ui/c/ty-helpanniu.png");
        table.addAt(helpButton,10,-5,10);

        GameStage help = new GameStage();
        help.setSize(getWidth(), getHeight());
        help.setVisible(false);
        table.add(help);
        table.setAnchor(help);
        helpButton.addInputListener(Listeners.onClick(()-> showHelpButton(help)));
        help.addInputListener(new InputListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                help.setVisible(false);
            }
        });
        help.addActor(new DimLayer());

        //title
        StyledLabel tip = TextLabelBuilder.createStyledLabel(S.passHelp,52,ColorUtil.rgb(254, 244, 175),1, ColorUtil.rgb(124, 44, 20));
        table.addAt(tip,2,0,-getHeight()*0.1f);

        Color2 c = Temp.color(253, 244, 177);
        //flow
        DebugMenu table = new DebugMenu();

        //level
        {
            DebugMenu node = new DebugMenu();
            node.add(ResourceManager.createSpriteActor("images/ui/active/pass/guangka.png")).row();
            node.add(TextLabelBuilder.createLabel(S.passLevel, 30, c));

            table.add(node);
        }

        // Arrow between steps; it uses the same padding as the second arrow so both gaps match.
        table.add(ResourceManager.createSpriteActor("images/ui/active/pass/jiantou.png")).padLeft(20).padRight(30).padBottom(17);

        //claim
        {
            DebugMenu node = new DebugMenu();
            node.add(ResourceManager.createSpriteActor("images/ui/active/pass/-bangzhu.png")).row();
            node.add(TextLabelBuilder.createLabel(S.collectStarToken, 29, c)).padTop(40);

            table.add(node).expandX();
        }

        {
            table.add(ResourceManager.createSpriteActor("images/ui/active/pass/jiantou.png")).padLeft(20).padRight(30).padBottom(17);
        }

        //gold
        {
            DebugMenu node = new DebugMenu();
            node.add(ResourceManager.createSpriteActor("images/ui/active/pass/jingbidui.png")).row();
            node.add(TextLabelBuilder.createLabel(S.unlockRewards+"!",29,c)).padTop(22);

            table.add(node).expandX().row();
        }

        //activate pass
        {
            DebugMenu node = new DebugMenu();
            node.add(ResourceManager.createSpriteActor("images/ui/active/pass/huangse.png")).padRight(15);
            node.add(TextLabelBuilder.createLabel(S.youCanActivateGP+"!",29,c));

            // colspan(5) spans the three step nodes plus the two arrows in the row above.
            table.add(node).padTop(80).colspan(5).row();
        }

        table.add(TextLabelBuilder.createLabel(S.tapToContinue,35,c)).padTop(100).colspan(5);
        table.pack();

        this.table.addOffset(table,0,-70);
    }

    /**
     * The badge hands its label to startCountdown. The font scale is raised by 0.1, so 1.0 becomes
     * 1.1.
     */
    private void buildTip() {
        SlotFrame label2 = CoinBadgeFactory.createCallbackBadge(this::startCountdown);
        label2.getFrame().setFontScale(label2.getFrame().getFontScale()+0.1f);
        Table.addAlignedTo(dialog, label2, 4,1,0,12);
    }

    /**
     * Undoes the input lock from startClaimSequence with the same screen check. It unpauses the
     * main scene, or re-enables touch on any other screen. Clearing bought stops the claim flow
     * from running on the next opening, and the collect widget is then refreshed.
     */
    private void onCollectFinished(){
        if (ScreenManager.getCurrentScreen()==MainScene.getInstance()){
            ScreenManager.getCurrentScreen().setPaused(false);
        } else {
            GameSession.getCurrentScreen().setTouchable(TouchMode.enabled);
        }
        passData.bought = false;
        collectWidget.refresh.call();
    }

    private static void resetLevelView(PassRow x) {
        x.freeCard.updateState();
        x.freeCard.refreshView();
    }

    /**
     * Plays the row's free-card animation and scrolls so the row sits near the viewport center. It
     * refreshes the card once its card time has passed, and calls callback after wait seconds.
     */
    private void animateLevel(PassRow level, float wait, Callback callback) {
		level.playFreeCard();
        // Scroll list to item center
        scroll.scrollTo(level.getX()-scroll.getWidth()*0.5f+level.getWidth(), 0,scroll.getWidth(), scroll.getHeight());
        RewardCell card = level.freeCard;
        card.addAction(Actions.delay(card.getCardTime(), Actions.run(()-> resetLevelView(level))));

        // The callback depends only on wait, not on the card time, so with 0.3 the next row starts
        // 0.3 seconds later, even if this card is still animating.
        level.addAction(Actions.delay(wait,Actions.run(callback::call)));
    }

    private static void resetCardAnimation(AnchoredSprite card) {
        card.setItemIndex(0,false);
    }

    /**
     * Builds a temporary full-page slot holding a target sprite, a particle actor, a card
     * animation and a dim layer. One action sequence then resets the card, waits, removes the dim
     * layer, appends the move toward the yellow bar, starts the claim sequence and removes the
     * slot.
     */
    private void playGatherEffect(Sequence then) {
        GameStage flySlot = new GameStage();
        flySlot.setSize(getWidth(),getHeight());
        // The anchor switches to flySlot for the next three adds and goes back to dialog before
        // flySlot itself is added.
        table.setAnchor(flySlot);

        Button target = ResourceManager.createSpriteActor("images/ui/active/pass/huangse.png");

        table.add(target);
        MapActor MARGIN = ResourceManager.newAtlas("images/ui/active/pass/particle/ZumaLiteGatherEffect");
        table.add(MARGIN);
        MARGIN.initListener();

        AnchoredSprite flyAnim = ResourceManager.createAnimation("images/ui/active/pass/zumalitePass_Card.json");
        table.add(flyAnim);
        table.setAnchor(dialog);

        table.add(flySlot);

        DimLayer dimLayer = new DimLayer();
        dimLayer.setSize(getWidth(), getHeight());
        flySlot.addActorAt(0,dimLayer);

        Vector2 position = localToActorCoordinates(dimLayer, new Vector2(0, 0));
        dimLayer.setPosition(position.x, position.y);

        Action action = new SequenceAction();
        action.addAction(Actions.run(()-> resetCardAnimation(flyAnim)));
        // Waits half of the card animation's item value at index 0.
        action.addAction(Actions.sleep(flyAnim.getItemValue(0)*0.5f));

        action.addAction(Actions.run(dimLayer::remove));
        // The cast holds because action was created as a SequenceAction just above.
        scrollAction.accept((SequenceAction) action);
        // The claim steps start only after the move step queued by scrollAction.
        action.addAction(Actions.run(then::start));

        // Removes flySlot, the actor running this sequence, together with its children.
        action.addAction(Actions.removeActor());
        flySlot.addAction(action);
    }

    /**
     * Unpauses, then refreshes the pay card, and the free card too when paid. Zeroing rewardCount
     * stops playLevelUnlock from replaying on the next opening.
     */
    private void finishUnlock(PassRow level) {
        ScreenManager.getCurrentScreen().setPaused(false);
        level.payCard.updateState();
        level.payCard.refreshView();
        if (passData.isPaid()) {
            level.freeCard.updateState();
            level.freeCard.refreshView();
        }
        passData.rewardCount = 0;
    }

    private void addGlowAction(Button yellowBar, SequenceAction action) {
        // The bar's center, found at half its width and height, is converted into dialog
        // coordinates as the move target.
        Vector2 pos = yellowBar.localToActorCoordinates(dialog, new Vector2(yellowBar.getWidth()*0.5f, yellowBar.getHeight()*0.5f));
        action.addAction(Actions.moveTo(pos.x,pos.y, 1, 0.5f, Interpolation.smooth));
    }

    private static void showHelpButton(GameStage e1) {
        e1.setVisible(true);
    }

    /**
     * Attaches a Countdown with value 0.2, so the badge label keeps showing the elapsed time or
     * the end text.
     */
    private void startCountdown(StyledLabel l) {
        l.addAction(new Countdown(this,0.2f,l));
    }

    /**
     * Skipped when bought, because startClaimSequence then resets the scroll to 0 and scrolls row
     * by row itself.
     */
    private void scrollToCurrentLevel() {
        PassRewardManager passData = this.passData;
        if (passData.bought){
            return;
        }
        PassRow row = findLevel(passData.getLevel());
        scroll.scrollTo(row.getX()-scroll.getWidth()*0.5f+row.getWidth(), 0, scroll.getWidth(),scroll.getHeight());
    }

    /**
     * Runs only when bought. It resets the scroll and locks input, pausing the main scene or
     * disabling touch elsewhere. It then queues one animateLevel step per row up to the current
     * level. At level 3 that gives rows 0 to 3: four steps started 0.3 seconds apart, after a 0.5
     * second delay and the gather effect.
     */
    public void startClaimSequence(){
        if(!passData.bought)return;
        scroll.setScrollX(0);
        scroll.updateVisualScroll();
        if (ScreenManager.getCurrentScreen()==MainScene.getInstance()){
            ScreenManager.getCurrentScreen().setPaused(true);
        } else {
            GameSession.getCurrentScreen().setTouchable(TouchMode.disabled);
        }

        Sequence sequence = new Sequence();
        sequence.onComplete(this::onCollectFinished);

        for (PassRow i : levels){
            // The break is valid only because levels is in ascending order.
            if (i.level >passData.getLevel()){
                break;
            }
            i.freeCard.card.setVisible(true);
            i.freeCard.claimButton.setVisible(false);
            sequence.addStep(callback -> animateLevel(i, 0.3f,callback));
        }
        addAction(Actions.delay(0.5f,Actions.run(()-> playGatherEffect(sequence))));
    }

    @Override
    protected void onEnter() {

    }

    @Override
    public boolean tryHide(boolean custom) {
        // The tip is dismissed before the normal hide logic runs.
        PassTip.dismissTip();
        return super.tryHide(custom);
    }

}
