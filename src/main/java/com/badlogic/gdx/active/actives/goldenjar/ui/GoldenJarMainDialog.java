package app.drarimex;

import com.badlogic.gdx.constants.S;

import app.action.CountAction;
import app.ads2.GameUtil;
import app.ads2.SequenceRunner;
import app.callback.Callback;
import app.core.ResourceManager;
import app.golden.ActiveManager;
import app.golden.PassManager;
import app.progress.ProgressBarImage;
import app.settings.TitledDialog;
import app.spine.AnchoredSprite;
import app.ui.BaseDialog;
import app.ui.button.Button;
import app.ui.button.DebugMenu;
import ui.widgets.StyledLabel;
import app.ui2.SlotFrame;
import app.ui2.ToolCard;
import app.ui2.TreasureChest;
import app.util.ActorUtil;
import app.util.ColorUtil;
import app.util.Layout;
import app.widget.TextLabelBuilder;
import engine.action.Actions;
import engine.scene.Actor;
import engine.scene.GameStage;
import engine.scene.Touchable;
import game.model.ItemBag;
import math.MathUtil;
import math.Vector2;
import model.reward.RankReward;

/**
 * Dialog for the pot activity. When it opens, it replays any stages that were reached since the
 * player last looked, one at a time.
 */
class DrariMexPanel extends BaseDialog {
    TitledDialog background;
    ProgressTrack progressBar;
    private final float horizontalOffset = 80f;
    private final float verticalOffset = 30f;
    AnchoredSprite goldJar;
    Layout layout = new Layout(content3);

    ActiveManager timeManager = ActiveManager.getInstance();
    PassManager potState = PassManager.getInstance();

    /**
     * Indexed by getShowPassIndex(). The six entries cover show indices 0 to 5.
     */
    private final String[] idleAnimations = {"daiji", "daiji3", "daiji4", "daiji5", "daiji6", "daiji2"};
    /**
     * Indexed by the show index in playCountAnimation. The five entries cover indices 0 to 4, so
     * the final show index never uses this array.
     */
    private final String[] attackAnimations = {"attack1", "attack2", "attack3", "attack4", "attack5"};

    DrariMexPanel() {
        buildHeader();
        buildJarAnimation();
        buildProgressBar();
    }

    /**
     * True when a whole stage has been reached but its animation has not yet been shown.
     */
    private boolean isNextStageReady() {
        return potState.getShowPassIndex() != potState.getPassIndex();
    }

    private void buildHeader() {
        // 对话框背景
        background = new TitledDialog();
        Button bg = ResourceManager.createSpriteActor("images/ui/active/drariMex/beijing.png");
        ActorUtil.fitTo(bg, content3);
        background.initWithCustomBackground(bg, this);
        layout.add(background);

        // 标题
        Actor label = TextLabelBuilder.getInstance().withLabel(S.mysteriousGoldJar, 35)
                .withColor(ColorUtil.rgb(255, 233, 59))
                .withPadding(2, ColorUtil.rgb(182, 67, 13))
                .build();
        layout.place(label, 2, 1, 0, -getHeight() * 0.04f - label.getHeight() * 0.5f);

        // 倒计时
        DebugMenu row = new DebugMenu();
        Button icon = ResourceManager.createSpriteActor("images/ui/common/ty-daojishi-icon.png");
        long remaining = timeManager.getEndTime() - GameUtil.currentTime();
        StyledLabel timer = TextLabelBuilder.getInstance()
                .withWrappedLabel(remaining > 0 ? GameUtil.formatCountdown(remaining) : S.end, 25)
                .build();
        row.add(icon).setSpacing(10);
        row.add(timer);
        row.build();
        layout.place(row, 2, 1, 0, -getHeight() * 0.12f - row.getHeight() * 0.5f);
    }

    private void buildJarAnimation() {
        goldJar = ResourceManager.createAnimation("images/ui/active/drariMex/gold.json");
        goldJar.setTouchable(Touchable.disabled);  // 动画不响应点击
        layout.addAt(goldJar, 0, getHeight() * 0.04f);
        playCurrentIdle();
    }

    private void buildProgressBar() {
        progressBar = new ProgressTrack(background);
        layout.anchor(progressBar, 4, 30, 25);
    }

    /**
     * True while the displayed pass count lags the real count, even if no whole stage was crossed.
     */
    private boolean canAdvance() {
        return potState.getShowPassCount() != potState.getPassCount();
    }

    /**
     * 播放攻击动画
     * @param index 动画序号
     */
    private void playIdleAnimation(int index) {
        // Plays once, not looped. playCountAnimation waits a fixed delay instead of waiting for
        // the clip to end.
        goldJar.setItemName(attackAnimations[index], false);
    }

