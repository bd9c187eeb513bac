/*
 * Counter for lives that shows the count and a LifeProgressBar, and re-reads LifeManager every 0.1
 * seconds through refreshState. A click or a lack of lives goes through tryGetLife to an ad and
 * then to a TutorialScene panel. playLifeLoss consumes one life and flies a token from the bar to
 * a given actor. dispenseCoins flies one token per missing life into the bar and adds each life on
 * arrival. Several paths pause the current screen and rely on a later callback to unpause it.
 */
package app.ui2;

import action.Callback;
import app.ads2.AdManager;
import app.ads2.Temp;
import app.callback.VoidCallback;
import app.core.LevelManager;
import app.core.LifeManager;
import app.core.ResourceManager;
import app.item.Item;
import app.scene.ScreenManager;
import app.ui.BaseLayer;
import app.action.TimedAction;
import app.cylarix.SoundEffects;
import mapview.MapActor;
import game.ui.TutorialScene;
import game.util.SceneUtil;
import input.ClickHandler;
import s4.e;

public class LifeRefillDialog extends AnimatedCounter {
    /**
     * While true, refreshState calls E1(false) on lifeIcon and disables touch whenever lives are
     * limited and not full.
     */
    boolean suppressed = false;
    e lifeIcon;
    protected LifeProgressBar lifeBar;

    public LifeRefillDialog(HudPanel panel) {
        super(panel);
        // The inherited coin icon gets E1(false) but is still used as the reference for centring
        // the bar.
        coinIcon.E1(false);
        numberLabel.setAlignment(1);
        setValue(LifeManager.getLife());
        P1(lifeBar = new LifeProgressBar());
        SceneUtil.setOriginCenter(lifeBar, coinIcon);
        lifeBar.Y0(0, -3);
        lifeIcon = createIcon();
        lifeIcon.H1(lifeBar.G0(), 1);
        // Polling keeps the label and bar in step with LifeManager, so callers never have to
        // notify this widget.
        e0(new TimedAction(.1f) {
            @Override
            public void onTick() {
                refreshState();
            }
        });
        Temp.setup(this);
        g0(new ClickHandler() {
            @Override
            public void onClick(q4.b_2 b1) {
                tryGetLife(false, null);
            }
        });
    }

    /**
     * Opens the panel whatever the ad reports; this is the full-screen ad path.
     */
    private void onAdResult(Callback target, Boolean b1) {
        openAdPanel(target);
    }

    private void onAdResultChecked(Callback target, Boolean b1) {
        // Opens the panel only when the video ad reports true.
        if (b1) openAdPanel(target);
    }

    /**
     * Unpauses the current screen, then adds a new empty container to it holding a TutorialScene
     * built from the callback and this dialog.
     */
    private void openAdPanel(Callback target) {
        ScreenManager.getCurrentScreen().setPaused(false);
        q4.e suicide;
        ScreenManager.getCurrentScreen().P1(suicide = new q4.e());
        TutorialScene scene = new TutorialScene(target, this);
        suicide.P1(scene);
    }

    private void updateIcon() {
        // This image is loaded only to read its t0 for lifeIcon's size.
        e n = ResourceManager.getNodeFor("images/ui/main/life-jia-ads.png");
        lifeIcon.S1(model.reward.R1());
        lifeIcon.A1(model.reward.G0(), n.t0());
        lifeIcon.H1(lifeBar.G0() * .5f + 8, 1);
    }

    /**
     * With no lives, this pauses the screen, waits 0.5 seconds through an action on this widget,
     * unpauses, and requests a life through the full-ad path. The callback runs only if a life
     * exists afterwards. With lives it runs immediately.
     */
    public void ensureLife(VoidCallback callback) {
        if (Item.Life.getCount() < 1) {
            BaseLayer screen;
            (screen = ScreenManager.getCurrentScreen()).setPaused(true);
            e0(r4.a_2.f(.5f, new Callback() {
                @Override
                public void call() {
                    screen.setPaused(false);
                    tryGetLife(true, new Callback() {
                        @Override
                        public void call() {
                            if (Item.Life.getCount() > 0) {
                                callback.call();
                            }
                        }
                    });

                }
            }));
        } else {
            callback.call();
        }
    }

    public void setSuppressed(boolean b) {
        suppressed = b;
    }

