/*
 * Builds and drives the in-game HUD inside the uiG group: the score data box, the pause button,
 * the recharge box, debug labels, and short-lived effects such as road-buff overlays, combo and
 * score popups, the start-prop showcase and the level-pass animations. It also opens the pause,
 * revive, shop, lose and victory dialogs, showing a full-screen ad before victory on a counted
 * schedule. initUI must run before layoutUpdateAndFlush, initRechargeBox, touchSet, showStar and
 * getBtnItemStagePos, because those use dataBox, btnPause and debugBtnG without null checks. Most
 * effects add themselves to uiG and remove themselves through their own action sequences, so
 * callers keep no reference to them.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.active.manager.ActivesUIService;
import com.badlogic.gdx.actor.VLabel;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.debug.func.AppendGameFunc;
import com.badlogic.gdx.dialog.DialogPropBuy;
import com.badlogic.gdx.dialog.game.DialogLose;
import com.badlogic.gdx.dialog.game.DialogPause;
import com.badlogic.gdx.dialog.game.DialogRevive;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.game.actor.AdItemHelpBox;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.RoadMoveType;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.game.recharge.RechargeBox;
import com.badlogic.gdx.game.ui.GameDataBox;
import com.badlogic.gdx.game.ui.main.MainGameDataBox;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.LayerMask;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LBUtils;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.LayoutU;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

/**
 * 游戏相关UI汇总
 * 控制条等
 *
 */
public class GameUIHelper extends BaseGameHelper {
    // 胜利广告计数, 静态保存
    static int winCount = ADU.getWinCountShowAD() - 1;
    /**
     * Candidate check lengths for the ad help box; each instance picks one entry at construction
     * and passes it to AdItemHelpBox.isNeedShowUp.
     */
    private static final int[] CLEN = {14, 12, 10};
    GameDataBox dataBox;
    Btn btnPause;
    RechargeBox skillBox;
    /**
     * Set through setShowCollectAction; showGetProp calls it with no null check, so it must be set
     * before any prop is collected.
     */
    CallBackObj<Actor> showCollectAction;
    /*-----------------DebugUI---------------*/
    public boolean isCheckOpenDebugBtn = true;
    /**
     * Created on every initDebugBtns call, even when no debug content is added, so
     * layoutUpdateAndFlush and AppendGameFunc always get a non-null group.
     */
    Group debugBtnG;
    /**
     * These three labels exist only in debug or tester mode; flushDebugTime uses shootCountLb
     * being non-null as the sign that all three were created.
     */
    private VLabel timeLb;
    private VLabel shootCountLb;
    private VLabel genBallCountLb;
    private FixLabel lbAutoSign;
    private FixLabel lbSpeed2Sign;
    private FixLabel lbSpeed5Sign;
    /**
     * Whole seconds counted by flushDebugTime; partSecond holds the fraction of the current
     * second.
     */
    private int time = 0;
    private float partSecond = 0;
    /**
     * One pause dialog instance, created with the helper and shown again on each showPauseDialog
     * call.
     */
    private DialogPause dialogPause = new DialogPause();
    public final Group uiG;
    /**
     * Created lazily and kept after its actions end, so later slow buffs reuse the same image;
     * stopSlowSnowActor is the only place that drops it.
     */
    private Image roadSlowEffectPic;
    /**
     * Once set, checkShowAdFreeHelpItem returns early, so at most one help box is added per
     * helper.
     */
    private AdItemHelpBox freeHelpItem;
    // 随机从 CLEN 中选出的广告道具提示检测值
    private final int adItemHelpBoxCheckLen;

    /**
     * uiG must already have its final size, because several effects size or place themselves from
     * uiG width and height when created.
     */
    public GameUIHelper(LayerGame layerGame, Group uiG, GameData gameData) {
        super(layerGame, gameData);
        // Picks one CLEN entry by a random index, so the check length stays fixed for the life of
        // this helper.
        adItemHelpBoxCheckLen = CLEN[RandomUtil.randInt(CLEN.length)];
        this.uiG = uiG;
    }

    /**
     * Plays the back-push sound and a one-shot spine centred on uiG; it ignores touch so it never
     * blocks input and removes itself once its animation delay has passed.
     */
    private void addBackEffect() {
        GameRES.Sound.playRoadBuffBack();
        SkeletonActorExtend spine = RM.loadSpine("images/game/ingame/ballbuff/buff-back-donghua.json");
        U.disTouch(spine);
        uiG.addActor(spine);
        spine.playAnimation(0, false);
        spine.addAction(Actions.delay(spine.getAnimationDelay(0), Actions.removeActor()));
        U.centerBy(spine, uiG);
    }

