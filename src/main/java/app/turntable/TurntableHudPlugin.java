/*
 * Singleton ActiveListener for the turntable: createView supplies the turntable button, and
 * onAttach shows the stars earned on the last level in the win dialog. Only these two methods do
 * any work. Because consumePendingStars resets the pending count to zero, each gain is shown once.
 */
package app.turntable;

import app.active.ActiveListener;

import app.ads2.BallList;

import app.ball4.GameScene;

import app.core.ResourceManager;

import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;

import app.ui.Actor;

import torravan.BallSet;

import game.ballpush.GameSession;
import game.model.ScaledValue;

import turntable2.TurntableButton;

public class TurntableHudPlugin implements ActiveListener {
    private static TurntableHudPlugin instance;

    private TurntableHudPlugin() {
    }

    public static TurntableHudPlugin getInstance() {
        if (instance == null) {
            instance = new TurntableHudPlugin();
        }
        return instance;
    }

    @Override
    public Actor createView() {
        return new TurntableButton();
    }

    @Override
    public void onConfigure(StartDialog startDialog) {

    }

    @Override
    public void onAttach(TurntableWinDialog traffic, ScaledValue willEarnStar) {
        // Nothing is shown, and the pending count is left untouched, when the activity is not
        // ongoing or every prize is claimed.
        if (!TurntableActiveManager.getInstance().isOngoing()) {
            return;
        }
        if (StarTurntableManager.getInstance().isAllClaimed()) {
            return;
        }
        // This call zeroes the pending count even when nothing is shown; a popup item with the
        // icon is added only for a positive count.
        int starNum = StarTurntableManager.getInstance().consumePendingStars();
        if (0 < starNum) {
            traffic.addPopupItem(ResourceManager.createSpriteActor("images/ui/c/ty-xingxing1.png"), starNum);
        }
    }

    @Override
    public void onUpdate(BallList<BallSet> plans, GameSession session) {

    }

    @Override
    public void onEnter(GameScene screen) {

    }

    @Override
    public void onLeave(GameScene screen, GameSession session) {

    }
}
