/*
 * Returns one shared dialog per class, taken from RM's disposable cache or made with the
 * no-argument constructor and cached. If creation fails, the stack trace is printed and null is
 * returned.
 */
package com.badlogic.gdx.uibase.mgr;

import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.uibase.BaseDialog;

/**
 * 弹框管理工具类
 */
public class DialogM {

    /**
     * 创建一个页面对象
     * @param cls
     * @return
     */
    public static <T extends BaseDialog> T dialogInstance(Class<T> cls) {
        BaseDialog dialog = (BaseDialog) RM.cacheDisposGet(cls);
        if (dialog == null) {
            try {
                dialog = cls.newInstance();
                RM.cacheDisposAdd(cls, dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) dialog;
    }

}