    private void playProgressAnimation(Callback callback) {
        progressBar.playStageUpdate(potState.getPassIndex(),  potState.getPassCount(), callback);
    }

    private void advanceToCurrent() {
        // After the full count is recorded, canAdvance() is false, so the next refreshState()
        // hides the mask.
        potState.markShowPass(potState.getPassCount()); //直接进度跳到最大
        refreshState();
    }

    private void playStageAnimation(int index, int amount, Callback callback) {
        progressBar.playStageUpdate(index, amount, callback);
    }

    // 记录已展示的关卡，恢复待机动画并刷新进度
    private void completeStage(int index) {
        // The index must be recorded first, so that playCurrentIdle() picks the idle clip for the
        // new stage.
        potState.markShowPass(index);
        playCurrentIdle();
        progressBar.refreshStepStates();
        // Loops back to play the next pending stage, if there is one.
        refreshState();
    }

    private void scheduleStageReward(int stage, int index) {
        // The stage is recorded only when the reward request calls back. Until then the mask stays
        // up.
        potState.requestPassReward(stage, () -> {
            completeStage(index);
        });
    }

    private void playCountAnimation(Callback callback) {
        // Captured before the sequence starts, so the attack clip matches the stage being
        // revealed.
        int current = potState.getShowPassIndex();
        goldJar.addAction(Actions.sequence(
                Actions.run(() -> playIdleAnimation(current)),
                Actions.delay(2.6666667f),
                Actions.run(callback::call)));
    }

    /**
     * 依次播放关卡进度动画，全部展示完后关闭遮罩
     */
    private void refreshState() {
        // This is the only place the mask is hidden. Each stage's reward callback re-enters here
        // until nothing is left to show.
        if (!canAdvance()) {
            hideMask();
            return;
        }
        SequenceRunner runner = new SequenceRunner();
        // No whole stage was crossed. The bar animates within the current segment, then the shown
        // count jumps straight to the real count.
        if (!isNextStageReady()) {
            runner.addStep(this::playProgressAnimation);
            runner.addFinal(this::advanceToCurrent);
        } else {
            int stage = potState.getShowPassIndex() + 1;
            // The count animated to is the next stage's threshold, not the player's actual count.
            int amount = potState.findPass(stage).getAmount();
            runner.addStep(cb -> playStageAnimation(stage, amount, cb));
            runner.addStep(this::playCountAnimation);
            runner.addFinal(() -> scheduleStageReward(stage, amount));
        }
        runner.run();
    }

    private void playCurrentIdle() {
        // Looped idle clip for the stage currently shown.
        goldJar.setItemName(idleAnimations[potState.getShowPassIndex()], true);
    }

    @Override
    protected void onShown() {
        playShowAnimation();
        refreshState();
    }


    // ================= 关卡进度条 =================
    private static class ProgressTrack extends GameStage {
        ProgressBarImage progressBarImage;
        StyledLabel levelLabel;
        TreasureChest[] stepNodes;
        final float defaultScale = 0.5f;
        private final TitledDialog background;
        PassManager potState = PassManager.getInstance();
        Layout layout = new Layout(this);

        ProgressTrack(TitledDialog bg) {
            this.background = bg;
            initLayout();
        }

        private void refreshStepStates() {
            for (int i = 0; i < stepNodes.length; i++) {
                int passIndex = i + 1;
                RankReward reward = potState.findPass(passIndex);
                // A chest opens once the shown count reaches that stage's amount. Nothing here
                // closes it again.
                if (potState.getShowPassCount() >= reward.getAmount()) {
                    stepNodes[i].setOpened(true);
                    stepNodes[i].refresh();
                }
            }
        }

        private void buildStep(TreasureChest chest, RankReward config) {
            ItemBag item = config.getItem();
            ToolCard.createAttached(background, ToolCard.buildRewardPanel(item))
                    .addCloseListener(chest)
                    .setCloseCallback(d -> {
                        animateStepBonus(chest, d);
                    });
        }

        private SlotFrame createStepLabel(int amount) {
            Button slot = ResourceManager.createSpriteActor("images/ui/active/drariMex/xiaokuang.png");
            StyledLabel label = TextLabelBuilder.getInstance()
                    .withWrappedLabel(S.pass + ":" + amount, 22)
                    .withColor(TextLabelBuilder.COLOR_CREAM)
                    .build();
            return new SlotFrame(slot, label);
        }

