/*
 * Shows a horizontally scrolling map of level buttons using a small pool of three-button groups
 * rather than one actor per level. resizeWidth sizes the pool from the visible width. scrollTo or
 * a resize then recomputes which level ids each group shows and where it sits, so groups slide
 * across and are relabelled as the offset passes each 170-pixel slot. Connecting lines live in a
 * layer beneath the buttons. updateBtnLevels refreshes the shown buttons and then queues the pass,
 * unlock and main-screen animations through addAnim.
 */
package com.badlogic.gdx.layers.main;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaService;
import com.badlogic.gdx.active.actives.beldeza.ui.BeldeZaBtn;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

import java.util.ArrayList;
import java.util.List;

public class LoopBtnMainLevelMap extends Group {
    TextureRegionDrawable drawLineLocked, drawLinePassed;
    /** 展示超过本身边界一点范围（会更流畅） */
    public static final int OFF_SHOW_COUNT = 2;
    /** 第一组（组里面有三个按钮）离容器最左边的距离,给它重叠一部分超出 */
    public static final float BOX_START_OFF = 100;
    /** 每组上下两个按钮相对中间按钮的纵向偏移 */
    public static final float BOX_UP_DOWN_OFF = 162;
    /** 每个展示矩形固定宽度 */
    public static final int BOX_WIDTH = 170;
    /** 总共多余每个矩形占用的像素，为每组有两个三角形也给点位置，充分重叠 */
    public static final float APPEND_WIDTH = 230;
    /**
     * Handed to every button the pool creates, so all level clicks reach the same callback.
     */
    private final CallBackObj<Actor> clickCall;
    /** 最大可能的组数 */
    private final int btnGroupCountMax;
    /**
     * Pool of groups laid out left to right; group j shows slot startIndex + j, as computed in
     * updatePos.
     */
    final Array<BtnGroup> btnGroups = new Array<>();
    /**
     * Scroll position as a fraction of the scrollable distance, contentWidth minus the current
     * width; 0 is the left edge.
     */
    private float posPercent;

    /**
     * Fixed in the constructor from the level count; resizing changes only the visible width.
     */
    private final float contentWidth;
    private Group lineG;
    private Group btnG;

    /**
     * One slot of three consecutive levels. Each button goes into the button layer and its
     * outgoing line into the line layer, so both must be removed together.
     */
    private class BtnGroup {
        BtnMainLevel[] levels = new BtnMainLevel[3];

        public BtnGroup() {
            for (int i = 0; i < levels.length; i++) {
                levels[i] = new BtnMainLevel(drawLineLocked, drawLinePassed);
                btnG.addActor(levels[i]);
                levels[i].setClick(clickCall);
                lineG.addActor(levels[i].nextLevelLine);
            }
        }

        public void removeButtons() {
            for (int i = 0; i < levels.length; i++) {
                levels[i].remove();
                levels[i].nextLevelLine.remove();
            }
        }

