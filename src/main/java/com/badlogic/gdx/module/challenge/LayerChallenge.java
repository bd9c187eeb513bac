/*
 * Builds the challenge screen as a stack of scene2d actors, lays them out from the layer's current
 * size, and plays an entrance transition. Draw order comes from the order of the addActor calls.
 * It goes background, star effects, back clouds, the level group, front clouds, cloud particles,
 * then buttons and item counters. The level select box sits inside the level group, so the front
 * clouds drawn later cover it. When the layer is shown it starts the music and runs a life check,
 * and the level box's passed check only runs from that check's callback. showEnterEffect blocks
 * input, zooms a screen capture away behind a cloud animation and grows the level group back to
 * full size.
 */
package com.badlogic.gdx.module.challenge;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.actors.ui.BtnZone;
import com.badlogic.gdx.actors.ui.LifeBox;
import com.badlogic.gdx.actors.ui.UpperItemCountBox;
import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.main.BtnCoinShop;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.module.challenge.ui.ChallengeLevelBoxComingSoon;
import com.badlogic.gdx.module.challenge.ui.ChallengeLevelSelectBox;
import com.badlogic.gdx.module.levelpass.ui.BtnLevelPass;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.extendcls.actors.StageCapturePic;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.UU;

public class LayerChallenge extends BaseLayer {

    Group levelG, bgEffectG;
    Image bg, bgClouds;
    Image star1, star2, cloudL, cloudR;
    GIParticleActor starPa, paCloud;
    ChallengeLevelSelectBox levelSelectBox;
    Btn btnBack,btnSet;
    BtnLevelPass btnLevelPass;
    UpperItemCountBox itemCountBox;
    BtnCoinShop btnCoinShop;
    BtnZone btnZone;

    public LayerChallenge() {
        this.isOnceLayer = false;
    }

    public static LayerChallenge I() {
        return LayerM.layerInstance(LayerChallenge.class);
    }

    public BtnLevelPass getBtnLevelPass() {
        return btnLevelPass;
    }

    public BtnZone getBtnZone() {
        return btnZone;
    }

    public LifeBox getLifeBox() {
        return itemCountBox.lifeBox();
    }

    @Override
    public void initContent() {
        addActor(bg = RM.image("images/ui/challenge/kn-dabeijing.png"));

        addActor(bgEffectG = U.groupUntransform());
        initBgEffects();

        addActor(bgClouds = RM.image("images/ui/challenge/kn-bg-yun.png"));

        addActor(levelG = U.groupUntransform());
        // Called here so the front clouds are added right after levelG and draw over the level
        // select box, which goes into levelG later.
        initFrontEffects();

        addActor(paCloud = RM.createParticle("images/ui/challenge/effect/kn-ta-qianyun"));
        paCloud.start();
        // The particle actor is made untouchable so taps reach the level box beneath it.
        U.disTouch(paCloud);

        levelSelectBox = new ChallengeLevelSelectBox();
        levelG.addActor(levelSelectBox);
        addActor(btnSet = new Btn(RM.image("images/ui/main/gk-shezhi-anniu.png")));
        btnSet.setClick(v -> {
            new DialogSetting().showUp();
        });
        addActor(btnBack = new Btn(RM.image("images/ui/c/ty-fanhui.png")));
        btnBack.setClick(v -> {
            LayerM.clearAndTransLayerTo(LayerMain.class);
        });
        addActor(btnLevelPass = new BtnLevelPass());
        addActor(btnZone = new BtnZone(-20, 20, 20, Align.right | Align.top));
        btnCoinShop = new BtnCoinShop();
        // The button zone is filled by the active-events manager with this layer passed in.
        ActivesM.stepMainLayerInitBtns(btnZone,this);
        addActor(itemCountBox = new UpperItemCountBox());
        itemCountBox.coinBox();
        itemCountBox.lifeBox();
    }

    private void initBgEffects() {
        bgEffectG.addActor(this.star1 = RM.image("images/ui/challenge/kn-beijingxing1.png"));
        bgEffectG.addActor(this.star2 = RM.image("images/ui/challenge/kn-beijingxing2.png"));

        bgEffectG.addActor(starPa = RM.createParticle("images/ui/challenge/effect/kn-lou-beijingliuxing"));
        this.starPa.start();
    }

    private void initFrontEffects() {

        addActor(this.cloudL = RM.image("images/ui/challenge/kn-qian-yun.png"));
        U.disTouch(this.cloudL);
        addActor(this.cloudR = RM.image("images/ui/challenge/kn-qian-yun.png"));
        U.disTouch(this.cloudR);
        // A mirrored copy of the left cloud image, used for the right edge.
        this.cloudR.setScaleX(-1);
    }

