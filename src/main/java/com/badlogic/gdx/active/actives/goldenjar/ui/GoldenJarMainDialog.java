package com.badlogic.gdx.active.actives.goldenjar.ui;

import com.badlogic.gdx.constants.S;

import com.badlogic.gdx.active.actives.goldenjar.data.GoldenJarChestData;
import com.badlogic.gdx.active.actives.goldenjar.services.GoldenJarActiveService;
import com.badlogic.gdx.active.actives.goldenjar.services.GoldenJarDataService;
import com.badlogic.gdx.actor.HpBar;
import com.badlogic.gdx.actors.ui.Bubble;
import com.badlogic.gdx.actors.ui.Chest;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.AnimationArray;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

/**
 * Dialog for the golden jar activity. When it opens, it replays any stages that were reached since
 * the player last looked, one at a time.
 */
public class GoldenJarMainDialog extends BaseDialog {
    DialogBox background;
    ProgressTrack progressBar;
    SkeletonActorExtend goldJar;
    GroupUtil layout = new GroupUtil(uiRoot);

    GoldenJarActiveService timeManager = GoldenJarActiveService.getInstance();
    GoldenJarDataService potState = GoldenJarDataService.getInstance();

    /**
     * Indexed by getShowStep(). The six entries cover show steps 0 to 5.
     */
    private final String[] idleAnimations = {"daiji", "daiji3", "daiji4", "daiji5", "daiji6", "daiji2"};
    /**
     * Indexed by the show step in playCountAnimation. The five entries cover steps 0 to 4, so the
     * final show step never uses this array.
     */
    private final String[] attackAnimations = {"attack1", "attack2", "attack3", "attack4", "attack5"};

    GoldenJarMainDialog() {
        buildHeader();
        buildJarAnimation();
        buildProgressBar();
    }

    /**
     * True when a whole stage has been reached but its animation has not yet been shown.
     */
    private boolean isNextStageReady() {
        return potState.getShowStep() != potState.getNowStep();
    }

    private void buildHeader() {
        // 对话框背景
        background = new DialogBox();
        Image bg = RM.image("images/ui/active/drariMex/beijing.png");
        ActorUtil.reSizeByReference(bg, uiRoot);
        background.initFull(bg, this);
        layout.addActor(background);

        // 标题
        Actor label = LabelFactory.border(S.mysteriousGoldJar, 35, UU.color(255, 233, 59),
                2, UU.color(182, 67, 13));
        layout.addActor(label, Align.top, Align.center, 0, -getHeight() * 0.04f - label.getHeight() * 0.5f);

        // 倒计时
        Image icon = RM.image("images/ui/common/ty-daojishi-icon.png");
        long remaining = timeManager.getEndTime() - UU.timeNow();
        FixLabel timer = LabelFactory.noBorder(remaining > 0 ? UU.timeDMS(remaining) : S.end, 25, LabelFactory.LIGHT_BROWN);
        ImageLabel row = new ImageLabel(icon, timer);
        layout.addActor(row, Align.top, Align.center, 0, -getHeight() * 0.12f - row.getHeight() * 0.5f);
    }

    private void buildJarAnimation() {
        goldJar = RM.loadSpine("images/ui/active/drariMex/gold.json");
        goldJar.setTouchable(Touchable.disabled);  // 动画不响应点击
        layout.addActor(goldJar, 0, getHeight() * 0.04f);
        playCurrentIdle();
    }

    private void buildProgressBar() {
        progressBar = new ProgressTrack(background);
        layout.addActor(progressBar, Align.bottom, 30, 25);
    }

    /**
     * True while the displayed pass count lags the real count, even if no whole stage was crossed.
     */
    private boolean canAdvance() {
        return potState.getShowPass() != potState.getNowPass();
    }

    /**
     * 播放攻击动画
     * @param index 动画序号
     */
    private void playIdleAnimation(int index) {
        // Plays once, not looped. playCountAnimation waits a fixed delay instead of waiting for
        // the clip to end.
        goldJar.playAnimation(attackAnimations[index], false);
    }

    private void playProgressAnimation(CallBack callback) {
        progressBar.playStageUpdate(potState.getNowStep(),  potState.getNowPass(), callback);
    }

    private void advanceToCurrent() {
        // After the full count is recorded, canAdvance() is false, so the next refreshState()
        // unblocks the dialog.
        potState.setShowPass(potState.getNowPass()); //直接进度跳到最大
        refreshState();
    }

    private void playStageAnimation(int index, int amount, CallBack callback) {
        progressBar.playStageUpdate(index, amount, callback);
    }

