/*
 * Base for a resource counter made of a background, an icon path supplied by the subclass and a
 * right-aligned count label. setShowCount updates the display at once. animeCountTo sets a target
 * that act steps toward each frame while number animation is on. Visibility changes ask the owning
 * UpperItemCountBox to update positions.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.UIUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/** 自动将数值动画效果改为这个数目 */
public abstract class CustomTargetBox extends Group{
    protected boolean isAnimationNumOn;
    public final UpperItemCountBox parentBox;

    /** 本次变化的总差值 */
    protected int changeVal;
    protected Image box;
    protected Actor icon;
    protected FixLabel lbCount;
    protected boolean isInChanging;
    protected int showCount;
    protected int targetCount;
    protected int changeRate = 3;

    public CustomTargetBox(UpperItemCountBox upperItemCountBox) {
        this.setTransform(false);
        this.parentBox = upperItemCountBox;
        this.addActor(box = UIUtils.getImage("images/ui/active/luckycoin/shop-coin-di.png"));
        this.setSize(box.getWidth(), box.getHeight());
        this.setOrigin(Align.center);
        UU.resizeByHeight(icon = UIUtils.getImage(getIcon()), 54);
        icon.setPosition(7, getHeight() / 2, Align.left);
        this.addActor(icon);

        lbCount = UIU.lbCountBox();
        lbCount.setSize(70, 30);
        lbCount.setFontScale(0.55f);
        lbCount.setAutoResizeFontScale(true);
        lbCount.setAlignment(Align.right);
        lbCount.setPosition(box.getWidth() - 10, box.getHeight() / 2 + 2, Align.right);
        this.addActor(lbCount);
    }
    
    @Override
    public void act(float delta) {
        // The counter steps before the children act, so the label text is set before they run this
        // frame.
        targetCountUpdate(delta);
        super.act(delta);
    }

     public Image addBtnAdd() {
        Image plus = RM.image("images/ui/active/luckycoin/shop-bangzhu-jia.png");
        addActor(plus);
        plus.setPosition(63, 14, Align.center);
        return plus;
    }

    public void animeCountTo(int countTo) {
        targetCount = countTo;
        // Clearing isInChanging makes the next update recompute changeVal from the current shown
        // value.
        isInChanging = false;
        isAnimationNumOn = true;
    }

    /** 图标中心在 actor 坐标系中的位置*/
    public Vector2 getIconPosVector(Actor actor){
        Vector2 vector2 =  icon.localToAscendantCoordinates(actor,new Vector2(icon.getWidth()/2,icon.getHeight()/2));
        return vector2;
    }

    protected abstract String getIcon();

    public FixLabel getLbCount() {
		return lbCount;
	}
    
    public boolean isAnimationNumOn() {
        return isAnimationNumOn;
    }

    public Image getIconImg() {
        return (Image) icon;
    }

    public void setAnimationNumOn(boolean animationNumOn) {
        isAnimationNumOn = animationNumOn;
    }

    public void setShowCount(int showCount) {
        lbCount.setText(showCount);
        this.showCount = showCount;
        targetCount = showCount;
        isInChanging = false;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // parentBox must be non-null, because every visibility change calls it.
        parentBox.updatePos();
    }

    /** 数字在变化中，一般都是实时显示数值的*/
    protected void targetCountUpdate(float delta){
        if(!isAnimationNumOn)   return;
        if(!isInChanging && showCount != targetCount)
        {
            isInChanging = true;
            changeVal = targetCount - showCount;
        }
        if(isInChanging){
            // Example: changeVal 300, delta 0.016 and rate 3 give a step of 14. Steps that
            // truncate to 0 are forced to ±1 so the count still moves.
            int range = (int) ( changeVal * delta * changeRate);
            if(range == 0){
                if(changeVal > 0)    range = 1;
                else if(changeVal <0)   range = -1;
            }
            showCount += range;
            // Overshoot is clamped to the target, which ends the change.
            if(changeVal > 0){
                if(showCount >= targetCount){
                    showCount = targetCount;
                    isInChanging = false;
                }
            }else if(changeVal < 0){
                if(showCount <=targetCount){
                    showCount = targetCount;
                    isInChanging = false;
                }
            }
            lbCount.setText(showCount);
        }
    }
}
