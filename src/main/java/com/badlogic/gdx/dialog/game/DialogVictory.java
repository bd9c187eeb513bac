/*
 * Shows the end-of-level victory dialog in one of two forms. The first form is a coin turntable,
 * used when WinData reports a newly passed level. The second is a plain score box with a Continue
 * button. Both forms build the same star row and queue a shared animation sequence, which keeps
 * touch disabled until the stars finish. On the turntable path, the pointer sways continuously and
 * act() rewrites the ad button label from the pointer's current multiplier every frame. Either
 * button calls claim, which grants coins times that multiplier and quits the game layer. extend()
 * then adds a tag-box column and a bubble column, which activity services fill through addTagBox
 * and addBubbleBox. Both columns animate in once showing completes.
 */
package com.badlogic.gdx.dialog.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.active.manager.ActivesUIService;
import com.badlogic.gdx.actors.ui.BtnLabelIcon;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.dialog.DialogRateUs;
import com.badlogic.gdx.factory.BtnFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.game.helpers.gamehelpers.GameFlowHelper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.services.game.VictoryTurntableService;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.action.NumberAddAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class DialogVictory extends BaseDialog {

    /**
     * Panel built by whichever branch the constructor takes; stars, buttons and bubbles are all
     * positioned against it.
     */
    private DialogBox dialogBox;
    /**
     * Holds the bubbles from addBubbleBox; playBubble sets it beside the panel's top-left corner.
     */
    private VerticalGroup verticalGroup;
    /**
     * Holds the tag boxes from addTagBox, stacked downward from y 0; playDrop slides the whole
     * column in.
     */
    private Group dropG;
    private final WinData winData;
    /**
     * Only set on the turntable path; on the score-box path it stays null, and ad stays null with
     * it.
     */
    private Turntable turntable;
    /**
     * Bottom y of the lowest tag box so far. It starts at 0 and becomes more negative as boxes are
     * added, so its magnitude is the column's total height.
     */
    private float dropY;
    /**
     * Either "turntableWin" or "turntableWinchallenge". It serves as the ad placement and as both
     * key arguments of the reward record.
     */
    String tag="turntableWin";
    public DialogVictory(WinData winData, boolean challenge) {
        this.winData = winData;
        tag+=(challenge ? "challenge" : "");
        isBlockBackKey = true;
        isRemoveWhenHide = true;
        // A newly passed level gets the turntable; any other win gets only the score box.
        if (winData.isNewPassedLevel()) turnPanel();
        else initScoreBox();
        // Runs after either branch, so dialogBox already exists when the activity services attach
        // their tag boxes and bubbles.
        extend();
    }

    /**
     * Appends the rate-us prompt to the end of the star sequence, but only on main levels with id
     * 8 or above, when not already rated and when GameFlowHelper says it is time. The show time is
     * stored in seconds.
     */
    private void checkAddRateUs(SequenceAction scoreEffect) {
        ConfigLevel level = GameM.levelConfig();
        if (!level.isMainLevel()) {
            return;
        }
        if (level.levelId < 8) {
            return;
        }
        if (MainGame.instance.isRate()) {
            return;
        }
        if (GameFlowHelper.isRateTime()) {
            scoreEffect.addAction(Actions.run(() -> {
                MainGame.instance.getMyPreferences().putLong("rateLastShowTime", System.currentTimeMillis() / 1000L).flush();
                new DialogRateUs().showUp();
            }));
        }
    }

    /**
     * Coins granted are getCoin times multiple; for example 20 coins at x3 gives 60. Touch is
     * disabled and never re-enabled, so one claim ends the dialog, and the game layer is quit 1.5
     * s later. The analytics flags are whether a multiplier above 1 was used and whether it was
     * exactly 10.
     */
    private void claim(int multiple) {
        U.disTouch(this);
        ItemData coin = new ItemData(TypeItem.Coin, 0);
        coin.setCount(winData.getCoin * multiple);
        RewardU.claim(ItemDatas.of(new ItemData[]{coin}));

        ThinkingdataHelper.superTurntable(multiple != 1, multiple == 10);
        RewardU.rewardRecord(tag, tag, multiple,multiple!=1, ItemDatas.of(new ItemData[]{coin}));

        addAction(sequence(delay(1.5f), run(GameM::quitLayerGame)));
    }

    private void extend() {
        dropG = U.groupUntransform();
        addActor(dropG);

        verticalGroup = new VerticalGroup();
        verticalGroup.space(27);
        uiRoot.addActor(verticalGroup);


        ActivesM.stepGameWinDialogShow(winData, this);
        ActivesUIService.getInstance().addToDialogVictory(this,winData);
    }

    /**
     * Builds one sequence: star bursts, then a settling delay, then the idle loop start, then
     * touch re-enabled, then the optional rate prompt. Both callers must run initStar first,
     * because every step indexes stars.
     */
    private void initAnim() {
        U.disTouch(this);
        SequenceAction scoreEffect = new SequenceAction();
        float delay = playAnimFail(scoreEffect);
        scoreEffect.addAction(delay(delay));
        playShowStar(scoreEffect);
        scoreEffect.addAction(Actions.run(() -> {
            U.enTouch(this);
        }));

        checkAddRateUs(scoreEffect);
        addAction(scoreEffect);
        
    }

    /**
     * The plain button always claims x1. The ad button starts labelled "x0", and refreshBtn
     * overwrites that label every frame. Both lookups of turntable here assume initTurntable has
     * already run.
     */
    private void initBtns() {
        Table table = new Table();
        common = BtnFactory.coinBtnGreen("x" + winData.getCoin, 195, 75);
        setBtnStyle(common, 10);
        table.add(common).padRight(15);
        common.setClick(actor -> {
            claim(1);
        });
        if (turntable.isSuper) ad = BtnFactory.coinBtnGold("x0", 230, 87);
        else ad = BtnFactory.coinBtnBlue("x0", 230, 87);
        setAdBtnStyle(ad);
        table.add(ad);
        ad.setClick(actor -> {
            // freeze the pointer while the video ad is shown
            turntable.locked = true;
            // The multiplier is read at callback time. claim therefore runs before rotateToCenter
            // moves the pointer. The turntable is unlocked whether or not the ad succeeded.
            ADU.showVideoAD(tag, suc -> {
                if (suc){
                    claim(turntable.getMultiple2());
                    turntable.rotateToCenter();
                }
                turntable.locked=false;
            },"x"+turntable.getMultiple2());
        });
        GroupUtil.addActor(dialogBox, table, Align.bottom, Align.center, 0, 15);
    }

    private void initCoinBox() {
        itemCountBox.coinBox().hideBtnAdd();
    }

    /**
     * Score-box form: a 508x480 panel with the close button hidden, a score label counting up from
     * 0 to the level's score, and Continue, which quits straight to the game layer without calling
     * claim.
     */
    private void initScoreBox() {
        dialogBox = new DialogBox(508, 480, S.level + " " + GameM.gameData().levelConfig.levelId, this);
        GroupUtil.addActor(uiRoot, dialogBox);
        dialogBox.getBtnClose().setVisible(false);

        FixLabel lbTitle = LabelFactory.i().createBoldFont(S.score, 40).setFontColor(ColorUtil.color(61, 49, 24)).finish();
        GroupUtil.addActor(dialogBox, lbTitle, Align.center, 0, -20);

        FixLabel lbScore = LabelFactory.i().createBoldFont("0", 70).setFontColor(ColorUtil.color(255, 236, 203)).finish();
        GroupUtil.addActor(dialogBox, lbScore, Align.bottom, Align.center, 0, 150);
        int score = GameM.gameData().levelConfig.getScore();
        lbScore.addAction(new NumberAddAction(lbScore, 0, score, 1));


        Btn btnContinue = UIU.btnGreen(S._continue);
        dialogBox.addActor(btnContinue);
        GroupUtil.addActor(dialogBox, btnContinue, Align.bottom, Align.center, 0, 12);
        btnContinue.setClick(actor -> {
            GameM.quitLayerGame();

        });
        initStar(dialogBox, -67);
        initAnim();

    }

    /**
     * The stars are tilted 15, 0 and -15 degrees. The outer two are pushed 130 px sideways and 15
     * px down, so stars[0] is the left one and lights first.
     */
    private void initStar(Group target, float y) {
        stars = new Star[]{new Star(15), new Star(0), new Star(-15)};
        for (Star star : stars) {
            GroupUtil.addActor(target, star, Align.top, 0, y);
        }
        stars[0].moveBy(-130, -15);
        stars[2].moveBy(130, -15);
    }

    private void initTitle() {
        Image boxTitle = RM.image("images/ui/game/victory/Well Done!.png");
        GroupUtil.addActor(dialogBox, boxTitle, 0, 60);
    }

    /**
     * The two turntable art sets need slightly different vertical offsets, -95 and -98.
     */
    private void initTurntable() {
        turntable = new Turntable();
        GroupUtil.addActor(dialogBox, turntable, Align.center, 0, turntable.isSuper ? -95F : -98);
    }

    /**
     * Adds a wait before each lit star's burst of i * (0.7 - 0.2i) * burstDelay. With a burst of 1
     * s, that is 0, 0.5 and 0.6 s for stars 0 to 2. winData.star must not exceed the three stars.
     */
    private float playAnimFail(SequenceAction scoreEffect) {
        scoreEffect.addAction(delay(0.3f));
        for (int i = 0; i < winData.star; i++) {
            int index = i;
            scoreEffect.addAction(delay(i * (0.7f - i * 0.2f) * stars[i].getBurstDelay()));
            scoreEffect.addAction(Actions.run(() -> stars[index].activate()));
        }
        // Settling time before the idle loop. For 3 stars and a 1 s burst this is 0.9 + 1 = 1.9 s.
        return winData.star * 0.3f + stars[0].getBurstDelay();
    }

    /**
     * Packs the bubble column and aligns its top-right to the panel's top-left, offset -22/-35, so
     * it sits left of the panel. Each bubble then pops from scale 0 to 1.2 and back to 1, starting
     * 0.3 s after the one before.
     */
    private void playBubble() {
        if (dialogBox == null) return;
        verticalGroup.layout();
        verticalGroup.pack();
        ActorUtil.align(verticalGroup, dialogBox, Align.topRight, Align.topLeft, -22, -35);
        for (int i = 0; i < verticalGroup.getChildren().size; i++) {
            Actor child = verticalGroup.getChild(i);
            child.setOrigin(Align.center);
            child.setScale(0);
            child.addAction(sequence(
                    delay(i * 0.3f),
                    scaleTo(1.2f, 1.2f, .25f, Interpolation.fastSlow),
                    scaleTo(1, 1, 0.15f)
            ));
        }
    }

    private void playDrop() {
        // The column starts above the top edge by its own height (dropY is negative) and moves
        // down by that height. For two 100 px boxes, dropY is -200, so the column starts at y
        // H+200 and ends at y H, hanging from the top.
        dropG.setPosition(getWidth() - 160, getHeight() - dropY);
        dropG.setVisible(true);
        dropG.addAction(sequence(
                Actions.moveBy(0, dropY, 0.2f)
        ));
    }

    /**
     * One sequence plays each lit star's idle animation in turn, waiting that animation's length.
     * It is repeated forever on stars[0], so the shine cycles across the lit stars. It starts only
     * when scoreEffect reaches it.
     */
    private void playShowStar(SequenceAction scoreEffect) {
        SequenceAction rotFrame = new SequenceAction();
        for (int i = 0; i < winData.star; i++) {
            int index = i;
            rotFrame.addAction(run(() -> stars[index].playIdle()));
            rotFrame.addAction(delay(stars[i].getIdleDelay()));
        }

        scoreEffect.addAction(run(() -> stars[0].addAction(forever(rotFrame))));
    }

    private void refreshBtn() {
        // On the score-box path ad is null, so this early return keeps act() from touching the
        // missing turntable.
        if (ad == null) return;
        ad.getLbTxt().setText("x" + winData.getCoin * turntable.getMultiple2());
    }

    @Override
    protected void childLayoutUpdateAndFlushDialog() {

    }

    BtnLabelIcon<Image> ad;
    BtnLabelIcon<Image> common;


    private Star[] stars;

    /**
     * The ad button gets a larger icon shift than the plain one, a slightly shrunk icon and a
     * corner badge whose offset depends on the turntable type.
     */
    private void setAdBtnStyle(BtnLabelIcon<Image> btn) {
        setBtnStyle(btn, 15);
        ActorUtil.resizeByScale(btn.getIcon(), 0.92f, Align.center);
        btn.getIcon().moveBy(0, 1);
        Image jiaobiao = RM.image("images/ui/game/victory/win-ad-jiaobiao.png");
        GroupUtil.addActor(btn, jiaobiao, Align.topLeft, turntable.isSuper ? 0 : 2, turntable.isSuper ? 0 : -3);

    }

    /**
     * Moves the icon horizontally by the given amount, and shrinks the label to 0.3 below its
     * current scale. Auto-resizing is turned off first so the smaller scale is not overridden.
     */
    private void setBtnStyle(BtnLabelIcon<Image> btn, float y) {
        Image icon = btn.getIcon();
        icon.moveBy(y, 0);
        btn.getLbTxt().setAutoResizeFontScale(false);
        btn.getLbTxt().setFontScale(btn.getLbTxt().getFontScaleX() - 0.3f);
        btn.getLbTxt().setBorderWidth(1.5f);

    }

    /**
     * The call order matters. The turntable must exist before initBtns reads isSuper, and the
     * stars must exist before initAnim.
     */
    private void turnPanel() {
        dialogBox = new DialogBox(520, 570, S.level + " " + GameM.levelConfig().levelId, this);
        dialogBox.getBtnClose().remove();
        GroupUtil.addActor(uiRoot, dialogBox);
        Actor effectUp = UU.lightUnderEffectNoEndAction(dialogBox, 850, 850, 1);
        effectUp.moveBy(0, 50);
        initStar(dialogBox, -60);
        initTurntable();
        initTitle();
        initCoinBox();
        initBtns();
        initAnim();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs after super.act, so the label matches the pointer rotation produced in this frame.
        refreshBtn();
    }

    @Override
    protected void childShowDoneNoSuper() {
        // Tag boxes and bubbles are animated only once showing completes, after extend has let the
        // services add them.
        super.childShowDoneNoSuper();
        playDrop();
        playBubble();
    }

    public float getAnimationTime() {
        // For 3 stars with a 1 s burst this gives 3 * 1 * (0.7 - 0.4) = 0.9 s. It reads stars[0],
        // so initStar must already have run.
        return winData.star * stars[0].getBurstDelay() * (0.7f - (winData.star - 1) * 0.2f);
    }

    /**
     * The icon is scaled to 65 px wide, and the bubble background is brought in front of it. An
     * "x"+count label sits at the bottom-right. The group is re-laid out so playBubble sees every
     * bubble.
     */
    public void addBubbleBox(Image icon, int count) {
        Group bubble = new Group();
        Actor bubbleBg = RM.image("images/ui/game/victory/pipao.png");
        GroupUtil.addActorAndSize(bubble, bubbleBg);
        ActorUtil.resizeByWidth(icon, 65);
        GroupUtil.addActor(bubble, icon);
        bubbleBg.toFront();
        GroupUtil.addActor(bubble, UIU.lb("x" + count, 40, Color.WHITE), Align.bottomRight, 5, 5);
        verticalGroup.addActor(bubble);
        verticalGroup.layout();
    }

    // stacks each new tag box below the previous one
    public void addTagBox(Group tagBox) {
        dropG.addActor(tagBox);
        tagBox.setPosition(0, dropY, Align.top);
        // New top position for the next box, which will hang directly under this one.
        dropY = tagBox.getY();
    }

    /**
     * Builds a tag from the hanging-board image, the mask 30 px down and the name at the bottom,
     * stacks it, and returns it so callers can add more.
     */
    public Group addTagBox(Image mask, Actor name) {
        Group tagBox = new Group();
        GroupUtil.addActorAndSize(tagBox, RM.image("images/ui/game/ks-huodong-diaopai.png"));
        GroupUtil.addActor(tagBox, mask, 0, -30);
        GroupUtil.addActor(tagBox, name, Align.bottom);
        addTagBox(tagBox);
        return tagBox;
    }

    /**
     * Each star is a 125 px-tall image with two spines. The burst spine stays hidden until
     * activate; the idle spine shows from the start. Both sit 6 px down, and the star rotates
     * about its centre.
     */
    private static class Star extends Group {

        final SkeletonActorExtend burstSpine;
        final SkeletonActorExtend idleSpine;
        Image starImage;

        Star(float rotation) {
            starImage = RM.image("images/ui/c/ty-xingxing2.png");
            ActorUtil.resizeByHeight(starImage, 125);
            GroupUtil.addActorAndSize(this, starImage);

            setOrigin(Align.center);

            burstSpine = RM.loadSpine("images/ui/game/victory/win-xingxingchu.json");
            burstSpine.setVisible(false);
            GroupUtil.addActor(this, burstSpine, 0, -6);

            idleSpine = RM.loadSpine("images/dbres/Interface_win.json");
            GroupUtil.addActor(this, idleSpine, 0, -6);
            setRotation(rotation);
        }

        /**
         * Plays burst animation 0 once, shows the spine, and adds a particle that removes itself
         * after one play.
         */
        private void playBurst() {
            burstSpine.playAnimation(0, false);
            GIParticleActor particle = RM.createParticle("particle/winDlog/start_boom");
            GroupUtil.addActor(this, particle);
            particle.oncePlayRemove();
            burstSpine.setVisible(true);
        }

        /**
         * The sound plays immediately. The burst is queued as an action on burstSpine, so it
         * happens when that spine next acts.
         */
        public void activate() {
            GameRES.Sound.playStarSE();
            burstSpine.addAction(run(this::playBurst));
        }

        public void playIdle() {
            idleSpine.playAnimation(2, false);
        }

        public float getBurstDelay() {
            return burstSpine.getAnimationDelay(0);
        }

        public float getIdleDelay() {
            return idleSpine.getAnimationDelay(2);
        }
    }

    /**
     * isSuper is read once from VictoryTurntableService and selects the art, offsets, background
     * animation and pointer. locked suspends all child actions, freezing the pointer's swing.
     */
    private static class Turntable extends Group {


        Pointer pointer;
        boolean locked;
        final boolean isSuper;

        Turntable() {
            isSuper = VictoryTurntableService.getInstance().isSuper();
            GroupUtil.addActorAndSize(this, RM.image(isSuper ? "images/ui/game/victory/win-zhuanpan2-3.png" : "images/ui/game/victory/win-zhuanpan1-3.png"));
            addPointer();
            Image mid = RM.image(isSuper ? "images/ui/game/victory/win-zhuanpan2-1.png" : "images/ui/game/victory/win-zhuanpan1-1.png");
            GroupUtil.addActor(this, mid, Align.bottom, 0, isSuper ? 17f : 21);
            addBackgroundEffect();
        }

        private void addBackgroundEffect() {
            SkeletonActorExtend spine = RM.loadSpine("images/dbres/zp_new.json");
            spine.setSize(getWidth(), getHeight());
            GroupUtil.addActor(this, spine);
            spine.playAnimation(isSuper ? 1 : 0, true);
            GIParticleActor particle = RM.createParticle("particle/winTurntable/start_dj");
            GroupUtil.addActor(this, particle);
            particle.oncePlayRemove();
        }

        /**
         * The pointer sits in a 300x180 layer wrapped in a ScrollPane of the same size, which
         * clips drawing to that area.
         */
        private void addPointer() {
            Group pointerLayer = new Group();
            pointerLayer.setSize(300, 180);

            pointer = new Pointer(isSuper ? "images/ui/game/victory/win-zhuanpan2-2.png" : "images/ui/game/victory/zhizheng.png", isSuper ? 5 : 52);
            GroupUtil.addActor(pointerLayer, pointer, Align.bottom);

            ScrollPane sp = new ScrollPane(pointerLayer);
            sp.setSize(300, 180);
            GroupUtil.addActor(this, sp, Align.bottom, 0, isSuper ? 19f : 21);

        }

        @Override
        public void act(float delta) {
            // Skipping super.act stops every child action, including the pointer's endless swing,
            // until unlocked.
            if (locked) return;
            super.act(delta);
        }

        /**
         * Multiplier chosen by the service from the pointer's current rotation and the turntable
         * type.
         */
        private int getMultiple2() {
            return VictoryTurntableService.getInstance().getMultiple(pointer.getRotation(),isSuper);
        }

        /**
         * Clearing actions removes the forever swing, so the pointer stops. It then eases over 0.5
         * s to the rotation the service gives for its current angle.
         */
        void rotateToCenter() {
            pointer.clearActions();
            pointer.addAction(Actions.rotateTo(VictoryTurntableService.getInstance().getRotationCenter(pointer.getRotation()), .5f,Interpolation.fastSlow));
        }

        private static class Pointer extends Group {
            /**
             * The group is 1x1, and the image's bottom-centre is placed at its centre, so the
             * image pivots near its base. Starting at -90 degrees and turning +180 then -180 per
             * second, it sweeps from -90 to 90 and back.
             */
            Pointer(String path, float padY) {
                setSize(1, 1);

                Image pointer = RM.image(path);
                GroupUtil.addActor(this, pointer, Align.center, Align.bottom, 0, padY);
                setRotation(-90);
                // swings back and forth across the dial
                addAction(forever(sequence(Actions.rotateBy(180, 1), Actions.rotateBy(-180, 1))));
            }

            @Override
            public void act(float delta) {
                super.act(delta);
            }
        }
    }
}