        /**
         * 布局位置
         * @param levelId 这一组的第一个关卡的id
         * @param isOdd 是否是奇数关卡id
         * @param x x坐标
         */
        public void layout(float x, boolean isOdd, int levelId) {
            for (int i = 0; i < levels.length; i++) {
                // All three start centred vertically at x; the branch below then spreads the outer
                // two 162 pixels up or down.
                levels[i].setPosition(x, getHeight() / 2, Align.center);
            }
            // With an odd first id the buttons run top, middle, bottom, so the two inner lines get
            // -90 and the last gets 0. An even group reverses this, so the last button of one
            // group and the first of the next sit at the same height and the link between groups
            // stays level. For example, ids 1-3 run top to bottom and ids 4-6 bottom to top.
            if (isOdd) {// 成 山
                levels[0].moveBy(0, BOX_UP_DOWN_OFF);
                levels[2].moveBy(0, -BOX_UP_DOWN_OFF);

                levels[0].nextLevelLineTo(-90);
                levels[1].nextLevelLineTo(-90);
                levels[2].nextLevelLineTo(0);
            } else {
                // V
                levels[2].moveBy(0, BOX_UP_DOWN_OFF);
                levels[0].moveBy(0, -BOX_UP_DOWN_OFF);

                levels[0].nextLevelLineTo(90);
                levels[1].nextLevelLineTo(90);
                levels[2].nextLevelLineTo(0);
            }

            /* 关卡数据可能要更新 */
            if (levels[0].getLevelId() != levelId) {
                for (int i = 0; i < levels.length; i++) {
                    int lvid = levelId + i;
                    // Ids below 1 or above the max level are hidden along with their lines. Ids
                    // below 1 occur because startIndex can go as low as -2 at the left edge.
                    if (lvid <= LevelM.getMaxLevelID() && lvid >= 1) {
                        levels[i].setVisible(true);
                        levels[i].setLevelData(lvid, true);
                        if (lvid == LevelM.getMaxLevelID()) {// 最后一关了，不显示连线
                            levels[i].nextLevelLine.setVisible(false);
                        } else {// 还是要显示的，即使没解锁
                            levels[i].nextLevelLine.setVisible(true);
                        }
                    } else {
                        levels[i].setVisible(false);
                        levels[i].setLevelData(lvid, false);
                        levels[i].nextLevelLine.setVisible(false);
                    }
                }
            }
        }
    }

    public LoopBtnMainLevelMap(CallBackObj<Actor> clickCall) {
        // Fixed height; groups are centred vertically on half of it.
        setHeight(470);
        this.clickCall = clickCall;
        this.btnGroupCountMax = UU.divisionFloor(LevelM.getMaxLevelID(), 3);
        // With 300 levels this gives 100 groups and a content width of 100 * 170 + 230 = 17230.
        this.contentWidth = btnGroupCountMax * BOX_WIDTH + APPEND_WIDTH;

        drawLineLocked = RM.drawable("images/ui/main/gk-zhidaoxian.png");
        drawLinePassed = RM.drawable("images/ui/main/gk-zhidaoxian-jindu.png");

        // 地图道路
        lineG = U.groupUntransform();
        // Added before the button layer, so lines are drawn beneath the buttons.
        addActor(lineG);
        U.disTouch(lineG);

        btnG = U.groupUntransform();
        addActor(btnG);
    }

    /** 游戏进入主界面，后续操作 */
    private void gameBackMain() {
        // Iterates a copy, so changes to the event list while animations are queued don't disturb
        // the loop.
        List<CallBackObj> events = new ArrayList<CallBackObj>(EventService.ENTER_MAIN_LAYER);
        for (CallBackObj actionCall : events) {
            AnimList.addAnim(actionCall);
        }
    }

    /** 集结屌丝通关领取 */
    private void tryAddWinRankBtnAnimation(final BtnMainLevel passedBtn) {
        final BeldeZaBtn beldeZaBtn = BeldeZaService.getInstance().getBeldeZaBtn();
        // Without the button this extra step is skipped entirely.
        if (beldeZaBtn == null) {
            return;
        }
        // 集结屌丝通关领取的动画
        AnimList.addAnim(back -> beldeZaBtn.checkShowPassGet(passedBtn, new CallAction() {
            // Passes the queue's continuation on, so the next step starts once checkShowPassGet
            // calls back.
            @Override
            public void call() {
                back.call();
            }
        }));
    }

