/*
 * Builds one level node on the map: a numbered frame, three star slots, a badge, and normal,
 * glowing and gray sprites in two variants, one for ordinary levels and one for difficult levels.
 * setLevel reads stars and the unlock state from LevelManager, and refreshState shows the matching
 * sprites, making the node touchable only when the level is open. playEntryAnimation flies earned
 * stars into their slots. enterLevelWithFx pauses MainScene and reveals the level through
 * playUnlockAnimation, which unpauses it again. A 0.5 s timed action keeps restarting the hint
 * effect while hintLayer has children.
 */
package game.ui;

import actions.Actions;
import anim.SpineState;
import app.action.TimedAction;
import app.activity.ActivityManager;
import app.ads2.BallList;
import app.ads2.Buttons;
import app.ads2.Particles;
import app.ads2.Temp;
import app.callback.Completion;
import app.core.LevelManager;
import app.core.ResourceManager;
import app.home.MainScene;
import app.cylarix.SoundEffects;
import app.spine.AnchoredSprite;
import app.ui.BaseLayer;
import app.ui2.PositionedNode;
import app.ui2.Refreshable;
import app.ui2.StarToggle;
import display.Button;
import event.Callback;
import game.util.RandomUtil;
import game.util.SceneUtil;
import mapview.MapActor;
import math.Easing;
import math.Vector2;
import scene.Actor;
import scene.GameStage;
import texture.TextureRef;

public class LevelItem extends PositionedNode implements Refreshable {
    private boolean unlocked;
    private LevelItem previousItem;
    /**
     * A level number; refreshState stops early for values below 1, leaving everything hidden and
     * untouchable.
     */
    private int levelIndex;
    public final Button badge;
    /**
     * Index 0 of each array holds the ordinary-level sprite and index 1 the difficult-level
     * sprite; refreshState shows only the set that LevelManager.isDifficultLevel selects.
     */
    private Button[] normalButtons;
    private Button[] glowButtons;
    private Button[] grayButtons;
    private StarToggle[] starIcons = new StarToggle[3];
    private AnchoredSprite unlockAnimation;
    private final TextureRef dimTexture;
    private final TextureRef brightTexture;
    GameStage hintLayer = SceneUtil.createNonTouchableGroup();
    /**
     * This is true only when the level is open with zero stars, and every refreshState clears it
     * first.
     */
    boolean hasLockHint;
    private MapActor hintParticles;
    private final BallList<Object> pending = new BallList<>();