    // 记录已展示的关卡，恢复待机动画并刷新进度
    private void completeStage(int index) {
        // The count must be recorded first, so that playCurrentIdle() picks the idle clip for the
        // new stage.
        potState.setShowPass(index);
        playCurrentIdle();
        progressBar.refreshStepStates();
        // Loops back to play the next pending stage, if there is one.
        refreshState();
    }

    private void scheduleStageReward(int stage, int index) {
        // The stage is recorded only when the reward claim calls back. Until then the dialog stays
        // blocked.
        potState.claimReward(stage, () -> {
            completeStage(index);
        });
    }

    private void playCountAnimation(CallBack callback) {
        // Captured before the sequence starts, so the attack clip matches the stage being
        // revealed.
        int current = potState.getShowStep();
        goldJar.addAction(Actions.sequence(
                Actions.run(() -> playIdleAnimation(current)),
                Actions.delay(2.6666667f),
                Actions.run(callback::call)));
    }

    /**
     * 依次播放关卡进度动画，全部展示完后解除屏蔽
     */
    private void refreshState() {
        // This is the only place the dialog is unblocked. Each stage's reward callback re-enters
        // here until nothing is left to show.
        if (!canAdvance()) {
            dialogUnBlock();
            return;
        }
        AnimationArray runner = new AnimationArray();
        // No whole stage was crossed. The bar animates within the current segment, then the shown
        // count jumps straight to the real count.
        if (!isNextStageReady()) {
            runner.add(this::playProgressAnimation);
            runner.addEndCall(this::advanceToCurrent);
        } else {
            int stage = potState.getShowStep() + 1;
            // The count animated to is the next stage's target, not the player's actual count.
            int amount = potState.getChestDataById(stage).getTarget();
            runner.add(cb -> playStageAnimation(stage, amount, cb));
            runner.add(this::playCountAnimation);
            runner.addEndCall(() -> scheduleStageReward(stage, amount));
        }
        runner.start();
    }

    private void playCurrentIdle() {
        // Looped idle clip for the stage currently shown.
        goldJar.playAnimation(idleAnimations[potState.getShowStep()], true);
    }

    @Override
    protected void childShowDoneNoSuper() {
        dialogBlock();
        refreshState();
    }


    // ================= 关卡进度条 =================
    private static class ProgressTrack extends Group {
        HpBar progressBarImage;
        FixLabel levelLabel;
        Chest[] stepNodes;
        final float defaultScale = 0.5f;
        private final DialogBox background;
        GoldenJarDataService potState = GoldenJarDataService.getInstance();
        GroupUtil layout = new GroupUtil(this);

        ProgressTrack(DialogBox bg) {
            this.background = bg;
            initLayout();
        }

        private void refreshStepStates() {
            for (int i = 0; i < stepNodes.length; i++) {
                int passIndex = i + 1;
                GoldenJarChestData reward = potState.getChestDataById(passIndex);
                // A chest opens once the shown count reaches that stage's target. Nothing here
                // closes it again.
                if (potState.getShowPass() >= reward.getTarget()) {
                    stepNodes[i].show(true);
                }
            }
        }

        private void buildStep(Chest chest, GoldenJarChestData config) {
            ItemDatas item = config.getRewards();
            Bubble.setBubble(background, Bubble.addCommonTableShow(item))
                    .setListener(chest)
                    .setUpdatePosition(d -> {
                        animateStepBonus(chest, d);
                    });
        }

        private ImageLabel createStepLabel(int amount) {
            Image slot = RM.image("images/ui/active/drariMex/xiaokuang.png");
            FixLabel label = LabelFactory.noBorder(S.pass + ":" + amount, 22, LabelFactory.LIGHT_BROWN);
            return new ImageLabel(slot, label);
        }

        /**
         * Maps a stage and count to a 0..1 fraction of the track width, linear between chest
         * positions. Example: stage 1 with targets 10 and 20 and count 15 gives stageDone 5 and stageTotal 10,
         * so the result is halfway from chest 0's position to chest 1's.
         */
        private float computeProgress(int stage, int count) {
            if (stage == potState.getArraySize())
                return 1;
            else {
                // 当前段已走过的数量和当前段总数量
                int stageDone = count - potState.getChestDataById(stage).getTarget();
                // Assumes each stage's target is larger than the previous one. Equal targets make
                // this divisor zero.
                int stageTotal = potState.getChestDataById(stage + 1).getTarget() - potState.getChestDataById(stage).getTarget();
                float progress;
                if (stage == 0)
                    progress = stepNodes[stage].getX(Align.center) / (getWidth())  *  count / potState.getChestDataById(stage + 1).getTarget();
                else if (stage < potState.getArraySize() - 1) {
                    float previous = stepNodes[stage - 1].getX(Align.center) / (getWidth());
                    progress = (stepNodes[stage].getX(Align.center) - stepNodes[stage - 1].getX(Align.center)) / (getWidth())  *  stageDone / stageTotal
                            +       previous;
                } else {
                    Chest last = stepNodes[stepNodes.length - 1];
                    // The cast avoids integer division. The last segment runs from the last chest
                    // to the full width.
                    progress = last.getX(Align.center)  / getWidth() + ((float)stageDone / stageTotal) * (getWidth() - last.getX(Align.center)) / getWidth();
                }
                return progress;
            }
        }