    /**
     * 1.完成关卡星级领取动画<br>
     * 2.线路打开动画<br>
     * 3.开启新关卡动画
     * @param passedBtn 完成的关卡
     * @param unlockedBtn 刚解锁的关卡
     */
    public void addAnim(final BtnMainLevel passedBtn, final BtnMainLevel unlockedBtn) {
        // Pass steps are appended only for a passed button, in the order star award, gathering
        // reward, star end, path line; the unlock step follows. loginByTitle runs at once rather
        // than being queued. The main-screen events and the auto-pop check are appended
        // afterwards, even when both buttons are null.
        if (passedBtn != null) {
            AnimList.addAnim(back -> passedBtn.showStarGetAnimation(unlockedBtn, back));
            
            /* 集结屌丝通关领取 */
            tryAddWinRankBtnAnimation(passedBtn);

            AnimList.addAnim(backIgnore -> passedBtn.stepShowGetStarAnimationEnd(backIgnore));
            AnimList.addAnim(backIgnore -> passedBtn.stepShowPassLineAnimation(backIgnore));
        }
        if (unlockedBtn != null) {
            AnimList.addAnim(backIgnore -> unlockedBtn.showUnlockAnimation(backIgnore));
        }
        LayerMain.I().loginByTitle();
        // 游戏回到主界面后的一些操作
        gameBackMain();
        // 主界面，自动循环检查弹出
        AnimList.addAnim(back -> LayerMain.I().autoPopCheckDelay(back));
    }

    public float getContentWidth() {
        return this.contentWidth;
    }

    public float getScrollPercent() {
        return this.posPercent;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // A touch on empty space inside the map returns null rather than the map itself, so only a
        // child button counts as hit.
        Actor hit = super.hit(x, y, touchable);
        if (hit == this)// 这样可以区分是否是下级点击了，点到了这里
            return null;
        return hit;
    }

    public void resizeWidth(float w) {
        // The absolute offset is taken with the old width so the same content stays at the left
        // edge after resizing.
        final float oldoff = (contentWidth - getWidth()) * posPercent;
        setWidth(w);

        // Pool size is the visible slot count plus two spares on each side; for example, width
        // 1280 gives 7 + 4 = 11 groups. Extra groups are trimmed from the end and their actors
        // removed.
        int specificGroupCount = (int) Math.floor(w / BOX_WIDTH) + OFF_SHOW_COUNT * 2;
        while (btnGroups.size != specificGroupCount) {
            if (btnGroups.size > specificGroupCount) {
                btnGroups.removeIndex(btnGroups.size - 1).removeButtons();
            } else {
                btnGroups.add(new BtnGroup());
            }
        }
        // posPercent is re-derived from the kept offset against the new scrollable distance.
        posPercent = oldoff / (contentWidth - getWidth());
        updatePos();
    }

    public void scrollTo(float posPercent) {
        this.posPercent = posPercent;
        updatePos();
    }

    private void updatePos() {
        final float offleft = (contentWidth - getWidth()) * posPercent;
        // With contentWidth 17230, width 1280 and posPercent 0.5, offleft is 7975, startIndex is
        // 46 - 2 = 44 and posx is 7580. Group j then lands at -395 + 170j and shows ids from 133 +
        // 3j.
        int startIndex = (int) (offleft / BOX_WIDTH) - OFF_SHOW_COUNT;
        float posx = startIndex * BOX_WIDTH + BOX_START_OFF;

        for (int j = 0; j < btnGroups.size; j++) {
            BtnGroup group = btnGroups.get(j);
            int firstId = (startIndex + j) * 3 + 1;
            // firstId parity alternates from one slot to the next, which picks the layout shape.
            group.layout(posx - offleft + j * BOX_WIDTH, firstId % 2 == 1, firstId);
        }
    }

    /**
     * Only buttons with a valid level are refreshed. The star id in LevelM is cleared once
     * matched, so the award is picked up once; the unlock id is left as is. If several buttons
     * match, the last one found is used.
     */
    public void updateBtnLevels() {
        BtnMainLevel newStar = null;
        BtnMainLevel newUnLock = null;
        for (BtnGroup group : btnGroups) {
            for (BtnMainLevel btn : group.levels) {
                if (!btn.isValidLevel()) continue;
                btn.updateLevelData();// 更新数据
                if (LevelM.needShowNewStarLvId() == btn.getLevelId()) {// 需要展示获得星星了
                    LevelM.setNeedShowNewStarLvId(0);
                    newStar = btn;
                }
                if (LevelM.needShowUnlockAnimationLvId() == btn.getLevelId()) {// 需要解锁下关
                    newUnLock = btn;
                }
            }
        }
        addAnim(newStar, newUnLock);
    }
}
