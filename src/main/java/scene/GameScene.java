/*
 * Builds and drives the in-game overlay, adding nearly every actor to the single layer passed to
 * the constructor, and routes player actions back to stage.getBattleLayer() (win, pause, aim
 * reset, start props) or to dialogs (result, fail, pause, store). initScene must run before
 * layoutActors and initGuide, because both position root and pauseButton, which only initScene
 * creates. At the end of a level, playEndAnimation returns a duration the caller can wait on, and
 * onScoreSettled decides whether an interstitial comes before the result panel, using the static
 * winCounter shared by every instance. The time, score and coin labels and the test buttons are
 * built only in debug builds or when i.g_2.j is set, and updateTimer refreshes those labels at
 * most once per accumulated second.
 */
package scene;

import action.Callback;

import app.activity.ActivityManager;
import activity.ChallengeTracker;

import app.spine.AnchoredSprite;

import app.cylarix.SoundEffects;

import app.ball.RollBall;

import bonus.BonusHint;

import color.Color2;

import com.badlogic.gdx.constants.S;

import app.ads2.AdManager;
import app.ads2.BallList;
import common.CircleLayout;
import app.ads2.DebugUtils;
import common.LabelFactory;
import app.ads2.Logger2;
import app.ads2.Temp;
import common.UiFactory;

import app.core.FontCache;
import core.GameSession;
import app.core.LevelManager;
import app.core.ResourceManager;

import app.game.CustomLevel;

import game.model.ScaledValue;

import app.ui.BaseDialog;
import app.ui.DimLayer;

import app.callback.Consumer;
import func.Done;

import app.ui.skill.SkillActor;

import helper.ActorUtils;
import helper.MathUtils;

import app.item.Item;

import label.NumberLabel;

import level.LevelData;
import game.ballpush.PushMode;

import math.m_2;

import game.ui2.StarProgressPanel;

import particle.ParticleActor;

import app.dialog.LevelFailScreen;
import app.dialog.PauseScreen;
import app.dialog.StartDialog;
import popup.StoreDialog;
import app.dialog.TurntableWinDialog;

import prefs.IntPreference;

import q4.b_2;
import q4.e;

import r4.a_2;

import s4.p_2;

import screen.GameScreen;

import app.settings.PropBuyScreen;

import app.game.battle.SkillBar;

import settings.PrefKeys;

import app.widget.TextLabelBuilder;

import transition.ViewTransition;

import game.util.RandomUtil;
import game.util.SceneUtil;

import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

/**
 * In-game HUD: star panel, pause button, prop effects, guide icon and end-of-level animations.
 */
public class GameScene extends ActionContext {
    // ==================== Static Fields ====================
    private static final int[] spawnSizes = {14, 12, 10};
    /**
     * Starts one below the configured interval, so the first eligible win already lands on a
     * multiple. With a count of 3 it starts at 2, the first eligible win makes it 3, and 3 % 3 ==
     * 0 shows the ad; after that, every third eligible win shows one. The value is read from
     * AdManager once, when the class initialises.
     */
    static int winCounter = AdManager.getWinAdCount() - 1;

    // ==================== UI Components ====================
    /**
     * Top-right pause button
     */
    RepeatButton pauseButton;

    /**
     * Set only by initScene, to a StarProgressPanel; showStarBonus and layoutActors dereference it
     * without a null check.
     */
    SkillBar root;
    /**
     * initHud always creates this group, even when enabled is false, so layoutActors and
     * CustomLevel.bindGameUi never receive null. It is only added to the layer in the debug
     * branch.
     */
    e starGroup;
    /**
     * Null until initGuide runs; onTouchMove and layoutActors check for null before using it.
     */
    SkillActor guideIcon;

    // ==================== Effects ====================
    /**
     * Freeze skill effect
     */
    private s4.e freezeEffect;

    /**
     * Score label
     */
    private NumberLabel scoreLabel;
    /**
     * Created together with timeLabel and scoreLabel, and only in the debug branch of initHud.
     * updateTimer uses scoreLabel alone as the null guard for all three.
     */
    private NumberLabel coinLabel;
    /**
     * Time label
     */
    private NumberLabel timeLabel;
    /**
     * The three debug labels are created lazily, on the first call to their setter, and are reused
     * afterwards.
     */
    private StyledLabel autoLabel;
    private StyledLabel speed2xLabel;
    private StyledLabel speed5xLabel;
    /**
     * Once set, showPowerUp returns at once, so at most one hint is ever added per scene.
     */
    private BonusHint powerLabel;

    // ==================== Interaction Callbacks ====================
    Consumer<b_2> listener;

    // ==================== State Fields ====================
    public boolean enabled = true;
    /**
     * Whole seconds shown by the debug time label; updateTimer adds one for each time elapsedTime
     * reaches 1.
     */
    private int secondsElapsed = 0;
    /**
     * Seconds accumulated since the last tick. It is reset to 0 rather than reduced by 1, so any
     * fraction above 1 is dropped.
     */
    private float elapsedTime = 0;
    /**
     * One instance, shown again on each showOverlay call.
     */
    private PauseScreen pauseScreen = new PauseScreen();
    /**
     * One of 14, 12 or 10, fixed for the scene's life; showPowerUp passes it to BonusHint.canShow.
     */
    private final int spawnSize;

    // ==================== UI Layer ====================
    public final e layer;

