/*
 * One level node on the main map. It uses a normal or hard skin, up to three stars, a lock spine,
 * a glow particle for the current level and a line to the next node. setLevelData, replayed by
 * updateLevelData, reads star count and opened state from LevelM and passes them to updateBtnShow,
 * which resets every visual and then turns on the matching ones. showStarGetAnimation and
 * showUnlockAnimation block LayerMain and report completion through callbacks, so callers chain
 * the steps. A 0.5 s loop re-lays out the pass-get zone whenever it has children.
 */
package com.badlogic.gdx.layers.main;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.BtnZone;
import com.badlogic.gdx.actors.ui.IBtnLevel;
import com.badlogic.gdx.actors.ui.IconStar;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LayoutU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class BtnMainLevel extends BtnLabel implements IBtnLevel {
    /**
     * Indexes into the three skin arrays: 0 is the normal skin, 1 the hard skin chosen when
     * LevelM.isLevelDiff is true.
     */
    private static final int DIFF_NORMAL = 0;
    private static final int DIFF_HARD = 1;

    private int levelId;
    private boolean isValidLevel;

    /**
     * Three star icons whose on state is i < levelStar, so a level with 2 stars lights indices 0
     * and 1.
     */
    private IconStar[] stars = new IconStar[3];
    boolean isCurrent;

    /**
     * Holder for pass-reward items at the bottom centre; updateBtnShow empties it, and the loop
     * lays it out horizontally while it has children.
     */
    Group passGetZone = U.groupUntransform();
    //下一个按钮与当前按钮连线
    public final Image nextLevelLine;
    /**
     * Line skin kept until this level has at least one star; then drawLinePassed replaces it.
     */
    private final TextureRegionDrawable drawLineLocked;
    private final TextureRegionDrawable drawLinePassed;

    private Image[] btnBoxs;
    private Image[] btnBoxLocks;
    private Image[] btnBoxOnLights;

    /**
     * Next node whose unlock is being shown; stepShowGetStarAnimationEnd checks it to choose
     * between the pass-get step and simply unblocking.
     */
    private BtnMainLevel btnShowUnlock;
    /**
     * Pending pass-get tokens, compared by identity, so equal but distinct objects are tracked
     * separately.
     */
    private final Array<Object> checkShowPassGetCaches = new Array<>();

    private SkeletonActorExtend skLock;
    private GIParticleActor pe;


    public BtnMainLevel(TextureRegionDrawable drawLineLocked, TextureRegionDrawable drawLinePassed) {
        super(RM.image("images/ui/main/gk-aniu2.png"), UIU.lbBorder(9999));
        this.drawLineLocked = drawLineLocked;
        this.drawLinePassed = drawLinePassed;
        // The line starts with the locked skin, anchored at its left end and pointing down at -90
        // degrees until nextLevelLineTo aims it.
        nextLevelLine = new Image(drawLineLocked);
        nextLevelLine.setOrigin(Align.left);
        nextLevelLine.setRotation(-90);

        // Two slots, one per difficulty; all six images are added centred and switched by
        // visibility rather than by swapping drawables.
        int len = 2;
        btnBoxs = new Image[len];
        btnBoxOnLights = new Image[len];
        btnBoxLocks = new Image[len];

        // The base class's own box image is hidden because the per-difficulty images take its
        // place.
        btnBox.setVisible(false);

        btnBoxs[DIFF_NORMAL] = RM.image("images/ui/main/gk-aniu2.png");
        btnBoxOnLights[DIFF_NORMAL] = RM.image("images/ui/main/gk-aniu2-diguang.png");
        btnBoxLocks[DIFF_NORMAL] = RM.image("images/ui/main/gk-aniu3.png");

        btnBoxs[DIFF_HARD] = RM.image("images/ui/main/gk-anniu2-kunnan.png");
        btnBoxOnLights[DIFF_HARD] = RM.image("images/ui/main/gk-anniu-diguang-kunnan.png");
        btnBoxLocks[DIFF_HARD] = RM.image("images/ui/main/gk-aniu3-kunnan.png");

        for (int i = 0; i < btnBoxs.length; i++) {
            addActor(this.btnBoxs[i]);
            U.centerBy(this.btnBoxs[i],this);
            addActor(this.btnBoxOnLights[i]);
            U.centerBy(this.btnBoxOnLights[i],this);
            addActor(this.btnBoxLocks[i]);
            U.centerBy(this.btnBoxLocks[i],this);
        }

        // The lock animation is started, rewound to time 0, advanced by zero seconds to pose the
        // skeleton, then its tracks are cleared, leaving it frozen on the first frame until
        // playUnlockAnimation plays it.
        skLock = RM.loadSpine("images/ui/main/unlock/guanqiajiesuo.json");
        addActor(skLock);
        U.centerBy(skLock, this);
        skLock.playAnimation(0, false);
        skLock.getAnimationState().getTracks().get(0).setTrackTime(0);
        skLock.act(0);
        skLock.getAnimationState().clearTracks();

        // Brings the label in front of the box images added above, fits its font into 70x42, and
        // nudges it 3 left and 3 up from centre.
        lbTxt.toFront();
        lbTxt.setSize(70, 42);
        lbTxt.setAutoResizeFontScale(true);
        U.centerBy(lbTxt, this);
        lbTxt.moveBy(-3, 3);

        for (int i = 0; i < stars.length; i++) {
            IconStar icon = new IconStar();
            UU.resizeByHeight(icon, 32);
            icon.setOrigin(Align.center);
            icon.setVisible(false);

            addActor(icon);
            // Every star starts at the top centre; below, the outer two shift 30 outward and 12
            // down, so the middle star sits highest.
            icon.setPosition(getWidth() / 2, getHeight(), Align.center);

            stars[i] = icon;
        }

        // 微调位置
        stars[0].moveBy(-30, -12);
        stars[2].moveBy(30, -12);

        addActor(passGetZone);
        passGetZone.setPosition(getWidth() / 2, 10);
        U.disTouch(passGetZone);

        // The particle is started once and afterwards only shown or hidden, so the current-level
        // glow appears already running.
        pe = RM.createParticle("images/ui/main/curr/gk-tishi-lizi");
        addActor(pe);
        U.centerBy(pe,this);
        pe.start();
        pe.setVisible(false);

        UU.distouchChilds(this);

        // Every 0.5 s the pass-get zone is laid out again if it has children, picking up items
        // added from outside this class.
        addAction(new TimeLoopAction(0.5f) {
            @Override
            public void loopCall() {
                updateCheckPassGets();
            }
        });
    }

    /**
     * First resets: not current, other difficulty's three images hidden, line locked, pass-get
     * zone emptied, glow hidden, touch off. For ids of 1 or more, stars show when any are earned
     * or the level is open. Open with 0 stars gives the lit box, glow, isCurrent and touch; open
     * with 2 stars gives the passed line.
     */
    private void updateBtnShow(int levelStar, boolean isOpened) {
        // 是否是困难关卡
        isCurrent = false;
        boolean isDiff = LevelM.isLevelDiff(levelId);
        int btnBoxIdShow = isDiff ? DIFF_HARD : DIFF_NORMAL;
        int btnBoxIdHide = isDiff ? DIFF_NORMAL : DIFF_HARD;

        Image btnBoxShow = btnBoxs[btnBoxIdShow];
        Image btnOnShow = btnBoxLocks[btnBoxIdShow];
        Image btnBoxOnLight = btnBoxOnLights[btnBoxIdShow];

        btnBoxs[btnBoxIdHide].setVisible(false);
        btnBoxLocks[btnBoxIdHide].setVisible(false);
        btnBoxOnLights[btnBoxIdHide].setVisible(false);

        nextLevelLine.setDrawable(drawLineLocked);
        passGetZone.clearChildren();
        pe.setVisible(false);

        U.disTouch(this);

        // Ids below 1 keep the reset state: no stars, untouchable, and the chosen difficulty's
        // images left with whatever visibility they already had.
        if (levelId < 1) {
            return;
        }

        for (int i = 0; i < stars.length; i++) {
            if (levelStar > 0 || isOpened) {
                stars[i].setVisible(true);
                stars[i].setOn(i < levelStar);
            } else {
                stars[i].setVisible(false);
            }
        }

        btnBoxOnLight.setVisible(false);
        skLock.setVisible(!isOpened);

        if(!isOpened){
            //只显示锁定按钮
            btnBoxShow.setVisible(false);
            btnOnShow.setVisible(true);
            lbTxt.setVisible(false);
        }else{
            btnOnShow.setVisible(false);
            lbTxt.setVisible(true);
            btnBoxShow.setVisible(true);

            if (levelStar < 1) {
                btnBoxOnLight.setVisible(true);
                pe.setVisible(true);
                isCurrent = true;
            } else {
                nextLevelLine.setDrawable(drawLinePassed);
            }

            U.enTouch(this);
            updatePassGets();
        }

    }

    private void updatePassGets() {
        LayoutU.layoutHChild(passGetZone);
    }

    public int getLevelId() {
        return levelId;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isValidLevel() {
        return isValidLevel;
    }

    /**
     * Moves the line's left end to this button's centre and aims it; degree follows scene2d
     * rotation, counterclockwise.
     */
    public void nextLevelLineTo(float degree) {
        UU.centerTo(nextLevelLine, this, Align.left);
        nextLevelLine.setRotation(degree);
    }

    /**
     * Plays the unlock sound after 0.4 s and the lock spine once. After the animation's own length
     * it rereads LevelM, redraws, pops the stars in from scale 0 at 0.05 s steps, and unblocks
     * LayerMain. It then rewinds the spine to the frozen first frame and finally calls call.
     */
    protected void playUnlockAnimation(CallBack call) {
        addAction(Actions.delay(0.4f, new CallAction() {
            @Override
            public void call() {
                GameRES.Sound.playLevelUnlockSE();
            }
        }));


        skLock.playAnimation(0, false);

        skLock.addAction(Actions.delay(skLock.getAnimationDelay(0), new CallAction() {
            @Override
            public void call() {

                int levelStar = LevelM.getLevelStar(levelId);
                boolean isOpened = LevelM.getLevelOpend(levelId);
                updateBtnShow(levelStar, isOpened);

                for (int i = 0; i < stars.length; i++) {
                    stars[i].setScale(0);
                    stars[i].addAction(Actions.delay(i * 0.05f, Actions.scaleTo(1, 1, 0.1f)));
                }


                // Unblocking here pairs with setBlocking(true) in showUnlockAnimation.
                LayerMain.I().setBlocking(false);
                //重置动画
                skLock.clearActions();
                skLock.getAnimationState().getTracks().get(0).setTrackTime(0);
                skLock.act(0);
                skLock.getAnimationState().clearTracks();

                call.call();
            }
        }));
    }

    /**
     * The label always shows levelId, but visuals refresh only for valid levels; an invalid level
     * keeps its previous look.
     */
    public void setLevelData(int levelId, boolean isValidLevel) {
        this.levelId = levelId;
        this.isValidLevel = isValidLevel;

        lbTxt.setText(levelId);

        if (isValidLevel) {
            int levelStar = LevelM.getLevelStar(levelId);
            boolean isOpened = LevelM.getLevelOpend(levelId);

            // The level queued for the unlock animation is drawn locked so playUnlockAnimation can
            // reveal it.
            if (LevelM.needShowUnlockAnimationLvId() == levelId) {
                isOpened = false;
            }

            updateBtnShow(levelStar, isOpened);
        }
    }


    /**
     * Flies one large star per earned star from a random spot near its icon into that icon, then
     * lights the icon. back fires 0.5 s after the last star's start delay, not when its flight
     * ends. With 0 stars nothing flies, back is not called and this method does not unblock.
     */
    public void showStarGetAnimation(BtnMainLevel btnShowUnlock, CallBack back) {
        this.btnShowUnlock = btnShowUnlock;
        // Forces the next node to its locked look so its unlock can play later, and resets this
        // node's line for stepShowPassLineAnimation.
        if (btnShowUnlock != null) {
            nextLevelLine.setDrawable(drawLineLocked);
            btnShowUnlock.updateBtnShow(0, false);
        }

        BaseLayer layer = LayerMain.I();
        layer.setBlocking(true);
        float starShowGapX = 80;
        float[] offsetsX = new float[stars.length];
        for (int i = 0; i < offsetsX.length; i++) {
            // Star i starts i*80 plus randInt(80) minus 80 to the side; a random 30 for star 2
            // gives 160+30-80 = 110.
            offsetsX[i] = i * starShowGapX + (RandomUtil.randInt((int) starShowGapX) - starShowGapX);
        }
        Vector2 tmpPos = UU.tmpPos;
        int levelStar = LevelM.getLevelStar(levelId);

        for (int i = 0; i < stars.length; i++) {
            stars[i].setOn(false);
            IconStar icon = stars[i];
            if(i < levelStar){
                Image starOn = RM.image("images/ui/c/ty-xingxing1.png");
                starOn.setSize(icon.getWidth(), icon.getHeight());
                starOn.setOrigin(Align.center);

                layer.addActor(starOn);

                // tmpPos is the shared scratch vector and is overwritten on every pass of this
                // loop.
                tmpPos.set(icon.getX(), icon.getY());
                localToStageCoordinates(tmpPos);
                starOn.setPosition(tmpPos.x + offsetsX[i], tmpPos.y + RandomUtil.rand(-100f, -20f));

                // The deltas carry the star from its random start back to the icon's stage
                // position. The two wobble halves move by minus then plus half of each delta, so
                // they cancel and the net move is exactly deltaX, deltaY.
                float deltaX = tmpPos.x - starOn.getX();
                float deltaY = tmpPos.y - starOn.getY();
                float deltaX_free = deltaX / 2;
                float deltaY_free = deltaY / 2;


                float delay = 0.2f + i * 0.2f;
                starOn.setScale(0);

                // Waits, snaps to 3.5x scale, then for 0.8 s flies, shrinks to 1 and spins one
                // turn. It then plays the star sound, lights the icon and removes itself from the
                // layer.
                starOn.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.scaleTo(3.5f, 3.5f),
                        Actions.parallel( //飞向目标
                                Actions.moveBy(deltaX, deltaY, 0.8f, Interpolation.sineIn),
                                Actions.sequence(
                                        Actions.parallel( // 抖一下进入
                                                Actions.moveBy(-deltaX_free, 0, 0.4f, Interpolation.pow5Out),
                                                Actions.moveBy(0, deltaY_free, 0.4f, Interpolation.pow5In)
                                        ),
                                        Actions.parallel(
                                                Actions.moveBy(deltaX_free, 0, 0.4f, Interpolation.pow5Out),
                                                Actions.moveBy(0, -deltaY_free, 0.4f, Interpolation.pow5In)
                                        )
                                ),
                                Actions.scaleTo(1,1,0.8f, Interpolation.sineIn),
                                Actions.rotateTo(icon.getRotation() + 360, 0.8f)
                        ),
                        new CallAction() {
                            @Override
                            public void call() {
                                GameRES.Sound.playStarSE();
                            }
                        },
                        new CallAction() {
                            @Override
                            public void call() {
                                icon.setOn(true);
                            }
                        },
                        Actions.removeActor()
                ));

                if (i == levelStar - 1) {
                    // 在最后一颗星上面加个回调
                    addAction(Actions.delay(delay + 0.5f, new CallAction() {
                        @Override
                        public void call() {
                            back.call();
                        }
                    }));
                }

            }

        }
    }

    /**
     * Blocks LayerMain and lets the life box show the cost of unlocking this level; its callback
     * runs playUnlockAnimation, which unblocks and then calls callback.
     */
    public void showUnlockAnimation(CallBack callback) {
        LayerMain.I().setBlocking(true);
        LayerMain.I().getLifeBox().showLifeCostUnlockLevel(this, new CallAction() {
            @Override
            public void call() {
                playUnlockAnimation(callback);
            }
        });
    }


    /**
     * 显示星星动画结束后，下一步
     */
    protected void stepShowGetStarAnimationEnd(CallBack callback) {
        // With a pending unlock node, it waits for the pass button's checkShowPassGet on this
        // level, then notifies actives and calls callback, without unblocking here. Otherwise it
        // unblocks and calls callback at once.
        LayerMain layerMain = LayerMain.I();
        if (btnShowUnlock != null) {
            layerMain.getBtnLevelPass().checkShowPassGet(this, new CallAction() {
                @Override
                public void call() {
                    BtnZone btnZone = layerMain.getBtnZoneBottomRight();
                    BtnMainLevel level = BtnMainLevel.this;
                    ActivesM.stepMainLayerBtnLevelShowGetStarAnimationEnd(btnZone, level, level);

                    stepShowPassGetEndNext(null);
                    callback.call();
                }
            });
        } else {
            layerMain.setBlocking(false);
            callback.call();
        }
    }

    @Override
    public void stepShowPassGetCache(Object showOrNext) {
        // Adds the token only once, compared by identity.
        if (!checkShowPassGetCaches.contains(showOrNext, true)) {
            checkShowPassGetCaches.add(showOrNext);
        }
    }

    @Override
    public void stepShowPassGetEndNext(Object showOrNext) {

        checkShowPassGetCaches.removeValue(showOrNext, true);
        checkShowPassGetCaches.isEmpty();
    }


    /**
     * Grows a passed-skin copy of the line from x scale 0 to 1 over 0.3 s on top of nextLevelLine.
     * It then switches the real line to passed, calls callBack and removes the copy. A line with
     * no parent switches at once.
     */
    protected void stepShowPassLineAnimation(CallBack callBack) {
        Image passLine = new Image(drawLinePassed);
        passLine.setOrigin(Align.left);
        if (nextLevelLine.getParent() == null) {
            nextLevelLine.setDrawable(drawLinePassed);
            callBack.call();
        } else {
            nextLevelLine.getParent().addActor(passLine);
            passLine.setPosition(nextLevelLine.getX(), nextLevelLine.getY());
            passLine.setRotation(nextLevelLine.getRotation());
            passLine.setScaleX(0);

            passLine.addAction(Actions.sequence(
                    Actions.scaleTo(1, 1, 0.3f),
                    new CallAction() {
                        @Override
                        public void call() {
                            nextLevelLine.setDrawable(drawLinePassed);
                            callBack.call();
                        }
                    },
                    Actions.removeActor()
            ));
        }
    }


    public void stopCurrLight() {
        pe.setVisible(false);
    }

    protected void updateCheckPassGets() {
        if (!passGetZone.getChildren().isEmpty()) {
            updatePassGets();
        }
    }

    @Override
    public void updateLevelData() {
        // Rereads LevelM for the stored id; the unlock-animation override in setLevelData applies
        // again.
        setLevelData(levelId, isValidLevel);
    }
}