    @Override
    protected void layerShowed() {
        SM.bgm("sound/bgm/kn-bgmusic.mp3");
        // checkShowPassed is passed as the callback, so the passed-level display waits for the
        // life box's check.
        itemCountBox.lifeBox().layerAutoFullCheck(()->{levelSelectBox.checkShowPassed();});

    }

    @Override
    public void layoutUpdateAndFlush() {

        bg.setSize(this.getWidth(), this.getHeight());
        itemCountBox.updateThisBoxPos(this);
        bgClouds.setWidth(this.getWidth());
        // The cloud particle is anchored 560 units left of the horizontal centre, at half height.
        paCloud.setPosition(this.getWidth() / 2 - 560, this.getHeight() / 2);
        star1.setPosition(15, this.getHeight() - 15, Align.topLeft);
        star2.setPosition(this.getWidth() - 20, this.getHeight() - 30, Align.topRight);

        starPa.setPosition(this.getWidth() / 2, this.getHeight());
        cloudL.setPosition(0, 0, Align.bottomLeft);
        cloudR.setPosition(this.getWidth(), 0, Align.bottomRight);

        levelG.setSize(this.getWidth(), this.getHeight());
        levelSelectBox.setSize(this.getWidth(), this.getHeight());

        btnSet.setPosition(this.getWidth()-15, this.getHeight()-15,Align.topRight);
        // Tops are aligned with the settings button, and the right edge sits 30 units left of that
        // button's left edge.
        btnLevelPass.setPosition(btnSet.getX() - 30, btnSet.getTop(),Align.topRight);
        btnBack.setPosition(20, 20);
        btnZone.setPosition(this.getWidth(),0);
    }


    /**
     * Input stays blocked from the start until the cloud animation ends. If the cloud animation
     * lasts 1.5 s, it plays from 0.6 s to 2.1 s. The level group grows from 0.6 s to 1.9 s, and
     * input is unblocked at 2.1 s.
     */
    public void showEnterEffect(StageCapturePic capturePic, Vector2 toPos) {
        setBlocking(true);
        SkeletonActorExtend cloud = RM.loadSpine("images/ui/challenge/effect/cloud.json");
        cloud.setScaleEffectRootBone(true);
        // Scales the cloud from the CooYoGame.W by CooYoGame.H size to the layer size, then
        // centres it on the layer.
        cloud.setScale(UU.getScaleByWidthOrHeight(CooYoGame.W, CooYoGame.H, this.getWidth(), this.getHeight()));
        U.centerBy(cloud, this);
        cloud.addAction(Actions.sequence(Actions.delay(0.6f),
                new CallAction() {
                    @Override
                    public void call() {
                        cloud.playAnimation(0, false);
                        SM.se("sound/se/kn-zhankai.mp3");
                    }
                },
                Actions.delay(cloud.getAnimationDelay(0)),
                new CallAction() {
                    @Override
                    public void call() {
                        setBlocking(false);
                    }
                },
                Actions.removeActor()
        ));
        addActor(cloud);

        // Added after the cloud, so the capture draws on top of it.
        addActor(capturePic);
        Interpolation interp = Interpolation.sineIn;
        // Over 0.5 s the capture grows to 30 times its size while moving by toPos. It fades out
        // between 0.3 s and 0.5 s, so it is gone when the move ends, and then it removes itself.
        capturePic.addAction(Actions.parallel(
                Actions.scaleTo(30,30,0.5f, interp),
                Actions.moveBy(toPos.x, toPos.y, 0.5f, interp),
                Actions.sequence(Actions.delay(0.3f),Actions.fadeOut(0.2f, interp),Actions.removeActor()))
        );
        // A placeholder box is put at index 0, behind the other level content, and centred on the
        // select box. Its bottom edge sits on the top edge of levelG, so it shows above the levels
        // while the group is scaled down.
        ChallengeLevelBoxComingSoon cb = new ChallengeLevelBoxComingSoon(false);
        levelG.addActorAt(0, cb);
        cb.setPosition(levelSelectBox.getX(Align.center),levelG.getHeight(),Align.bottom);

        // Scene2d groups only apply scale to their children with transform on. It is enabled for
        // the zoom from the bottom edge and turned off again once the scale reaches 1.
        levelG.setTransform(true);
        levelG.setOrigin(Align.bottom);
        levelG.setScale(0.8f);
        levelG.addAction(Actions.sequence(
                Actions.delay(0.6f),
                Actions.scaleTo(1, 1, cloud.getAnimationDelay(0)-0.2f),
                new CallAction() {
                    @Override
                    public void call() {
                        levelG.setTransform(false);
                        cb.remove();
                    }
                }
        ));
    }

}