    /**
     * Only stores the layer and picks the spawn size; no actors exist until initScene runs.
     */
    public GameScene(GameScreen scene, e particleLayer, LevelData gameSession) {
        super(scene, gameSession);
        // Picks an index into the three-entry spawnSizes array.
        spawnSize = spawnSizes[RandomUtil.randomIndex(spawnSizes.length)];
        layer = particleLayer;
    }

    /**
     * Puts a "time is up" label into a tip banner and gives the banner a0.3f-second a_2.e as its
     * final action. The 2.5 returned is a constant that playEndAnimation passes straight to its
     * caller; it is not measured from the banner's actions.
     */
    private float showTimeUpMessage() {
        p_2 group = new p_2();
        group.r2(TextLabelBuilder.createLabel(S.timeIsUp + "!", 35, Temp.rgbColor(73, 55, 28)));
        final float duration = 0.3f;
        createTipBanner(group, a_2.e(duration));
        return 2.5f;
    }

    /**
     * Show complete result panel
     * @param score score data
     */
    private void showResultPanel(ScaledValue score) {
        // Show result panel
        TurntableWinDialog dialog = new TurntableWinDialog(score, GameSession.getCurrentLevel().getLevelInfo());
        // The dialog shows itself and adds itself; nothing here keeps a reference to it.
        dialog.showAndAdd();
    }

    /**
     * Create starting props
     */
    private b_2 createStartProp(Item item, final int count) {
        // count is the number of start props shown together. For count 2 or 3 the camera
        // animation's time scale is lowered (for example 0.8 and 0.7 for lightning), and any other
        // count leaves it unchanged.
        switch (item) {
        case SP1_LightningBall: {
            // Lightning ball animation
            AnchoredSprite anim1 = ResourceManager.createAnimation("images/ui/game/startprop/1/kj-shandian-jineng1.json");
            anim1.setItemIndex(0, false);
            anim1.getScene().setTimeScale(2f);
            if (count == 2) {
                anim1.getCamera().getAnimation().setTimeScale(0.8f);
            } else if (count == 3) {
                anim1.getCamera().getAnimation().setTimeScale(0.7f);
            }
            // The divisor 2f equals the scene time scale set above, so the actor's action is sized
            // to the animation played at that speed. Change both together; recharge uses 3f in the
            // same way.
            anim1.e0(a_2.f(anim1.getValueAt(0) / 2f, a_2.w()));
            return anim1;
        }

        // Two actions are added to the same image: the four-step sequence and a separate a_2.j
        // wrapper around a_2.z(360f, 10f).
        case SP2_Frozen: {
            // 2. Freeze: pop the prop image in and out while it spins
            float duration = 0.1f;
            b_2 circle = item.newImage();
            circle.e0(a_2.N(
                            a_2.H(1, 1, duration),
                            a_2.e(1f),
                            a_2.H(0, 0, duration),
                            a_2.w())
                    );
            circle.e0(a_2.j(a_2.z(360f, 10f)));
            return circle;
        }

        case SP3_Recharge: {
            // Recharge animation with energy particles
            e actor3 = SceneUtil.createNonTouchableGroup();
            // Create animation
            AnchoredSprite anim1 = ResourceManager.createAnimation("images/ui/game/startprop/3/ks-skill3-tishidonghua.json");
            if (count == 2) {
                anim1.getCamera().getAnimation().setTimeScale(0.9f);
            } else if (count == 3) {
                anim1.getCamera().getAnimation().setTimeScale(0.8f);
            }
            anim1.setItemIndex(0, false);
            anim1.getScene().setTimeScale(3f);
            Temp.attachTo(actor3, anim1);
            // Create energy particles
            ParticleActor star = ResourceManager.newAtlas("images/ui/game/startprop/3/ks-skill3-nenglianglizi-xishou");
            actor3.P1(star);
            SceneUtil.centerIn(star, actor3);
            star.play();
            actor3.e0(a_2.f(anim1.getValueAt(0) / 3f, a_2.w()));
            return actor3;
        }

        // A 260 x 260 group holding two images: an outer disc drawn with the store's ball image
        // and a fixed inner image. After a_2.e(delay) its own action runs the callback below,
        // which sends ball copies and then the wheel itself toward the HUD centre.
        case AGSP_Windmill: {
            // Create windmill effect
            final e wmWheel = new e();
            wmWheel.A1(260, 260);
            wmWheel.p1(1);

            // Outer rotating disc
            b_2 imgOptionBg1 = ResourceManager.createSpriteActor(ActivityManager.getStore().data.getBallImage());
            // Both images are centred on the wheel using the wheel's height, and each gets p1(1)
            // and an initial w1(0f) before its sequence runs.
            Temp.centerOrigin(imgOptionBg1, wmWheel.t0());
            wmWheel.P1(imgOptionBg1);
            imgOptionBg1.p1(1);
            imgOptionBg1.e0(a_2.j(a_2.z(-360, 1f)));

            // Fixed inner wheel
            b_2 imgOptionBg2 = ResourceManager.createSpriteActor("images/ui/active/keeppass/ls-icon-zhongxing.png");
            Temp.centerOrigin(imgOptionBg2, wmWheel.t0());
            wmWheel.P1(imgOptionBg2);
            imgOptionBg2.p1(1);
            imgOptionBg2.w1(0f);
            float dt = 0.2f;
            float delay = 0.3f;
            imgOptionBg2.e0(a_2.M(
                            a_2.H(1.5f, 1.5f, dt),
                            a_2.e(delay),
                            a_2.I(1f, 1f, dt, p3.f_2.R)));
            // Outer wheel
            imgOptionBg1.w1(0f);
            imgOptionBg1.e0(a_2.N(
                            a_2.e(0.1f),
                            a_2.H(1.5f, 1.5f, dt),
                            a_2.e(0.1f),
                            a_2.I(1f, 1f, dt, p3.f_2.R)));
            // Ball effect
            float scale = count == 2 ? 0.8f : (count == 3 ? 0.7f : 1f);
            float duration = 0.1f;
            delay = 1f;
            wmWheel.w1(0);
            wmWheel.e0(a_2.M(
                            a_2.H(scale, scale, duration),
                            a_2.e(delay), new Callback() {
                        @Override
                        public void run() {
                            // The HUD centre is read once, when the callback runs, and every copy
                            // and the wheel target that same point.
                            m_2 endPos = GameScene.this.stage.getHudLayer().getCenter();
                            int ballCount = ActivityManager.getStore().data.getBallCount();
                            // Creates ballCount - 1 copies, because the wheel itself travels last
                            // as the final ball. With ballCount 4, copies start after 0, 0.1 and
                            // 0.2 seconds, and the wheel waits 0.4. With ballCount 1 or less, no
                            // copies are made and only the wheel moves.
                            for (int i = 0; i < ballCount - 1; i++) {
                                b_2 ball = ResourceManager.createSpriteActor(
                                        ActivityManager.getStore().data.getBallImage());
                                // Each copy is added to the wheel's parent through wmWheel.x0().
                                // This relies on the wheel already having a parent when the
                                // callback fires; showStartProps adds it as soon as it is created.
                                wmWheel.x0().S1(wmWheel, ball);
                                ball.A1(wmWheel.G0() * wmWheel.A0(),
                                        wmWheel.t0() * wmWheel.B0());
                                SceneUtil.setOriginToCenterOf(ball, wmWheel);
                                // Each copy is hidden with the same E1 setter the debug labels use
                                // for visibility, and stays hidden until its staggered sequence
                                // begins with a_2.R(true).
                                ball.E1(false);
                                float delayTime = 0.1f * i;
                                float moveTime = 0.2f;
                                ball.e0(a_2.O(
                                        a_2.e(delayTime),
                                        a_2.R(true),
                                        a_2.t(
                                                a_2.r(endPos.a, endPos.b, 1, moveTime),
                                                a_2.H(0.2f, 0.2f, moveTime)),
                                        a_2.H(0f, 0f, 0.1f),
                                        a_2.w()));
                            }
                            // The wheel's own move waits ballCount * 0.1, which is one step past
                            // the last copy's delay of (ballCount - 2) * 0.1.
                            wmWheel.e0(a_2.N
                                            (a_2.e(ballCount * 0.1f),
                                                    a_2.t(
                                                            a_2.r(endPos.a, endPos.b, 1, 0.2f),
                                                            a_2.H(0.2f, 0.2f, 0.2f)),
                                                    a_2.H(0f, 0f, 0.1f),
                                                    a_2.w()
                                            )
                                    );
                        }
                    })
                    );
            return wmWheel;
        }
        // Returning an empty actor, not null, keeps one entry per prop in the array that
        // showStartProps lays out.
        default:
            // Props without an effect get an empty actor.
            return new b_2();
        }
    }