    public void playLifeLoss(q4.b_2 a, Callback b) {
        // Retries itself through ensureLife, so the animation only starts once a life exists;
        // otherwise nothing happens.
        if (Item.Life.getCount() < 1) {
            ensureLife(new VoidCallback() {
                @Override
                public void call() {
                    playLifeLoss(a, b);
                }
            });
            return;
        }
        BaseLayer screen = ScreenManager.getCurrentScreen();
        p3.m_2 v = Temp.vector;
        q4.b_2 animatedCoin = ResourceManager.getNodeFor("images/ui/c/ty-life-coin.png");
        // Temp.vector is shared and is overwritten below for a's centre, so the bar centre is
        // converted to screen coordinates and used to place the token first.
        v.m(lifeBar.G0() / 2, lifeBar.t0() / 2);
        lifeBar.U0(screen, v);
        screen.P1(animatedCoin);
        animatedCoin.u1(v.a, v.b, 1);
        // The life is consumed as the animation starts, not when the token arrives.
        LifeManager.consume();
        LevelManager.markUnlockShown(0);
        // The token is scaled so its t0 matches the bar's, then by 1.1 more. For example, a bar t0
        // of 60 and a token t0 of 30 give scale 2, a start scale of 2.2 and an H target of 2.4.
        float scale = lifeBar.t0() / animatedCoin.t0();
        animatedCoin.w1(scale * 1.1f);
        // These origin offsets are subtracted from the target point so the token's anchor ends on
        // a's centre.
        float originX = animatedCoin.I0(1), originY = animatedCoin.K0(1);
        v.m(a.G0() / 2, a.t0() / 2);
        a.U0(screen, v);
        float x = v.a, y = v.b;
        SoundEffects.playLifeFlyToLevel();
        MapActor spark = ResourceManager.createParticleActor("images/ui/main/effect/life-lose-lizi");
        // The 0.4-second move runs in parallel with two consecutive 0.2-second offsets of 200 and
        // minus 200. The spark starts at the destination, then the H and h steps and a 1-second
        // wait run before b and removal of the spark.
        animatedCoin.e0(r4.a_2.P(
                r4.a_2.t(
                        r4.a_2.l(x - originX, y - originY, .4f),
                        r4.a_2.L(
                                r4.a_2.m(0, 200f, .2f, p3.f_2.I),
                                r4.a_2.m(0, -200f, .2f, p3.f_2.H)
                        )
                ),
                new Callback() {
                    @Override
                    public void call() {
                        screen.P1(spark);
                        spark.u1(x, y, 1);
                        spark.start();
                    }
                },
                r4.a_2.t(
                        r4.a_2.H(scale * 1.2f, scale * 1.2f, .2f),
                        r4.a_2.h(.2F)
                ),
                r4.a_2.e(1),
                b,
                new Callback() {
                    @Override
                    public void call() {
                        spark.c1();
                    }
                },
                r4.a_2.w()
        ));
    }

    public void refreshState() {
        int life = LifeManager.getLife();
        numberLabel.setNumber(life);
        // Bar ratio is life over max life. For example, 3 of 5 gives 0.6.
        lifeBar.setProgress((float) life / LifeManager.getMaxLife(), true);
        // With unlimited lives, the icon and touch state are left untouched.
        if (!LifeManager.isUnlimited()) {
            if (LifeManager.isFull()) {
                lifeIcon.E1(false);
                SceneUtil.disableTouch(this);
            } else if (!suppressed) {
                // The ad icon and touch are enabled only when lives are limited, not full, not
                // suppressed and at most one remains.
                if (life <= 1) {
                    updateIcon();
                    lifeIcon.E1(true);
                    SceneUtil.enableTouch(this);
                } else {
                    lifeIcon.E1(false);
                    SceneUtil.disableTouch(this);
                }
            }
            else {
                lifeIcon.E1(false);
                SceneUtil.disableTouch(this);
            }
        }
    }

    @Override
    protected String getCoinImagePath() {
        return "images/ui/c/ty-life-coin.png";
    }

    @Override
    public p3.m_2 convertPosition(q4.b_2 target) {
        // Returns the bar's centre converted into target's coordinates.
        return lifeBar.U0(target, new p3.m_2(lifeBar.G0() / 2, lifeBar.t0() / 2));
    }

    // Flies one life token per missing life into the bar, unpausing the screen after the last one.
    public void dispenseCoins() {
        BaseLayer screen = ScreenManager.getCurrentScreen();
        p3.m_2 v = convertPosition(screen);
        // For example, max 5 and life 2 give three tokens, started after delays of 0, 0.1 and 0.2
        // seconds.
        final int c = LifeManager.getMaxLife() - LifeManager.getLife();
        // No token will run the unpause callback, so the state is refreshed and the screen
        // unpaused here.
        if (c < 1) {
            refreshState();
            screen.setPaused(false);
        } else for (int i = 0; i < c; i++) {
            q4.b_2 token = ResourceManager.getNodeFor("images/ui/c/ty-life-coin.png");
            Temp.setHeight(token, 90);
            token.p1(1);
            SceneUtil.setOriginToCenterOf(token, screen);
            token.Y0(35, 230);
            token.w1(0);
            screen.P1(token);
            r4.g_2 a = r4.a_2.P(r4.a_2.e(i * .1f),
                    new Callback() {
                        @Override
                        public void call() {
                            SoundEffects.playLifeFlyToLevel();
                        }
                    }
                    , r4.a_2.H(1, 1, .2f),
                    r4.a_2.s(v.a, v.b, 1, .4f, p3.f_2.n),
                    new Callback() {
                        @Override
                        public void call() {
                            // Each arrival adds one life and refreshes, so the count rises token
                            // by token.
                            Item.Life.add(1);
                            refreshState();
                        }
                    },
                    r4.a_2.H(0, 0, .2f)
            );
            // Only the last token's sequence unpauses the screen. All sequences have equal
            // durations after their i times 0.1 delay, so this one ends last.
            if (i == c - 1) {
                a.i(new Callback() {
                    @Override
                    public void call() {
                        screen.setPaused(false);
                    }
                });
            }
            a.i(r4.a_2.w());
            token.e0(a);
        }

    }


    public void tryGetLife(boolean b, Callback callback) {
        // When the first-life flag's tryConsume succeeds, the panel opens without any ad.
        // Otherwise b chooses the full-screen ad (panel opens whatever the result) or the video ad
        // (panel opens only on true).
        if (TutorialScene.getFirstLifeFlag().tryConsume(true)) {
            openAdPanel(callback);
        } else if (b) {
            AdManager.playFullAd(true, "life_getLife", b1 -> onAdResult(callback, b1));
        } else AdManager.playVideoAd("life_getLife", b1 -> onAdResultChecked(callback, b1));
    }
}