        /**
         * Maps a stage and count to a 0..1 fraction of the track width, linear between chest
         * positions. Example: stage 1 with amounts 10 and 20 and count 15 gives cue 5 and tea 10,
         * so the result is halfway from chest 0's position to chest 1's.
         */
        private float computeProgress(int stage, int count) {
            if (stage == potState.size())
                return 1;
            else {
                // 当前段已走过的数量和当前段总数量
                int cue = count - potState.findPass(stage).getAmount();
                // Assumes each stage's amount is larger than the previous one. Equal amounts make
                // this divisor zero.
                int tea = potState.findPass(stage + 1).getAmount() - potState.findPass(stage).getAmount();
                float boy;
                if (stage == 0)
                    boy = stepNodes[stage].getProgress(1) / (getWidth())  *  count / potState.findPass(stage + 1).getAmount();
                else if (stage < potState.size() - 1) {
                    float previous = stepNodes[stage - 1].getProgress(1) / (getWidth());
                    boy = (stepNodes[stage].getProgress(1) - stepNodes[stage - 1].getProgress(1)) / (getWidth())  *  cue / tea
                            +       previous;
                } else {
                    TreasureChest last = stepNodes[stepNodes.length - 1];
                    // The cast avoids integer division. The last segment runs from the last chest
                    // to the full width.
                    boy = last.getProgress(1)  / getWidth() + ((float)cue / tea) * (getWidth() - last.getProgress(1)) / getWidth();
                }
                return boy;
            }
        }

        private void initLayout() {
            layout.setBackground(ResourceManager.createSpriteActor("images/ui/active/drariMex/jindutiaodi.png"));
            buildProgressBarImage();
            buildSteps();
            buildCurrentStep();
            // The bar starts from the last shown values. refreshState() then animates it forward.
            progressBarImage.setProgress(computeProgress(potState.getShowPassIndex(), potState.getShowPassCount()), true);
        }

        private void buildSteps() {
            int count = potState.size() - 1;
            stepNodes = new TreasureChest[count];
            for (int i = 0; i < count; i++) {
                int level = i + 1;
                RankReward reward = potState.findPass(level);
                TreasureChest chest = new TreasureChest(reward.getQuantity());
                stepNodes[i] = chest;
                ActorUtil.scaleToHeight(chest, getHeight() * 0.7f);

                // Chests are spaced at one fifth of (width - 60) per level. Example: width 560
                // gives 100 px per step, so chest 3 sits at 300.
                layout.place(chest, 8, 1, (getWidth()-60)/5 * level, 0);
                buildStep(chest, reward);

                SlotFrame stepLabel = createStepLabel(reward.getAmount());
                layout.add(stepLabel);
                ActorUtil.alignTo(stepLabel, chest, 2, 4, 0, 2);
            }
            // Runs after every chest exists, so stages already reached open straight away.
            refreshStepStates();
        }

        private void buildCurrentStep() {
            Button frame = ResourceManager.createSpriteActor("images/ui/active/drariMex/guangka.png");
            layout.place(frame, 8, 1, -15, 0);
            levelLabel = TextLabelBuilder.getInstance().withWrappedLabel(S.level + ":" + potState.getShowPassCount(), 27)
                    .withColor(TextLabelBuilder.COLOR_CREAM)
                    .build();
            layout.add(levelLabel);
            ActorUtil.alignTo(levelLabel, frame, 2, 4, 0, 10);
            Button hammer = ResourceManager.createSpriteActor("images/ui/active/drariMex/chuizi.png");
            ActorUtil.scaleToHeight(hammer, getHeight() - 15);
            layout.anchor(hammer, 16, -15, 2.5f);
            SlotFrame shot = createStepLabel(potState.findPass(potState.size()).getAmount());
            layout.add(shot);
            ActorUtil.alignTo(shot, hammer, 2, 4, 0, 5);
        }

        private void buildProgressBarImage() {
            progressBarImage = GameUtil.createProgressBar("images/ui/active/drariMex/jindutiao1.png");
            progressBarImage.setScale(defaultScale);
            layout.add(progressBarImage);
        }

        private static void animateStepBonus(TreasureChest chest, ToolCard d) {
            // Stage coordinates of a point 15 px above the chest's top centre, where the reward
            // card is shown.
            Vector2 anchor = chest.localToStage(new Vector2(chest.getWidth() * 0.5f, chest.getHeight() + 15));
            d.snapTo(anchor, 4).show();
        }

        public void playStageUpdate(int index, int amount, Callback callback) {
            // 关卡数字从当前值滚动到目标值
            levelLabel.addAction(new CountAction(levelLabel, potState.getShowPassCount(), amount, 0.5f) {
                @Override
                protected void update(float percent) {
                    String level = S.level;
                    int start = startValue;
                    // Each frame is computed from startValue and endValue, so the text does not
                    // drift from repeated updates.
                    ProgressTrack.this.levelLabel.setText(level + ":" + (start + MathUtil.round((endValue - start) * percent)));
                }
            });
            progressBarImage.animateTo(computeProgress(index, amount));
            // The callback waits the same 0.5 s as the label roll before the sequence continues.
            addAction(Actions.delayed(0.5f, Actions.run(callback::call)));
        }

    }

}
