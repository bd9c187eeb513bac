/*
 * Builds a non-touchable overlay that plays an eating animation under an invisible full-screen
 * start button. A tap, or a positive result from the guide, switches the animation to item 2 and
 * schedules the coin dispense, the close and the callback. The guide with its moving finger
 * appears only when firstLifeFlag.tryUse(true) succeeds. A positive guide result stores the flag
 * as false, while the optional fresh button stores it as true; both save right away.
 */
package game.ui;

import actions.Actions;
import app.ads2.Buttons;
import app.ads2.DebugUtils;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.home.MainScene;
import app.cylarix.SoundEffects;
import app.scene.ScreenManager;
import app.spine.AnchoredSprite;
import app.ui.BaseLayer;
import app.ui2.HudPanel;
import app.ui2.LifeRefillDialog;
import app.ui2.PositionedNode;
import config.Config;
import config.Storage;
import display.Button;
import event.Callback;
import game.effects.GuideOverlay;
import game.util.SceneUtil;
import input.ClickHandler;
import math.Vector2;
import scene.Actor;
import scene.GameStage;
import settings.PrefKeys;
import storage.StorageFlag;

public class TutorialScene extends GameStage {
    /**
     * These are static, so every instance reads and writes the same stored flag.
     */
    static Storage saveData = PrefKeys.getDialogWinSuper();
    static StorageFlag firstLifeFlag = new StorageFlag("firstLife", saveData);

    Button pointer;
    AnchoredSprite eatAnimation;
    PositionedNode startButton;
    LifeRefillDialog screen;
    float eatDuration;
    Callback callback;
    GameStage tipGroup;

    public TutorialScene(Callback callback, LifeRefillDialog screen) {
        this.callback = callback;
        this.screen = screen;
        buildLayout();
    }

    /**
     * Events are timed against delay, the value of item 2: the eating sound plays at 1.5 s, coins
     * are dispensed 0.8 s before delay, and one second after delay the scene closes and runs
     * callback. For example, delay 2.5 gives coins at 1.7 s and the close at 3.5 s.
     */
    private void scheduleExit(Button button, float delay) {
        addAction(Actions.delay(1.5f, new Callback() {
            @Override
            public void run() {
                SoundEffects.playCatEat();
            }
        }));

        addAction(Actions.delay(delay - 0.8f, new Callback() {
            @Override
            public void run() {
                screen.dispenseCoins();
            }
        }));
        delay += 1f;
        button.addAction(Actions.delay(delay, Actions.idle(0.2f)));
        addAction(Actions.delay(delay, new Callback() {
            @Override
            public void run() {
                close();
                if (callback != null) {
                    callback.run();
                }
            }
        }));
    }

    private void beginLevel() {
        if (null != tipGroup) {
            tipGroup.setVisible(false);
        }
        eatAnimation.setItemIndex(2, false);
        // This drops this stage's pending actions, including the delayed switch to item 1 from
        // buildLayout, before the exit timeline is added.
        clearActions();
        startButton.hideContent();
        scheduleExit(pointer, eatDuration);
    }

    private void showFreshButton() {
        // The button appears only when the config flag or debug mode is on.
        if (Config.freshEnabled || DebugUtils.debug) {
            PositionedNode button = Buttons.createButton(100, 50, "fresh");
            addActor(button);
            button.setPosition(0, 0);
            button.setListener((actor) -> {
                markFirstLifeSeen(actor);
            });
        }
    }

    public static StorageFlag getFirstLifeFlag() {
        return firstLifeFlag;
    }

    private void buildLayout() {
        BaseLayer screen = ScreenManager.getCurrentScreen();
        Vector2 pos;

        setTouchable(false);
        pos = Temp.tmpVec;
        pos.set(0, 0);
        setPosition(pos);
        pointer = Temp.createButton();
        // The pointer starts fully transparent and fades to 0.9 over 0.2 s.
        pointer.getColor().a = 0f;
        pointer.setPosition(pos.x, pos.y);
        addActor(pointer);
        pointer.addAction(Actions.fadeTo(0.9f, 0.2f));

        HudPanel hud = new HudPanel();
        addActor(hud);
        hud.getLifeLayer();
        hud.getLifeLayer().hideAll();
        hud.getLifeLayer().getColor().a = 0;

        Temp.center(hud.getLifeLayer());

        hud.getRefillDialog().hideContent();
        hud.getRefillDialog().setSuppressed(true);
        hud.positionBelow(this);
        // After placing the HUD below this stage, it is shifted 720 along y.
        hud.setOffset(0, 360 * 2f);

        // pos is the shared scratch vector, now reset to the current screen's center for MainScene
        // and the animation.
        pos.set(screen.getWidth() / 2f, screen.getHeight() / 2f);

        MainScene mainScene = MainScene.getInstance();
        mainScene.setPosition(pos);

        eatAnimation = ResourceManager.createAnimation("images/dbres/mt-eat.json");
        addActor(eatAnimation);
        eatAnimation.setPositionAligned(pos.x, pos.y, 1);
        eatAnimation.setItemIndex(0, true);

        // Half of item 0's value is the delay before looping item 1 begins; item 2's value is
        // saved for scheduleExit.
        float duration = eatAnimation.getItemValue(0);
        duration *= 0.5f;
        eatDuration = eatAnimation.getItemValue(2);

        addAction(Actions.delay(duration, new Callback() {
            @Override
            public void run() {
                super.run();
                eatAnimation.setItemIndex(1, true);
            }
        }));

        startButton = Buttons.createButton(220f, 110f, "123");
        startButton.getColor().a = 0;

        // The start button is transparent and stretched over the whole screen, so a tap anywhere
        // calls beginLevel.
        startButton.setSize(screen.getWidth(), screen.getHeight());
        addActor(startButton);
        startButton.addClickListener(new ClickHandler() {
            @Override
            public void onClick(Actor source) {
                beginLevel();
            }
        });

        // The guide is centered 30 right of and 50 below the screen center.
        showTip(startButton, pos.x + 30, pos.y - 50);

        showFreshButton();
    }

    private void showTip(Actor target, float sx, float sy) {
        // When tryUse fails, no tip is built and tipGroup stays null, which beginLevel checks for.
        if (!firstLifeFlag.tryUse(true)) return;
        eatAnimation.setItemIndex(1, true);
        addActor(tipGroup = new GameStage());
        GuideOverlay guide = new GuideOverlay();
        tipGroup.addActor(guide);
        guide.hide();
        guide.blocking = true;
        guide.show(sx, sy, 440, 220);
        guide.visibilityListener = result -> onTipResult(result);
        Actor finger = ResourceManager.createSpriteActor("images/ui/game/start/ks-zhouzhi.png");
        finger.setRotation(10);
        SceneUtil.disableTouch(finger);
        tipGroup.addActor(finger);
        finger.setPosition(sx + 50, sy - 50);
        // The finger moves 50 right and 30 down, then back, every half second, without stopping.
        finger.addAction(Actions.forever(Actions.sequence(Actions.moveBy(50, -30, 0.5f), Actions.moveBy(-50, 30, 0.5f))));

    }

    private static void markFirstLifeSeen(Actor actor) {
        firstLifeFlag.setValue(true);
        saveData.flush();
    }

    /**
     * A false result is ignored. A true one starts the level just as a tap would, then closes the
     * tip group and saves the flag as false.
     */
    private void onTipResult(Boolean result) {
        if (!result) return;
        beginLevel();
        tipGroup.close();
        firstLifeFlag.setValue(false);
        saveData.flush();
    }
}
