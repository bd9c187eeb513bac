/*
 * Builds a win-streak reward screen: a horizontally scrolling track of numbered level nodes on
 * vine segments, a leaf with a reward chest above each level that has a PointBean, an avatar
 * marking the player's level, and a title bar with a countdown and close button. The constructor
 * adds background, then track, then title to uiRoot, so each is drawn over the one before. Level
 * nodes come two to a segment and are found through groupHashMap plus actor names ("<level>",
 * "box<level>", "chest<level>"). A caller picks one opening animation, which is stored in
 * animationCall and run from showDone.
 */
package com.badlogic.gdx.active.actives.winningReward.ui;

import com.badlogic.gdx.active.actives.winningReward.data.PointBean;
import com.badlogic.gdx.active.actives.winningReward.service.WinningRewardService;
import com.badlogic.gdx.actors.ui.Bubble;
import com.badlogic.gdx.actors.ui.Chest;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.factory.BtnFactory;
import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class WinningRewardDialog extends BaseDialog {

    private final WinningRewardService service = WinningRewardService.getInstance();
    /**
     * Maps each level to the segment group holding its node. Both levels of a segment map to the
     * same group, even when the second level was skipped.
     */
    private final HashMap<Integer, Group> groupHashMap = new HashMap<>();
    /**
     * The last element's point is taken as the highest level on the track, so the list must be
     * non-empty and end with its largest point.
     */
    private final ArrayList<PointBean> pointBeans = service.getPointBeans();
    /**
     * Set by addClaimAnimation or firstAnimation; a later call replaces an earlier one. When it is
     * null, showDone plays nothing extra.
     */
    CallBack animationCall;
    private Group avatarGroup;
    private Group infoGroup;
    ScrollPane scrollPane;

    public WinningRewardDialog() {
        initBg();

        initInfo();

        initTitle();
    }

    private void addCloudAction(Actor cloud, SequenceAction action) {
        // The holder lets the restart lambda pick a new 10 to 20 second duration for each pass.
        var ref = new AtomicReference<>(RandomUtil.rand(10f, 20f));
        // Moves the cloud until its bottom-right corner reaches x 0, which takes it fully off the
        // left edge.
        var move = moveToAligned(0, cloud.getY(), Align.bottomRight, ref.get());
        // The loop is appended to the given sequence, so any delay already in it runs only once,
        // before the first pass.
        action.addAction(forever(sequence(
                move,
                delay(1),
                run(() -> {
                    // Jumps back past the right edge; the move action takes its start point from
                    // here when the loop restarts it.
                    cloud.setX(getWidth());
                    ref.set(RandomUtil.rand(10f, 20f));
                    move.setDuration(ref.get());
                })
        )));
        cloud.addAction(action);
    }

    /**
     * Builds the vine segment for levels i and i + 1. It is called with i = 1, 3, 5…, so segments
     * hold pairs such as 1–2 and 3–4.
     */
    private Group addGpPoint(int i) {
        Group gp = U.groupUntransform();

        // The cage image sets the segment's size, which the node alignments below measure against.
        GroupUtil.addActorAndSize(gp, createCage());

        int nowPoint = service.getMaxPoint();
        for (int j = 0; j < 2; j++) {
            int nowLevel = i + j;
            // Levels beyond the highest reward point get no node, so the last segment can hold
            // just one.
            if (service.getMaxRewardPoint() < nowLevel) continue;
            LevelNode node = new LevelNode(nowLevel);

            // Reached levels start highlighted, since LevelNode starts unhighlighted and toggle
            // flips it.
            if (nowPoint >= nowLevel) {
                node.toggle();
            }
            if (j == 0) {
                GroupUtil.addActor(gp, node, Align.center, Align.right, 0, 0);
            } else {
                GroupUtil.addActor(gp, node, Align.right);
            }
        }

        // Widening happens after the nodes are placed, so their positions stay put while the extra
        // 300 adds space to the group.
        gp.setWidth(gp.getWidth() + 300);

        // both levels of this segment share the same group
        groupHashMap.put(i, gp);
        groupHashMap.put(i + 1, gp);
        return gp;
    }

    /**
     * Needs groupHashMap filled first; each PointBean's point must be a level that got a node, or
     * the lookups here give null.
     */
    private void addLeafChest(PointBean pointBean) {
        int point = pointBean.getPoint();
        Group gp = groupHashMap.get(point);
        Group node = gp.findActor(point + "");

        Group leafChest = createLeafChest(pointBean);

        // Inserting before the node draws the leaf behind it. The leaf sits 5 left and 21 up from
        // the node's centre.
        gp.addActorBefore(node, leafChest);
        leafChest.setPosition(node.getX(Align.center) - 5, node.getY(Align.center) + 21);
    }

    private Image createCage() {
        return RM.image("images/ui/active/winningStreakReward/lsjl-tengman.png");
    }

    private Chest createChest(Group gp, PointBean pointBean) {
        Chest chest = new Chest(pointBean.getBoxType());
        chest.setName("chest" + pointBean.getPoint());
        chest.setSizeByScale(0.8f);

        // Tapping the chest shows a bubble listing its items. The bubble is placed 15 above the
        // chest's top centre in screen coordinates and brought to the front.
        Bubble.setBubble(uiRoot, Bubble.addCommonTableShow(pointBean.getItemDatas())).setListener(chest)
                .setUpdatePosition(bubble -> bubble.setPositionScreen(chest.localToScreenCoordinates(new Vector2(chest.getWidth() * 0.5f, chest.getHeight() + 15))
                        , Align.bottom).toFront());

        GroupUtil.addActor(gp, chest, Align.topRight, -20, 50);

        // Chests at or below the max point get show(true), the same call playWin makes once a
        // reward is claimed.
        if (pointBean.getPoint() <= service.getMaxPoint()) {
            chest.show(true);
        }

        return chest;
    }

    private Group createLeafChest(PointBean pointBean) {
        Group gp = U.groupUntransform();
        gp.setName("box" + pointBean.getPoint());
        GroupUtil.addActorAndSize(gp, RM.image("images/ui/active/winningStreakReward/lsjl-yezi.png"));

        createChest(gp, pointBean);

        return gp;
    }

    private float getPointX(int point) {
        // Level 0 is the start position at the track's left edge, before any node.
        if (point == 0) return 0;
        Group gp = groupHashMap.get(point);
        Group node = gp.findActor(point + "");
        // Converts the node's centre into infoGroup space; only x is used, so the y argument does
        // not matter.
        return node.localToAscendantCoordinates(infoGroup,
                new Vector2(node.getWidth() * 0.5f, node.getWidth() * 0.5f)).x;
    }

    private void initAvatar() {
        avatarGroup = U.groupUntransform();
        GroupUtil.addActorAndSize(avatarGroup, RM.image("images/ui/active/winningStreakReward/lsjl-touxiangdi.png"));

        UserService.Avatar avatar = new UserService.Avatar(UserService.getUserAvatarId());
        GroupUtil.addActor(avatarGroup, avatar, Align.bottom, 0, 21);

        // Lives in infoGroup, so the avatar scrolls with the track.
        infoGroup.addActor(avatarGroup);

        int nowPoint = service.getNowPoint();
        if (nowPoint != 0) {
            float avatarX = getPointX(nowPoint);
            avatarGroup.setX(avatarX, Align.center);
            // Centres the avatar in view. For example, avatarX 900 in a 720-wide dialog gives
            // scroll 540. libGDX clamps setScrollX to the valid range, so levels near either end
            // stop at the edge.
            scrollPane.setScrollX(avatarX - getWidth() * 0.5f);
            // Jumps straight to the new scroll instead of easing there.
            scrollPane.updateVisualScroll();
        }
    }

    private void initBg() {
        Image image = RM.image("images/ui/active/winningStreakReward/lsjl-dabg.jpg");
        ActorUtil.resizeByWidth(image, getWidth());
        GroupUtil.addActor(uiRoot, image);

        Image moon = RM.image("images/ui/active/winningStreakReward/lsjl-yueliang.png");
        GroupUtil.addActor(uiRoot, moon, Align.topRight, 20, 40);

        Image buleBottomCloud = RM.image("images/ui/active/winningStreakReward/lsjl-yunduo1.png");
        uiRoot.addActor(buleBottomCloud);
        // Clouds start just past the right edge and drift left through addCloudAction.
        buleBottomCloud.setPosition(getWidth(), getHeight() * 0.5F);
        addCloudAction(buleBottomCloud, sequence());

        Image bottomCloud = RM.image("images/ui/active/winningStreakReward/lsjl-yunduo2.png");
        uiRoot.addActor(bottomCloud);
        bottomCloud.setPosition(getWidth(), getHeight() * 0.5F - 100);
        // The 2 to 5 second head start delay keeps the two clouds out of step.
        addCloudAction(bottomCloud, sequence(delay(RandomUtil.rand(2f, 5f))));
    }

    private void initInfo() {
        infoGroup = U.groupUntransform();

        // Example: a last point of 5 gives a track 5 × 183 + 300 = 1215 wide.
        int maxPoint = pointBeans.get(pointBeans.size() - 1).getPoint();

        infoGroup.setSize(maxPoint * 366 * 0.5F + 300, getHeight());

        scrollPane = new ScrollPane(infoGroup);
        scrollPane.setSize(getWidth(), getHeight());
        // Only horizontal scrolling is enabled.
        scrollPane.setScrollingDisabled(false, true);

        int i = 0;
        // Each step of 2 levels places one segment 366 further right. With maxPoint 5, segments
        // 1–2, 3–4 and 5–6 land at x 0, 366 and 732, and the loop leaves i at 6 for the closing
        // cage at 1098.
        for (; i < maxPoint; i += 2) {
            Group point = addGpPoint(i + 1);
            GroupUtil.addActor(infoGroup, point, Align.left, i * 366 * 0.5f, -150);
        }

        GroupUtil.addActor(infoGroup, createCage(), Align.left, i * 366 * 0.5f, -150);

        scrollPane.setOverscroll(false, false);

        GroupUtil.addActor(uiRoot, scrollPane);
        // Layout runs before the avatar code below, so the scroll limits exist when initAvatar
        // calls setScrollX.
        scrollPane.layout();

        for (var pointBean : pointBeans) {
            addLeafChest(pointBean);
        }

        // Must come after the segments exist, because getPointX looks nodes up in groupHashMap.
        initAvatar();
    }

    private void initTitle() {
        Group titleGp = U.groupUntransform();
        GroupUtil.addActorAndSize(titleGp, RM.image("images/ui/active/winningStreakReward/lsjl-biaoti.png"));
        GroupUtil.addActor(uiRoot, titleGp, Align.top);

        Actor winStreakInfoLabel = LabelFactory.border(S.winStreakInfo, 30, Color.WHITE,
                1, UU.color(56, 31, 9));
        GroupUtil.addActor(titleGp, winStreakInfoLabel, 0, -50);
        Btn closeBtn = BtnFactory.closeBtn(this);
        GroupUtil.addActor(uiRoot, closeBtn, Align.topRight, -15, -15);

        ImageLabel cdLabel = ImageLabelCommonFactory.countDown(RM.image("images/ui/active/winningStreakReward/lsjl-timedi.png"), imageLabel -> {
            // Refreshes the text every 0.5 s, showing the remaining time or S.end once it reaches
            // 0.
            imageLabel.addAction(new TimeLoopAction(0.5f) {
                @Override
                public void loopCall() {
                    long remainLongTime = service.getRemainLongTime();
                    imageLabel.setText(remainLongTime > 0 ? UU.timeDMS(remainLongTime) : S.end);
                }
            });
        });
        cdLabel.getImage().moveBy(-5, 0);
        cdLabel.getLabel().setFontColor(UU.color(83, 33, 0));

        GroupUtil.addActor(titleGp, cdLabel, 0, 12);
    }

    private void playDefeat() {
        // Blocks dialog input until the fall ends.
        dialogBlock();
        float y = avatarGroup.getY();
        // The avatar drops until its top reaches y 0, leaving through the bottom. It then returns
        // to x 0 at its old height, and the view scrolls back to the start.
        avatarGroup.addAction(sequence(moveToAligned(avatarGroup.getX(Align.center),
                        0, Align.top, 0.5f, Interpolation.slowFast)
                , run(() -> {
                    avatarGroup.setPosition(0, y);
                    scrollPane.setScrollX(0);
                    dialogUnBlock();
                })));
    }

    private void playWin() {
        dialogBlock();
        int nowPoint = service.getNowPoint();

        // findActor searches nested groups, so the chest inside the leaf group is found. It is
        // null when no PointBean exists for this level.
        LevelNode levelNode = groupHashMap.get(nowPoint).findActor(nowPoint + "");
        Chest chest = groupHashMap.get(nowPoint).findActor("chest" + nowPoint);
        SequenceAction arrive = sequence(
                delay(0.5f),
                moveToAligned(getPointX(nowPoint), avatarGroup.getY(), Align.bottom, 1),
                run(() -> {
                    // The second toggle reverses the one preAnimation made, so the node lights up
                    // as the avatar arrives.
                    levelNode.playParticle();
                    levelNode.toggle();
                    // With no chest, input is released here. Otherwise it is released after the
                    // extra half-second delay below.
                    if (chest == null) dialogUnBlock();
                }));
        if (chest == null) {
            avatarGroup.addAction(arrive);
            return;
        }
        // Shows the chest without the claimed look first, since createChest may already have
        // applied show(true) for this level.
        chest.show(false);

        arrive.addAction(delay(0.5f));
        arrive.addAction(run(() -> {
            PointBean pointBean = service.getPointBean(nowPoint);
            dialogUnBlock();
            // Waits for the open animation's length before claiming. The claim is recorded only in
            // RewardU's callback, together with restoring the claimed look.
            chest.addAction(sequence(delay(chest.playOpen()), run(() -> {
                RewardU.claim(pointBean.getItemDatas(), () -> {
                    chest.show(true);
                    service.recordClaim(pointBean);
                });
            })));
        }));
        avatarGroup.addAction(arrive);

    }

    /**
     * Must run before the dialog is shown, so the avatar already stands at its starting spot.
     */
    private void preAnimation(boolean isWin) {
        if (!isWin) {
            int defeatPoint = service.getDefeatPoint();
            float pointX = getPointX(defeatPoint);
            avatarGroup.setX(pointX, Align.center);
            // Scrolls on a defeat only; on a win, initAvatar already scrolled to the current
            // level.
            scrollPane.setScrollX(pointX - getWidth() * 0.5f);
            scrollPane.updateVisualScroll();
            return;
        }

        int nowPoint = service.getNowPoint();
        LevelNode levelNode =
                groupHashMap.get(nowPoint).findActor(nowPoint + "");
        // Flips the current node, which addGpPoint set by comparing with the max point, so
        // playWin's second flip brings it back.
        levelNode.toggle();
        if (nowPoint != 1) {
            // The avatar starts one level back and walks forward in playWin; level 1 starts from
            // the track's left edge.
            avatarGroup.setX(getPointX(nowPoint - 1), Align.center);
        } else {
            avatarGroup.setX(0);
        }
    }

    public void addClaimAnimation(boolean isWin) {
        preAnimation(isWin);
        // Stored so the move starts only when showDone runs.
        animationCall = isWin ? () -> playWin() : () -> playDefeat();
    }

    @Override
    protected void childHideCalled() {
        childHideDone();
    }

    @Override
    protected void childShowCalled() {
        // Calls showDone at once, so the stored animation starts as soon as the dialog is shown.
        showDone();
    }

    /**
     * 前三个点的动画
     */
    public void firstAnimation() {
        // Uses the first three PointBeans, so at least three must exist. Each leaf and chest is
        // hidden until a leaf spine animation plays behind its node.
        animationCall = () -> {
            for (int i = 0; i < 3; i++) {
                int point = service.getPointBeans().get(i).getPoint();

                Group gp = groupHashMap.get(point);
                LevelNode levelNode = gp.findActor(point + "");
                Group leafChest = gp.findActor("box" + point);
                Chest chest = gp.findActor("chest" + point);

                leafChest.setVisible(false);
                chest.setScale(0);
                // Setting the origin to the centre makes the scale-up pop out from the middle.
                chest.setOrigin(Align.center);
                SkeletonActorExtend lianShengAnNiuLeaf = RM.loadSpine("images/ui/active/winningStreakReward/lianShengAnNiuLeaf.json");

                gp.addActorBefore(levelNode, lianShengAnNiuLeaf);
                ActorUtil.align(lianShengAnNiuLeaf, levelNode);

                lianShengAnNiuLeaf.playAnimation(0, false);
                // After the spine's animation delay, the real leaf appears and the spine is
                // removed. The chest then bounces from scale 0 through 1.1, 0.9 and 1.05 to 1.
                lianShengAnNiuLeaf.addAction(delay(lianShengAnNiuLeaf.getAnimationDelay(0), run(() -> {
                    leafChest.setVisible(true);
                    lianShengAnNiuLeaf.remove();
                    chest.addAction(sequence(
                            scaleTo(1.1f, 1.1f, 0.3f, Interpolation.sineOut),
                            scaleTo(0.9f, 0.9f, 0.2f, Interpolation.sineIn),
                            scaleTo(1.05f, 1.05f, 0.1f, Interpolation.sineOut),
                            scaleTo(1, 1, 0.05f, Interpolation.sineIn)
                    ));
                })));
            }
        };
    }

    @Override
    protected void showDone() {
        super.showDone();
        if (animationCall != null) {
            animationCall.call();
        }
    }

    /**
     * A numbered round button whose highlight state picks both its background image and the
     * label's border colour.
     */
    private static class LevelNode extends Group {
        private boolean highlighted;
        FixLabel label;

        LevelNode(int level) {
            label = LabelFactory.greenBtnFixLabel(level + "", 50, 30);

            GroupUtil.addActorAndSize(this, createBackground());

            GroupUtil.addActor(this, label);

            // The name is the level number as text; all node lookups in the dialog use it.
            setName(level + "");

            // No toggle has run yet, so this sets the unhighlighted border colour.
            updateBorderColor();
        }

        private Image createBackground() {
            return RM.image(StringUtil.format(
                    "images/ui/active/winningStreakReward/lsjl-levelanniu%d.png",
                    !highlighted ? 2 : 1));
        }

        private void updateBorderColor() {
            label.setBorderColor(UU.color(
                    highlighted ? 89 : 113,
                    highlighted ? 112 : 81,
                    highlighted ? 1 : 26));
        }

        // swaps the background image (always child 0) and the label border colour
        public void toggle() {
            highlighted = !highlighted;
            getChild(0).remove();
            addActorAt(0, createBackground());
            updateBorderColor();
        }

        public void playParticle() {
            GIParticleActor actor = RM.createParticle("images/ui/active/winningStreakReward/particle/UPparticle");
            // Added after the background and label, so the particle draws on top; oncePlayRemove
            // is then called on it.
            GroupUtil.addActor(this, actor);
            actor.oncePlayRemove();
        }
    }
}
