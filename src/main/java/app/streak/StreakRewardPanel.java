/*
 * Shows the streak levels as a horizontally scrolling vine, with two numbered level nodes per tree
 * segment. Rewarded levels get a leaf box with a chest, and an avatar marks progress. The
 * constructor builds background, scroll content and title in that order. Nodes, boxes and chests
 * are found by the names "N", "boxN" and "chestN". Callers pick a follow-up animation with
 * updateState or startClaimAnimation, and onShowFinished runs it. Claiming moves the avatar, flips
 * the node, opens the chest and grants the reward, whose callback records the claim in
 * StreakManager.
 */
package app.streak;

import app.action.TimedAction;
import app.ads2.ChanceUtils;
import app.ads2.Temp;
import app.callback.Callback;
import app.control.Button;
import app.control.ScrollView;
import app.core.ResourceManager;
import app.layout.ActorHelper;
import app.layout.LayoutHelper;
import app.menu.AvatarManager;
import app.progress.StreakManager;
import app.scene.Actor;
import app.scene.GameStage;
import app.spine.AnchoredSprite;
import app.sprite.SpriteFrame;
import app.tween.Actions;
import app.tween.CloudAction;
import app.ui.BaseDialog;
import app.ui2.SlotFrame;
import app.ui2.ToolCard;
import app.ui2.TreasureChest;
import app.widget.CoinBadgeFactory;
import app.widget.TextLabelBuilder;
import app.widget.UiWidgets;
import com.badlogic.gdx.constants.S;
import game.util.RandomUtil;
import game.util.SceneUtil;
import game.util.StringUtil;
import graphics.Color2;
import mapview.MapActor;
import math.Easing;
import math.Vector2;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class StreakRewardPanel extends BaseDialog {
    final StreakManager data = StreakManager.getInstance();
    /**
     * Both levels of a segment map to the same group, so a lookup by either level reaches the
     * group holding the child named after that level. A key past the maximum level can map to a
     * group without that node.
     */
    private final HashMap<Integer, GameStage> levelGroups = new HashMap<>();
    /**
     * getColumns() serves as the level number. The last entry sets the level count, so the list
     * must be non-empty and end with the highest level.
     */
    private final ArrayList<SpriteFrame> rewards = data.getRewards();
    ScrollView scrollView;
    private GameStage avatarGroup;
    private GameStage contentGroup;
    /**
     * Follow-up animation set by updateState or startClaimAnimation; the last setter wins, and
     * onShowFinished runs it without clearing it.
     */
    Callback pendingAction;
    /**
     * addTitle runs after createScrollView, so the title, close button and timer follow the scroll
     * view in content3's child order.
     */
    public StreakRewardPanel() {
        addBackground();
        createScrollView();
        addTitle();
    }

    /**
     * Drops the mask first. The chest then shows its first frame, and after that frame's duration
     * the reward for this level is granted.
     */
    private void openChestSequence(int level, final TreasureChest chest) {
        final SpriteFrame frame = data.getReward(level);
        hideMask();
        chest.addAction(Actions.sequence(Actions.delay(chest.showFrameOneAndGetDuration()),
                Actions.run(() -> claimReward(frame, chest))));
    }

    /**
     * Used when the streak did not advance. Keeping its x, the avatar moves to y 0 (alignment 2)
     * over 0.5 s. Then scrollToLevel returns it to x 0 at the y captured here and scrolls to the
     * start.
     */
    private void animateScrollToEnd() {
        ensureMask();
        final float avatarY = avatarGroup.getY();
        avatarGroup.addAction(Actions.sequence(Actions.moveToAligned(avatarGroup.getAlignedX(1), 0, 2, .5f, Easing.slide), Actions.run(() -> {
            scrollToLevel(avatarY);
        })));
    }

    /**
     * Needs a current level of at least 1, since levelGroups has no key 0. The sequence waits 0.5
     * s and moves the avatar over 1 s onto the current node (alignment 4). It then flips the node
     * with a particle, waits 0.5 s, and opens the chest or only hides the mask.
     */
    private void animateClaimLevel() {
        ensureMask();

        final int level = data.getCurrentLevel();
        final LevelNode levelNode = (LevelNode) levelGroups.get(level).findActor("" + level);

        final TreasureChest chest = (TreasureChest) levelGroups.get(level).findActor("chest" + level);
        // Levels without a reward have no chest, so there is nothing to open.
        // Shown closed so the sequence below can open it.
        if( chest != null ) chest.setOpened(false);

        avatarGroup.addAction(Actions.sequence(
                Actions.delay(.5f),
                Actions.moveToAligned(getScrollOffsetFor(level), avatarGroup.getY(), 4, 1),
                Actions.run(() -> refreshLevel(levelNode)),
                Actions.delay(.5f),
                Actions.run(() -> {
                    if( chest != null ) {
                        openChestSequence(level, chest);
                    } else {
                        hideMask();
                    }
                })));
    }

    /**
     * Sets the start state for the queued animation. If the streak did not advance, the avatar and
     * view are centred on the previous level's node; a previous level of 0 gives offset 0.
     * Otherwise the current node is flipped, so refreshLevel's second flip in animateClaimLevel
     * returns it to its present state with a particle. The avatar then waits one level back.
     */
    private void updateProgress(boolean isRaw) {
        if( !isRaw ) {
            float p = getScrollOffsetFor(data.getPreviousLevel());
            avatarGroup.setAlignedX(p, 1);
            scrollView.setScrollX(p - getWidth() * .5f);
            scrollView.updateVisualScroll();
            return;
        }
        int level = data.getCurrentLevel();
        LevelNode levelNode = (LevelNode) levelGroups.get(level).findActor("" + level);
        levelNode.toggleState();
        // Level 1 has no node before it, so the avatar starts at the left edge.
        if( level != 1 ) {
            avatarGroup.setAlignedX(getScrollOffsetFor(level - 1), 1);
        } else {
            avatarGroup.setX(0.0F);
        }
    }

    /**
     * The cloud drifts to x 0 at its own y (alignment 20) over a random 10–20 s and pauses 1 s.
     * randomizeCloud then puts it back at the right edge, and this repeats forever. Anything
     * already in cloudAction, such as a delay, runs once before the loop.
     */
    private void addFloatingCloud(final Actor cloud, CloudAction cloudAction) {
        final AtomicReference<Float> range = new AtomicReference<>(RandomUtil.randomFloat(10, 20));
        cloudAction.addAction(Actions.forever(Actions.sequence(
                Actions.moveToAligned(0, cloud.getY(), 20, range.get()),
                Actions.delay(1), Actions.run(() -> randomizeCloud(cloud, range)))));
        cloud.addAction(cloudAction);
    }

    /**
     * Builds one segment for level and level+1, the second only if it does not exceed getMaxLevel.
     * Nodes up to getCompletedLevel start claimed. The extra 300 width leaves room after the
     * nodes. Both keys are registered, so level 7 with maximum 7 gives one node but keys 7 and 8.
     */
    private GameStage createLevelGroup(int level) {
        GameStage group = SceneUtil.createNonTouchableGroup();
        LayoutHelper.setBackground(group, createTreeImage());

        int current = data.getCompletedLevel();

        for (int i = 0; i < 2; i++) {
            int levelIndex = level + i;
            if( data.getMaxLevel() >= levelIndex ) {
                LevelNode node = new LevelNode(levelIndex);
                if( current >= levelIndex ) {
                    node.toggleState();
                }
                if( i == 0 ) {
                    LayoutHelper.addWithMargins(group, node, 1, 16);
                } else {
                    LayoutHelper.addWithMargin(group, node, 16);
                }
            }
        }

        group.setWidth(group.getWidth() + 300);
        levelGroups.put(level, group);
        levelGroups.put(level + 1, group);
        return group;
    }

    /**
     * Puts a chest box for the frame's level into that level's segment, before the node in child
     * order. The box is placed 5 left of and 21 above the node's aligned point (alignment 1). The
     * segment must already exist for that level.
     */
    private void addRewardItem(SpriteFrame frame) {
        int levelId = frame.getColumns();
        GameStage group = levelGroups.get((levelId));
        Actor levelNode = (Actor) group.findActor("" + levelId);
        Actor box = createRewardBox(frame);
        group.addActorBefore(levelNode, box);
        box.setPosition(levelNode.getAlignedX(1) - 5, levelNode.getAlignedY(1) + 21);
    }

    private Button createTreeImage() {
        return ResourceManager.createSpriteActor("images/ui/active/winningStreakReward/lsjl-tengman.png");
    }

    /**
     * The chest type comes from frame.getRows(), and the name chestN lets the claim animations
     * find it. A ToolCard showing the reward is attached to content3; when closed, it is snapped
     * above the chest. Levels already completed start with the chest open.
     */
    private TreasureChest createChestButton(final GameStage parent, final SpriteFrame frame) {
        TreasureChest chest = new TreasureChest(frame.getRows());
        chest.setName("chest" + frame.getColumns());
        chest.scaleTo(.8f);
        ToolCard card = ToolCard.createAttached(content3, ToolCard.buildRewardPanel(frame.getTexture()));
        card.addCloseListener(chest).setCloseCallback(card1 -> positionChestLabel(chest, card1));
        LayoutHelper.addAligned(parent, chest, 18, -20, 50);
        if( frame.getColumns() <= data.getCompletedLevel() ) {
            chest.setOpened(true);
        }
        return chest;
    }

    private GameStage createRewardBox(final SpriteFrame frame) {
        GameStage box = SceneUtil.createNonTouchableGroup();
        box.setName("box" + frame.getColumns());
        LayoutHelper.setBackground(box, ResourceManager.createSpriteActor("images/ui/active/winningStreakReward/lsjl-yezi.png"));
        createChestButton(box, frame);
        return box;
    }

    /**
     * Returns the x of the node's horizontal midpoint in contentGroup coordinates, where the
     * avatar and view centre. Level 0 returns 0 because no node exists for it. The result is valid
     * only after scrollView.layout() has placed the segments.
     */
    private float getScrollOffsetFor(int level) {
        if( level == 0 ) return 0;
        Actor node = levelGroups.get(level).findActor("" + level);
        Vector2 vec = node.localToActorCoordinates(contentGroup, new Vector2(node.getWidth() * .5f, node.getWidth() * .5f));
        return vec.x;
    }

    /**
     * Runs from the constructor, so updateProgress can later replace this placement. At level 0
     * the avatar keeps its laid-out position.
     */
    private void createAvatar() {
        avatarGroup = SceneUtil.createNonTouchableGroup();
        Button  avatar = ResourceManager.createSpriteActor("images/ui/active/winningStreakReward/lsjl-touxiangdi.png");
        LayoutHelper.setBackground(avatarGroup, avatar);
        LayoutHelper.addAligned(avatarGroup, new AvatarManager.AvatarItem(AvatarManager.getAvatarId()), 4, 0, 21);
        contentGroup.addActor(avatarGroup);

        if (data.getCurrentLevel() != 0) {
            float offset = getScrollOffsetFor(data.getCurrentLevel());
            avatarGroup.setAlignedX(offset, 1);
            // Scroll equals the node's x minus half the dialog width, which centres the node:
            // offset 900 in a 1280-wide dialog scrolls to 260.
            scrollView.setScrollX(offset - getWidth() * .5f);
            scrollView.updateVisualScroll();
        }
    }

    /**
     * The backdrop is stretched to the dialog width. Both clouds start at the right edge; the
     * second sits 100 lower and waits a random 2–5 s before its loop.
     */
    private void addBackground() {
        Button bg = ResourceManager.createSpriteActor("images/ui/active/winningStreakReward/lsjl-dabg.jpg");
        ActorHelper.setWidth(bg, getWidth());
        LayoutHelper.add(content3, bg);

        Button moon1 = ResourceManager.createSpriteActor("images/ui/active/winningStreakReward/lsjl-yueliang.png");
        LayoutHelper.addAligned(content3, moon1, 18, 20, 40);

        Actor cloud = ResourceManager.createSpriteActor("images/ui/active/winningStreakReward/lsjl-yunduo1.png");
        content3.addActor(cloud);
        cloud.setPosition(getWidth(), getHeight() * .5f);
        addFloatingCloud(cloud, Actions.sequence());

        cloud = ResourceManager.createSpriteActor("images/ui/active/winningStreakReward/lsjl-yunduo2.png");
        content3.addActor(cloud);
        cloud.setPosition(getWidth(), getHeight() * .5f - 100);
        addFloatingCloud(cloud, Actions.sequence(Actions.delay(RandomUtil.randomFloat(2, 5))));
    }

    /**
     * The content is 183 wide per level plus 300, so 7 levels give 1581. A segment is added every
     * two levels at x = i·183: levels 1, 3, 5 and 7 at 0, 366, 732 and 1098. The loop leaves i at
     * 8, which puts the closing vine piece at 1464.
     */
    private void createScrollView() {
        contentGroup = SceneUtil.createNonTouchableGroup();
        int maxLevel = rewards.get(rewards.size() - 1).getColumns();
        contentGroup.setSize(maxLevel * 366 * .5f + 300, getHeight());

        scrollView = new ScrollView(contentGroup);
        scrollView.setSize(getWidth(), getHeight());
        scrollView.setScrollingDisabled(false, true);
        int i = 0;
        for (i = 0; i < maxLevel; i+=2) {
            GameStage group = createLevelGroup((i + 1));
            LayoutHelper.addAligned(contentGroup, group, 8, i * 366 * .5f, -150);
        }

        LayoutHelper.addAligned(contentGroup, createTreeImage(), 8, i * 366 * .5f, -150);
        scrollView.setOverscroll(false, false);
        LayoutHelper.add(content3, scrollView);
        // Layout must come before reward boxes and the avatar are placed, because both read node
        // positions.
        scrollView.layout();

        for (SpriteFrame spriteFrame : rewards) {
            addRewardItem(spriteFrame);
        }

        createAvatar();

    }

    /**
     * Title banner with the streak description, a corner close button, and a timer badge whose
     * label is handed to startCountdown.
     */
    private void addTitle() {
        GameStage titleGroup = SceneUtil.createNonTouchableGroup();
        LayoutHelper.setBackground(titleGroup, ResourceManager.createSpriteActor("images/ui/active/winningStreakReward/lsjl-biaoti.png"));
        LayoutHelper.addWithMargin(content3, titleGroup, 2);

        StyledLabel desc = TextLabelBuilder.createStyledLabel(S.winStreakInfo, 30, Color2.WHITE, 1, Temp.rgb(56, 31, 9));
        LayoutHelper.addAt(titleGroup, desc, 0, -50);

        RepeatButton closeButton = UiWidgets.createToggleButton(this);
        LayoutHelper.addAligned(content3, closeButton, 18, -15, -15);

        SlotFrame cooldown = CoinBadgeFactory.createIconBadge(
                ResourceManager.createSpriteActor("images/ui/active/winningStreakReward/lsjl-timedi.png"),
                this::startCountdown);
        cooldown.getContent().moveBy(-5,0);
        cooldown.getFrame().setColor(Temp.rgb(83, 33, 0));
        LayoutHelper.addAt(titleGroup, cooldown, 0, 12);
    }

    /**
     * Moves the cloud back to the right edge and stores a new random 10–20 value in ref.
     */
    private void randomizeCloud(Actor cloud, AtomicReference<Float> ref) {
        cloud.setX(getWidth());
        ref.set(RandomUtil.randomFloat(10, 20));
    }

    /**
     * Snaps the card to 15 above the chest's top centre, in stage coordinates, with alignment 4,
     * and brings it to the front.
     */
    private static void positionChestLabel(final TreasureChest chest, final ToolCard card) {
        card.snapTo(chest.localToStageCoordinates(new Vector2(chest.getWidth() * .5f, chest.getHeight() + 15)), 4).toFront();
    }

    /**
     * Shows the box, removes the leaf animation and bounces the chest. The scale goes to 1.1, 0.9,
     * 1.05 and then 1 over 0.3, 0.2, 0.1 and 0.05 s, 0.65 s in all. Since playClaimedAnimations
     * set the scale to 0, the first step grows it from nothing.
     */
    private static void playBoxOpenEffect(GameStage box, AnchoredSprite particle, TreasureChest chest) {
        box.setVisible(true);
        particle.remove();

        chest.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, .3f, Easing.grow),
                Actions.scaleTo(0.9f, 0.9f, .2f, Easing.settle),
                Actions.scaleTo(1.05f, 1.05f, .1f, Easing.grow),
                Actions.scaleTo(1f, 1f, .05f, Easing.settle)
        ));
    }

    /**
     * Runs for the first three reward frames, so the list needs at least three entries, each with
     * a box and chest. Each box is hidden and its chest scaled to 0 around origin alignment 1. A
     * leaf animation plays on the level node, and playBoxOpenEffect runs after the delay given by
     * the animation's item 0.
     */
    private void playClaimedAnimations() {
        for (int i = 0; i < 3; i++) {
            int levelId = data.getRewards().get(i).getColumns();
            GameStage group = levelGroups.get(levelId);
            LevelNode levelNode   = (LevelNode) group.findActor("" + levelId);
            GameStage box = (GameStage) group.findActor("box" + levelId);
            TreasureChest chest = (TreasureChest) group.findActor("chest" + levelId);

            box.setVisible(false);
            chest.setScale(0.0F);
            chest.setOrigin(1);
            AnchoredSprite effect = ResourceManager.createAnimation("images/ui/active/winningStreakReward/lianShengAnNiuLeaf.json");
            group.addActorBefore(levelNode, effect);

            ActorHelper.attachTo(effect, levelNode);
            effect.setItemIndex(0, false);
            effect.addAction(Actions.delay(effect.getItemValue(0), Actions.run(() ->{
                playBoxOpenEffect(box, effect, chest);
            })));
        }
    }

    /**
     * Ticks every 0.5 s and shows the formatted remaining time, or S.end once the time is 0 or
     * less.
     */
    private void startCountdown(final StyledLabel label) {
        label.addAction(new TimedAction(.5f) {
            @Override
            public void onTick() {
                long timeRemaining = data.getRemainingTime();
                label.setText(timeRemaining > 0 ? Temp.formatTime(timeRemaining) : S.end);
            }
        });
    }

    /**
     * Final step of animateScrollToEnd: the avatar returns to x 0 at its earlier y, the view
     * scrolls to the start, and the mask is removed.
     */
    private void scrollToLevel(float avatarY) {
        avatarGroup.setPosition(0, avatarY);
        scrollView.setScrollX(0);
        hideMask();
    }

    private static void refreshLevel(LevelNode levelNode) {
        levelNode.playParticle();
        levelNode.toggleState();
    }

    /**
     * Runs only when ChanceUtils.grantReward calls back, so the chest opens and StreakManager
     * records the claim after the grant.
     */
    private void markClaimed(final TreasureChest chest, final SpriteFrame frame) {
        chest.setOpened(true);
        data.onRewardClaimed(frame);
    }

    private void claimReward(final SpriteFrame frame, final TreasureChest chest) {
        ChanceUtils.grantReward(frame.getTexture(), () -> markClaimed(chest, frame));
    }

    @Override
    protected void onShowFinished() {
        super.onShowFinished();

        if( pendingAction != null ) {
            pendingAction.call();
        }
    }

    /**
     * true queues the claim animation after flipping the current node; false queues the slide back
     * to the start. Calling this before the dialog is shown makes the animation run on show.
     */
    public void updateState(boolean isUp) {
        updateProgress(isUp);

        if( isUp ) {
            pendingAction = () -> animateClaimLevel();
        } else {
            pendingAction = () -> animateScrollToEnd();
        }
    }

    /**
     * Replaces any action queued by updateState, since only one pendingAction is kept.
     */
    public void startClaimAnimation() { // 播放领奖环节
        pendingAction = () -> playClaimedAnimations();
    }

    @Override
    protected void addButtons() {
        addScoreLabels();
    }

    /**
     * There is no show animation: onShowFinished is called directly, so the pending action starts
     * at once.
     */
    @Override
    protected void animateShow() {
        onShowFinished();
    }

    /**
     * Level marker whose claimed flag selects both its background image and its label outline
     * colour. It starts unclaimed, and each toggleState flips it.
     */
    private static class LevelNode extends GameStage {
        StyledLabel label;
        private boolean claimed;

        LevelNode(int level) {
            // The name is the level number as text, which every lookup in the panel uses.
            label = TextLabelBuilder.createPlainLabel(""+level, 50,30);

            LayoutHelper.setBackground(this, createLevelImage());
            LayoutHelper.add(this, label);
            setName("" + level);
            updateLabelPosition();
        }

        /**
         * Chooses file variant 1 when claimed and 2 otherwise.
         */
        private Button createLevelImage() {
            return ResourceManager.createSpriteActor(StringUtil.formatString("images/ui/active/winningStreakReward/lsjl-levelanniu%d.png",
                    claimed ? 1 : 2));
        }

        private void updateLabelPosition() {
            label.setOutlineColor(claimed ? Temp.rgb(89, 112, 1) : Temp.rgb(113, 81, 26));
        }

        /**
         * Depends on the background set in the constructor being child 0, which is swapped for the
         * image of the new state.
         */
        public void toggleState() {
            claimed = !claimed;
            getChild(0).remove();
            addActorAt(0, createLevelImage());
            updateLabelPosition();
        }

        /**
         * Adds a particle atlas over the node and starts it with initListener; nothing here
         * removes it.
         */
        public void playParticle() {
            MapActor particle = ResourceManager.newAtlas("images/ui/active/winningStreakReward/particle/UPparticle");
            LayoutHelper.add(this, particle);
            particle.initListener();
        }
    }
}