    /**
     * Builds starGroup first so it exists even when the method returns early. The debug speed and
     * auto labels are applied before the enabled check, so they appear even when the HUD is
     * disabled.
     */
    private void initHud() {
        // Create star group
        starGroup = SceneUtil.createNonTouchableGroup();
        // Debug mode labels
        if (DebugMenu.debugKeys) {
            setAutoVisible(true);
        }
        if (DebugMenu.speed2x)
            setSpeed2xVisible(true);
        if (DebugMenu.speed5x)
            setSpeed5xVisible(true);
        if (!enabled) {
            return;
        }
        // This condition is checked twice in a row, once for the labels and once for the star
        // buttons; both blocks depend on the same flags.
        if (i.g_2.j || DebugUtils.isDebugBuild()) {
            // Create UI
            timeLabel = LabelFactory.create("TM:000", 1, 0.5f);
            scoreLabel = LabelFactory.create("SC:000", 1, 0.5f);
            coinLabel = LabelFactory.create("GC:000", 1, 0.5f);
            // Layout
            timeLabel.u1(0, getViewHeight(), 10);
            scoreLabel.u1(0, timeLabel.J0() - 3, 10);
            coinLabel.u1(0, scoreLabel.J0() - coinLabel.J0() - 3, 10);
            layer.P1(timeLabel);
            layer.P1(scoreLabel);
            layer.P1(coinLabel);
        }
        // Debug parameters
        if (i.g_2.j || DebugUtils.isDebugBuild()) {
            // Create star buttons on the right
            layer.P1(starGroup);
            // This position is temporary: layoutActors moves starGroup to the bottom-right
            // whenever it runs.
            starGroup.u1(getViewWidth() - 30, getViewHeight() / 2, 16);
            // Test Win(1)
            b_2 iBody = LabelFactory.create("Star1", 1, 0.8f);
            starGroup.P1(iBody);
            iBody.u1(0, 0, 20);
            // The three test buttons call onWin directly with 1, 2 or 3, skipping normal play.
            // Each later button is stacked 5 units above the previous one's D0().
            iBody.g0(new t4.d_2() {
                @Override
                public void l(q4.f_2 event, float x, float y) {
                    stage.getBattleLayer().onWin(1);
                }
            });
            // Test Win(2)
            b_2 iBody2 = LabelFactory.create("Star2", 1, 0.8f);
            iBody2.t1(iBody.H0(), iBody.D0() + 5);
            starGroup.P1(iBody2);
            iBody2.g0(new t4.d_2() {
                @Override
                public void l(q4.f_2 event, float x, float y) {
                    stage.getBattleLayer().onWin(2);
                }
            });
            // Test Win(3)
            b_2 iBody3 = LabelFactory.create("Star3", 1, 0.8f);
            iBody3.t1(iBody.H0(), iBody2.D0() + 5);
            starGroup.P1(iBody3);
            iBody3.g0(new t4.d_2() {
                @Override
                public void l(q4.f_2 event, float x, float y) {
                    stage.getBattleLayer().onWin(3);
                }
            });
            // Level name
            b_2 levelName = LabelFactory.create(GameSession.getFlowController().getLevelName(), 1, 0.8f);
            levelName.u1(iBody.H0(), iBody3.D0() + 5, 4);
            starGroup.P1(levelName);
        }
    }

