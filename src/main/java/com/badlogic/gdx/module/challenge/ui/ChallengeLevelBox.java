/*
 * Draws one floor of the challenge tower: a building image with a door, a green challenge button
 * and a pass check mark. updateShowStatus compares levelNum with ChallengeM.currentLevel() to show
 * the current, locked or passed state. After a win, the select box calls playPassedAnimation,
 * which animates the door and check mark and then asks the layer's level-pass button to show
 * rewards. Reward steps register through stepShowPassGetCache and finish through
 * stepShowPassGetEndNext, and the stored animeEndCall runs once none are pending.
 */
package com.badlogic.gdx.module.challenge.ui;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.IBtnLevel;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.main.AnimList;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.challenge.ChallengeM;
import com.badlogic.gdx.module.challenge.LayerChallenge;
import com.badlogic.gdx.module.levelpass.LevelPassM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/**
 * 挑战模式渲染关卡行
 */
public class ChallengeLevelBox extends Group implements IBtnLevel {
    final int levelNum;
    final ChallengeLevelSelectBox levelSelectBox;
    Image box;
    ChallengeLevelDoor door;
    BtnLabel btn;
    Image passSign;
    /**
     * Holds the reward steps still running, compared by identity. animeEndCall runs when this list
     * is found empty.
     */
    private final Array<Object> checkShowPassGetCaches = new Array<>();
    CallAction animeEndCall;

    public ChallengeLevelBox(ChallengeLevelSelectBox levelSelectBox, int levelNum, CallBackObj<Actor> cb) {
        setTransform(false);

        this.levelSelectBox = levelSelectBox;
        this.levelNum = levelNum;
        float centerX;
        float doorY;
        // Level 1 uses a ground-floor image whose door sits higher (77) than on the generic floor
        // (57).
        if (levelNum == 1) {
            box = UU.groupAddSize(this, "images/ui/challenge/kn-lou-yilou.png");
            doorY = 77;
        } else {
            box = UU.groupAddSize(this, "images/ui/challenge/kn-lou-tongyong.png");
            doorY = 57;
        }
        // The center is read only after the floor image has been added to the group.
        centerX = getWidth() / 2;

        addActor(door = new ChallengeLevelDoor(levelNum));
        door.setPosition(centerX, doorY, Align.bottom);

        btn = UIU.btnGreen(200, S.challenge);
        btn.getLbTxt().setFontScale(btn.getLbTxt().getFontScaleX() * 0.8f);
        btn.resize(200, 60);
        addActor(btn);
        // The button hangs from just above the door's bottom edge, and the check mark below uses
        // the same spot.
        btn.setPosition(centerX, doorY + 2, Align.top);
        btn.setClick(cb);
        // The shared click callback in ChallengeLevelSelectBox reads this user object to find
        // which floor was pressed.
        btn.setUserObject(this);

        addActor(passSign = RM.image("images/ui/c/ty-duihao.png"));
        passSign.setPosition(centerX, doorY + 13, Align.top);

        // Passing false shows the static state with no door or button animation.
        updateShowStatus(false);
    }

    /** 更新页面显示状态 */
    public void updateShowStatus(boolean isRefreshBack) {
        if (ChallengeM.currentLevel() == levelNum) { //解锁/玩第n关
            passSign.setVisible(false);
            btn.setVisible(true);
            U.enTouch(btn);
            door.updateShowStatus(ChallengeLevelDoor.STATUS_CURR);
            // True only when the floor is being unlocked live; moveToNextLevel calls it this way
            // after the life-cost popup.
            if (isRefreshBack) {
                // The door is shown closed first so the open animation has panels to play on. The
                // guard in playDoorOpenAnimation skips it while the panels are hidden.
                door.resetDoorClose();
                door.playDoorOpenAnimation();
                // Transform is needed only while the button pops in from scale 0. The callback
                // turns it off again once the scale reaches 1.
                btn.setTransform(true);
                btn.setScale(0F);
                btn.addAction(
                        Actions.sequence(
                                Actions.scaleTo(1, 1, 0.15f),
                                new CallAction() {
                                    @Override
                                    public void call() {
                                        btn.setTransform(false);
                                    }
                                }
                        )
                );
                // Input is released here. If a new pass still has rewards to show, input is
                // blocked again and checkPop runs after 0.4 s.
                LayerChallenge.I().setBlocking(false);
                if (LevelPassM.isNewPassLevelShowGetAnimation) {
                    LayerChallenge.I().setBlocking(true);
                    addAction(Actions.delay(0.4f, new CallAction() {
                        @Override
                        public void call() {
                            checkPop();
                        }
                    }));
                }
            }
        } else if (ChallengeM.currentLevel() < levelNum) { //未解锁
            door.updateShowStatus(ChallengeLevelDoor.STATUS_LOCK);
            passSign.setVisible(false);
            btn.setVisible(false);
        } else { //已玩过
            door.updateShowStatus(ChallengeLevelDoor.STATUS_PASSED);
            passSign.setVisible(true);
            btn.setVisible(false);
        }
    }

