/*
 * Reward popup shown after a balloon is claimed. The reward set is drawn once, at construction,
 * from BalloonDataService.getRewards. The constructor lays out the static art and starts a
 * one-shot spine animation; when it ends, showReward pops the items in, and 0.8 seconds later
 * showBtn adds the two claim choices. Either choice grants the rewards through RewardU.claim and
 * removes the dialog.
 */
package com.badlogic.gdx.module.balloon;

import com.badlogic.gdx.actors.ui.ItemRoundLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.factory.BtnFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.balloon.service.BalloonDataService;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class DialogBalloonReward extends BaseDialog {
    /**
     * Drawn at construction, so the first dialog ever built consumes the one-time three-item
     * reward in BalloonDataService.
     */
    final ItemDatas rewards = BalloonDataService.getRewards();

    DialogBalloonReward() {
        isBlockBackKey = true;

        Image bg = RM.image("images/ui/active/balloon/dikuang.png");
        GroupUtil.addActor(uiRoot, bg);

        Image qiqiu = RM.image("images/ui/active/balloon/qiqiu-2.png");

        ActorUtil.resizeByScale(qiqiu, 1.8f);
        GroupUtil.addActor(uiRoot, qiqiu, 0f, 200f);

        Image mainTitle = RM.image("images/ui/active/balloon/biaoti.png");
        uiRoot.addActor(mainTitle);
        ActorUtil.align(mainTitle, qiqiu, Align.top, 10, -80);

        Image title = RM.image("images/ui/active/balloon/biaotiwenzi.png");
        uiRoot.addActor(title);
        ActorUtil.align(title, mainTitle, 0f, -10f);

        SkeletonActorExtend waves = RM.loadSpine("images/ui/active/balloon/reqiqiu.json");

        uiRoot.addActor(waves);
        ActorUtil.align(waves, qiqiu, Align.top, Align.bottom, 0, 80);
        waves.playAnimation(0, false);
        // Duration read from track 0 right after starting it, used as the wait before showReward.
        float delay = waves.getAnimationDelay(0);

        // show the rewards once the balloon animation has finished
        this.addAction(sequence(delay(delay), run(this::showReward)));
    }

    @Override
    protected void childLayoutUpdateAndFlushDialog() {

    }

    private void addShowAnim(Actor actor) {
        // fadeOut(0) makes the actor transparent at once, then it fades to full opacity over half
        // a second.
        actor.addAction(sequence(fadeOut(0), fadeIn(0.5f)));
    }

    private void showBtn() {
        Btn btn = BtnFactory.adBtnBlue(S.claim + " x2", 220f);
        GroupUtil.addActor(uiRoot, btn, 0f, -225f);
        addShowAnim(btn);
        // The doubled claim needs a completed video ad; on a failed ad nothing is granted and the
        // dialog stays open.
        btn.setClick((btn1) -> ADU.showVideoAD("balloon", success -> {
            if (success) {
                // Claims rewards.multReward(2) under the x2 tag instead of the plain set.
                RewardU.claim("balloon", "x2", rewards.multReward(2));
                remove();
            }

        }));

        FixLabel fixLabel = UIU.lb(S.claim + " x1", 30, UU.color
                (255f, 255f, 153f));
        fixLabel.pack();
        GroupUtil.addActor(uiRoot, fixLabel, 0f, -300f);
        U.enTouch(fixLabel);
        addShowAnim(fixLabel);
        // The plain claim grants the reward set as drawn, with no ad, then closes the dialog.
        fixLabel.addListener(BtnClickGray.setClick(() -> {

            RewardU.claim("balloon", "balloon", rewards);
            remove();
        }));

    }

    private void showReward() {
        Table rewardTable = new Table();
        Array<ItemRoundLabel> itemLablels = new Array<>();
        Array<Vector2> cPoint = new Array<>();
        for (ItemData item : rewards.items) {
            ItemRoundLabel il = new ItemRoundLabel(item);
            il.addBgLightAnim(RM.image("images/ui/active/balloon/daojuguang.png"));
            il.getLabel().setFontColor(UU.color(255f, 255f, 153f));
            il.getLabel().setBorder(1f, Color.BLACK);
            rewardTable.add(il).pad(0, 20, 0, 20);
            itemLablels.add(il);

        }
        // Packing sizes the table to its cells so the centers computed below reflect the final
        // layout.
        rewardTable.pack();
        GroupUtil.addActor(uiRoot, rewardTable, 0f, -110f);
        // remember each item's center in uiRoot coordinates before taking it out of the table
        for (ItemRoundLabel el:itemLablels) {
            Vector2 point = el.localToActorCoordinates(uiRoot,
                    new Vector2(el.getWidth() * 0.5f, el.getHeight() * 0.5f));
            cPoint.add(point);
        }

        // cPoint is consumed front to back in the same order the labels were added, so each label
        // gets its own center.
        for (ItemRoundLabel il : itemLablels) {
            Vector2 point = cPoint.removeIndex(0);
            GroupUtil.addActor(uiRoot, il);
            il.setOrigin(Align.center);
            // Starts at 30% size around its center; the scale-up takes 0.3 s and the move to its
            // table slot 0.5 s, 0.8 s in all.
            il.setScale(0.3f);
            il.addAction(sequence(
                    scaleTo(1f, 1, 0.3f),
                    moveToAligned(point.x, point.y, Align.center, 0.5f)
            ));

        }

        // 0.8 s matches the 0.3 + 0.5 s item animation, so the buttons appear once the items have
        // settled.
        this.addAction(delay(0.8f, run(this::showBtn)));
    }
}