    /**
     * Pause button click callback
     */
    private void onPauseButtonClick(b_2 actor) {
        // Only forwards to the battle layer; touch on the layer and button is switched separately
        // by setEffectsPaused.
        stage.getBattleLayer().pauseGame();
    }

    /**
     * Full-screen ad result; nothing to do
     */
    private static void onAdRewardResult(Boolean result) {

    }

    /**
     * Pass the target actor to the callback
     */
    private static void runOnDone(Consumer<b_2> callback, b_2 arrow) {
        // Invoked when showGuide's sequence ends. It receives the arrow template actor found
        // through layer.c2, not the guide actor itself.
        callback.accept(arrow);
    }

    /**
     * Back push - play push effect
     */
    private void playBackPushEffect() {
        // Follows the same pattern as playStopPushEffect: play the sound, add an untouchable
        // animation, and size its action to anim.getSpeed(0).
        SoundEffects.playBack();
        // Create back push animation
        AnchoredSprite anim = ResourceManager.createAnimation("images/game/ingame/ballbuff/buff-back-donghua.json");
        // Ignore touch events
        SceneUtil.disableTouch(anim);
        layer.P1(anim);
        // Animation time
        anim.setItemIndex(0, false);
        anim.e0(a_2.f(anim.getSpeed(0), a_2.w()));
        // Center in layer
        SceneUtil.centerIn(anim, layer);
    }

    /**
     * Builds one container holding a dim layer, the main animation on track 0, two track-1 copies
     * (one inside a group given x1(-1, 1) and placed at the layer's right edge) and two particle
     * emitters. The returned time equals the action's getSpeed(0) + 0.5 plus the 1f passed to
     * a_2.h; keep the 1.5 in step with those two numbers.
     */
    private float showWinEffect() {
        e actor = new e();
        // dimming
        DimLayer dim = new DimLayer();
        actor.P1(dim);
        // Main animation
        AnchoredSprite animPlayer1 = ResourceManager.createAnimation("images/dbres/Tom_win.json");
        animPlayer1.setItemIndex(0, false);
        actor.P1(animPlayer1);
        float x = layer.C0().x0() * 0.5f;
        float y = layer.C0().t0() * 0.5f;
        animPlayer1.u1(x, y, 1);
        // Left copy
        AnchoredSprite animPlayer2 = ResourceManager.createAnimation("images/dbres/Tom_win.json");
        animPlayer2.setItemIndex(1, false);
        animPlayer2.Y0(-125, -75);
        actor.P1(animPlayer2);
        // Mirrored right copy
        AnchoredSprite animPlayer3 = ResourceManager.createAnimation("images/dbres/Tom_win.json");
        animPlayer3.setItemIndex(1, false);
        animPlayer3.Y0(-125, -75);
        e mirror = new e();
        mirror.P1(animPlayer3);
        mirror.x1(-1, 1);
        mirror.u1(layer.C0().x0(), 0, 20);
        actor.P1(mirror);

        // Particles left
        ParticleActor star1 = ResourceManager.newAtlas("particle/winpari/win_pari");
        actor.P1(star1);
        star1.Y0(150, 100);
        star1.play();
        // Particles right
        ParticleActor star2 = ResourceManager.newAtlas("particle/winpari/win_pari");
        actor.P1(star2);
        // The right emitter is placed 150 in from the layer's width and given x1(-1, 1), mirroring
        // the left one at x 150.
        star2.Y0(layer.G0() - 150, 100);
        star2.x1(-1, 1);
        star2.play();
        // Add effect
        layer.P1(actor);
        actor.e0(a_2.M(a_2.e(animPlayer1.getSpeed(0) + 0.5f),
                a_2.h(1f),
                a_2.w()));

        // Return win effect time
        return animPlayer1.getSpeed(0) + 1.5f;
    }

