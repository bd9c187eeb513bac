/*
 * A 110 by 110 clickable group that pops in from scale 0 to 0.8 with a sound effect, showing a
 * spinning light and a squashing picture. A click plays a rewarded ad tagged "InGameFreeItem". A
 * successful result shrinks and removes the box, then asks the game's helper flow to use a random
 * free helper item at the box centre. If no ad is available, a click only shrinks and removes the
 * box. After the pop-in, a loop every 0.1 s shows or hides a pointing hand through
 * isNeedShowUp(8).
 */
package com.badlogic.gdx.game.actor;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

public class AdItemHelpBox extends Group {

    Image light;

    Image pic;

    Image hand;

    Image adSign;

    public AdItemHelpBox() {
        setSize(110, 110);
        setOrigin(Align.center);

        addActor(light = RM.image("images/ui/game/ingamebox/ad-shuijiguang.png"));
        U.centerBy(light, this);
        light.addAction(Actions.forever(Actions.rotateBy(360, 5)));

        addActor(pic = RM.image("images/ui/game/ingamebox/ad-suijidaoju.png"));
        U.centerBy(pic, this);
        pic.addAction(Actions.forever(Actions.sequence( //
                Actions.scaleTo(0.95f, 1.05f, 0.5f),//
                Actions.scaleTo(1.05f, 0.95f, 0.5f))));

        addActor(adSign = RM.image("images/ui/game/ingamebox/ads-power.png"));
        adSign.setPosition(getWidth() / 2, 0, Align.center);

        addActor(hand = RM.image("images/ui/game/start/ks-zhouzhi.png"));
        hand.setRotation(180);
        // Rotated 180 degrees with its bottom-right corner at the box centre. The forever loop
        // moves it by (-40, 40) and back, so it returns to its start every second.
        hand.setPosition(getWidth() / 2, getHeight() / 2, Align.bottomRight);
        hand.addAction(Actions.forever(Actions.sequence( //
                Actions.moveBy(-40, 40, 0.5f),//
                Actions.moveBy(40, -40, 0.5f)//
        )));
        // Stays hidden until loopUpdate, which starts only after the pop-in, decides otherwise.
        hand.setVisible(false);

        // Children ignore touches, so every tap reaches the group's own ClickListener.
        UU.distouchChilds(this);

        addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickCall();
            }
        });

        // Starts at scale 0. The sequence plays the sound, grows to 0.8 over 0.2 s, then starts
        // the 0.1 s polling loop.
        setScale(0);
        addAction(Actions.sequence(new CallAction() {

            @Override
            public void call() {
                SM.se("sound/se/weixiandaojutishi.mp3");
            }
        }, Actions.scaleTo(0.8f, 0.8f, 0.2f), new CallAction() {

            @Override
            public void call() {
                AdItemHelpBox.this.addAction(new TimeLoopAction(0.1f) {

                    @Override
                    public void loopCall() {
                        loopUpdate();
                    }
                });
            }
        }));
    }

    /**
     * 是否可以提示
     */
    public static boolean isNeedShowUp(int dangerIndex) {
        if (!LevelM.isPassedLevel(9)) {
            return false;
        }

        // The threshold grows with dangerIndex. With 8 it is 240, so a minimum length of 200
        // returns true and 250 returns false. Before level 9 is passed it is always false.
        if (GameM.layerGame().helperElement().getMinLenOfEnd() <= 30 * dangerIndex)
            return true;
        return false;
    }

    private void loopUpdate() {
        hand.setVisible(isNeedShowUp(8));
    }

    /**
     * Blocks repeat clicks while an ad callback is pending. The callback clears it whatever the
     * result was.
     */
    boolean isShowingAd;

    protected void clickCall() {
        if (isShowingAd)
            return;

        if (ADU.isHasADs()) {
            isShowingAd = true;
            ADU.showADs("InGameFreeItem", new CallBackObj<Boolean>() {

                @Override
                public void call(Boolean ret) {
                    // A null or false result grants nothing, but the box stays and can be clicked
                    // again.
                    if (ret != null && ret)
                        useItem();
                    isShowingAd = false;
                }
            });
        } else {
            // Transform is enabled so the shrink to scale 0 also scales the children this group
            // draws.
            setTransform(true);
            // Disables touch at once so the box cannot be clicked again during the 0.3 s shrink.
            U.disTouch(this);
            addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.3f), Actions.removeActor()));
        }
    }

    protected void useItem() {
        setTransform(true);
        U.disTouch(this);
        addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.3f), Actions.removeActor()));

        // Reuses a shared temporary vector. The box centre is converted from local to stage
        // coordinates and then into the game group's space, the coordinates the helper flow
        // receives.
        Vector2 tmpPos = UU.tmpPos;
        tmpPos.set(getWidth() / 2, getHeight() / 2);
        localToStageCoordinates(tmpPos);
        GameM.layerGame().getGameG().stageToLocalCoordinates(tmpPos);
        GameM.layerGame().helperFlow().randomUseAdFreeHelpItem(
                tmpPos.x, tmpPos.y);
    }

}