    /**
     * Builds the showcase actor for one start prop; propsCount is how many props share the row,
     * and for 2 or 3 props the art is shrunk so they fit side by side. Every branch removes its
     * actor on a timer, and unknown types get an empty Actor so the caller's layout array never
     * holds null.
     */
    private Actor getStartPropsShow(TypeItem type, final int propsCount) {
        switch (type) {
            case SP1_LightningBall: {
                SkeletonActorExtend ske = RM.loadSpine("images/ui/game/startprop/1/kj-shandian-jineng1.json");
                ske.playAnimation(0, false);
                // With the animation at double speed, removing after half the reported delay
                // matches the real playback length.
                ske.getAnimationState().setTimeScale(2);
                if (propsCount == 2) {
                    ske.getSkeleton().getRootBone().setScale(0.8f);
                } else if (propsCount == 3) {
                    ske.getSkeleton().getRootBone().setScale(0.7f);
                }
                ske.addAction(Actions.delay(ske.getCurrentAnimationDelay(0) / 2f, Actions.removeActor()));
                return ske;
            }
            case SP2_Frozen: {
                Actor icon = type.getIcon();
                // Pops to full size in 0.1 s, holds 1 s, shrinks away and is removed; meanwhile it
                // spins at 36 degrees per second.
                icon.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.1f), Actions.delay(1),
                        Actions.scaleTo(0, 0, 0.1f), Actions.removeActor()));
                icon.addAction(Actions.forever(Actions.rotateBy(360, 10)));
                return icon;
            }
            case SP3_Recharge: {
                Group g = U.groupUntransform();
                SkeletonActorExtend ske = RM.loadSpine("images/ui/game/startprop/3/ks-skill3-tishidonghua.json");
                if (propsCount == 2) {
                    ske.getSkeleton().getRootBone().setScale(0.9f);
                } else if (propsCount == 3) {
                    ske.getSkeleton().getRootBone().setScale(0.8f);
                }
                ske.playAnimation(0, false);
                // Played at triple speed, so the group is removed after a third of the reported
                // delay; the particle removes itself when it finishes.
                ske.getAnimationState().setTimeScale(3f);
                UU.groupAddSize(g, ske);
                /** 充能动画 */
                GIParticleActor pt = RM.createParticle("images/ui/game/startprop/3/ks-skill3-nenglianglizi-xishou");
                g.addActor(pt);
                U.centerBy(pt, g);
                pt.oncePlayRemove();
                g.addAction(Actions.delay(ske.getCurrentAnimationDelay(0) / 3f, Actions.removeActor()));
                return g;
            }
            // A 260 by 260 group with a spinning power icon under a bubble, both popping in with a
            // bounce. After the group scales in and holds 1 s, it fires one flying icon per
            // keep-pass ball towards the element start position.
            case AGSP_Windmill: {
                Group g = new Group();
                g.setSize(260, 260);
                g.setOrigin(Align.center);
                Actor ico = RM.image(ActivesM.amKeepPass().LOCAL_ACTIVE.getPowerIcon());

                UU.resizeByHeight(ico, g.getHeight());
                g.addActor(ico);
                ico.setOrigin(Align.center);
                ico.addAction(Actions.forever(Actions.rotateBy(-360, 1)));
                Actor bubble = RM.image("images/ui/active/keeppass/ls-icon-zhongxing.png");
                UU.resizeByHeight(bubble, g.getHeight());
                bubble.setOrigin(Align.center);
                g.addActor(bubble);
                bubble.setScale(0);
                bubble.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.2f), Actions.delay(0.3f), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.bounceOut)));
                ico.setScale(0);
                ico.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(1.5f, 1.5f, 0.2f), Actions.delay(0.1f), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.bounceOut)));
                float scale;
                if (propsCount == 2) {
                    scale = 0.8f;
                } else if (propsCount == 3) {
                    scale = 0.7f;
                } else {
                    scale = 1;
                }
                g.setScale(0);
                // The whole group is scaled, not each icon, so the count-based shrink applies to
                // icon and bubble together.
                g.addAction(Actions.sequence(Actions.scaleTo(scale, scale, 0.1f), Actions.delay(1), new CallAction() {
                    @Override
                    public void call() {
                        Vector2 target = layerGame.helperElement().startPos();
                        int count = ActivesM.amKeepPass().LOCAL_ACTIVE.getKeepPassBallCount();
                        // Makes count minus one copies, and the group itself flies last as the
                        // final icon. With count 4, the copies start at 0, 0.1 and 0.2 s and the
                        // group at 0.4 s.
                        for (int i = 0; i < count - 1; i++) {
                           final  Actor copy = RM.image(ActivesM.amKeepPass().LOCAL_ACTIVE.getPowerIcon());
                            // Copies go into g's parent just below g, so they draw under the group
                            // and need g already attached, which showStartPropUse ensures before
                            // the actions run.
                            g.getParent().addActorBefore(g, copy);
                            // Copies take g's displayed size with scale included; with two props
                            // that is 260 times 0.8, which is 208.
                            copy.setSize(g.getWidth() * g.getScaleX(), g.getHeight() * g.getScaleY());
                            U.centerTo(copy, g);
                            copy.setVisible(false);
                            copy.addAction(Actions.sequence(Actions.delay(0.1f * (i)), Actions.visible(true),
                                    Actions.parallel(Actions.moveToAligned(target.x, target.y, Align.center, 0.2f),
                                            Actions.scaleTo(0.2f, 0.2f, 0.2f)), Actions.scaleTo(0, 0, 0.1f), Actions.removeActor()));
                        }
                        g.addAction(Actions.sequence(Actions.delay(0.1f * count),
                                Actions.parallel(Actions.moveToAligned(target.x, target.y, Align.center, 0.2f),
                                        Actions.scaleTo(0.2f, 0.2f, 0.2f)), Actions.scaleTo(0, 0, 0.1f), Actions.removeActor()));
                    }
                }));
                return g;
            }
            default:
                return new Actor();
        }
    }

    /**
     * The AUTO and speed sign labels follow the GameInputHelper flags whatever the debug mode. The
     * isCheckOpenDebugBtn gate only skips the debug-only labels and star buttons that follow.
     */
    private void initDebugBtns() {
        debugBtnG = U.groupUntransform();
        if (GameInputHelper.isAutoGaming) {
            showDebugLabelAutoShoot(true);
        }
        if (GameInputHelper.isSpeedUp2Mult) {
            showDebugLabelSpeedx2(true);
        }
        if (GameInputHelper.isSpeedUp5Mult) {
            showDebugLabelSpeedx5(true);
        }
        if (!isCheckOpenDebugBtn) return;
        if (CooYoGame.is_debug || Tester.isTester()) {
            //############################Label##############################//
            timeLb = LBUtils.getInfoVLabel("TM:000", Align.center, 0.5f);
            shootCountLb = LBUtils.getInfoVLabel("SC:000", Align.center, 0.5f);
            genBallCountLb = LBUtils.getInfoVLabel("GC:000", Align.center, 0.5f);
            timeLb.setPosition(0, getHeight(), Align.topLeft);
            shootCountLb.setPosition(0, timeLb.getY() - 3, Align.topLeft);
            genBallCountLb.setPosition(0, shootCountLb.getY() - genBallCountLb.getY() - 3, Align.topLeft);
            uiG.addActor(timeLb);
            uiG.addActor(shootCountLb);
            uiG.addActor(genBallCountLb);
        }
        if (CooYoGame.is_debug || Tester.isTester()) {
            //############################Btn##############################//
            uiG.addActor(debugBtnG);
            // This placement is temporary; layoutUpdateAndFlush later moves debugBtnG to the
            // bottom-right corner.
            debugBtnG.setPosition(getWidth() - 30, getHeight() / 2, Align.right);
            Actor lbStar1 = LBUtils.getInfoVLabel("Star1", Align.center, 0.8f);
            debugBtnG.addActor(lbStar1);
            lbStar1.setPosition(0, 0, Align.bottomRight);
            // Each star label finishes the level through debugPassGame with that star count, 1 to
            // 3.
            lbStar1.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    layerGame.helperFlow().debugPassGame(1);
                }
            });
            Actor lbStar2 = LBUtils.getInfoVLabel("Star2", Align.center, 0.8f);
            lbStar2.setPosition(lbStar1.getX(), lbStar1.getTop() + 5);
            debugBtnG.addActor(lbStar2);
            lbStar2.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    layerGame.helperFlow().debugPassGame(2);
                }
            });
            Actor lbStar3 = LBUtils.getInfoVLabel("Star3", Align.center, 0.8f);
            lbStar3.setPosition(lbStar1.getX(), lbStar2.getTop() + 5);
            debugBtnG.addActor(lbStar3);
            lbStar3.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    layerGame.helperFlow().debugPassGame(3);
                }
            });
            //展示当前关卡关联的BUFF
            Actor lbBuff = LBUtils.getInfoVLabel(GameM.getCylaRix().getWorkBuff(), Align.center, 0.8f);
            lbBuff.setPosition(lbStar1.getX(), lbStar3.getTop() + 5, Align.bottom);
            debugBtnG.addActor(lbBuff);
        }
    }

    /**
     * Shows the win spine in the middle with two side copies, the right one mirrored, plus
     * mirrored particles. The returned delay equals the group's life: with a 2 s win animation,
     * the fade starts at 2.5 s, the group is removed at 3.5 s, and 3.5 is returned.
     */
    private float showCommonPass() {
        Group g = new Group();
        g.addActor(new LayerMask());
        SkeletonActorExtend win = RM.loadSpine("images/dbres/Tom_win.json");

        win.playAnimation(0, false);
        g.addActor(win);
        win.setPosition(uiG.getStage().getWidth() * 0.5f, uiG.getStage().getHeight() * 0.5f, Align.center);

        SkeletonActorExtend left = RM.loadSpine("images/dbres/Tom_win.json");

        left.playAnimation(1, false);
        left.moveBy(-125, -75);
        g.addActor(left);
        SkeletonActorExtend rightmodel = RM.loadSpine("images/dbres/Tom_win.json");
        rightmodel.playAnimation(1, false);
        rightmodel.moveBy(-125, -75);
        // 水平镜像的右侧动画
        Group right = new Group();
        right.addActor(rightmodel);
        // A negative X scale on the wrapping group mirrors the right copy; the group is then
        // anchored by its bottom-right corner at the stage's right edge.
        right.setScale(-1, 1);
        right.setPosition(uiG.getStage().getWidth(), 0, Align.bottomRight);
        g.addActor(right);
        GIParticleActor leftParticle = RM.createParticle("particle/winpari/win_pari");
        g.addActor(leftParticle);
        leftParticle.moveBy(150, 100);
        leftParticle.oncePlayRemove();
        GIParticleActor rightParticle = RM.createParticle("particle/winpari/win_pari");
        g.addActor(rightParticle);
        rightParticle.moveBy(uiG.getWidth() - 150, 100);
        rightParticle.setScale(-1, 1);
        rightParticle.oncePlayRemove();
        uiG.addActor(g);
        g.addAction(Actions.sequence(Actions.delay(win.getAnimationDelay(0) + 0.5f), Actions.fadeOut(1),
                Actions.removeActor()));
        return win.getAnimationDelay(0) + 1.5f;
    }

    /**
     * The fixed 2.5 s return matches the banner timing: createTimeShowGroup moves for 0.4 + 0.2 +
     * 1 + 0.2 + 0.4 = 2.2 s, then the 0.3 s delay passed as finishAction ends at 2.5 s.
     */
    private float showTimePass() {
        Table tb = new Table();
        tb.add(LabelFactory.noBorder(S.timeIsUp + "!", 35, UU.color(73, 55, 28)));
        createTimeShowGroup(tb, Actions.delay(0.3f));
        return 2.5f;
    }

    private void showWinDialog(WinData wd) {
        // The victory dialog also gets whether the current level is a hard challenge level.
        new DialogVictory(wd,GameM.levelConfig().isHardChallengeLevel()).showUp();
    }

    /**
     * All HUD effects come through here; disTouch stops decorations from catching input meant for
     * the game.
     */
    public void addActor(Actor continueBtn, boolean disTouch) {
        if (disTouch) {
            U.disTouch(continueBtn);
        }
        uiG.addActor(continueBtn);
    }

    /**
     * Only the stop, slow and back road-buff types have an effect; any other type does nothing.
     */
    public void addRoadBuffAppendEffect(RoadMoveType buffType) {
        switch (buffType) {
            case StopPush:
                addStopEffect();
                break;
            case SlowPush:
                addSlowSnowActor();
                break;
            case BackPush: {
                addBackEffect();
                break;
            }
            default:
                break;
        }
    }

    public void addShowBox(Actor box) {
        // Puts the box in uiG's top-left corner, inset 15 units right and down.
        GroupUtil.addActor(uiG, box, Align.topLeft, 15, -15);
    }

    /**
     * Shows a pulsing full-screen slow overlay for the buff's length. The count is buffAppendTime
     * cut to an int, and each pulse lasts 1 s, so a value of 5.5 gives 5 pulses and removal after
     * about 5 s.
     */
    public void addSlowSnowActor() {
        GameRES.Sound.playRoadBuffSlow();
        //slow road section action ================
        if (roadSlowEffectPic == null) {
            roadSlowEffectPic = RM.image("images/game/ingame/ballbuff/buff-jiansu.png");
            roadSlowEffectPic.setSize(uiG.getWidth(), uiG.getHeight());
        }
        // Adding again re-attaches the image as uiG's last child, so a repeated buff draws it
        // above newer actors; clearActions restarts the pulse instead of stacking sequences.
        U.disTouch(roadSlowEffectPic);
        uiG.addActor(roadSlowEffectPic);
        roadSlowEffectPic.clearActions();
        roadSlowEffectPic.getColor().a = 0.2f;
        int count = (int) RoadMoveType.SlowPush.buffAppendTime;
        roadSlowEffectPic.addAction(Actions.sequence(Actions.repeat(count,
                Actions.sequence(Actions.alpha(0.7f, 0.5f), Actions.alpha(0.2f, 0.5f))), Actions.removeActor()));
    }

    public void addStopEffect() {
        GameRES.Sound.playRoadBuffStop();
        SkeletonActorExtend spine = RM.loadSpine("images/game/ingame/ballbuff/buff-paused-donghua.json");
        U.disTouch(spine);
        uiG.addActor(spine);
        spine.playAnimation(0, false);
        spine.addAction(Actions.delay(spine.getAnimationDelay(0), Actions.removeActor()));
        U.centerBy(spine, uiG);
    }

    /**
     * BUFF 使用技能特效替换
     */
    public void changeSlowEffecterToPropSlow() {
        if (roadSlowEffectPic != null) {
            roadSlowEffectPic.setDrawable(RM.drawable("images/ui/game/startprop/2/ks-skill2-xue-pozhaozi.png"));
        }
    }


    public void checkShowAdFreeHelpItem() {
        if (freeHelpItem != null) {
            return;
        }
        // Shown only when the box's own check passes for this instance's check length and ads are
        // available; it sits 80 units in from the bottom-right corner.
        if (AdItemHelpBox.isNeedShowUp(adItemHelpBoxCheckLen) && ADU.isHasADs()) {
            freeHelpItem = new AdItemHelpBox();
            uiG.addActor(freeHelpItem);
            freeHelpItem.setPosition(uiG.getWidth() - 80, 80, Align.center);
        }
    }

    /**
     * Slides a full-width 149-high banner holding main down from the top of uiG. It stops 100
     * units below mid-height, bounces up to the middle, holds 1 s, rises 100, and then moves until
     * its top edge is at y 0, below the bottom edge. finishAction runs last, so any cleanup the
     * caller wants goes there.
     */
    public Group createTimeShowGroup(Table main, Action finishAction) {
        Group mainGroup = U.groupUntransform();
        Actor bg = RM.imageNp("images/ui/game/ks-tishidibanheng.png", uiG.getWidth(), 149, 5, 5, 20, 30);
        GroupUtil.addActorAndSize(mainGroup, bg);
        GroupUtil.addActor(uiG, mainGroup, Align.top, Align.bottom, 0, 0);
        main.pack();
        GroupUtil.addActor(mainGroup, main, 0, 0);
        mainGroup.addAction(Actions.sequence(
                Actions.moveToAligned(mainGroup.getX(Align.center), (layerGame.getHeight() * 0.5f - 100), Align.center, 0.4f, Interpolation.sineOut),
                Actions.moveBy(0, 100, 0.2f, Interpolation.sineIn),
                Actions.delay(1),
                Actions.moveBy(0, 100, 0.2f, Interpolation.sineOut),
                Actions.moveToAligned(mainGroup.getX(Align.center), 0, Align.top, 0.4f, Interpolation.sineIn),
                finishAction));
        return mainGroup;
    }

    /**
     * Null until initUI has run.
     */
    public GameDataBox dataBox() {
        return dataBox;
    }

    /**
     * Counts whole seconds of play. partSecond resets to 0 rather than subtracting 1, so the fraction
     * past each second is dropped. time advances even when the debug labels do not exist.
     */
    public void flushDebugTime(float delta) {
        partSecond += delta;
        if (partSecond >= 1) {
            time++;
            // timeLb and genBallCountLb are created together with shootCountLb, so checking one is
            // enough.
            if (shootCountLb != null) {
                timeLb.setText("TM:" + time);
                shootCountLb.setText("SC:" + gameData.recordData.shootCount);
                genBallCountLb.setText("GC:" + gameData.recordData.genBallCount);
            }
            partSecond = 0;
        }
    }

    public Vector2 getBtnItemStagePos(TypeItem item) {
        return dataBox.getBtnItemStagePos(item);
    }

    public float getHeight() {
        return uiG.getHeight();
    }

    public float getWidth() {
        return uiG.getWidth();
    }

    /**
     * Needs initUI first, because layoutUpdateAndFlush positions dataBox and btnPause. The box is
     * added before the layout call so the layout's skillBox branch also moves dataBox up.
     */
    public void initRechargeBox() {
        skillBox = new RechargeBox();
        U.disTouch(skillBox);
        uiG.addActor(skillBox);
        layoutUpdateAndFlush();
        skillBox.setOrigin(Align.center);
        skillBox.setScale(0);
        skillBox.addAction(Actions.scaleTo(1, 1, 0.3f));
    }

    /**
     * initDebugBtns must run before AppendGameFunc.gameUseSet so that debugBtnG is already created
     * when it is passed in.
     */
    public void initUI() {
        dataBox = new MainGameDataBox(gameData);
        uiG.addActor(dataBox);
        btnPause = new Btn(RM.image("images/ui/game/nei-zanting-anniu.png"));
        uiG.addActor(btnPause);
        btnPause.setClick(btn -> layerGame.helperFlow().backPaused());
        initDebugBtns();

        AppendGameFunc.gameUseSet(dataBox, btnPause, debugBtnG);

        ActivesUIService.getInstance().addGameCollectShow(this, gameData);
    }

    /**
     * Screens wider than 16:9 push dataBox 40 units right; for example 2340 by 1080 is about 2.17,
     * above 1.78. Once the recharge box exists it takes the bottom-left, and dataBox moves up 75
     * units, or 35 for a non-main data box.
     */
    public void layoutUpdateAndFlush() {
        dataBox.setPosition(30, uiG.getHeight() / 2f, Align.left);
        if (uiG.getWidth() / uiG.getHeight() > 16f / 9) {
            dataBox.moveBy(40, 0);
        }
        btnPause.setPosition(uiG.getWidth() - 30, uiG.getHeight() - 15, Align.topRight);
        debugBtnG.setPosition(uiG.getWidth() - 20, 20, Align.bottomRight);

        if (skillBox != null) {
            skillBox.setPosition(30, 30);
            if (dataBox instanceof MainGameDataBox) {
                dataBox.moveBy(0, 75);
            } else {
                dataBox.moveBy(0, 35);
            }
        }
    }

    public void setShowCollectAction(CallBackObj<Actor> showCollectAction) {
        this.showCollectAction = showCollectAction;
    }

    /**
     * Shows the combo title with its score below it, starting 200 units from the bottom. It rises
     * 250 units in 0.4 s, then covers the rest of the way to 100 units below the top while
     * shrinking and fading. With height 1080 and a 60-high group, y is 170, so needMoveBy is 810
     * and the second phase moves 560.
     */
    public void showAddCombo(int combo, float addScore) {
        Group g = new Group();
        FixLabel lb = UIU.lbCombo("Combo " + combo);
        U.resizeLabel(lb);
        g.setSize(lb.getWidth(), lb.getHeight());
        U.centerBy(lb, g);
        FixLabel lbScore = UIU.lbCombo((int) addScore);
        lbScore.setAlignment(Align.center);
        lbScore.setPosition(g.getWidth() / 2f, lb.getY() + 10, Align.top);
        g.addActor(lb);
        g.addActor(lbScore);
        g.setOrigin(Align.center);
        g.setScale(1);
        g.setPosition(getWidth() / 2f, 200, Align.center);
        addActor(g, true);
        float needMoveBy = this.getHeight() - g.getY() - 100;
        g.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.pow3), Actions.moveBy(0, 250, 0.4f)),
                Actions.parallel(Actions.moveBy(0, needMoveBy - 250, 0.5f, Interpolation.pow2In),
                        Actions.scaleTo(0.4f, 0.4f, 0.5f, Interpolation.pow2In),
                        Actions.alpha(0, 0.5f, Interpolation.pow2In)), Actions.removeActor()));
    }

    /**
     * Pops the score label at the bubble position and floats it up 100 units in total before it
     * fades and is removed.
     */
    public void showAddScore(float bubbleX, float bubbleY, int score) {
        FixLabel lb = UIU.lbCombo(score);
        lb.setFontScale(1f);
        lb.setSize(lb.getPrefWidth(), lb.getPrefHeight());
        Group g = new Group();

        UU.groupAddSize(g, lb);
        g.setOrigin(Align.center);
        addActor(g, true);
        //超过星级球展示
        g.setPosition(bubbleX, bubbleY, Align.center);
        // All three thresholds are tested against the current score on every call, so once
        // star1Score is reached each later call asks dataBox.showStar for star 1 again.
        int sc = (int) gameData.ingameData.score;
        if (sc >= gameData.star1Score) {
            showStar(1, bubbleX, bubbleY);
        }
        if (sc >= gameData.star2Score) {
            showStar(2, bubbleX, bubbleY);
        }
        if (sc >= gameData.star3Score) {
            showStar(3, bubbleX, bubbleY);
        }
        g.setScale(0);
        g.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.pow3), Actions.moveBy(0, 50, 0.4f)),
                Actions.parallel(Actions.moveBy(0, 50, 0.5f, Interpolation.pow2In),
                        Actions.scaleTo(0.4f, 0.4f, 0.5f, Interpolation.pow2In),
                        Actions.alpha(0, 0.5f, Interpolation.pow2In)), Actions.removeActor()));
    }

    /**
     * The three sign labels are created on first use and stacked 100, 130 and 160 units below the
     * top-right corner; later calls only toggle visibility.
     */
    public void showDebugLabelAutoShoot(boolean show) {
        if (lbAutoSign == null) {
            lbAutoSign = FontM.lbUIBold("AUTO", Color.GREEN);
            addActor(lbAutoSign, false);
            lbAutoSign.setPosition(getWidth() - 20, getHeight() - 100, Align.topRight);
        }
        lbAutoSign.setVisible(show);
    }

    public void showDebugLabelSpeedx2(boolean show) {
        if (lbSpeed2Sign == null) {
            lbSpeed2Sign = FontM.lbUIBold("SPEED 2X", Color.GREEN);
            addActor(lbSpeed2Sign, false);
            lbSpeed2Sign.setPosition(getWidth() - 20, getHeight() - 130, Align.topRight);
        }
        lbSpeed2Sign.setVisible(show);
    }

    public void showDebugLabelSpeedx5(boolean show) {
        if (lbSpeed5Sign == null) {
            lbSpeed5Sign = FontM.lbUIBold("SPEED 5X", Color.GREEN);
            addActor(lbSpeed5Sign, false);
            lbSpeed5Sign.setPosition(getWidth() - 20, getHeight() - 160, Align.topRight);
        }
        lbSpeed5Sign.setVisible(show);
    }

    /**
     * Raises the saved defeatcount by one and flushes it at once, so the count survives even if
     * the app closes before the dialog. back runs before the dialog is built. Main levels shown
     * before level 11 is passed get the lose dialog without the flow helper.
     */
    public void showGameLoseDialog(GameFlowHelper flowHelper, CallBack back) {//lose active count add
        Preferences pre = SaveU.FParameter();
        SDInt saveInt = new SDInt("defeatcount", pre);
        saveInt.set(saveInt.get() + 1);
        pre.flush();
        back.call();
        if (gameData.levelConfig.isMainLevel() && !LevelM.isPassedLevel(11)) {

            new DialogLose().showUp();
        } else {
            new DialogLose(flowHelper).showUp();
        }
    }

    /**
     * @param winData 通关时 结算数据承载对象 ==============
     */
    public void showGamePassDialog(WinData winData) {
        // Ads are skipped when the skip flag is on, the user is a buyer, or win ads are off; an ad
        // can only play if a full-screen ad is also ready.
        boolean isSkipAd = ADU.isSkipWinLoseAD()|| ADU.isBuyUser() || (!ADU.isShowWinAD());
        boolean screen = ADU.isHasFullScreenAD(true);
        LLU.v(this, "分数结算结束,检测胜利广告弹出 isSkip[", isSkipAd, "] isHasAd[", screen, "]");

        boolean winShowAD = false;
        if (!isSkipAd && screen) {
            // The counter only moves on wins that could show an ad. With getWinCountShowAD()
            // returning 3, it starts at 2, so the first eligible win makes it 3 and shows an ad,
            // and so does the sixth. A value of 0 shows an ad on every eligible win, and a
            // negative value never does.
            winCount++;
            int winCountShowAD = ADU.getWinCountShowAD();
            if (winCountShowAD > 0) {
                winShowAD = (winCount % winCountShowAD) == 0;
            } else {
                winShowAD = winCountShowAD == 0;
            }
        }
        if (!isSkipAd && screen && winShowAD) {
            // The victory dialog opens from the ad callback, so it appears only after the ad ends.
            ADU.showFullScreenAD(true, "gameWin_AD", b -> showWinDialog(winData));
        } else {
            showWinDialog(winData);
        }

    }


    public void showGetProp(RollBall ball) {
        showCollectAction.call(ball);
    }


    /**
     * The dialog is returned so the caller can attach its own callbacks.
     */
    public BaseDialog showGiftDialog() {
        DialogStart diag = new DialogStart();
        diag.showUp();
        return diag;
    }

    /**
     * The difficulty badge drops from double size to normal while fading in over 0.3 s, holds 1 s,
     * then shrinks and fades out before removal.
     */
    public void showLevelDifficuteSign() {
        Actor image = RM.image("images/game/ingame/gk-kunnantishi.png");
        image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(image, true);
        image.setScale(2f);
        image.getColor().a = 0;
        image.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, 0.3f, Interpolation.sineIn), Actions.fadeIn(0.3f)),
                Actions.delay(1f),
                Actions.parallel(Actions.fadeOut(0.3f), Actions.scaleTo(0.5f, 0.5f, 0.3f)),
                Actions.removeActor()));

    }

    /**
     * @param timeOver 是否为时间到达运行的通关结算
     * @return 下一步开启的延时时间
     */
    public float showPassLevelAnim(boolean timeOver) {
        if (timeOver) {
            return showTimePass();
        } else {
            return showCommonPass();
        }
    }

    public void showPauseDialog() {
        dialogPause.showUp();
    }

    /**
     * Pauses play before the revive dialog so nothing moves behind it.
     */
    public void showReviveDialog(int alreadyDeathCount) {
        layerGame.getGameData().ingameData.setPause(true);
        new DialogRevive(alreadyDeathCount).showUp();
    }

    /**
     * Does nothing unless the flow says a pause-return is allowed. Otherwise it pauses play and
     * resumes through backPaused(true) once the shop dialog has finished hiding.
     */
    public void showShop(TypeItem itype) {
        if (layerGame.helperFlow().isBackPauseValid()) {
            BaseDialog shop = new DialogPropBuy(itype);
            shop.showUp();
            layerGame.getGameData().ingameData.setPause(true);
            shop.addDialogCall(
                    new DialogCall(DialogCall.CallType.CallOnce_HideDone) {
                        @Override
                        public void call(BaseDialog dialog) {
                            layerGame.helperFlow().backPaused(true);
                        }
                    }
            );
        }
    }

    /**
     * x and y are in uiG coordinates, the data box's parent, and are converted into dataBox local
     * space. UU.tmpPos is a shared scratch vector, so its value is overwritten on each call.
     */
    public void showStar(int sn, float x, float y) {
        Vector2 pos = UU.tmpPos;
        pos.set(x, y);
        dataBox.parentToLocalCoordinates(pos);
        dataBox.showStar(sn, pos.x, pos.y);
    }

    /**
     * Dims the screen behind the start-prop showcase: 0.2 s fade-in, 1 s hold, 0.2 s fade-out.
     * stepStartPropsShowDone then runs before the mask is removed. The prop actors are laid out in
     * a row 900 units wide, centred on uiG.
     */
    public void showStartPropUse(final Array<TypeItem> items) {
        Actor mask = UIU.mask();
        mask.getColor().a = 0;
        //全屏 action =====================
        mask.addAction(Actions.sequence(Actions.alpha(0.8f, 0.2f), Actions.delay(1f), Actions.fadeOut(0.2f), new CallAction() {
            @Override
            public void call() {
                layerGame.helperFlow().stepStartPropsShowDone(items);
            }
        }, Actions.removeActor()));
        addActor(mask, false);
        Actor[] actors = new Actor[items.size];
        final int count = items.size;
        for (int i = 0; i < items.size; i++) {
            final Actor actor = getStartPropsShow(items.get(i), count);
            addActor(actor, true);
            actors[i] = actor;
        }
        LayoutU.layoutH(900, getWidth() / 2f, getHeight() / 2f, actors);
    }

    /**
     * pos is in stage coordinates and is converted in place, so the caller's vector is changed.
     * After 0.5 s the actor shrinks to 0.3 while flying to the centre of the uiG child named
     * targetName. actOverCall then gets that target, and the actor is not removed here.
     */
    public void showTimeItemPlay(Actor actor, Vector2 pos, String targetName, CallBackObj<Actor> actOverCall) {
        uiG.stageToLocalCoordinates(pos);
        uiG.addActor(actor);
        actor.setPosition(pos.x, pos.y, Align.center);
        Actor target = uiG.findActor(targetName);
        Vector2 targetV2 = uiG.stageToLocalCoordinates(target.localToStageCoordinates(ActorUtil.getSelfPos(target, Align.center)));
        actor.addAction(Actions.sequence(Actions.delay(0.5f)
                , Actions.parallel(Actions.scaleTo(0.3f, 0.3f, 0.5f, Interpolation.sineIn), Actions.moveToAligned(targetV2.x, targetV2.y, Align.center, 0.5f, Interpolation.sineIn))
                , Actions.run(() -> actOverCall.call(target))));
    }


    public void skillEnergeAdd(float x, float y) {
        if (skillBox != null) {
            // Game coordinates are converted to stage coordinates before the energy effect starts;
            // with no recharge box the call does nothing.
            Vector2 pos = layerGame.gamePos2Stage(x, y);
            skillBox.addEnergy(pos.x, pos.y);
        }
    }


    /**
     * Clears the field as well as removing the image, so the next slow buff creates a new image.
     */
    public void stopSlowSnowActor() {
        if (roadSlowEffectPic != null) {
            roadSlowEffectPic.clearActions();
            roadSlowEffectPic.remove();
            roadSlowEffectPic = null;
        }
    }

    /**
     * The pause button is toggled along with uiG, so both follow the same flag.
     */
    public void touchSet(boolean flag) {
        if (flag) {
            U.enTouch(uiG);
            U.enTouch(btnPause);
        } else {
            U.disTouch(uiG);
            U.disTouch(btnPause);
        }
    }



}
