package com.badlogic.gdx.listener;

import com.badlogic.gdx.scenes.scene2d.InputListener;

public class ColorChangeBtnListener extends InputListener{

    /**
     * Static, so one value is shared by every ColorChangeBtnListener instance.
     */
    public static String defaultBtnSoundPath;

}
