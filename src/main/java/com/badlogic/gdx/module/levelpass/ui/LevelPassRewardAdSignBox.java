/*
 * Builds a fixed-size group of a button image with a white label carrying the S.free text, placed
 * over the image and nudged upward.
 */
package com.badlogic.gdx.module.levelpass.ui;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.UU;

/**
 *  点击方式领取界面
 */
public class LevelPassRewardAdSignBox extends Group {

   Image box;
   FixLabel lbTxt;

    public LevelPassRewardAdSignBox() {

        // Children draw without the group's transform matrix, so the group must not be rotated or
        // scaled.
        setTransform(false);

        box= UU.groupAddSize(this,"images/ui/passlevelreward/jl-lingquanniu1.png");

        addActor(lbTxt=FontM.lbUI(S.free,Color.WHITE,65,30));
        U.centerBy(lbTxt,this);lbTxt.moveBy(0,5);

        U.disTouch(this);
    }
}
