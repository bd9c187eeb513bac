/*
 * Builds the main pass dialog and, when the data service flags it, plays the unlock and purchase
 * animations on top of it. The constructor lays out the box, progress bar, shared buy banner, a
 * horizontally scrolling row of level columns, a countdown and a help overlay. It then checks the
 * two animation flags and registers itself with PassUiService. initContent must run first, because
 * scrollToNow, getArea and both animation methods rely on the areas, scrollPane and addToTagAction
 * it creates. Each animation clears its flag on passDataService only in its end callback.
 */
package com.badlogic.gdx.active.actives.pass.ui;

import com.badlogic.gdx.active.actives.pass.services.PassActiveService;
import com.badlogic.gdx.active.actives.pass.services.PassDataService;
import com.badlogic.gdx.active.actives.pass.services.PassUiService;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.LayerMask;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.AnimationArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class PassDialog extends BaseDialog {
    PassDataService passDataService = PassDataService.getInstance();
    DialogBox dialogBox;
    /**
     * One column per level from 0 to the maximum, added in ascending level order; the purchase
     * animation's early break depends on that order.
     */
    Array<PassPartUI.PassLevelColumn> areas;
    Table content;
    GroupUtil groupU;
    PassPartUI.PassBuyBanner buyBtn;

    ScrollPane scrollPane;

    /**
     * Set in initContent; adds to a given sequence a move that carries the sequence's actor to the
     * centre of the yellow marker.
     */
    private CallBackObj<SequenceAction> addToTagAction;

    public PassDialog() {
        dialogBox = new DialogBox();
        dialogBox.titleBoxPath = "images/ui/active/pass/biaotidi.png";
        dialogBox.init(932, 584, S.goldenPass, this);

        GroupUtil.addActor(uiRoot, dialogBox);
        dialogBox.getLbTitle().setFontColor(ColorUtil.color(255, 247, 41));

        groupU = new GroupUtil(dialogBox);

        Image image = RM.image("images/ui/active/pass/huodong-dikuang.png");//背景框
        dialogBox.addActorAfter(dialogBox.getBox(), image);
        groupU.layout(image, Align.center, 0f, 3f);


        PassPartUI.GoldenProgressBar goldenProgressBar = new PassPartUI.GoldenProgressBar(passDataService.getNextLevel());//进度

        groupU.addActor(goldenProgressBar, Align.top, Align.right, -10f, -85f);

        buyBtn = PassPartUI.PassBuyBanner.getInstance();
        groupU.addActor(buyBtn, Align.top, Align.left, 100f, -85f);

        // The columns must exist before scrolling to the current one and before either animation
        // looks them up.
        initContent();
        //滚到当前
        scrollToNow();

        initTime();

        initHelp();


        canPlayUnlockAnim();
        canPlayPayAnim();
        PassUiService.getInstance().setPassDialog(this);
    }

    /**
     * Runs only when isNeedPlayUnlock is at least 1. The previous level's column shows its frame.
     * The current level's frame is hidden and its cards show their spine with claim buttons
     * hidden, the paid card only if the user bought the pass. After a one-second delay the frame
     * hides and the current column runs its show step. The end call then lifts the blocking, syncs
     * card state and view, and resets the flag to 0. At level 0, getArea(-1) returns null, so the
     * NullPointerException reaches the catch, which lifts the blocking.
     */
    private void canPlayUnlockAnim() {
        if (passDataService.isNeedPlayUnlock < 1)
            return;
        AnimationArray animationArray = new AnimationArray();

        PassPartUI.PassLevelColumn level1 = getArea(passDataService.getLevel() - 1);
        PassPartUI.PassLevelColumn level2 = getArea(passDataService.getLevel());
        try {
            LayerM.getLastLayer().setBlocking(true);
            //处理之前的信息
            level1.frame.setVisible(true);

            //重置关卡2信息
            level2.frame.setVisible(false);
            level2.freeCard.spine.setVisible(true);
            level2.freeCard.claimButton.setVisible(false);
            if (PassDataService.getInstance().userIsBuy()){
                level2.paidCard.spine.setVisible(true);
                level2.paidCard.claimButton.setVisible(false);
            }

            animationArray.add(level1.frame::hide);
            animationArray.add(back -> level2.show(back));
            animationArray.addEndCall(() -> {
                LayerM.getLastLayer().setBlocking(false);
                level2.freeCard.updateState();//同步状态
                level2.freeCard.updateView();
                if (passDataService.userIsBuy()){
                    level2.paidCard.updateState();//同步状态
                    level2.paidCard.updateView();
                }
                passDataService.isNeedPlayUnlock = 0;
            });
            //等待动画
            addAction(Actions.delay(1f, Actions.run(animationArray::start)));
        } catch (Exception e) {
            LayerM.getLastLayer().setBlocking(false);
            e.printStackTrace();
        }
    }

    /**
     * Linear search by level number; returns null when no column has that level, such as -1 or
     * anything above the maximum.
     */
    private PassPartUI.PassLevelColumn getArea(int i) {
        for (PassPartUI.PassLevelColumn passLevelColumn : areas) {
            if (passLevelColumn.level == i)
                return passLevelColumn;
        }
        return null;
    }

    private void initContent() {
        areas = new Array<>();
        content = new Table();

        VerticalGroup verticalGroup = new VerticalGroup();
        // Two markers, yellow then grey, stacked 140 apart in a column left of the level columns;
        // the yellow one is the flight target of addToTagAction.
        verticalGroup.space(140);

        Image image = RM.image("images/ui/active/pass/huangse.png");
        verticalGroup.addActor(image);
        verticalGroup.addActor(RM.image("images/ui/active/pass/huise.png"));
        verticalGroup.pack();

        content.add(verticalGroup).padRight(20);

        addToTagAction = (p) -> {
            // The marker centre is converted into dialogBox coordinates when the callback runs, so
            // the current scroll position counts. The actor's centre then moves there over 0.5
            // seconds with sine-in easing.
            Vector2 successVector2 = image.localToActorCoordinates(dialogBox, new Vector2(image.getWidth() * 0.5f, image.getHeight() * 0.5f));
            p.addAction(Actions.moveToAligned(successVector2.x, successVector2.y, Align.center, 0.5f, Interpolation.sineIn));
        };

        // The bound is maxLevel + 1 so levels 0 through maxLevel all get a column; a maximum of 30
        // gives 31 columns.
        for (int i = 0; i < passDataService.getPassData().getMaxLevel() + 1; i++) {
            PassPartUI.PassLevelColumn passLevelColumn = new PassPartUI.PassLevelColumn(i);
            areas.add(passLevelColumn);
            content.add(passLevelColumn).size(passLevelColumn.getWidth(), passLevelColumn.getHeight()).padRight(2);
        }
        content.pack();
        scrollPane = new ScrollPane(content);
        scrollPane.setScrollingDisabled(false, true);
        scrollPane.setSize(855, content.getHeight() - 10);

        groupU.addActor(scrollPane, 0, -52);
    }

    /**
     * Adds a help icon and a hidden full-size overlay. The icon shows the overlay and any click on
     * it hides it. After setGroup, the title and text table go into the overlay, so they show and
     * hide with it. groupU is left targeting the overlay, so later code must set its target before
     * adding.
     */
    private void initHelp() {
        Actor help = RM.image("images/ui/c/ty-helpanniu.png");
        groupU.addActor(help, Align.topLeft, -5, 10);
        Group group = new Group();
        group.setSize(getWidth(), getHeight());
        group.setVisible(false);
        groupU.addActor(group);
        groupU.setGroup(group);
        help.addListener(BtnClickGray.setClick(() ->
                group.setVisible(true)
        ));
        group.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                group.setVisible(false);

            }
        });
        group.addActor(new LayerMask());

        FixLabel help1 = LabelFactory.border(S.passHelp, 52, ColorUtil.color(254, 244, 175)
                , 1f, ColorUtil.color(124, 44, 20));
        groupU.addActor(help1, Align.top, 0f, -getHeight() * 0.1f);

        Color textColor = UU.color(253, 244, 177);
        Table textTab = new Table();

        // Three steps, each an image over a caption, separated by arrow images, fill the five
        // cells of the first row; the last two rows span all five.
        Table table01 = new Table();
        table01.add(RM.image("images/ui/active/pass/guangka.png")).row();
        table01.add(LabelFactory.noBorder(S.passLevel, 30, textColor));
        textTab.add(table01);

        textTab.add(RM.image("images/ui/active/pass/jiantou.png")).padLeft(20).padRight(30).padBottom(17);

        Table table02 = new Table();
        table02.add(RM.image("images/ui/active/pass/-bangzhu.png")).row();
        table02.add(LabelFactory.noBorder(S.collectStarToken, 29, textColor)).padTop(40);
        textTab.add(table02).bottom();

        textTab.add(RM.image("images/ui/active/pass/jiantou.png")).padLeft(20).padRight(30).padBottom(17);

        Table table03 = new Table();
        table03.add(RM.image("images/ui/active/pass/jingbidui.png")).row();
        table03.add(LabelFactory.noBorder(S.unlockRewards + "!", 29, textColor)).padTop(22);
        textTab.add(table03).bottom().row();

        Table table04 = new Table();
        table04.add(RM.image("images/ui/active/pass/huangse.png")).padRight(15);
        table04.add(LabelFactory.noBorder(S.youCanActivateGP + "!", 29, textColor));
        textTab.add(table04).padTop(80).colspan(5).row();


        textTab.add(LabelFactory.noBorder(S.tapToContinue, 35, textColor)).padTop(100).colspan(5);

        textTab.pack();
        groupU.addActor(textTab, 0, -70);
    }

    private void initTime() {
        // Every 0.2 interval the label shows the remaining time, or S.end once that time is zero
        // or less.
        ImageLabel imageLabel = ImageLabelCommonFactory.countDown(label -> label.addAction(new TimeLoopAction(0.2f) {
            @Override
            public void loopCall() {
                long remainLongTime = PassActiveService.getInstance().getRemainLongTime();
                if (remainLongTime > 0)
                    label.setText(UU.timeDMS(remainLongTime));
                else
                    label.setText(S.end);
            }
        }));

        imageLabel.getLabel().setFontScale(imageLabel.getLabel().getFontScaleX() + 0.1f);
        GroupUtil.addActor(dialogBox, imageLabel, Align.bottom, Align.center, 0f, 12f);
    }

    /**
     * Skipped when the purchase animation is pending, since that resets the scroll to 0 and
     * scrolls column by column itself. The target rectangle starts half a viewport left of the
     * column plus one column width: a column at x 1000, 100 wide, in the 855-wide pane gives x
     * 672.5.
     */
    private void scrollToNow() {
        if (passDataService.isNeedPLayPay) {
            return;
        }
        PassPartUI.PassLevelColumn level2 = getArea(passDataService.getLevel());
        scrollPane.scrollTo(level2.getX() - scrollPane.getWidth() * 0.5f + level2.getWidth(), 0, scrollPane.getWidth(), scrollPane.getHeight());
    }


    @Override
    protected void childLayoutUpdateAndFlushDialog() {

    }

    @Override
    public boolean backCall(boolean button) {
        PassPartUI.PassBuyBanner.dismiss();
        return super.backCall(button);
    }

    /**
     * Runs only when isNeedPLayPay is set. After a half-second delay, a full-size flag group plays
     * over a mask: the yellow marker, a one-shot gather particle and a card spine. The group flies
     * to the yellow marker and then starts one queued step per column from level 0 to the current
     * level; at level 3 that is four steps. The end call restores input, clears the flag and
     * refreshes the banner.
     */
    public void canPlayPayAnim() {
        if (!passDataService.isNeedPLayPay) {
            return;
        }

        // updateVisualScroll makes the reset show at once instead of easing back.
        scrollPane.setScrollX(0);//滚轮清零
        scrollPane.updateVisualScroll();
        // The captured choice lets the end call undo exactly the lock taken here: blocking on the
        // main layer if it is on top, otherwise disabling touch on the game layer.
        boolean mainOnTop = LayerM.getLastLayer() == LayerMain.I();
        if (mainOnTop) {
            LayerM.getLastLayer().setBlocking(true);
        } else {
            GameM.layerGame().setTouchable(Touchable.disabled);
        }

        AnimationArray array = new AnimationArray();
        array.addEndCall(() -> {
            if (mainOnTop) {
                LayerMain.I().setBlocking(false);
            } else {
                GameM.layerGame().setTouchable(Touchable.enabled);
            }
            passDataService.isNeedPLayPay = false;
            buyBtn.refreshCallBack.call();
        });
        for (PassPartUI.PassLevelColumn area : areas) {
            // Columns are in ascending level order, so the first column above the current level
            // ends the loop.
            if (area.level > passDataService.getLevel()) {
                break;
            }
            area.paidCard.spine.setVisible(true);
            area.paidCard.claimButton.setVisible(false);
            // Each step plays the column, scrolls to it, and updates the paid card once its
            // animation time has passed. It calls back after 0.3 seconds, so the next column can
            // start while that card is still animating.
            array.add(back -> {
                area.playAnimation();
                scrollPane.scrollTo(area.getX() - scrollPane.getWidth() * 0.5f + area.getWidth(), 0, scrollPane.getWidth(), scrollPane.getHeight());
                PassPartUI.PassCardView paidCard = area.paidCard;
                paidCard.addAction(Actions.delay(paidCard.getAnimTime(), Actions.run(() -> {
                    area.paidCard.updateState();
                    area.paidCard.updateView();
                })));
                area.addAction(Actions.delay(0.3f, Actions.run(back::call)));
            });
        }
        addAction(Actions.delay(0.5f, Actions.run(() -> {
            Group flag = new Group();
            flag.setSize(getWidth(), getHeight());
            // Actors added while the flag is the target go inside it; the target then switches
            // back so the flag itself is added to dialogBox.
            groupU.setGroup(flag);
            Image slateRotator = RM.image("images/ui/active/pass/huangse.png");
            groupU.addActor(slateRotator);

            GIParticleActor gatherEffect = RM.createParticle("images/ui/active/pass/particle/ZumaLiteGatherEffect");
            groupU.addActor(gatherEffect);
            gatherEffect.oncePlayRemove();

            SkeletonActorExtend activePass2 = RM.loadSpine("images/ui/active/pass/zumalitePass_Card.json");
            groupU.addActor(activePass2);

            groupU.setGroup(dialogBox);
            groupU.addActor(flag);
            LayerMask layerMask = new LayerMask();
            layerMask.setSize(getWidth(), getHeight());
            // Inserted at index 0 so the mask lies behind the flag's image, particle and spine,
            // then positioned by converting this dialog's origin into the mask's coordinates.
            flag.addActorAt(0, layerMask);
            Vector2 v1 = localToActorCoordinates(layerMask, new Vector2(0, 0));
            layerMask.setPosition(v1.x, v1.y);
            SequenceAction sequenceAction = new SequenceAction();

            sequenceAction.addAction(Actions.run(() -> activePass2.playAnimation(0, false)));

            sequenceAction.addAction(Actions.delay(activePass2.getAnimationDelay(0) * 0.5f));
            sequenceAction.addAction(Actions.run(layerMask::remove));
            addToTagAction.call(sequenceAction);
            sequenceAction.addAction(Actions.run(array::start));
            sequenceAction.addAction(Actions.removeActor());

            flag.addAction(sequenceAction);
                    }
        )));

    }
}
