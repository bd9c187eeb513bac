/*
 * Shows the fire progress bar in a horizontally scrolling strip with one reward box per threshold.
 * The constructor builds the strip, then checkClaim schedules claiming at most one reward after
 * half a second; the claim callback marks it claimed, reports it and refreshes every box. Layout
 * reruns in childLayoutUpdateAndFlushDialog when the size changes and again in
 * childShowDoneNoSuper, which also records the hint so the automatic prompt does not repeat for
 * the same threshold.
 */
package com.badlogic.gdx.module.levelpass.ui;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.levelpass.LevelPassM;
import com.badlogic.gdx.module.levelpass.data.LevelPassRewardData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/**
 *  关卡通行证对话框
 *
 */
public class LevelPassRewardDialog extends BaseDialog {

    Image bgLine;
    Btn btnClose;
    FixLabel lbTitle,lbInfo;
    ScrollPane sp;
    Group contentG;

    Image barBox,bar,barPointer;
    //进度条分段
    int[] barSplitVals;


    Image icon;
    FixLabel lbCount;

    LevelPassRewardItemBox[] rewardBoxs;

    /**
     * Same boxes and order as rewardBoxs; checkClaim and the claim callback read this list.
     */
    Array<LevelPassRewardItemBox> boxes =new Array<>();

    /**
     * Horizontal step between reward boxes and length of bar per reward.
     */
    private static final float BOX_W=148;

    public LevelPassRewardDialog() {
        isRemoveWhenHide=true;
        mask.getColor().a=0.8f;

        uiRoot.addActor(bgLine=RM.image("images/ui/passlevelreward/jl-zhuangshidiguang.png"));

        uiRoot.addActor(lbTitle= FontM.lbUIBold(S.levelChallenge));
        lbTitle.setFontColor(UU.color(252f,229f,82f));
        lbTitle.setBorder(1f,UU.color(146f,24f,8f));

        uiRoot.addActor(lbInfo= UIU.lbHelpText(S.levelChallengeInfo));

        contentG= U.groupUntransform();
        uiRoot.addActor(sp=new ScrollPane(contentG));

        // Must run before checkClaim, which reads the boxes filled here.
        initSP();

        uiRoot.addActor(btnClose=new Btn(RM.image("images/ui/c/ty-close.png")));
        btnClose.setClick(new CallBackObj<Actor>() {
            @Override
            public void call(Actor v) {
                backCall(true);
            }
        });

        // Resetting closes this dialog and opens a fresh one so the boxes and the claim check are
        // rebuilt.
        if(CooYoGame.is_debug || Tester.isTester()){
            Actor btnReset=UIU.lbBorder("[RESET CLAIM]");
            U.enTouch(btnReset);

            addActor(btnReset);
            btnReset.setPosition(20,20);

            btnReset.addListener(new BtnClickGray() {
                @Override
                public void clicked(Actor actor) {
                    LevelPassM.debugResetClaim();

                    backCall(true);

                    LevelPassRewardDialog dialog=new LevelPassRewardDialog();

                    dialog.showUp();
                }
            });

        }

        // 检查领取
        checkClaim();
    }

    /**检查领取*/
    private void checkClaim(){
        // 只领取一个可领
        final ItemDatas claimDatas=new ItemDatas();
        claimDatas.setWatchAdDoubleGet(true);

        // Only the first unclaimed box whose id the points reach is queued; with ids 3, 7, 12, 3
        // claimed and 13 points, 7 is claimed now and 12 waits for the next opening.
        for(int i=0;i<boxes.size ;i++){
            LevelPassRewardData data=boxes.get(i).rewardData;

            int id=data.id;
            if(LevelPassM.isClaimed(id))continue;

            if(!LevelPassM.isClaimValid(id))continue;

            claimDatas.add(new ItemData(data.itemType,data.itemCount));
            // Remembered so the callback knows which id to mark.
            rewardBoxArray.add(boxes.get(i));

            break;
        }

        // With nothing queued no claim flow starts.
        if(claimDatas.items.size!=0){
            addAction(Actions.delay(0.5f, new CallAction(){
                @Override
                public void call(){
                    RewardU.claimMult("FireActive",claimDatas,callBackObj);
                }
            }));
        }
    }

    Array<LevelPassRewardItemBox> rewardBoxArray=new Array<>();

    /**
     * Receives the multiplier chosen in the claim flow; each queued reward is marked claimed
     * before the boxes refresh so their status shows the claim, and v != 1 is passed as the
     * record's flag.
     */
    CallBackObj<Integer> callBackObj=new CallBackObj<Integer>(){

        @Override
        public void call(Integer v) {
            for(int i=0;i<rewardBoxArray.size;i++){
                LevelPassRewardItemBox box=rewardBoxArray.get(i);
                LevelPassM.claimed(box.rewardData.id);

                ItemDatas datas=ItemDatas.of(true,new ItemData(box.rewardData.itemType,box.rewardData.itemCount));

                UU.uploadReward("claimFire", datas.multReward(v),"rid",box.rewardData.id,"mult",v);
                RewardU.rewardRecord("FireActive", "level_"+box.rewardData.id,v,v!=1,datas.multReward(v));
            }

            for(LevelPassRewardItemBox box:boxes){
                box.updateStatusShow();
            }
        }
    };