    /**
     * Score settlement complete,
     * check if need to show WinAD,
     * determine whether to delay opening result
     * @param score score data
     */
    public void onScoreSettled(final ScaledValue score) {
        // Check if the win ad is skipped
        final boolean disableAD2 = AdManager.shouldShowLoseAd();
        // The win ad is skipped if the lose-ad check returns true, if the user is premium, or if
        // win ads are switched off.
        boolean disableAD = (disableAD2 || AdManager.isPremium() || !AdManager.isShowWinAd());
        boolean isHasAd = AdManager.hasInterstitial(true);
        Logger2.log(this, "\u5206\u6570\u7ed3\u7b97\u7ed3\u675f,\u68c0\u6d4b\u80dc\u5229\u5e7f\u544a\u5f39\u51fa isSkip[", disableAD, "] isHasAd[", isHasAd, "]");
        // Interval AD settings
        final boolean showAD;
        // winCounter advances only on wins where an ad could actually be shown. With an interval
        // of 2 it starts at 1, so eligible wins 1, 3, 5… show an ad (counter 2, 4, 6) and wins 2,
        // 4… do not.
        if (!disableAD && isHasAd) {
            winCounter++;
            int minOfWins = AdManager.getWinAdCount();
            if (minOfWins > 0) {
                showAD = winCounter % minOfWins == 0;
            } else {
                // Reached only when the interval is 0 or negative: 0 shows an ad on every eligible
                // win, and a negative value never does.
                showAD = (minOfWins == 0);
            }
        } else {
            showAD = false;
        }
        // Interstitial available
        boolean is1FullScreenAD = !disableAD && isHasAd && showAD;
        // Show level ad
        if (is1FullScreenAD) {
            AdManager.showFullAd(true, "gameWin_AD", GameScene::onAdRewardResult);
            // Show result 0.5s after the ad
            Temp.delayCall(0.5f, new Callback() {
                @Override
                public void run() {
                    showResultPanel(score);
                }
            });
        } else {
            // No ad, show result directly
            showResultPanel(score);
        }
    }

    /**
     * Hands the ball to the consumer stored by setListener, which must have been called first;
     * listener has no default.
     */
    public void addEventListener(RollBall listener) {
        this.listener.accept(listener);
    }

    /**
     * The dialog is already shown and added when returned, so the caller can attach listeners to
     * it.
     */
    public BaseDialog newOverlay() {
        BaseDialog dialog = new StartDialog();
        dialog.showAndAdd();
        return dialog;
    }

    /**
     * The prompt is centred in the view and added without touch, then given w1(2f) and o().d = 0
     * before its one-shot sequence: 0.3 in, 1 held, 0.3 out, then a_2.w().
     */
    public void showRevivePrompt() {
        b_2 actor = ResourceManager.createSpriteActor("images/game/ingame/gk-kunnantishi.png");
        actor.u1(getViewWidth() / 2f, getViewHeight() / 2f, 1);
        addActorWithFade(actor, true);

        actor.w1(2f);
        actor.o().d = 0;
        actor.e0(a_2.N(
                        a_2.t(
                                a_2.I(1f, 1f, 0.3f, p3.f_2.y),
                                a_2.g(0.3f)),
                        a_2.e(1f),
                        a_2.t(
                                a_2.h(0.3f),
                                a_2.H(0.5f, 0.5f, 0.3f)),
                        a_2.w()));
    }

    /**
     * Common ending exit function
     */
    public float playEndAnimation(boolean isGg) {
        // Time up message or win effect; returns its duration
        if (isGg) {
            return showTimeUpMessage();
        } else {
            return showWinEffect();
        }
    }

    /**
     * General pause process
     */
    public void showOverlay() {
        pauseScreen.showAndAdd();
    }

    /**
     * Show store dialog
     */
    public void openPage(int forBonus) {
        // Pause the game
        stage.getRoot().controller.setPaused(true);
        StoreDialog dialog = new StoreDialog(forBonus);
        dialog.showAndAdd();
    }

    /**
     * Props store uniform logic, pause game after clicking props
     */
    public void onPropClicked(Item item) {
        // Only acts while the battle layer reports busy, and otherwise does nothing. It pauses the
        // controller and, once the buy screen has finished hiding, calls resetAim(true) on the
        // battle layer.
        if (stage.getBattleLayer().isBusy()) {
            PropBuyScreen prop = new PropBuyScreen(item);
            prop.showAndAdd();
            stage.getRoot().controller.setPaused(true);
            prop.addListener(new ViewTransition(ViewTransition.TransitionStage.CallOnce_HideDone) {
                @Override
                public void apply(BaseDialog dialog) {
                    stage.getBattleLayer().resetAim(true);
                }
            });
        }
    }

    /**
     * Show star bonus display
     */
    public void showStarBonus(int score, float x, float y) {
        // Temp.tmpVector is shared scratch, so its contents are only valid for this call. vec.a
        // and vec.b are read after root.moveTo(vec), so onSkillHit receives whatever moveTo leaves
        // in the vector.
        m_2 vec = Temp.tmpVector;
        vec.m(x, y);
        root.moveTo(vec);
        root.onSkillHit(score, vec.a, vec.b);
    }

    /**
     * Screen shake
     */
    public void shakeActor(b_2 actor) {
        // Passes 10 and 15 to ActorUtils.shake, with delay / -1 giving -15 as the final argument.
        int n = 10;
        float delay = 15.0f;
        ActorUtils.shake(layer, actor, n, delay, delay / -1);
    }

