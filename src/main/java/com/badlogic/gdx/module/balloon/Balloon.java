/*
 * Floating balloon actor that drifts across the main layer along one of two wave paths for about
 * 20 seconds of act time. popBalloon creates it, each act call repositions it through
 * BalloonMoveService and then advances its clock, and it disposes itself once canMove rejects the
 * time. Its first move places its center half a width left of the stage, so it enters from the
 * left edge. Tapping it plays a video ad; on success it marks BalloonService.isClaim, opens
 * DialogBalloonReward and disposes itself.
 */
package com.badlogic.gdx.module.balloon;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.balloon.service.BalloonMoveService;
import com.badlogic.gdx.module.balloon.service.BalloonService;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;

import org.cnoom.gdx.util.GroupUtil;

public class Balloon extends Group {

    /**
     * Seconds of act time accumulated so far, fed to BalloonMoveService as the path parameter.
     */
    float time = 0;
    /**
     * Chooses the path in move: 1 uses the composite curve, any other value the plain sine.
     */
    int roadLine = 0;

    private Balloon(){
        init();
        // clear is declared below, but field initializers run before this body, so the callback
        // registered here is not null.
        EventService.FINISH_LEVEL.add(clear);
    }

    CallBack clear = this::remove;

    /**
     * Unregisters the level-finish callback before removing, which the clear callback alone does
     * not do.
     */
    private void dispose(){
        EventService.FINISH_LEVEL.remove(clear);
        remove();
    }

    private void init() {
        SkeletonActorExtend btn = RM.loadSpine("images/ui/active/balloon/zuma2_hotball.json");
        GroupUtil.addActorAndSize(this,btn);
        btn.playAnimation(0,true);
        this.addListener(BtnClickGray.setClick(() -> {
            ADU.showVideoAD("Balloon", success -> {
                if (!success) {
                    return;
                }
                BalloonService.isClaim.set(true).flush();
                new DialogBalloonReward().showUp();
                dispose();
            });
        }));
        this.roadLine = RandomUtil.randInt(1, 2);

    }

    private void move() {
        if (roadLine == 1) {
            Vector2 pos = BalloonMoveService.moveCompositeFunction(this.time,RBMainScreen.stage().getWidth(),this.getWidth());
            this.setPosition(pos.x,RBMainScreen.stage().getHeight()*.5f+pos.y*70,Align.center);
        } else {
            Vector2 pos = BalloonMoveService.moveBySin(this.time,RBMainScreen.stage().getWidth(),this.getWidth());
            this.setPosition(pos.x,RBMainScreen.stage().getHeight()*.5f+pos.y*80,Align.center);
        }
    }

    public static void popBalloon(){
        Balloon b = new Balloon();
        GroupUtil.addActor(LayerMain.I(), b, Align.left, -b.getWidth(), 0f);
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        if (BalloonMoveService.canMove(this.time)){
            move();
            this.time += delta;
        } else {
            dispose();
        }
    }
}
