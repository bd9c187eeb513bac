/*
 * Pop-up step that always asks to show and opens a new ChainRewardAD; RewardADM queues it only
 * once the level is passed and the chain is unfinished.
 */
package com.badlogic.gdx.module.rewardad;

import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.IPopDialogStep;

/** 
* 应该在达到标准的等级时 ，才检查并弹出
* Note: LayerMain::addPopStep(IPopDialogStep popDialogStep)
*/
public class PopChainCoinDlg implements IPopDialogStep
{
    @Override
    public boolean isNeedPop()
    {
        return true;
    }

    @Override
    public BaseDialog popDialog()
    {
        BaseDialog chainRewardAD = new ChainRewardAD();
        chainRewardAD.showUp();
        return chainRewardAD;
    }
}
