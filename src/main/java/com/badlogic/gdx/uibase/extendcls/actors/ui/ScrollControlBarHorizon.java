/*
 * Horizontal slider built from a background actor and a pointer actor: a fraction from 0 to 1
 * places the pointer's center between leftOff and width minus rightOff, and getValue maps that
 * fraction into min..max. Tapping the background can jump the pointer when isPointPositionJump is
 * set, while dragging the pointer moves it; both paths end in setValuePercent, which clamps,
 * repositions the pointer and reports getValue to valueChangedCall. The isDraging flag is shared
 * so only one touch drives the pointer at a time.
 */
package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;

public class ScrollControlBarHorizon extends Group{
    /**
     * Both offsets default to half the pointer width, so the pointer's center can reach the ends
     * without overhanging; with a 200-wide bar and a 20-wide pointer the track is 180 wide.
     */
    public float leftOff;
    public float rightOff;
    private float barPointOffY;
    public float min=0;
    public float max=1;
    /** 是否直接点击点，点的位置就会跳动到所点位置  */
    public boolean isPointPositionJump;
    protected float valuePercent;
    protected Actor barBox;
    protected Actor barPointer;
    public CallBackObj<Float> valueChangedCall;
    protected boolean isDraging;
    protected float lastDragX;
    protected InputListener touchDownPointer=new InputListener(){

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Here x is in the background's coordinates; returning false when jumping is off
            // leaves the press unconsumed.
            if(isPointPositionJump){
                float totalWidth=getWidthOfValues();
                if(totalWidth>0){
                    isDraging=false;
                    setValuePercent((x-leftOff)/totalWidth, true);
                }
                return true;
            }
            return false;
        }
    };
    protected InputListener touchDragPointer=new InputListener(){

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // A second touch is refused while one is already dragging.
            if(isDraging){
                return false;
            }
            isDraging=true;
            lastDragX=x;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if(isDraging){
                isDraging=false;
                posDragMoved(x);
            }

        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if(isDraging){
                posDragMoved(x);
            }
        }
    };

    public ScrollControlBarHorizon(Actor barBack, Actor barPointer){
        setTransform(false);
        this.barBox=barBack;
        this.barPointer=barPointer;
        this.addActor(barBack);
        setSize(barBack.getWidth(), barBack.getHeight());
        // The offsets are taken after the size is copied from the background, and the pointer is
        // added second so it is drawn above the background.
        leftOff=barPointer.getWidth()/2f;
        rightOff=leftOff;
        addActor(barPointer);
        barBack.addListener(touchDownPointer);
        barPointer.addListener(touchDragPointer);
        updatePointerPos();
    }

    public float getBarPointOffY() {
        return barPointOffY;
    }

    public float getValue(){
        // With the default range the fraction is returned as is; otherwise it is mapped linearly,
        // e.g. 0.25 in 10..20 gives 12.5.
        if(max==1&&min==0){
            return valuePercent;
        }
        return valuePercent*(max-min)+min;
    }

    public float getValuePercent() {
        return valuePercent;
    }

    public float getWidthOfValues(){
        return getWidth()-leftOff-rightOff;
    }
    protected void posDragMoved(float x){
        lastDragX=x;
        // Pointer-local x plus the pointer's left edge gives x in this group, and subtracting
        // leftOff gives the track position: with the pointer at 90, a touch at 10 and a track of
        // 180, the value is 0.5.
        float posX=barPointer.getX()+x-leftOff;
        if(posX<0){
            // At the ends the callback fires only if the value actually changes.
            if(valuePercent!=0){
                setValuePercent(0, true);
            }
            return;
        } else {
            float totalW = getWidthOfValues();
            if (posX > totalW) {
                if(valuePercent<1) {
                    setValuePercent(1f, true);
                }
                return;
            }
            if (totalW > 0) {
                setValuePercent((posX) / totalW, true);
            }
        }
    }

    public void resize(float w,float h){
        setSize(w,h);
        U.centerBy(barBox ,this);
        updatePointerPos();
    }

    public void setBarPointOffY(float barPointOffY) {
        this.barPointOffY = barPointOffY;
        barPointer.setY(getHeight()/2f+barPointOffY, Align.center);
    }

    public void setValue(float value){
        float v= U.limit(min,max, value);
        // Equal bounds would divide by zero, so the value is left unchanged.
        if(max==min){
            return;
        }
        valuePercent=(v-min)/(max-min);
        updatePointerPos();
        valueChangedCall();
    }

    public void setValuePercent(float percent, boolean callback) {
        if(percent<0){
            percent=0f;
        }
        if(percent>1f){
            percent=1f;
        }
        valuePercent = percent;
        updatePointerPos();
        if(callback) {
            valueChangedCall();
        }
    }

    protected void updatePointerPos(){
       float width= getWidth();
       float w=width-leftOff-rightOff;
       barPointer.setPosition(valuePercent*w+leftOff, getHeight()/2f+barPointOffY, Align.center);
    }
    protected void valueChangedCall(){
        if(valueChangedCall!=null){
            valueChangedCall.call(getValue());
        }
    }
}
