/*
 * Map dialog for the lava event: 9 level stones sit along a curved path between a start pad and a
 * reward pad, and an avatar marks the player's level. initUI builds and places the actors.
 * initDatas snaps the avatar to the last level the player was shown. When the show animation ends,
 * childShowDoneNoSuper compares that level with the service's current level. It then plays a
 * step-by-step win walk or a fall-back animation, records the new level, and claims the reward
 * when it is ready.
 */
package com.badlogic.gdx.active.actives.lava.ui;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.active.actives.lava.LavaService;
import com.badlogic.gdx.actors.ui.Bubble;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.util.BezierUtil;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.UU;

public class LavaDialog extends BaseDialog {

    Group centerBox;
    Group avatarBox;
    Image[] lvPics;
    Image bg;

    private final LavaService service = LavaService.getInstance();

    public LavaDialog() {
        initUI();
        initDatas();
    }

    /**
     * Does nothing unless the service says the reward is claimable; after a successful claim it
     * marks the reward claimed and closes the dialog.
     */
    private void checkClaim() {
        if (!service.isRewardValid()) return;
        RewardU.claim(service.getRewardData(), () -> {
            service.setClaimed();
            backCall(true);
        });
    }

    /**
     * Coordinates are truncated to int for BezierUtil; the returned count is how many sampled
     * points the following getAnchorPointRB calls can read, so samples must be read before the
     * next init.
     */
    private int initBezier(Vector2 p0, Vector2 p1, Vector2 p2) {
        return BezierUtil.init(new Point((int) p0.x, (int) p0.y), new Point((int) p1.x, (int) p1.y), new Point((int) p2.x, (int) p2.y), 10);
    }

    /**
     * A lastHintLv of -1 means no level has been shown yet, so the first opening starts at the
     * current level; with lastHintLv equal to the current level, childShowDoneNoSuper then skips
     * the animation and goes straight to claiming.
     */
    private void initDatas() {
        if (LavaService.lastHintLv==-1){
            LavaService.lastHintLv=service.getCurrLv();
            LLU.v("lava","Dialog 初始化上次提示Lv=",LavaService.lastHintLv);
        }
        updateLvShow(LavaService.lastHintLv);
    }

    /**
     * The path runs through 9 control points taken as four quadratic curves (0-1-2, 2-3-4, 4-5-6,
     * 6-7-8) that share endpoints; mid0_0 is lifted near the top and mid0_1 dropped to y 155 so
     * the path waves up then down.
     */
    private void initLvsPos() {
        Vector2 start = new Vector2(lvPics[0].getX(Align.center) + 50, lvPics[1].getY(Align.center) + 185);
        Vector2 end = new Vector2(lvPics[lvPics.length - 1].getX(Align.center) - 210, lvPics[lvPics.length - 1].getY(Align.center) + 50);
        float h = getHeight() - 250;
        Vector2 mid0 = start.cpy().lerp(end, 0.5f);
        mid0.y -= 40;
        Vector2 mid0_0 = start.cpy().lerp(mid0, 0.5f);
        mid0_0.y = h;
        Vector2 mid0_1 = mid0.cpy().lerp(end, 0.5f);
        mid0_1.y = 155;
        Vector2[] pos = new Vector2[]{
                start, mid0_0.cpy().add(-150, 10), mid0_0,
                mid0_0.cpy().add(130, -10), mid0,
                mid0_1.cpy().add(-140, 10), mid0_1,
                mid0_1.cpy().add(180, -10),
                end
        };
        // len is the polyline length over every sample; a repeated junction point between two
        // curves adds zero.
        float len=0;
        Array<float[]> samples = new Array<>();
        for (int i = 0; i < pos.length - 2; i+=2) {
            Vector2 p0 = pos[i];
            Vector2 p1 = pos[i + 1];
            Vector2 p2 = pos[i + 2];
            int pointElementCount = initBezier(p0, p1, p2);
            for (int j = 0; j < pointElementCount; j++) {
                float[] anchorPointRB = BezierUtil.getAnchorPointRB(j);
                samples.add(anchorPointRB);
                if (samples.size>1){
                    float[] last = samples.get(samples.size-2);
                    len+=Vector2.len(anchorPointRB[0]-last[0],anchorPointRB[1]- last[1]);
                }
            }
        }

        // Stone 1 always sits on the path start; stones 2 to 9 are spread along the rest.
        lvPics[1].setPosition(start.x, start.y, Align.center);
        lvPics[1].moveBy(2, -15);

        float lx=start.x,ly=start.y;


        // Eight gaps for 11 pics: for example, len 1600 gives dis 200, and a stone is dropped at
        // the first sample at least 200 straight-line units from the previous stone.
        int gapCount=lvPics.length - 3;
        float dis=len / gapCount;
        int padIndex=2;
        for (int i = 1; i < samples.size; i++) {
            float[] sample = samples.get(i);
            float fromLast = Vector2.len(sample[0] - lx, sample[1] - ly);
            if (fromLast<dis)continue;
            lx=sample[0];
            ly=sample[1];
            lvPics[padIndex].setPosition(sample[0],sample[1],Align.center);
            lvPics[padIndex].moveBy(2, -15);
            padIndex++;
            // Stops once stone 9 is placed, so the reward pic at index 10 is never moved here.
            if (padIndex>=lvPics.length-1)break;
        }

        // If the samples ran out with only stones 2 to 8 placed, stone 9 is put on the path end
        // instead.
        if (padIndex==lvPics.length-2){
            lvPics[padIndex].setPosition(end.x,end.y,Align.center);
            lvPics[padIndex].moveBy(2, -15);
        }

        // Per-stone offsets after the spacing pass.
        lvPics[2].moveBy(0, -10);
        lvPics[4].moveBy(24, -15);
        lvPics[7].moveBy(26, 0);
        lvPics[9].moveBy(0, 30);
    }