    //更新数据
    @Override
    public void updateLevelData() {

    }


    public BtnLabel getBtn() {
        return btn;
    }

    private void checkPop() {
        // The flag is cleared first so the popup is queued only once. The level-pass popup is
        // queued ahead of every BACK_CHALLENGE_LAYER listener in AnimList.
        LevelPassM.isNewPassLevelShowGetAnimation = false;
        AnimList.addAnim((back) -> {
            LayerChallenge instance = LayerChallenge.I();
            instance.getBtnLevelPass().checkPop(back);
        });
        LayerChallenge.I().setBlocking(false);
        for (CallBackObj<CallBack> backObj : EventService.BACK_CHALLENGE_LAYER) {
            AnimList.addAnim(backObj);
        }
    }

    public void doorOpenAnimation() {
        door.playDoorOpenAnimation();
    }

    public int getLevelNum() {
        return levelNum;
    }

    public boolean isStatusNotPassed() {
        // The check mark's visibility is the pass flag that checkShowPassed reads.
        // updateShowStatus and playPassedAnimation both set it.
        return !passSign.isVisible();
    }

    /** 播放局部关卡完成动画 */
    public void playPassedAnimation(CallAction animeEndCall) {
        this.animeEndCall = animeEndCall;
        door.playPassedAnimation();
        btn.setVisible(false);
        passSign.setVisible(true);
        passSign.setScale(0F);
        passSign.addAction(Actions.scaleTo(1, 1, 0.4f, Interpolation.bounceOut));

        ChallengeLevelBox levelBox = this;
        // The 0.8 s delay lets the 0.4 s bounce of the check mark finish before the reward check
        // starts.
        addAction(Actions.delay(0.8f, new CallAction() {
            @Override
            public void call() {
                LayerChallenge lv = LayerChallenge.I();
                //弹窗动画加入动画序列,在统一找时机进入下一个动画
                lv.getBtnLevelPass().checkShowPassGet(door, new CallAction() {
                    @Override
                    public void call() {
                        ActivesM.stepMainLayerBtnLevelShowGetStarAnimationEnd(lv.getBtnZone(), levelBox, levelBox);
                        // Passing null removes nothing unless null was cached, so this only fires
                        // animeEndCall when no other reward step is still pending.
                        stepShowPassGetEndNext(null);
                    }
                });
            }
        }));
    }

    /** 通过关卡获取奖励动画  一个个的插入检测  在关卡动画加个监听一直到最后结束找到时机进入下一个动画 */
    @Override
    public void stepShowPassGetCache(Object value) {
        // The identity check keeps a value from being stored twice, so a single end call clears
        // it.
        if (!checkShowPassGetCaches.contains(value, true))
            checkShowPassGetCaches.add(value);
    }

    @Override
    public void stepShowPassGetEndNext(Object value) {
        // Removal is by identity. animeEndCall runs on every call that finds the list empty, not
        // just the first.
        checkShowPassGetCaches.removeValue(value, true);
        if (checkShowPassGetCaches.isEmpty() && animeEndCall != null) {
            animeEndCall.call();
        }
    }
}
