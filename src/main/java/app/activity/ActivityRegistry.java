/*
 * Lazily created singleton holding ten activity listeners, fixed in its constructor, and
 * forwarding UI flow events to each of them in registration order. Each notify method maps to one
 * listener callback as written: notifyStart calls onLeave and notifyStop calls onEnter.
 * renderOverlays asks every listener for a view and adds only the non-null ones to the given
 * group.
 */
package app.activity;

import app.active.ActiveListener;
import activity.pass.PassAdHandler;
import app.ads2.BallList;
import app.ball4.GameScene;
import torravan.BallSet;
import app.bonus.BonusHandler;
import app.clover.CloverActivity;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import app.feature.BonusEffectFeature;
import game.ballpush.GameSession;
import app.golden.NoopListener;
import lava.LavaPanel;
import welvidor.WelviDorActivity;
import rose.activity.RoseRankPanel;
import app.turntable.TurntableHudPlugin;
import app.ui2.ChainGroup;
import app.beldeza.BeldeZaActivity;
import engine.scene.Actor;
import game.model.ScaledValue;

/**
 * 活动的UI流程事件，转发给各活动的监听
 */
public class ActivityRegistry {

    private static ActivityRegistry instance;
    /**
     * The order of the adds below is the order in which every callback runs.
     */
    private final BallList<ActiveListener> listeners = new BallList<>();

    /**
     * Several entries are parts taken from other singletons, so the first getInstance here also
     * creates those singletons.
     */
    private ActivityRegistry() {
        listeners.add(BonusEffectFeature.getInstance());
        listeners.add(new CloverActivity());
        listeners.add(PassAdHandler.getInstance());
        listeners.add(RoseRankPanel.getInstance());
        listeners.add(new NoopListener());
        listeners.add(TurntableHudPlugin.getInstance());
        listeners.add(BonusHandler.getInstance().getListener());
        listeners.add(BeldeZaActivity.getInstance().getView());
        listeners.add(LavaPanel.getInstance().getPanelConfig());
        listeners.add(WelviDorActivity.getInstance().getHud());
    }

    /**
     * Not synchronized; the first caller builds the list.
     */
    public static ActivityRegistry getInstance() {
        if (instance == null)
            instance = new ActivityRegistry();
        return instance;
    }

    public void notifyPrepare(BallList<BallSet> balls, GameSession session) {
        for (ActiveListener listener : listeners) {
            listener.onUpdate(balls, session);
        }
    }

    public void notifyStart(GameScene scene, GameSession session) {
        for (ActiveListener listener : listeners) {
            listener.onLeave(scene, session);
        }
    }

    public void notifyStop(GameScene scene) {
        for (ActiveListener listener : listeners) {
            listener.onEnter(scene);
        }
    }

    public void notifyMessage(StartDialog dialog) {
        for (ActiveListener listener : listeners) {
            listener.onConfigure(dialog);
        }
    }

    public void notifyPayload(TurntableWinDialog dialog, ScaledValue infos) {
        for (ActiveListener listener : listeners) {
            listener.onAttach(dialog, infos);
        }
    }

    /**
     * 把各活动提供的视图加入分组，没有视图的跳过
     */
    public void renderOverlays(ChainGroup group) {
        for (ActiveListener listener : listeners) {
            // A null view means the listener has nothing to show, so it is skipped.
            Actor element = listener.createView();
            if (element == null)
                continue;
            group.addActor(element);
        }
    }

}
