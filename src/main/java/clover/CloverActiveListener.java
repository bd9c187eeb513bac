/*
 * Hooks the clover event into the game's activity callbacks. It supplies the event's main screen
 * and adds clover hints to the start dialog and to the turntable win dialog while the event runs.
 * The per-ball update, scene enter and scene leave hooks do nothing.
 */
package clover;

import app.active.ActiveListener;
import app.ads2.BallList;
import app.ball4.GameScene;
import app.clover2.MainScreen;
import app.core.GameSession;
import app.core.LevelManager;
import app.core.ResourceManager;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import app.item.Item;
import torravan.BallSet;
import com.badlogic.gdx.constants.S;
import game.ballpush.BallPushGame;
import game.model.ItemStack;
import game.model.ScaledValue;
import ui.View;

public class CloverActiveListener implements ActiveListener {
    @Override
    public View createView() {
        return new MainScreen();
    }

    @Override
    public void onConfigure(StartDialog dialog) {
        // The hint appears only while the event is ongoing and the current level is locked or a
        // hard challenge. The clover count comes from getTypeFor: 1 for a normal level, 2 for a
        // difficult or hard-challenge level.
        if (CloverEvent.getInstance().isOngoing() && (LevelManager.isLocked(GameSession.getCurrentLevel()) || GameSession.getCurrentLevel().isHardChallenge())) {
            dialog.showPopup(new ItemStack(Item.Clover, CloverManager.getInstance().getTypeFor(GameSession.getCurrentLevel())), S.cloverHint);
        }
    }

    @Override
    public void onAttach(TurntableWinDialog dialog, ScaledValue scaledValue) {
        // Adds the clover sprite with the same 1-or-2 count, only when the scaled value is capped
        // and the event is ongoing.
        if (scaledValue.isCapped() && CloverEvent.getInstance().isOngoing()) {
            dialog.addPopupItem(ResourceManager.createSpriteActor(Item.Clover.getImagePath()), CloverManager.getInstance().getTypeFor(GameSession.getCurrentLevel()));
        }
    }

    @Override
    public void onUpdate(BallList<BallSet> balls, BallPushGame session) {
    }

    @Override
    public void onEnter(GameScene scene) {
    }

    @Override
    public void onLeave(GameScene scene, BallPushGame session) {
    }
}