        private void initLayout() {
            layout.addActorAndSize(RM.image("images/ui/active/drariMex/jindutiaodi.png"));
            buildProgressBarImage();
            buildSteps();
            buildCurrentStep();
            // The bar starts from the last shown values. refreshState() then animates it forward.
            progressBarImage.setPercent(computeProgress(potState.getShowStep(), potState.getShowPass()), true);
        }

        private void buildSteps() {
            int count = potState.getArraySize() - 1;
            stepNodes = new Chest[count];
            for (int i = 0; i < count; i++) {
                int level = i + 1;
                GoldenJarChestData reward = potState.getChestDataById(level);
                Chest chest = new Chest(reward.getBoxId());
                stepNodes[i] = chest;
                ActorUtil.resizeByHeight(chest, getHeight() * 0.7f);

                // Chests are spaced at one fifth of (width - 60) per level. Example: width 560
                // gives 100 px per step, so chest 3 sits at 300.
                layout.addActor(chest, Align.left, Align.center, (getWidth()-60)/5 * level, 0);
                buildStep(chest, reward);

                ImageLabel stepLabel = createStepLabel(reward.getTarget());
                layout.addActor(stepLabel);
                ActorUtil.align(stepLabel, chest, Align.top, Align.bottom, 0, 2);
            }
            // Runs after every chest exists, so stages already reached open straight away.
            refreshStepStates();
        }

        private void buildCurrentStep() {
            Image frame = RM.image("images/ui/active/drariMex/guangka.png");
            layout.addActor(frame, Align.left, Align.center, -15, 0);
            levelLabel = LabelFactory.noBorder(S.level + ":" + potState.getShowPass(), 27, LabelFactory.LIGHT_BROWN);
            layout.addActor(levelLabel);
            ActorUtil.align(levelLabel, frame, Align.top, Align.bottom, 0, 10);
            Image hammer = RM.image("images/ui/active/drariMex/chuizi.png");
            ActorUtil.resizeByHeight(hammer, getHeight() - 15);
            layout.addActor(hammer, Align.right, -15, 2.5f);
            ImageLabel shot = createStepLabel(potState.getChestDataById(potState.getArraySize()).getTarget());
            layout.addActor(shot);
            ActorUtil.align(shot, hammer, Align.top, Align.bottom, 0, 5);
        }

        private void buildProgressBarImage() {
            progressBarImage = new HpBar(RM.region("images/ui/active/drariMex/jindutiao1.png"), HpBar.BarType.Horizon);
            ActorUtil.resizeByScale(progressBarImage, defaultScale);
            layout.addActor(progressBarImage);
        }

        private static void animateStepBonus(Chest chest, Bubble d) {
            // Screen coordinates of a point 15 px above the chest's top centre, where the reward
            // card is shown.
            Vector2 anchor = chest.localToScreenCoordinates(new Vector2(chest.getWidth() * 0.5f, chest.getHeight() + 15));
            d.setPositionScreen(anchor, Align.bottom).toFront();
        }

        public void playStageUpdate(int index, int amount, CallBack callback) {
            // 关卡数字从当前值滚动到目标值
            int startValue = potState.getShowPass();
            levelLabel.addAction(new TemporalAction(0.5f) {
                @Override
                protected void update(float percent) {
                    String level = S.level;
                    int start = startValue;
                    // Each frame is computed from startValue and amount, so the text does not
                    // drift from repeated updates.
                    ProgressTrack.this.levelLabel.setText(level + ":" + (start + MathUtils.round((amount - start) * percent)));
                }
            });
            progressBarImage.setPercent(computeProgress(index, amount));
            // The callback waits the same 0.5 s as the label roll before the sequence continues.
            addAction(Actions.delay(0.5f, Actions.run(callback::call)));
        }

    }

}
