/*
 * Builds a horizontal paged carousel. Pages are added to getPages() and laid out by updatePages
 * inside pageContent, centered pageWidth apart. An event actor on top captures touches: it
 * forwards touch-down to the actor under the finger on the current page and moves pageContent as
 * the finger drags. Each act frame either glides the content with inertia or eases it toward the
 * current page's x, then hides pages far from the current one. setCurrentPage clamps the index and
 * reports page changes through the two callbacks.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class PageHorizonScrollPanel extends Group {
    public PageHorizonScrollPanel() {
        init();
    }

    /**
     * This actor is added after pageContent, so it is hit-tested first and its capture listener
     * sees each touch before any page does. sizeChanged keeps it the panel's size.
     */
    Actor eventActor = new Actor();

    public Actor getEventActor() {
        return eventActor;
    }

    public CallBackObj<Integer> getPageChangeCall() {
        return pageChangeCall;
    }

    public void setPageChangeCall(CallBackObj<Integer> pageChangeCall) {
        this.pageChangeCall = pageChangeCall;
    }

    /**
     * Receives the newly selected index. Both callbacks run only while this one is set.
     */
    CallBackObj<Integer> pageChangeCall;

    public boolean isClip() {
        return isClip;
    }

    public void setClip(boolean isClip) {
        this.isClip = isClip;
    }

    boolean isClip;

    private void init() {
        setTransform(false);
        addActor(pageContent = U.groupUntransform());
        addActor(eventActor);
        eventActor.addCaptureListener(inputListener);
        U.centerBy(eventActor, this);
    }

    public CallBackObj<Integer> getPageInactiveCall() {
        return pageInactiveCall;
    }

    public void setPageInactiveCall(CallBackObj<Integer> pageInactiveCall) {
        this.pageInactiveCall = pageInactiveCall;
    }

    /**
     * Receives the index of the page being left, just before pageChangeCall gets the new one.
     */
    CallBackObj<Integer> pageInactiveCall;

    public float getPageChangeWidth() {
        return pageChangeWidth;
    }

    public void setPageChangeWidth(float pageChangeWidth) {
        this.pageChangeWidth = pageChangeWidth;
    }

    Array<Actor> pages = new Array<Actor>();
    public Array<Actor> getPages() {
        return pages;
    }

    int pageIndex;
    float pageWidth = 300;
    /**
     * Drag distance left over past whole pages that moves the selection one more page; see
     * touchDragged.
     */
    float pageChangeWidth = 200;


    public void setCurrentPage(int index, boolean moveNow) {
        // The index is clamped to the range 0 to size minus 1. With no pages the upper clamp gives
        // -1 and the lower clamp then gives 0.
        pageIndex = index;
        if (pageIndex >= pages.size) {
            pageIndex = pages.size - 1;
        }
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        // Without moveNow the content is not moved here; pageMoveUpdate eases it there over the
        // next frames.
        if (moveNow) {
            pageContent.setX(calcPageX());
        }
        if (pageChangeCall != null) {
            // Callbacks fire only when the index differs from the last one reported. Example:
            // moving from 2 to 3 calls pageInactiveCall(2), then pageChangeCall(3).
            if (lastCachePageIndex != pageIndex) {
                if (pageInactiveCall != null) {
                    if(lastCachePageIndex >= 0) {
                        pageInactiveCall.call(lastCachePageIndex);
                    }
                }
                lastCachePageIndex = pageIndex;
                pageChangeCall.call(lastCachePageIndex);
            }
        }
    }

    public void updatePages() {
        // The index resets to 0 without firing callbacks, and lastCachePageIndex keeps its old
        // value.
        pageIndex = 0;
        pageContent.clear();
        pageContent.setWidth(pageWidth * Math.max(0, pages.size - 1) + 1);
        // The content row sits at half the panel's current height, so the panel should be sized
        // before this call.
        pageContent.setPosition(0, getHeight() / 2);
        for (int i = 0; i < pages.size; i++) {
            Actor actor = pages.get(i);
            pageContent.addActor(actor);
            // Page i is centered at x = pageWidth * i inside the content. baseX then shifts the
            // content so the selected page's center meets the panel's middle.
            actor.setPosition(pageWidth * i, 0, Align.center);
        }
    }

    /**
     * Drag state shared by the listener and pageMoveUpdate: content x and page index frozen at
     * touch-down, the touch-down x, and the latest and previous finger x.
     */
    float pageX;
    float currentDragMoveX;
    float lastDragMoveX;
    float dragDownX;
    boolean isDraging;
    int dragPageIndex;
    InputListener inputListener = new InputListener() {
        Vector2 touchPoint = new Vector2();
        Actor touchedActor;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            isDraging = true;
            dragDownX = x;
            lastDragMoveX = x;
            currentDragMoveX = x;
            dragPageIndex = pageIndex;
            pageX = pageContent.getX();
            if (pages.size > 0) {
                Actor currentPagePanel = pages.get(pageIndex);
                touchPoint.set(x, y);
                eventActor.localToStageCoordinates(touchPoint);
                currentPagePanel.stageToLocalCoordinates(touchPoint);
                Actor hitActor = currentPagePanel.hit(touchPoint.x, touchPoint.y, true);
                touchedActor = hitActor;
                if (hitActor != null) {
                    touchedActor.fire(event);
                }
            }
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // Offset measured from the touch-down point, not from the last move.
            float currentMoveX = x - dragDownX;
            currentDragMoveX = x;
            // 如果拖动了一定距离, 则取消所有事件.
            if (Math.abs(currentMoveX) > 5) {
                if (touchedActor != null) {
                    if (touchedActor.getStage() != null) {
                        touchedActor.getStage().cancelTouchFocus(touchedActor);
                    }
                    // touchedActor is cleared so the touch focus is cancelled only once per
                    // gesture.
                    touchedActor = null;
                }
            }
            pageContent.setX(pageX + currentMoveX);

            // The edge limits keep x between baseX minus pageWidth*(size-1) and baseX, which is
            // the last and first page centered.
            if (isLimitLeftRight) {
                if (pageContent.getX() > baseX()) {
                    pageContent.setX(baseX());
                } else if (pageContent.getX() < -pageWidth * (pages.size - 1) + baseX()) {
                    pageContent.setX(-pageWidth * (pages.size - 1) + baseX());
                }
            }

            // distPage counts whole pages crossed. remainderPage adds one more once the leftover
            // passes pageChangeWidth, capped at one either way. Example with width 300 and change
            // width 200: a drag of -450 gives -1 and 0, so the page becomes drag page + 1; a drag
            // of -520 gives -1 and -1, so drag page + 2. A leftward drag moves to higher indices.
            int distPage = (int) (currentMoveX / pageWidth);
            int remainderPage = (int) (currentMoveX % pageWidth / pageChangeWidth);
            if (remainderPage > 1) {
                remainderPage = 1;
            } else if (remainderPage < -1) {
                remainderPage = -1;
            }
            // moveNow is false because the content already follows the finger.
            setCurrentPage(dragPageIndex - (distPage + remainderPage), false);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // With inertial movement on, the last per-frame finger movement remains in
            // inertialForce, so the content keeps gliding after release.
            isDraging = false;
            if (!isInertialMove) inertialForce = 0;
        }


    };


    /**
     * Used during inertial gliding. With limits on, it pins the content at an edge and selects the
     * first or last page; otherwise it selects the page whose center is nearest the panel's
     * middle.
     */
    private void UpdateMoveXToPage() {
        if (isLimitLeftRight) {
            if (pageContent.getX() > baseX()) {
                pageContent.setX(baseX());
                setCurrentPage(0, false);
                return;
            } else if (pageContent.getX() < -pageWidth * (pages.size - 1) + baseX()) {
                pageContent.setX(-pageWidth * (pages.size - 1) + baseX());
                setCurrentPage(pages.size - 1, false);
                return;
            }
        }

        // Example: baseX 240, pageWidth 300 and content x -400 give round(640 / 300) = 2. This
        // local variable shadows the field, which only setCurrentPage writes.
        int pageIndex = Math.round(-(pageContent.getX() - baseX()) / pageWidth);
        if (pageIndex < 0) {
            pageIndex = 0;
        } else if (pageIndex >= pages.size) {
            pageIndex = pages.size - 1;
        }
        setCurrentPage(pageIndex, false);
    }

    Group pageContent;
    boolean isLimitLeftRight;

    public boolean isLimitLeftRight() {
        return isLimitLeftRight;
    }

    public void setLimitLeftRight(boolean isLimitLeftRight) {
        this.isLimitLeftRight = isLimitLeftRight;
    }

    @Override
    protected void positionChanged() {
        U.centerBy(eventActor, this);
    }

    @Override
    protected void sizeChanged() {
        eventActor.setSize(getWidth(), getHeight());
        U.centerBy(eventActor, this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isClip) {
            // Flushing before the scissor starts keeps sprites already batched from being clipped.
            // The flush after drawing happens before clipEnd so the children are drawn while the
            // scissor is still on.
            batch.flush();
            if (clipBegin()) {
                super.draw(batch, parentAlpha);
                batch.flush();
                clipEnd();
                return;
            }
        }
        super.draw(batch, parentAlpha);
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void act(float delta) {
        // Movement runs first, so the visibility check sees this frame's content x; super.act then
        // runs the children's actions.
        pageMoveUpdate(delta);
        pageContentShowUpdate();
        super.act(delta);
    }

    /**
     * Content x at which page 0's center sits at the panel's horizontal middle. Example: width 480
     * gives 240, and calcPageX for page 2 at pageWidth 300 gives -600 + 240 = -360.
     */
    float baseX() {
        return getWidth() / 2;
    }

    private float calcPageX() {
        return -pageWidth * pageIndex + baseX();
    }

    public boolean isInertialMove() {
        return this.isInertialMove;
    }

    public void setInertialMove(boolean isInertialMove) {
        this.isInertialMove = isInertialMove;
    }

    //是否使用惯性
    boolean isInertialMove = true;

    //当前拖动的惯性力
    float inertialForce;

    //惯性阻尼
    float inertialDamping = 0.95f;

    float lastPageContentX;

    public float getInertialDamping() {
        return inertialDamping;
    }

    public void setInertialDamping(float inertialDamping) {
        this.inertialDamping = inertialDamping;
    }

    public float getInertialForce() {
        return inertialForce;
    }

    public void setInertialForce(float inertialForce) {
        this.inertialForce = inertialForce;
    }

    public void pageMoveUpdate(float delta) {
        // While dragging, the finger's movement since the last frame becomes inertialForce, so on
        // release it holds the last per-frame speed.
        if (isDraging) {
            inertialForce = currentDragMoveX - lastDragMoveX;
            lastDragMoveX = currentDragMoveX;
            return;
        }
        if (inertialForce != 0) {
            pageContent.moveBy(inertialForce, 0);
            // With damping 0.95 a force of 20 falls below 1 after 59 frames, and the cutoff below
            // then stops it.
            inertialForce *= inertialDamping;
            UpdateMoveXToPage();
            // The glide stops once the content passes an edge while still moving outward.
            if (pageContent.getX() > baseX() && inertialForce > 0) {
                inertialForce = 0;
            } else if (pageContent.getX() < -pageWidth * (pages.size - 1) + baseX() && inertialForce < 0) {
                inertialForce = 0;
            }
            if (Math.abs(inertialForce) < 1) {
                inertialForce = 0;
            }
        } else {
            float tx = calcPageX();
            if (pageContent.getX() != tx) {
                float xd = tx - pageContent.getX();
                if (Math.abs(xd) < 1) {
                    pageContent.setX(tx);
                } else {
                    // Moves a tenth of the remaining gap per frame, normalized to 60 frames a
                    // second by delta. Example: a 100-pixel gap with delta 1/60 moves 10 pixels.
                    // Gaps under 1 pixel snap exactly so the != test can settle.
                    pageContent.setX(pageContent.getX() + xd * (delta / 0.016666668f * 0.1f));
                }
            }
        }
    }

    public int getAutoShowCalcIndexOff() {
        return autoShowCalcIndexOff;
    }

    public void setAutoShowCalcIndexOff(int autoShowCalcIndexOff) {
        this.autoShowCalcIndexOff = autoShowCalcIndexOff;
    }

    int autoShowCalcIndexOff = 1;

    public boolean isAutoShowUpCheck() {
        return isAutoShowUpCheck;
    }

    public void setAutoShowUpCheck(boolean isAutoShowUpCheck) {
        this.isAutoShowUpCheck = isAutoShowUpCheck;
    }

    boolean isAutoShowUpCheck = true;

    public void pageContentShowUpdate() {
        if (!isAutoShowUpCheck) {
            return;
        }
        if (pages.size < 1) {
            return;
        }
        // The page scan is skipped while the content has not moved since the last run.
        if (pageContent.getX() == lastPageContentX) {
            return;
        }
        lastPageContentX = pageContent.getX();

        // The visible window is the current index plus or minus the pages that fit in half the
        // panel width, widened by autoShowCalcIndexOff. Example: width 480 and pageWidth 300 give
        // round(0.8) = 1; with the offset 1, pages from index - 2 to index + 2 are shown.
        int startPage = pageIndex - Math.round(getWidth() / 2 / pageWidth) - autoShowCalcIndexOff;
        int endPage = pageIndex + Math.round(getWidth() / 2 / pageWidth) + autoShowCalcIndexOff;
        for (int i = 0; i < pages.size; i++) {
            if (i >= startPage && i <= endPage) {
                pages.get(i).setVisible(true);
            } else {
                pages.get(i).setVisible(false);
            }
        }
    }

    /**
     * Starting at -1 makes the first setCurrentPage report a change without calling
     * pageInactiveCall.
     */
    int lastCachePageIndex = -1;
}
