package com.badlogic.gdx.rb.core;

/** 游戏整体设定 常量 */
public class GameSetting
{
    /** 游戏高 */
    public static int         gameHeight       = 480;
    /** 游戏宽 */
    public static int         gameWidth        = 800;
    /** 资源文件是否经过加密-默认true */
    public static boolean     isResourceEncoded            = true;
}
