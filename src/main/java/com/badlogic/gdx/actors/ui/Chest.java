/*
 * A chest actor drawn by a Spine skeleton whose skin is chosen by chest id, with a lazily loaded
 * static open-lid image as an alternative look. Animations are numbered tip, open, show and close.
 * playJumpAnim and playChestRemoveAnim queue action sequences whose delays come from
 * getAnimationDelay, so their callbacks run once that delay has passed. setSize scales the
 * skeleton to the group, and reset rebuilds the skeleton while keeping its scale.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.Align;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

/** 单纯的宝箱组件 */
public class Chest extends Group{
    /** 宝箱 尺寸*/
    protected static final int CHEST_WIDTH = 152;
    protected static final int CHEST_HEIGHT = 132;
    private final int chestId;
    SkeletonActorExtend anim;
    /** 动画编号 */
    protected static final int ANIME_TIP = 0;
    protected static final int ANIME_OPEN = 1;
    protected static final int ANIME_Show = 2;
    /** 宝箱消失动画 */
    protected static final int ANIME_CLOSE = 3;
    private Image open;
    GroupUtil groupUtil = new GroupUtil(this);

    public Chest(int chestId) {
        this.chestId =chestId;
        createAnim();
    }
    
    private void createAnim() {
        anim = RM.loadSpine("images/dbres/xinbaoxiang.json");
        anim.setSkin(chestId);
        anim.setSize(CHEST_WIDTH, CHEST_HEIGHT);
        anim.setScaleEffectRootBone(true);
        groupUtil.addActorAndSize(anim);
    }

    private Image getOpenImage(){
        if(open == null){
            // Path includes the chest id; the image is created once and kept hidden until
            // show(true).
            open = RM.image(StringUtil.format("images/ui/common/chest/baoxiangdakaizhuangtai/baoxiang-kaigai-%d.png",chestId));
            ActorUtil.reSizeByReference(open, this);
            groupUtil.addActor(open);
            open.setVisible(false);
        }
        return open;
    }
    
    /* ===修改显示模式=== */
    public void playChestRemoveAnim(CallBack cb) {
        // The close delay is read when the sequence is built. After it the callback runs and the
        // chest removes itself from its parent.
        this.addAction(Actions.sequence(
                Actions.run(() -> anim.playAnimation(ANIME_CLOSE, false)),
                Actions.delay(anim.getAnimationDelay(ANIME_CLOSE)),
                Actions.run(cb::call),
                Actions.removeActor()));
    }
    
    public void playJumpAnim(CallBackObj<Chest> cb) {
        //跳起来
        this.toFront();
        // Screen centre is converted to parent coordinates so moveToAligned can centre the chest
        // on screen.
        Vector2 vecTemp  =  new Vector2(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
        vecTemp = this.screenToLocalCoordinates(vecTemp);
        vecTemp = this.localToParentCoordinates(vecTemp);
        // Moves and scales to 1.5x over 0.5 s and waits 0.5 s. It then plays the open animation,
        // waits its delay, calls back and loops the show animation.
        this.addAction(Actions.sequence(Actions.parallel(
                Actions.moveToAligned(vecTemp.x, vecTemp.y, Align.center, 0.5f, Interpolation.circleOut),
                Actions.scaleTo(1.5f, 1.5f, 0.5f)
                ),
                Actions.delay(0.5f),
                Actions.run(() -> anim.playAnimation(ANIME_OPEN, false)),
                Actions.delay(anim.getAnimationDelay(ANIME_OPEN)),
                Actions.run(()->{
                    cb.call(Chest.this);
                    anim.playAnimation(Chest.ANIME_Show, true);
                })
        ));
    }

    public float playOpen() {
        anim.playAnimation(ANIME_OPEN, false);
        return anim.getAnimationDelay(ANIME_OPEN);
    }

    public void playShow() {
        anim.playAnimation(ANIME_Show, true);
    }

    public void reset() {
        // The X scale equals width/152 from setSize, so it is saved and reapplied to the freshly
        // built skeleton.
        float scale = anim.getScaleX();
        anim.remove();
        createAnim();
        setSizeByScale(scale);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // Scale is relative to the 152x132 base; for example, width 76 gives an X scale of 0.5.
        anim.setScale(width / CHEST_WIDTH, height / CHEST_HEIGHT);
        anim.setPosition(getWidth()*0.58f, getHeight()*0.59f, Align.center);
        if(open != null){
            open.setSize(width,height);
        }
    }

    public void setSizeByScale(float scale) {
        this.setSize(CHEST_WIDTH*scale, CHEST_HEIGHT*scale);
    }

    /**
     * true swaps the skeleton for the open-lid image and false swaps back; either branch creates
     * the image on first use.
     */
    public void show(boolean open){
        if(open){
            anim.setVisible(false);
            getOpenImage().setVisible(true);
        }else{
            anim.setVisible(true);
            getOpenImage().setVisible(false);
        }
    }
}
