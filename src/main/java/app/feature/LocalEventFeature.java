/*
 * Handler for a local continuous-pass activity that owns its own ContinuousPass. handleAction puts
 * that progress into the session's services when the level gate allows and applies any reward. The
 * other callbacks find the progress through GameContext's services. handleResult counts finished
 * levels and passes the count to bindData through score.max, and bindData shows it on the win
 * dialog. setActionEnabled sets the count back to zero.
 */
package app.feature;

import app.active.ActiveHandler;
import app.ads2.Logger2;
import app.core.GameContext;
import app.core.LevelManager;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import app.home.MainScene;
import app.item.Item;
import app.keeppass.ContinuousPass;
import app.keeppass.ContinuousPassAction;
import app.net.FormRequest;
import app.scene.ViewNode;
import app.ui.BaseLayer;
import app.ui2.ChainGroup;
import app.ui2.PanelContainer;
import game.ballpush.GameSession;
import game.keeppass.ProgressPanel;
import game.model.ScaledValue;

import java.util.Map;

public class LocalEventFeature implements ActiveHandler<ContinuousPass> {

    /**
     * Always reports itself as continuous, so when it is the registered service
     * BonusEffectFeature.onConfigure skips the KeepPassScene.
     */
    public final ContinuousPass progress = new ContinuousPass(this, 0, 0L, 0L) {
        // One array built per progress object and returned by every getStages call.
        final int[] STAGES = {3, 5, 7};

        @Override
        public boolean isContinuous() {
            return true;
        }

        @Override
        public int[] getStages() {
            return STAGES;
        }
    };

    @Override
    public void handleAction(GameSession session) {
        // When the gate is off, the progress is not put into the session and no event is logged.
        if (!isFeatureEnabled()) {
            return;
        }
        session.services.put(ContinuousPass.class, progress);
        int reward = progress.getRewardLevel();
        // A positive reward level gets a ContinuousPassAction. The action takes the session
        // settings before it is added to the spawner and run, and then the windmill item is queued
        // as an effect.
        if (reward > 0) {
            ContinuousPassAction action = new ContinuousPassAction(reward);
            action.setSettings(session.settings);
            session.spawner.actions.add(action);
            action.execute();
            session.effectQueue.push(Item.AGSP_Windmill);
        }
        Logger2.logEvent("活动 本地永久-连续通关", "当前关卡-活动生效");
    }

    @Override
    public void handleResult(GameSession session, boolean finished, ScaledValue score) {
        ContinuousPass progress = GameContext.getContext().getService(ContinuousPass.class);
        if (progress != null) {
            // Only a finished level while the stage is below 3 counts. The stored count goes up by
            // one and is flushed, then copied into score.max. For example, a count of 2 becomes 3
            // and score.max becomes 3.
            if (finished && progress.getStage() < 3) {
                progress.getStore().add(1).flush();
                score.max = progress.getStore().get();
            }
        }
    }

    @Override
    public void onDataReceived(FormRequest request) {

    }

    @Override
    public void release() {

    }

    @Override
    public String getPrefix() {
        return "LOCAL_FEV_KEEPAS";
    }

    @Override
    public void bindView(ChainGroup root, BaseLayer layer) {

    }

    @Override
    public void bindData(ScaledValue score, TurntableWinDialog dialog) {
        ContinuousPass progress = GameContext.getContext().getService(ContinuousPass.class);
        if (progress != null) {
            ProgressPanel panel = new ProgressPanel(progress);
            dialog.addToStack(panel);
            // score.max is positive only after handleResult has stored a count, so only then does
            // the panel animate.
            if (score.max > 0) {
                panel.playProgressAnimation();
            }
        }
    }

    @Override
    public void setConfig(StartDialog dialog) {

    }

    @Override
    public void setParams(Map<String, String> params) {

    }

    @Override
    public void setActionEnabled(GameSession session, boolean enabled) {
        ContinuousPass progress = GameContext.getContext().getService(ContinuousPass.class);
        if (progress != null) {
            // Runs whatever the enabled flag is: any call sets the stored count to zero and
            // flushes it.
            progress.getStore().set(0).flush();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void onLoad(MainScene scene) {

    }

    @Override
    public void bindPanel(ChainGroup root, PanelContainer panel, ViewNode mask) {

    }

    public boolean isFeatureEnabled() {
        // True exactly when LevelManager reports level index 11 as locked.
        return LevelManager.isLevelIndexLocked(11);
    }
}