    /**
     * Show buffs
     */
    public void showStartProps(final BallList<Item> arr) {
        // 1. Effect ring
        b_2 ring = UiFactory.createEffectActor();
        ring.o().d = 0f;
        ring.e0(a_2.O(
                a_2.c(0.8f, 0.2f),
                a_2.e(1f),
                a_2.h(0.2f),
                new Callback() {
                    @Override
                    public void run() {
                        GameScene.this.stage.getBattleLayer().applyStartProps(arr);
                    }
                },
                a_2.w()
        ));
        this.addActorWithFade(ring, false);
        // 2. One actor per starting prop
        final int len = arr.size;
        b_2[] actors = new b_2[len];
        for (int i = 0; i < arr.size; i++) {
            Item sp = arr.get(i);
            // Create prop effect
            b_2 prop = createStartProp(sp, len);
            this.addActorWithFade(prop, true);
            actors[i] = prop;
        }
        // 3. Spread the actors around the center.
        final float baseRadius = 900.0f;
        // Every prop actor, including empty ones from the default case, is spread around the view
        // centre using a base radius of 900.
        CircleLayout.spreadBalls(baseRadius, getViewWidth() / 2, getViewHeight() / 2, actors);
    }

    /**
     * Places guideActor at position, then moves it to the anchor of the arrow template before
     * calling back. The return value of the first layer.M1 call is discarded and position is read
     * afterwards, so the conversion relies on M1 updating the vector passed in.
     */
    public void showGuide(final b_2 guideActor, m_2 position, String arrow,
                          final Consumer<b_2> callback) {
        // Convert the position to layer coordinates
        layer.M1(position);
        // Icon
        layer.P1(guideActor);
        guideActor.u1(position.a, position.b, 1);
        b_2 template = layer.c2(arrow);
        // The target is the template's anchor point converted into layer coordinates, and it is
        // captured once, before the sequence starts.
        m_2 ys = layer.M1(template.X0(MathUtils.anchorPoint(template, 1)));
        guideActor.e0(a_2.M(a_2.e(0.5f),
                a_2.t(a_2.I(0.3f, 0.3f, 0.5f, p3.f_2.y),
                        a_2.s(ys.a, ys.b, 1, 0.5f, p3.f_2.y)
                ),
                a_2.D(() -> GameScene.runOnDone(callback, template))
        ));
    }

    /**
     * Adjust guide arrow
     */
    public void onTouchMove(float x, float y) {
        // Converts the touch to stage coordinates and forwards it to the guide icon; before
        // initGuide this is a no-op.
        if (guideIcon != null) {
            m_2 pp = stage.toStageCoord(x, y);
            guideIcon.spawnEnergy(pp.a, pp.b);
        }
    }

    /**
     * Clear freeze effect
     */
    public void clearFreezeEffect() {
        // Clearing the field makes the next playSlowPushEffect create a fresh actor instead of
        // reusing this one.
        if (freezeEffect != null) {
            freezeEffect.j0();
            freezeEffect.c1();
            freezeEffect = null;
        }
    }

    /**
     * Set pause
     */
    public void setEffectsPaused(boolean paused) {
        // paused == true enables touch on the layer and the pause button, and false disables it;
        // callers must pass the flag with that mapping in mind.
        if (paused) {
            SceneUtil.enableTouch(layer);
            SceneUtil.enableTouch(pauseButton);
        } else {
            SceneUtil.disableTouch(layer);
            SceneUtil.disableTouch(pauseButton);
        }
    }

    /**
     * Slow push - play push effect
     */
    public void playSlowPushEffect() {
        // Reuses the existing freezeEffect if there is one, so repeated slow pushes share one
        // actor that is sized to the layer only when created.
        SoundEffects.playSlow();
        // Generate slow effect actor
        if (freezeEffect == null) {
            freezeEffect = ResourceManager.createSpriteActor("images/game/ingame/ballbuff/buff-jiansu.png");
            freezeEffect.A1(layer.G0(), layer.t0());
        }
        SceneUtil.disableTouch(freezeEffect);
        layer.P1(freezeEffect);
        // Play slow effect
        freezeEffect.o().d = 0.2f;
        // The loop count is SlowPush.speed truncated to an int: a speed of 3.0 gives 3 loops and
        // 2.9 gives 2.
        int loop = (int) (PushMode.SlowPush.speed / 1.0f); // Loop count
        freezeEffect.e0(a_2.L(
                // Blink between two alpha levels, then remove
                a_2.x(loop, a_2.L(a_2.c(0.7f, 0.5f), a_2.c(0.2f, 0.5f))),
                a_2.w()
        ));
    }

    /**
     * Stop push - play push effect
     */
    public void playStopPushEffect() {
        SoundEffects.playStoneClose();
        // Create pause animation
        AnchoredSprite anim = ResourceManager.createAnimation("images/game/ingame/ballbuff/buff-paused-donghua.json");
        // Ignore touch events
        SceneUtil.disableTouch(anim);
        layer.P1(anim);
        // Animation time
        anim.setItemIndex(0, false);
        anim.e0(a_2.f(anim.getSpeed(0), a_2.w()));
        // Center in layer
        SceneUtil.centerIn(anim, layer);
    }

    /**
     * Update freeze effect
     */
    public void updateFreezeEffect() {
        if (freezeEffect != null) {
            // Swaps the drawable only while a freeze effect exists; otherwise the call does
            // nothing.
            freezeEffect.S1(ResourceManager.createDrawable("images/ui/game/startprop/2/ks-skill2-xue-pozhaozi.png"));
        }
    }

