/*
 * A single shared promotion and listener whose real work is in onConfigure. When the context has a
 * ContinuousPass service, onConfigure may show a KeepPassScene, stacks a ProgressPanel on the
 * start dialog and, from stage 1 up, puts a small animated badge on the play button. getTarget and
 * isAvailable read the progress from ActivityManager's store rather than from the context service.
 * The other callbacks are empty or return null or 0.
 */
package app.feature;

import app.active.ActiveListener;
import app.activity.ActivityManager;
import app.ads2.BallList;
import app.ads2.Temp;
import app.anim.ActionFactory;
import app.ball4.GameScene;
import app.core.GameContext;
import app.core.ResourceManager;
import app.dialog.BaseDialog;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import app.keeppass.ContinuousPass;
import app.layout.LayoutUtil;
import app.luckywheel.PromotionPanel;
import app.scene.GameStage;
import app.scene.ViewNode;
import app.ui2.PositionedNode;
import app.widget.SpriteActor;
import torravan.BallSet;
import game.ballpush.GameSession;
import game.keeppass.KeepPassScene;
import game.keeppass.ProgressPanel;
import game.model.ScaledValue;
import game.util.SceneUtil;

public class BonusEffectFeature implements PromotionPanel.Promotion, ActiveListener {

    private static BonusEffectFeature instance;

    private BonusEffectFeature() {
    }

    /**
     * Lazily creates the instance on the first call and hands back that same object on every later
     * call.
     */
    public static BonusEffectFeature getInstance() {
        if (instance == null) {
            instance = new BonusEffectFeature();
        }
        return instance;
    }

    @Override
    public ViewNode createView() {
        return null;
    }

    @Override
    public void onConfigure(StartDialog dialog) {
        // With no ContinuousPass registered in the context, nothing is added to the dialog.
        ContinuousPass progress = GameContext.getContext().getService(ContinuousPass.class);
        if (progress != null) {
            if (!progress.isContinuous()) {
                // Only a non-continuous progress opens the KeepPassScene; the ProgressPanel is
                // stacked either way.
                new KeepPassScene(progress).show();
            }
            dialog.addToStack(new ProgressPanel(progress));

            // 配置风车buff
            if (progress.getStage() > 0) {
                ViewNode buff = ResourceManager.createSpriteActor(progress.getSpritePath());
                // The badge is fitted to 80 and made untouchable so it does not take presses meant
                // for the play button it sits on.
                Temp.fitToSize(buff, 80);
                SceneUtil.disableTouch(buff);

                PositionedNode playBtn = dialog.getPlayButton();
                playBtn.addChild(buff);
                // Placed at (width - 10, height - 10) in the play button's own coordinates, so it
                // stays 10 units short of both edges.
                buff.setAlignedPosition(playBtn.getWidth() - 10, playBtn.getHeight() - 10, 1);
                buff.setOrigin(1);

                // Starts at scale 0 and grows to full size over a 0.2 duration, giving a pop-in
                // when the dialog opens.
                buff.setScale(0.0f);
                buff.addAction(ActionFactory.scaleTo(1, 1, 0.2f));
            }

        }
    }

    @Override
    public void onAttach(TurntableWinDialog dialog, ScaledValue score) {

    }

    @Override
    public void onUpdate(BallList<BallSet> list, GameSession session) {

    }

    @Override
    public BaseDialog isFlagged() {
        return null;
    }

    @Override
    public GameStage getTarget() {
        // Wraps a copy of the progress sprite, fitted to 130, in a new GameStage each time it is
        // called.
        GameStage adv = new GameStage();
        SpriteActor adBtn = ResourceManager.createSpriteActor(ActivityManager.getStore().progress.getSpritePath());
        Temp.fitToSize(adBtn, 130);
        LayoutUtil.wrapChild(adv, adBtn);
        return adv;
    }

    @Override
    public boolean isAvailable() {
        // Uses the same stage-above-zero test that onConfigure uses for the play-button badge.
        return ActivityManager.getStore().progress.getStage() > 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onEnter(GameScene scene) {

    }

    @Override
    public void onLeave(GameScene scene, GameSession session) {
    }


}
