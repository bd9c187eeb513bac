/*
 * Builds the challenge-mode menu button: a constantly spinning icon above a nameplate label. While
 * ChallengeLevelManager reports the challenge as locked, a tap only shows a toast. Otherwise
 * enterLevel pauses the current screen and places a RenderTargetActor anchored at the button's
 * center in stage coordinates. It then queues a callback that unpauses the screen and gives the
 * render target, plus the offset to the stage center, to the challenge screen's entry animation.
 */
package game.ui;

import actions.Actions;
import app.ads2.Temp;
import app.challenge.ChallengeLevelManager;
import app.challenge.ChallengeScreen;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.scene.ScreenManager;
import app.ui.BaseLayer;
import com.badlogic.gdx.constants.S;
import event.Callback;
import game.effects.RenderTargetActor;
import game.util.StringUtil;
import math.Vector2;
import scene.Actor;

public class HardModeButton extends MenuButton {

    public HardModeButton() {
        super(false);
        Actor rune = ResourceManager.createSpriteActor("images/ui/main/mainBtn/kunnan.png");
        setIcon(rune);
        // One full turn every 2 seconds, repeated with no end.
        rune.addAction(Actions.forever(Actions.spin(-360, 2f)));
        showNameplate();
        timerLabel.setText(S.challenge);
        Temp.center(this);
        setListener(this::onTapped);
    }

    private void onTapped(Actor actor) {
        if (!ChallengeLevelManager.isChallengeUnlocked()) {
            // The 100 is a fixed argument to the format string; it is not read from
            // ChallengeLevelManager.
            String msg = StringUtil.formatString(S.needPassLevel_$s, 100);
            Temp.showToast(msg);
            return;
        }
        enterLevel();
    }


    protected void enterLevel() {
        BaseLayer currentLayer = ScreenManager.getCurrentScreen();
        currentLayer.setPaused(true);
        final RenderTargetActor renderTarget = new RenderTargetActor();
        // The vector comes from the shared Temp.tmpVec, so its values are used at once for the
        // offset and the anchor rather than kept.
        Vector2 pivot = Temp.tmpVec;
        pivot.set(getWidth() / 2, getHeight() / 2);
        toStageCoordinates(pivot);
        // This is the distance from the button's center to the stage center. For example, a
        // 1280-wide stage with pivot.x at 1000 gives offset.x = 640 - 1000 = -360.
        Vector2 offset = new Vector2(Temp.getStage().getWidth() / 2 - pivot.x, Temp.getStage().getHeight() / 2 - pivot.y);
        renderTarget.setAnchorPoint(pivot.x, pivot.y);
        currentLayer.addActor(renderTarget);
        addAction(new Callback() {
            @Override
            public void run() {
                currentLayer.setPaused(false);
                ScreenManager.getScreen(ChallengeScreen.class).playEntryAnimation(renderTarget, offset);
            }
        });
        SoundManager.playEffect("sound/se/kn-rukoudianji.mp3");
    }
}
