/*
 * Listener whose only behavior is creating a DrariMexScreen view; every other callback does
 * nothing.
 */
package app.golden;

import app.active.ActiveListener;
import app.ads2.BallList;
import app.ball4.GameScene;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import app.drarimex.DrariMexScreen;
import torravan.BallSet;
import game.ballpush.GameSession;
import game.model.ScaledValue;
import scene.Actor;

public class NoopListener implements ActiveListener {
    @Override
    public Actor createView() {
        // A new screen is built on each call; no instance is kept.
        return new DrariMexScreen();
    }

    @Override
    public void onConfigure(StartDialog start) {
    }

    @Override
    public void onAttach(TurntableWinDialog dialog, ScaledValue result) {
    }

    @Override
    public void onUpdate(BallList<BallSet> balls, GameSession session) {
    }

    @Override
    public void onEnter(GameScene scene) {
    }

    @Override
    public void onLeave(GameScene scene, GameSession session) {
    }
}