    /**
     * Builds the background, the map group, the stones, the reward bubble, the avatar, the top box
     * and the close button; start and reward pics must be positioned before initLvsPos because it
     * reads their centers.
     */
    private void initUI() {
        bg = RM.image("images/ui/active/lava/lx-dabg.jpg");
        bg.setScaling(Scaling.fill);
        bg.setSize(getWidth(), getHeight());
        uiRoot.addActor(bg);
        U.centerBy(bg, this);

        centerBox = U.groupUntransform();
        centerBox.setSize(getWidth(), getHeight());
        uiRoot.addActor(centerBox);
        U.centerBy(centerBox, uiRoot);

        // lv background
        lvPics = new Image[11]; // 0: start, 1-9: levels, last: reward

        // Only indices 1 to 9 are level stones; tapping one just shows a hint.
        for (int i = 1; i < lvPics.length - 1; i++) {
            Image image = RM.image("images/ui/active/lava/lx-heye1.png");
            centerBox.addActor(image);
            lvPics[i] = image;
            image.addListener(new BtnClickGray() {
                @Override
                public void clicked(Actor actor) {
                    UU.tips(S.pondPassHint);
                }
            });
        }
        Image startPic = RM.image("images/ui/active/lava/lx-di1.png");
        centerBox.addActor(startPic);
        lvPics[0] = startPic;
        Image rewardPic = RM.image("images/ui/active/lava/lx-di2.png");
        centerBox.addActor(rewardPic);
        lvPics[lvPics.length - 1] = rewardPic;

        // reward
        Bubble.setBubble(centerBox, Bubble.addCommonTableShow(service.getRewardData())).setListener(rewardPic)
                .attach(rewardPic,-100,0);

        startPic.setPosition(0, 0, Align.bottomLeft);
        rewardPic.setPosition(getWidth(), getHeight() / 2, Align.right);

        // init lvs
        initLvsPos();

        // avatar
        avatarBox = U.groupUntransform();
        UserService.Avatar avatar = UU.userAvatar();
        UU.groupAddSize(avatarBox, avatar);
        // The avatar bobs 20 units up and back every 2 seconds forever; the frame is added to the
        // avatar itself so it bobs along.
        avatar.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 20, 1), Actions.moveBy(0, -20, 1))));
        Image k = RM.image("images/ui/active/lava/lx-touxiangkuang.png");
        avatar.addActor(k);
        k.setPosition(avatar.getWidth() / 2, avatar.getHeight() + 15, Align.top);

        centerBox.addActor(avatarBox);
        U.disTouch(avatarBox);

        // top box
        LavaDialogTopBox topBox = new LavaDialogTopBox();
        uiRoot.addActor(topBox);
        topBox.setPosition(getWidth() / 2, getHeight(), Align.top);

        // close
        Image close = RM.image("images/ui/c/ty-close.png");
        uiRoot.addActor(close);
        close.setPosition(getWidth() - 35, getHeight() - 25, Align.topRight);
        close.addListener(new BtnClickGray() {
            @Override
            public void clicked(Actor actor) {
                backCall(true);
            }
        });
    }

    /**
     * lv above 10 is clamped to the reward pic. Stones below lv are hidden as already passed, and
     * the current stone (not the reward) gets the second stone image; lv 0 offsets the avatar
     * because the start pad is shaped differently.
     */
    private void updateLvShow(int lv) {
        if (lv >= lvPics.length) {
            lv = lvPics.length - 1;
        }
        Image image = lvPics[lv];
        avatarBox.setPosition(image.getX(Align.center), image.getY(Align.center) + 20, Align.bottom);
        if (lv == 0) { // 初始位置不同
            avatarBox.moveBy(-50, -50);
        }
        if (lv >= 1) {
            for (int i = 1; i < lv; i++) {
                lvPics[i].setVisible(false);
            }
            if (lv < lvPics.length - 1) {
                image.setDrawable(RM.drawable("images/ui/active/lava/lx-heye2.png"));
            }
        }
    }

    /**
     * Used when the current level dropped below the last shown one.
     */
    private void updateLvShowLose(int cur) {
        // Actions.sequence returns a SequenceAction, which extends ParallelAction, so the steps
        // still run in order: fade out, jump to the stone, bounce, fade in.
        ParallelAction action = Actions.sequence();
        action.addAction(Actions.fadeOut(0.2f));
        Image pic = lvPics[cur];
        if (cur == 0) {
            action.addAction(Actions.moveToAligned(pic.getX(Align.center) - 50, pic.getY(Align.center) - 10, Align.bottom));
        } else {
            action.addAction(Actions.moveToAligned(pic.getX(Align.center), pic.getY(Align.center) + 40, Align.bottom));
        }
        action.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0, 20, 0.1f), Actions.moveBy(0, -40, 0.1f)), Actions.fadeIn(0.2f)));

        avatarBox.addAction(action);

        // reset level pics
        for (int i = 1; i < lvPics.length - 1; i++) {
            if (i >= cur) {
                if (!lvPics[i].isVisible())
                    lvPics[i].addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), Actions.scaleTo(1, 1, 0.2f)));
            }
            lvPics[i].setDrawable(RM.drawable("images/ui/active/lava/lx-heye1.png"));
        }
    }

    /**
     * Moves the avatar to stone cur, shrinks away the passed stones and bounces the current one,
     * then calls itself for cur + 1 after 0.42 s until cur reaches last. For example, going from
     * level 3 to 5 plays steps 4 then 5 and then checks the claim.
     */
    private void updateLvShowWin(int cur, int last) {
        Image pic = lvPics[cur];
        avatarBox.addAction(Actions.moveToAligned(pic.getX(Align.center), pic.getY(Align.center) + 20, Align.bottom, 0.2f));

        for (int i = 1; i < lvPics.length - 1; i++) {
            if (i < cur) {
                if (lvPics[i].isVisible())
                    lvPics[i].addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.visible(false), Actions.scaleTo(1, 1)));
            }else if (i==cur){
                pic.addAction(Actions.sequence(Actions.delay(0.2f),Actions.moveBy(0,-10,0.1f),Actions.moveBy(0,10,0.1f),new CallAction(){
                    @Override
                    public void call() {
                        pic.setDrawable(RM.drawable("images/ui/active/lava/lx-heye2.png"));
                    }
                }));
            }
        }

        if (cur >= last) {
            addAction(Actions.delay(0.4f, new CallAction() {
                @Override
                public void call() {
                    checkClaim();
                }
            }));
        } else {
            addAction(Actions.delay(0.42f, new CallAction() {
                @Override
                public void call() {
                    updateLvShowWin(cur + 1, last);
                }
            }));
        }

    }

    /**
     * Runs after the show animation. lastHintLv is updated right away, while the win steps run
     * later on actions, so reopening uses the new level.
     */
    @Override
    protected void childShowDoneNoSuper() {
        if (LavaService.lastHintLv==service.getCurrLv()){
            // 已提示过了 直接 领取奖励
            checkClaim();return;
        }

        if (LavaService.lastHintLv>service.getCurrLv()){
            updateLvShowLose(service.getCurrLv());
        }else{
            updateLvShowWin(LavaService.lastHintLv+1,service.getCurrLv());
        }

        LLU.v("lava","Dialog 更新上次提示Lv=",LavaService.lastHintLv=service.getCurrLv());
    }

    /**
     * Draws an s-by-s colored square at each given point inside the map group.
     */
    protected void debugPos(Color c, float s, Vector2... pos) {
        for (Vector2 p : pos) {
            Actor d = UU.colorLine(c, s, s);
            centerBox.addActor(d);
            d.setPosition(p.x, p.y, Align.center);
        }
    }

}