    /**
     * Show the bonus hint once, if allowed for the spawn size and an ad is available
     */
    public void showPowerUp() {
        // Adds the hint only once, only if BonusHint allows this scene's spawnSize, and only if
        // some ad is available; it sits 80 in from the bottom-right.
        if (powerLabel != null) {
            return;
        }
        if (BonusHint.canShow(spawnSize)) {
            if (AdManager.hasAnyAd()) {
                powerLabel = new BonusHint();
                layer.P1(powerLabel);
                powerLabel.u1(layer.G0() - 80.0f, 80.0f, 1);
            }
        }
    }

    /**
     * Show tip banner dialog
     */
    public e createTipBanner(p_2 group, q4.a_2 callback) {
        // The banner background spans the full layer width and is 149 high. Its sequence moves it
        // toward stage.t0() * 0.5 - 100, runs the middle steps, sends it back to y 0 and ends with
        // the caller's action, so the caller's action decides what happens to the banner.
        e actor = SceneUtil.createNonTouchableGroup();
        float width = layer.G0(), height = 149f;
        ActorUtils.attachTo(actor, ResourceManager.createParticleActor("images/ui/game/ks-tishidibanheng.png", width, height, 5, 5, 20, 30));
        ActorUtils.placeAt(layer, actor, 2, 4);
        // Show
        group.q2();
        ActorUtils.attachAt(actor, group, 0, 0);
        actor.e0(a_2.P(
                // Move to center
                a_2.s(actor.I0(1),
                        stage.t0() * (0.5f) - 100f,
                        1,
                        0.4f, p3.f_2.z),
                a_2.m(0, 100, 0.2f, p3.f_2.y),
                a_2.e(1f),
                a_2.m(0, 100, 0.2f, p3.f_2.z),
                // Move out below the screen
                a_2.s(actor.I0(1),
                        0f,
                        2,
                        0.4f, p3.f_2.y),
                // Disappear animation
                callback));
        return actor;
    }

    public SkillBar getRoot() {
        return root;
    }

    /**
     * Update timer and game time
     */
    public void updateTimer(float delta) {
        // Example: at 60 fps, 0.016 per frame reaches 1.008 after 63 frames; secondsElapsed rises
        // by one and the extra 0.008 is lost. A single delta of 2.5 also counts only one second.
        elapsedTime += delta;
        // If time is greater than 1s
        if (elapsedTime >= 1) {
            secondsElapsed++;
            // This guard also protects timeLabel and coinLabel, because initHud creates all three
            // together or none at all.
            if (scoreLabel != null) {
                // Update display
                timeLabel.setText("TM:" + secondsElapsed);
                scoreLabel.setText("SC:" + info.stats.score);
                coinLabel.setText("GC:" + info.stats.coins);
            }
            // Reset accumulator
            elapsedTime = 0;
        }
    }

    public float getViewHeight() {
        return layer.t0();
    }

    public float getViewWidth() {
        return layer.G0();
    }

    /**
     * Create guide
     */
    public void initGuide() {
        // Create skill icon
        guideIcon = new SkillActor();
        SceneUtil.disableTouch(guideIcon);
        layer.P1(guideIcon);
        layoutActors();
        // Start at scale 0 and scale in
        guideIcon.p1(1);
        guideIcon.w1(0f);
        guideIcon.e0(a_2.H(1, 1, 0.3f));
    }

    /**
     * Initialize scene
     */
    public void initScene() {
        // Create star progress panel
        root = new StarProgressPanel(info);
        layer.P1(root);
        // Top-right pause button
        pauseButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/game/nei-zanting-anniu.png"));
        layer.P1(pauseButton);
        pauseButton.setListener(item -> onPauseButtonClick(item));
        // Create UI
        initHud();
        CustomLevel.bindGameUi(root, pauseButton, starGroup);
        // Notify challenge tracker
        ChallengeTracker.getInstance().notifyStart(this, info);
    }

    /**
     * The flag only decides whether touch is disabled before the actor is added; no fade is
     * applied here.
     */
    public void addActorWithFade(b_2 actor, boolean fade) {
        if (fade)
            SceneUtil.disableTouch(actor);
        layer.P1(actor);
    }

    /**
     * Lay out HUD actors
     */
    public void layoutActors() {
        // root is anchored at the left middle. Layers wider than 16:9 shift it a further 40: a
        // 2340 x 1080 layer has a ratio of about 2.17, which is above 1.78, so the shift applies.
        root.u1(30, layer.t0() / 2, 8);
        if (layer.G0() / layer.t0() > 16 / 9f) {
            root.Y0(40, 0);
        }
        // Top-right pause button
        pauseButton.u1(layer.G0() - 30, layer.t0() - 15f, 18);
        // Bottom-right star group
        starGroup.u1(layer.G0() - 20, 20, 20);
        // Guide icon present
        if (guideIcon != null) {
            // When the guide icon exists, root is shifted up by 75 if it is a StarProgressPanel
            // and by 35 otherwise, on top of any wide-screen shift.
            guideIcon.t1(30, 30);
            if (root instanceof StarProgressPanel) {
                root.Y0(0, 75);
            } else {
                root.Y0(0, 35);
            }
        }
    }

    /**
     * Set actor callback
     */
    public void setListener(Consumer<b_2> listener) {
        this.listener = listener;
    }