    private void initSP(){
        // 内容宽度在奖励框总宽外多出170
        final Array<LevelPassRewardData> rewardItems=LevelPassM.getRewardItems();

        // With 5 rewards the width is 170 + 5 × 148 = 910.
        contentG.setWidth(25+145+(BOX_W*rewardItems.size));


        barBox=RM.imageNp("images/ui/passlevelreward/jl-jindudiban.png",BOX_W*rewardItems.size,25,6,6,6,6);

        contentG.addActor(barBox);

        bar=RM.imageNp("images/ui/passlevelreward/jl-jindutiao.png",15,17,2,2,2,2);
        contentG.addActor(bar);

        barPointer=RM.image("images/ui/passlevelreward/jl-shuzi-suo.png");
        contentG.addActor(barPointer);

        final float iconH=56;
        icon=RM.image(LevelPassM.ICON);
        UU.resizeByHeight(icon,iconH);

        contentG.addActor(icon);

        lbCount= UIU.lbBorder(LevelPassM.getPoint());
        lbCount.resetSizeFill(50,26);
        contentG.addActor(lbCount);

        rewardBoxs=new LevelPassRewardItemBox[rewardItems.size];
        barSplitVals=new int[rewardBoxs.length];
        for(int i=0;i<rewardItems.size;i++){
            LevelPassRewardItemBox box=new LevelPassRewardItemBox(rewardItems.get(i));
            contentG.addActor(box);
            contentG.addActor(box.numBox);
            rewardBoxs[i]=box;

            // Boxes follow rewardItems order, so these stay ascending as the bar fill expects.
            barSplitVals[i]=box.rewardData.id;

            boxes.add(box);
        }
    }

    /**滚动到当前位置*/
    private void scrollToCurrentPos(){
        // Centers the first claimable box, or when none is claimable the end of the filled bar.
        LevelPassRewardItemBox currBox=null;
        for(int i=0;i<rewardBoxs.length;i++){
            if (rewardBoxs[i].isClaimable()){
                currBox=rewardBoxs[i];
                break;
            }
        }

        if(currBox!=null){
            sp.setScrollX(currBox.getX(Align.center)-sp.getWidth()/2);
        }else {
            sp.setScrollX(bar.getRight()-sp.getWidth()/2);
        }

        // Moves the visible position straight to the new target instead of scrolling toward it.
        sp.updateVisualScroll();
    }

    private void updateContentGPos(){
        // Content takes the pane's height and at least its width, so short content still gets
        // centered.
        contentG.setSize(contentG.getWidth(),sp.getHeight());

        if(contentG.getWidth()<sp.getWidth()){
            contentG.setWidth(sp.getWidth());
        }

        // 进度条
        barBox.setPosition(contentG.getWidth()/2,contentG.getHeight()/2-112f,Align.top);

        float barY=barBox.getY(Align.center);

        bar.setPosition(barBox.getX()+2,barY,Align.left);
        float barPer= UU.barPercentPart(LevelPassM.getPoint(),barSplitVals);
        // The returned fraction scales the fill against the frame width.
        bar.setWidth(barPer*barBox.getWidth());

        // The pointer sits centered on the end of the fill.
        barPointer.setPosition(bar.getRight(),barY,Align.center);

        // 图标在进度条起点
        icon.setPosition(bar.getX(),barY,Align.center);

        lbCount.setText(LevelPassM.getPoint());
        lbCount.setPosition(icon.getX(Align.center),icon.getY()-8, Align.top);



        // 奖励框从进度条起点后依次排列
        final float startX=bar.getX()+BOX_W;

        for(int i=0;i<rewardBoxs.length;i++){
            LevelPassRewardItemBox box=rewardBoxs[i];
            box.update();
            box.setPosition(startX+i*BOX_W,barY+75, Align.bottom);

            box.numBox.setPosition(box.getX(Align.center),barY,Align.center);
        }

    }

    @Override
    public void childLayoutUpdateAndFlushDialog() {

        bgLine.setWidth(getWidth()+60);
        U.centerBy(bgLine,this);bgLine.moveBy(0,15);

        lbTitle.setPosition(getWidth()/2,getHeight()-36,Align.top);

        lbInfo.setPosition(getWidth()/2,lbTitle.getY()-25,Align.top);

        btnClose.setPosition(getWidth()-25,getHeight()-25,Align.topRight);

        // Re-laying out only on a size change avoids resetting the scroll position on every flush.
        if(!(sp.getWidth()==getWidth() && sp.getHeight()==getHeight())){
            sp.setSize(getWidth(),getHeight());

            updateContentGPos();
            // 必须立即layout
            sp.layout();


            // The pane clamps the scroll to its maximum, which is only correct after the layout
            // call above.
            scrollToCurrentPos();
        }


    }

    @Override
    protected void childShowDoneNoSuper() {

        // Layout again once showing is done, then recording the hint stops BtnLevelPass and the
        // popup step from prompting again for the same threshold.
        updateContentGPos();

        scrollToCurrentPos();

        LevelPassM.recordHintClaim();
    }
}
