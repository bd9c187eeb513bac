/*
 * Main-screen button of the pass: a click opens the reward dialog or, while the pass is inactive,
 * shows a tip naming the required level. checkAutoShowNewReward and checkPop open the dialog only
 * when LevelPassM reports a newly reached threshold, and checkShowPassGet plays flying fire icons
 * for the fire earned by the last pass before running its continuation.
 */
package com.badlogic.gdx.module.levelpass.ui;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.RewardM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.module.levelpass.LevelPassM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.UU;

/**
 * 通关之路 主按钮
 */
public class BtnLevelPass extends BaseMainBtn {

    public BtnLevelPass() {
        super(true);

        addIcon(RM.image("images/ui/main/mainBtn/huozhong.png"));

        clickCall=v->clickCall();

        setVisible(true);
    }

    /**检查自动领取提示*/

    public BaseDialog checkAutoShowNewReward(){
        if(LevelPassM.isHasValidClaimHint()){
            // Returns the opened dialog, or null when the pass is inactive.
            return clickCall();
        }

        return null;
    }

    public void checkPop(CallBack cb){
        if(LevelPassM.isHasValidClaimHint()){
            final BaseDialog dialog=new LevelPassRewardDialog();
            // The callback waits until the dialog has hidden, so the caller's sequence resumes
            // after it closes; both branches end in cb.
            dialog.addDialogCall(new DialogCall(DialogCall.CallType.HideDone) {
                @Override
                public void call(BaseDialog d) {
                    cb.call();
                }
            });

            dialog.showUp();
        }else {
            cb.call();
        }
    }

    /**检查通关获取 豪华显示*/
    public void checkShowPassGet(Actor v, CallAction ac){
        if(LevelPassM.isNewPassLevelShowGetAnimation &&  LevelPassM.lastNewPassLevelGetCount>0){
            final int count=LevelPassM.lastNewPassLevelGetCount;
            // One icon per fire earned, delayed 0.1 s apart; only the last gets ac, so with a
            // count of 3 the delays are 0, 0.1 and 0.2 and the continuation is handed over once.
            for(int i=0;i<count;i++){
                Image  fire= RM.image(LevelPassM.ICON);
                UU.resizeByHeight(fire,getHeight());


                if(i==count-1){
                    RewardM.mainLayerPassGet(i*0.1f, v, this, fire, ac);
                }else {
                    RewardM.mainLayerPassGet(i*0.1f, v, this, fire, null);
                }
            }
            SM.se("sound/se/jianglichongneng.mp3");//获得奖励充能
        }else {
            // Without an animation the continuation runs immediately.
            ac.call();
        }
    }



    public LevelPassRewardDialog clickCall(){

        if(!LevelPassM.isActiveValid()){
            UU.tips(StringUtil.format(S.needPassLevel_$s,LevelPassM.OPEN_LEVEL));
            return null;
        }


        final LevelPassRewardDialog dialog=new LevelPassRewardDialog();
        dialog.showUp();

        return dialog;
    }

}