    /**
     * Show combo wording
     */
    public void showComboText(int streak, float pts) {
        // The group is sized to the "Combo" label, and the points, truncated to an int, are placed
        // 10 above it. endHeight is taken from the layer height, the group's J0() and a 100
        // margin; the second move covers endHeight - dh, so together with the first move of dh the
        // group rises endHeight in all.
        e group = new e();
        StyledLabel lb1 = UiFactory.createLabel("Combo " + streak);
        SceneUtil.fitToContent(lb1);
        group.A1(lb1.G0(), lb1.t0());
        SceneUtil.centerIn(lb1, group);
        StyledLabel lb2 = UiFactory.createLabel((int) pts);
        lb2.setAlignment(1);
        lb2.u1(group.G0() / 2, lb1.J0() + 10, 2);
        group.P1(lb1);
        group.P1(lb2);
        group.p1(1);
        group.w1(1);
        group.u1(layer.G0() / 2, 200, 1);
        addActorWithFade(group, true);
        float dt = 0.4f; // Animation playback time
        float dh = 250.0f; // Rise distance
        float endHeight = layer.t0() - group.J0() - 100.0f;
        group.e0(a_2.M(
                // Scale in and rise
                a_2.t(
                        a_2.I(1f, 1f, dt, p3.f_2.m),
                        a_2.l(0, dh, dt)),
                // Then move up, shrink and fade out
                a_2.u(
                        a_2.m(0, endHeight - dh, 0.5f, p3.f_2.g),
                        a_2.I(0.4f, 0.4f, 0.5f, p3.f_2.g),
                        a_2.d(0, 0.5f, p3.f_2.g)),
                // Remove self
                a_2.w()
        ));
    }

    /**
     * Show score wording
     */
    public void showScoreText(float x, float y, int score) {
        // Show score
        StyledLabel label = UiFactory.createLabel(score);
        label.setFontScale(1f);
        label.A1(label.getPrefWidth(), label.getPrefHeight());
        e group = new e();
        Temp.attachTo(group, label);
        group.p1(1);
        addActorWithFade(group, true);
        group.u1(x, y, 1);
        // Each threshold is checked on its own with >=, so one call can trigger several bonuses,
        // and they repeat on every later call. For example, with thresholds 10, 20 and 30 and 25
        // balls cleared, bonuses 1 and 2 both fire.
        int idx = (int) info.state.ballsCleared;
        if (idx >= info.countSmall) {
            showStarBonus(1, x, y);
        }
        if (idx >= info.countMedium) {
            showStarBonus(2, x, y);
        }
        if (idx >= info.countLarge) {
            showStarBonus(3, x, y);
        }
        group.w1(0);
        // Show text animation
        float dt = 0.4f; // Animation playback time
        float dh = 50.0f; // Rise distance
        group.e0(a_2.M(
                // Scale in and rise
                a_2.t(
                        a_2.I(1f, 1f, dt, p3.f_2.m),
                        a_2.l(0, dh, dt)),
                // Then move up, shrink and fade out
                a_2.u(
                        a_2.m(0, dh, 0.5f, p3.f_2.g),
                        a_2.I(0.4f, 0.4f, 0.5f, p3.f_2.g),
                        a_2.d(0, 0.5f, p3.f_2.g)),
                // Remove self
                a_2.w()
        ));
    }

    /**
     * Set auto mode label visible
     */
    public void setAutoVisible(boolean visible) {
        // Calling with false before the label exists still creates it, then hides it. The auto, 2x
        // and 5x labels stack 100, 130 and 160 below the top-right corner.
        if (autoLabel == null) {
            autoLabel = FontCache.createSmallTintedLabel("AUTO", Color2.GREEN);
            addActorWithFade(autoLabel, false);
            autoLabel.u1(layer.G0() - 20, layer.t0() - 100, 18);
        }
        autoLabel.E1(visible);
    }

    public void setSpeed2xVisible(boolean visible) {
        if (speed2xLabel == null) {
            speed2xLabel = FontCache.createSmallTintedLabel("SPEED 2X", Color2.GREEN);
            addActorWithFade(speed2xLabel, false);
            speed2xLabel.u1(layer.G0() - 20, layer.t0() - 130, 18);
        }
        speed2xLabel.E1(visible);
    }

    public void setSpeed5xVisible(boolean visible) {
        if (speed5xLabel == null) {
            speed5xLabel = FontCache.createSmallTintedLabel("SPEED 5X", Color2.GREEN);
            addActorWithFade(speed5xLabel, false);
            speed5xLabel.u1(layer.G0() - 20, layer.t0() - 160, 18);
        }
        speed5xLabel.E1(visible);
    }

    /**
     * Adds one to the persisted "defeatcount" value and flushes it before calling back, so the
     * count is saved even if the caller moves on. The callback runs before the fail screen is
     * shown.
     */
    public void onDefeat(GameLayer battleLayer, Done callback) {
        // Count defeats
        i.s_2 prefs = PrefKeys.getDialogWinSuper();
        IntPreference count = new IntPreference("defeatcount", prefs);
        count.set(count.get() + 1);
        prefs.flush();
        callback.call();
        // Check if certain level, change dialog style
        if (info.settings.isFirstPlay() && !LevelManager.isLevelIndexLocked(11)) {
            LevelFailScreen screen = new LevelFailScreen();
            screen.showAndAdd();
        } else {
            LevelFailScreen screen = new LevelFailScreen(battleLayer);
            screen.showAndAdd();
        }
    }

    public void onPushEffect(PushMode pushEffectType) {
        // Any PushMode other than the three handled cases matches no branch and shows nothing.
        switch (pushEffectType) {
        case SlowPush:
            playSlowPushEffect();
            break;
        case StopPush:
            playStopPushEffect();
            break;
        case BackPush:
            playBackPushEffect();
            break;
        }
    }


}
