package com.badlogic.gdx.rb.igame;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.freefont.FreePaint;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.Map;

/**
 * 系统相关接口
 *
 */
public interface IGameSystemHelper {

    /**
     * DefaultGameSystemHelper returns null, 0 or false from every getter here, so callers must
     * tolerate those values.
     */
    String getAppKey();

    int getAppVersion();

    /**
     * 文字绘制成图
     *
     * @param format_Str
     * @param font_paint
     * @return Pixmap
     */
    Pixmap getFontPixmap(String format_Str, FreePaint font_paint);

    /**
     * 返回本机装的app
     * @return map 包名 -> 状态
     */
    Map<String,Boolean> getInstalledApps();

    /**获取设备硬件id*/
    String getMobileIMEI();

    /**获取设备方向*/
    int getMobileOrientation();

    /**片头*/
    Screen getSplashScreen();

    /**获取Umeng id*/
    String getUmengId();

    /**
     * 多语言字符转换
     *
     * @return
     */
    String i18NString(String SourceStr);

    /**网络是否可用*/
    boolean isNetworkAvailable();

    /**
     * Has no return value; the default implementation does nothing.
     */
    void loadBeforeGame();
}