    public LevelItem(TextureRef dim, TextureRef bright) {
        super(ResourceManager.createSpriteActor("images/ui/main/gk-aniu2.png"), Buttons.createBadge(9999));
        dimTexture = dim;
        brightTexture = bright;
        // The badge starts dim. refreshState makes it bright only for open levels with at least
        // one star, while detachBadge makes it bright unconditionally.
        badge = new Button(dim);
        badge.setAlign(8);
        badge.setRotation(-90);
        normalButtons = new Button[2];
        glowButtons = new Button[2];
        grayButtons = new Button[2];
        content.setVisible(false);
        normalButtons[0] = ResourceManager.createSpriteActor("images/ui/main/gk-aniu2.png");
        glowButtons[0] = ResourceManager.createSpriteActor("images/ui/main/gk-aniu2-diguang.png");
        grayButtons[0] = ResourceManager.createSpriteActor("images/ui/main/gk-aniu3.png");

        normalButtons[1] = ResourceManager.createSpriteActor("images/ui/main/gk-anniu2-kunnan.png");
        glowButtons[1] = ResourceManager.createSpriteActor("images/ui/main/gk-anniu-diguang-kunnan.png");
        grayButtons[1] = ResourceManager.createSpriteActor("images/ui/main/gk-aniu3-kunnan.png");

        // Every variant is attached and centered once here; later only its visibility changes.
        for (int i = 0; i < normalButtons.length; i++) {
            addActor(normalButtons[i]);
            SceneUtil.setOriginCenter(normalButtons[i], this);
            addActor(glowButtons[i]);
            SceneUtil.setOriginCenter(glowButtons[i], this);
            addActor(grayButtons[i]);
            SceneUtil.setOriginCenter(grayButtons[i], this);
        }

        // This selects item 0 without looping, then rewinds the track time, the sprite time and
        // the animation state, so the animation rests on its first frame until playUnlockAnimation
        // runs it; the same rewind follows each playback.
        unlockAnimation = ResourceManager.createAnimation("images/ui/main/unlock/guanqiajiesuo.json");
        addActor(unlockAnimation);
        SceneUtil.setOriginCenter(unlockAnimation, this);
        unlockAnimation.setItemIndex(0, false);
        ((SpineState.TrackEntry) unlockAnimation.getAnimationState().getTracks().get(0)).setTrackTime(0);
        unlockAnimation.setTime(0f);
        unlockAnimation.getAnimationState().reset();

        frame.resetText();
        frame.setSize(70, 42);
        frame.setAutoFit(true);
        SceneUtil.setOriginCenter(frame, this);
        frame.setOffset(-3, 3);

        for (int i = 0; i < starIcons.length; i++) {
            StarToggle star = new StarToggle();
            Temp.setUniformSize(star, 32);
            star.setAlign(1);
            star.setVisible(false);
            addActor(star);
            // All three stars start at the top-center; only the two outer ones are shifted
            // afterwards.
            star.setPositionAligned(getWidth() / 2, getHeight(), 1);
            starIcons[i] = star;
        }
        // Slot 0 moves 30 left and slot 2 moves 30 right, both 12 down, while slot 1 stays
        // centered.
        starIcons[0].setOffset(-30, -12);
        starIcons[2].setOffset(30, -12);

        addActor(hintLayer);
        hintLayer.setPosition((getWidth() / 2), 10);
        SceneUtil.disableTouch(hintLayer);

        hintParticles = ResourceManager.newAtlas("images/ui/main/curr/gk-tishi-lizi");
        addActor(hintParticles);
        SceneUtil.setOriginCenter(hintParticles, this);
        hintParticles.play();
        hintParticles.setVisible(false);
        Temp.center(this);
        // Each tick calls refreshParticles, which restarts the hint effect only when hintLayer has
        // children.
        addAction(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                refreshParticles();
            }
        });
    }

    /**
     * Before deciding anything, this resets the node: it hides the other variant, dims the badge,
     * stops the hint layer, hides the particles and disables touch, so repeated calls start from
     * the same base state.
     */
    private void refreshState(int starCount, boolean unlocked) {
        hasLockHint = false;
        boolean hard = LevelManager.isDifficultLevel(levelIndex);
        int idx = hard ? 1 : 0;
        // XOR flips 0 and 1; a difficult level gives idx 1 and other 0.
        int other = idx ^ 1;
        Actor normal = normalButtons[idx];
        Actor gray = grayButtons[idx];
        Actor glow = glowButtons[idx];
        normalButtons[other].setVisible(false);
        grayButtons[other].setVisible(false);
        glowButtons[other].setVisible(false);
        badge.setTexture(dimTexture);
        hintLayer.stop();
        hintParticles.setVisible(false);
        SceneUtil.disableTouch(this);
        if (levelIndex < 1) return;
        for (int i = 0; i < starIcons.length; i++) {
            // Stars show once the level is open or already has stars, and setActive lights the
            // first starCount slots. For example, starCount 2 lights slots 0 and 1 and leaves slot
            // 2 dark.
            if (starCount <= 0 && !unlocked) {
                starIcons[i].setVisible(false);
            } else {
                starIcons[i].setVisible(true);
                starIcons[i].setActive(i < starCount);
            }
        }
        glow.setVisible(false);
        // The unlock animation stays visible only on locked levels.
        unlockAnimation.setVisible(!unlocked);
        if (!unlocked) {
            normal.setVisible(false);
            gray.setVisible(true);
            frame.setVisible(false);
            return;
        }
        gray.setVisible(false);
        frame.setVisible(true);
        normal.setVisible(true);
        // An open level without stars shows the glow, the particles and the hint; once it has a
        // star, the bright badge appears instead.
        if (starCount < 1) {
            glow.setVisible(true);
            hintParticles.setVisible(true);
            hasLockHint = true;
        } else {
            badge.setTexture(brightTexture);
        }
        SceneUtil.enableTouch(this);
        showEffect();
    }

    private void showEffect() {
        Particles.start(hintLayer);
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setBadgeRotation(float degrees) {
        Temp.attach(badge, this, 8);
        badge.setRotation(degrees);
    }

    /**
     * The unlock sound plays 0.4 s in. After the delay returned by getItemValue(0), the node
     * refreshes from LevelManager's stored stars and unlock flag, pops each star from scale 0 to 1
     * in 0.1 s (staggered 0.05 s apart), unpauses MainScene, rewinds the animation and only then
     * calls onFinish.
     */
    protected void playUnlockAnimation(Completion onFinish) {
        addAction(Actions.delay(0.4f, new Callback() {
            @Override
            public void run() {
                SoundEffects.playLevelUnlock();
            }
        }));
        unlockAnimation.setItemIndex(0, false);
        unlockAnimation.addAction(Actions.delay(unlockAnimation.getItemValue(0), new Callback() {
            @Override
            public void run() {
                int stars = LevelManager.getLevelStars(levelIndex);
                boolean unlocked = LevelManager.isLevelUnlocked(levelIndex);
                refreshState(stars, unlocked);
                for (int i = 0; i < starIcons.length; i++) {
                    starIcons[i].setScale(0);
                    starIcons[i].addAction(Actions.delay(i * 0.05f, Actions.scaleTo(1, 1, 0.1f)));
                }
                // This undoes the pause set by enterLevelWithFx.
                MainScene.getInstance().setPaused(false);
                unlockAnimation.clearActions();
                ((SpineState.TrackEntry) unlockAnimation.getAnimationState().getTracks().get(0)).setTrackTime(0);
                unlockAnimation.setTime(0f);
                unlockAnimation.getAnimationState().reset();
                onFinish.call();
            }
        }));
    }

    /**
     * When unlocked is false, the method returns before refreshState, so the sprites keep whatever
     * visibility they had. The level that LevelManager.getUnlockShowAt names is drawn as locked
     * even if LevelManager reports it open.
     */
    public void setLevel(int levelIndex, boolean unlocked) {
        this.levelIndex = levelIndex;
        this.unlocked = unlocked;
        frame.setNumber(levelIndex);
        if (!unlocked) return;
        int stars = LevelManager.getLevelStars(levelIndex);
        boolean open = LevelManager.isLevelUnlocked(levelIndex);
        if (LevelManager.getUnlockShowAt() == levelIndex) {
            open = false;
        }

        refreshState(stars, open);
    }

    /**
     * The previous item, if given, is redrawn as locked with no stars, and MainScene is paused.
     * Each earned star flies from a random spot near its slot into the slot, lights that slot when
     * its flight ends, and the last one schedules onDone; with no stars, onDone runs at once.
     */
    public void playEntryAnimation(LevelItem previous, Completion onDone) {
        this.previousItem = previous;
        if (previous != null) {
            badge.setTexture(dimTexture);
            previous.refreshState(0, false);
        }
        BaseLayer layer = MainScene.getInstance();
        layer.setPaused(true);
        float xRange = 80;
        float[] xOffsets = new float[starIcons.length];
        for (int i = 0; i < xOffsets.length; i++) {
            float min = i * xRange;
            // Each slot's base offset is i * 80 minus 80, plus a random amount. For example, slot
            // 1 with randomIndex returning 40 gives 80 + 40 - 80 = 40.
            xOffsets[i] = min + RandomUtil.randomIndex((int) xRange) - xRange;
        }
        // This is the shared scratch vector; it is set fresh for each star before use.
        Vector2 pivot = Temp.tmpVec;
        int stars = LevelManager.getLevelStars(levelIndex);

        for (int i = 0; i < starIcons.length; i++) {
            starIcons[i].setActive(false);
            StarToggle item = starIcons[i];
            // Slots at or beyond the earned count stay inactive and get no flying star.
            if (i >= stars) continue;

            Actor actor = ResourceManager.createSpriteActor("images/ui/c/ty-xingxing1.png");
            actor.setSize(item.getWidth(), item.getHeight());
            actor.setAlign(1);
            layer.addActor(actor);
            pivot.set(item.getX(), item.getY());
            toStageCoordinates(pivot);
            float finalXOffset = xOffsets[i];
            actor.setPosition(pivot.x + finalXOffset, pivot.y + RandomUtil.randomFloat(-100, -20));
            // dx and dy lead from the sprite's start back to the slot. The arc splits them into
            // halves so that x and y use different swing easings, which bends the path.
            float dx = pivot.x - actor.getX();
            float dy = pivot.y - actor.getY();
            float dxHalf = dx / 2;
            float dyHalf = dy / 2;
            // Start delays grow by 0.2 s per star: 0.2, 0.4 and 0.6 s for slots 0 to 2.
            float delay = i * 0.2f + 0.2f;
            actor.setScale(0.0f);
            actor.addAction(Actions.parallel(
                    Actions.wait(delay),
                    Actions.pulse(3.5f, 3.5f),
                    Actions.arcMove(
                            Actions.moveWithEase(dx, dy, 0.8f, Easing.EASE_OUT),
                            Actions.sequence(
                                    Actions.together(
                                            Actions.moveWithEase(-dxHalf, 0, 0.4f, Easing.SWING_IN),
                                            Actions.moveWithEase(0, dyHalf, 0.4f, Easing.SWING_OUT)
                                    ),
                                    Actions.together(
                                            Actions.moveWithEase(dxHalf, 0, 0.4f, Easing.SWING_IN),
                                            Actions.moveWithEase(0, -dyHalf, 0.4f, Easing.SWING_OUT)
                                    )
                            ),
                            Actions.scaleToEase(1, 1, 0.8f, Easing.EASE_OUT),
                            Actions.rotateTo(item.getRotation() + 360, 0.8f)
                    ),
                    new Callback() {
                        @Override
                        public void run() {
                            SoundEffects.playStar();
                        }
                    },
                    new Callback() {
                        @Override
                        public void run() {
                            item.setActive(true);
                        }
                    }
                    , Actions.emptyAction()
            ));
            // Only the last earned star schedules onDone; with 2 stars, slot 1 schedules it at 0.4
            // + 0.5 = 0.9 s.
            if (i == stars - 1) {
                addAction(Actions.delay(
                        delay + 0.5f, new Callback() {
                            @Override
                            public void run() {
                                onDone.call();
                            }
                        }
                ));
            }
        }
        if (stars <= 0) {
            onDone.call();
        }

    }

    /**
     * This pauses MainScene, runs the page list's enterPage for this item, and plays the unlock
     * animation in that callback; the scene is unpaused only when the animation finishes.
     */
    public void enterLevelWithFx(Completion onFinish) {
        MainScene scene_ = MainScene.getInstance();
        scene_.setPaused(true);
        MainScene sc = MainScene.getInstance();
        sc.getPageList().enterPage(this, new Callback() {
            @Override
            public void run() {
                LevelItem.this.playUnlockAnimation(onFinish);
            }
        });
    }

    /**
     * If playEntryAnimation recorded an earlier item, the footer panel's moveOut runs first, and
     * its callback broadcasts a frame for the center panel, adds a null pending entry, then calls
     * callback. Otherwise the scene is unpaused and callback runs immediately.
     */
    protected void exitToPrevious(Completion callback) {
        MainScene scene = MainScene.getInstance();
        if (previousItem != null) {

            scene.getFooterPanel().moveOut(this, new Callback() {
                @Override
                public void run() {
                    ActivityManager.broadcastFrame(scene.getCenterPanel(), LevelItem.this, LevelItem.this);
                    LevelItem.this.addPending(null);
                    callback.call();
                }
            });
        } else {
            scene.setPaused(false);
            callback.call();
        }
    }

    public void addPending(Object sth) {
        pending.add(sth, true);
        pending.isEmpty();
    }

    /**
     * With no parent, the badge just turns bright. Otherwise a transparent bright copy is placed
     * over it with the same position and rotation, and after its 0.3 s scale step the badge turns
     * bright and finished runs.
     */
    protected void detachBadge(Completion finished) {
        Button fly = new Button(brightTexture);
        fly.setAlign(8);

        if (badge.getParent() == null) {
            badge.setTexture(brightTexture);
            finished.call();
        } else {
            badge.getParent().addActor(fly);
            fly.setPosition(badge.getX(), badge.getY());
            fly.setRotation(badge.getRotation());
            fly.setAlpha(0.0f);
            fly.addAction(
                    Actions.sequenceWith(
                            Actions.scaleTo(1.0f, 1.0f, 0.3f),
                            new Callback() {
                                @Override
                                public void run() {
                                    badge.setTexture(brightTexture);
                                    finished.call();
                                }
                            }
                            , Actions.emptyAction()
                    )
            );

        }

    }

    public void hideHint() {
        hintParticles.setVisible(false);
    }

    /**
     * Does nothing while hintLayer has no children; otherwise starts the effect again.
     */
    protected void refreshParticles() {
        if (hintLayer.getChildren().isEmpty()) {
            return;
        }
        showEffect();
    }

    /**
     * Re-applies setLevel with the stored index and flag, so the display picks up the current
     * stars from LevelManager.
     */
    public void reloadState() {
        setLevel(levelIndex, unlocked);
    }
}
