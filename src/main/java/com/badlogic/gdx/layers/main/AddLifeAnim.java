/*
 * Plays a full-layer overlay in which a spine eats to grant lives. The constructor stores the
 * finish callback and the LifeBox, then builds a dark mask, a top bar showing only the life box,
 * the spine at the layer centre, and a transparent button covering the layer. A tap, or the
 * guide's touch on a first visit, runs click: it plays animation 2, cancels pending actions and
 * listeners, and schedules the sound, lifeBox.addLifes, the mask fade, the removal and then the
 * callback. The static firstLife flag, saved in SaveU.FParameter(), decides whether the
 * pointing-finger guide appears.
 */
package com.badlogic.gdx.layers.main;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.LifeBox;
import com.badlogic.gdx.actors.ui.UpperItemCountBox;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.GuideMask;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * 添加体力动画
 * */
public class AddLifeAnim extends Group {

    /**
     * Static, so every instance shares one preferences file and one firstLife flag.
     */
    static Preferences saveFile = SaveU.FParameter();
    static SDBool firstLife = new SDBool("firstLife", saveFile);
    /**
     * Length of animation 2; click uses it to time when lives are added and when the overlay is
     * removed.
     */
    float eatAnimDelay;
    CallAction callAction;
    LifeBox lifeBox;
    Group guide;
    BtnLabel btn;
    SkeletonActorExtend sk;
    Image mask;

    /**
     * Times are counted from the tap: the eat sound at 1.5 s, addLifes at delay − 0.8 s, and both
     * the mask fade and removal at delay + 1 s. For example, delay 2.0 adds lives at 1.2 s and
     * removes the overlay at 3.0 s. callAction runs after remove() and may be null.
     */
    private void addlife(Image mask, float delay) {
        addAction(delay(1.5f, new CallAction(){
            @Override
            public void call() {
                GameRES.Sound.playLifeGetOwlEat();
            }
        }));
        addAction(delay(delay-0.8f, new CallAction(){
            @Override
            public void call() {
                lifeBox.addLifes();
            }
        }));
        mask.addAction(delay(delay+1, fadeOut(0.2f)));
        addAction(delay(delay+1, new CallAction(){
            @Override
            public void call() {
                remove();
                if (null != callAction) {
                    callAction.call();
                }
            }
        }));
    }

    private void click() {
        if (null != guide) {
            guide.setVisible(false);
        }
        sk.playAnimation(2, false);
        // Cancels the pending switch to looping animation 1, which would otherwise replace
        // animation 2 if it had not fired yet. Clearing btn's listeners stops further taps from
        // restarting the sequence.
        clearActions();
        btn.clearListeners();
        addlife(mask, eatAnimDelay);
    }

    /**
     * On debug or tester builds, adds a button that sets firstLife back to true and flushes, so
     * the guide shows again.
     */
    private void debugBtn() {
        if (CooYoGame.is_debug_showButton || Tester.isTesterOn) {
            BtnLabel btn = UIU.btnBlue(100, 50, "fresh");
            addActor(btn);
            btn.setPosition(0, 0);
            btn.setClick(actor -> {
                firstLife.set(true);
                saveFile.flush();
            });
        }
    }

    public static SDBool getFirstLife() {
        return firstLife;
    }

    private void initContent() {
        BaseLayer layer = LayerM.getLastLayer();
        setTransform(false);
        // UU.tmpPos is a shared temporary vector. Converting the stage origin into this group's
        // coordinates lets the mask start at the screen corner wherever this group sits.
        Vector2 pos = UU.tmpPos;
        pos.set(0, 0);
        stageToLocalCoordinates(pos);
        mask = UU.createMask();
        mask.getColor().a = 0;
        mask.setPosition(pos.x, pos.y);
        addActor(mask);
        mask.addAction(alpha(0.9f, 0.2f));

        //Top UI
        UpperItemCountBox topui = new UpperItemCountBox();
        addActor(topui);
        // The coin box is made transparent and untouchable. The life box loses its listeners and
        // is set to only show, so the bar only displays the life count.
        topui.coinBox();
        topui.coinBox().hideBtnAdd();
        topui.coinBox().getColor().a = 0;
        UU.distouchChilds(topui.coinBox());
        topui.lifeBox().clearListeners();
        topui.lifeBox().setOnlyShow(true);
        topui.updateThisBoxPos(this);
        topui.moveBy(0, 720);

        // Reuses pos for the centre of the last layer, converted through LayerMain.I(). The spine
        // and the finger hint are placed from it.
        pos.set(layer.getWidth()/2, layer.getHeight()/2);
        LayerMain.I().stageToLocalCoordinates(pos);

        //Animation
        addActor(sk = RM.loadSpine("images/dbres/mt-eat.json"));
        sk.setPosition(pos.x, pos.y, Align.center);
        sk.playAnimation(0, true);
        // Animation 0 plays for half its length before switching to looping animation 1, e.g. a 2
        // s animation switches at 1 s.
        float delay = sk.getAnimationDelay(0) * 0.5f;
        eatAnimDelay =  sk.getAnimationDelay(2);
        addAction(delay(delay, new CallAction(){
            @Override
            public void call() {
                super.call();
                sk.playAnimation(1, true);
            }
        }));

        //Click box
        btn = UIU.btnBlue(220, 110, "123");
        // The button is fully transparent and sized to the layer, so a tap anywhere over the layer
        // calls click.
        btn.getColor().a = 0;
        btn.setSize(layer.getWidth(), layer.getHeight());
        addActor(btn);
        btn.addListener(new BtnClickGray(){
            @Override
            public void clicked(Actor actor) {
                click();
            }
        });

        // The finger hint is placed 30 units right of and 50 below the spine centre.
        isFirst(btn, pos.x+30, pos.y-50);
        debugBtn();
    }

    private void isFirst(Actor listbtn, float finger_x, float finger_y) {
        // firstLife defaults to true when it has never been stored. Only on that path does
        // animation 1 start at once and the circle-mask guide get built.
        if (!firstLife.get(true)) return;
        sk.playAnimation(1, true);
        addActor(guide = new Group());

        GuideMask up_mask = new GuideMask();
        guide.addActor(up_mask);
        up_mask.setToCircleMask();
        up_mask.lifeGuide = true;
        up_mask.pointTo(finger_x, finger_y, 440, 220);
        // A touch inside the guide runs click, removes the guide, then clears and flushes
        // firstLife so the guide never returns unless the debug button resets it.
        up_mask.touchCall = (touch -> {
            if (touch) {
                click();
                guide.remove();
                firstLife.set(false);
                saveFile.flush();
            }
        });
        Actor finger = RM.image("images/ui/game/start/ks-zhouzhi.png");
        finger.setRotation(10);
        U.disTouch(finger);
        guide.addActor(finger);
        // The finger starts 50 right of and 50 below the target, then bobs 50 right and 30 down
        // and back once per second, forever.
        finger.setPosition(finger_x+50*1, finger_y-50*1);
        finger.addAction(forever(sequence(
                Actions.moveBy(50, -30, 0.5f),
                Actions.moveBy(-50, 30, 0.5f)
        )));
    }

    public AddLifeAnim(CallAction callAction, LifeBox lifebox) {
        this.callAction = callAction;
        this.lifeBox = lifebox;
        initContent();
    }
}
