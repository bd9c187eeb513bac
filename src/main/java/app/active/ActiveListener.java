/*
 * Callbacks a listener gets around a game: building its view, configuring the start dialog,
 * attaching to a win dialog with a result, updating from balls and session, and entering or
 * leaving a scene.
 */
package app.active;

import app.ads2.BallList;
import app.ball4.GameScene;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import torravan.BallSet;
import game.ballpush.GameSession;
import game.model.ScaledValue;
import scene.Actor;

public interface ActiveListener {
    Actor createView();

    void onConfigure(final StartDialog start);

    void onAttach(final TurntableWinDialog dialog, final ScaledValue result);

    void onUpdate(final BallList<BallSet> balls, final GameSession session);

    void onEnter(final GameScene scene);

    void onLeave(final GameScene scene, final GameSession session);
}
