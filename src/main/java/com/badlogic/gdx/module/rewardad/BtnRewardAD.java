/*
 * Main-screen button with a coin icon; each click builds a new ChainRewardAD dialog and shows it,
 * so every opening reads fresh progress.
 */
package com.badlogic.gdx.module.rewardad;

import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** 
* 作用：打开ChainRewardAD
*/
public class BtnRewardAD extends BaseMainBtn
{
    
    public BtnRewardAD()
    {
        super(true);
        addIcon(RM.image("images/ui/main/mainBtn/jinbiguanggao.png"));
        setClick(actor -> new ChainRewardAD().showUp());
    }
}
