/*
 * Static holder for the four platform helpers (ad, app store, record, system) behind one lazily
 * created instance. Each accessor returns whatever was last installed, and until an install call
 * replaces it that is the matching default implementation. Platform code calls the install
 * methods, and game code reads through the static accessors.
 */
package com.badlogic.gdx.rb.core;

import com.badlogic.gdx.rb.igame.IGameAdHelper;
import com.badlogic.gdx.rb.igame.IGameAppStoreHelper;
import com.badlogic.gdx.rb.igame.IGameRecordHelper;
import com.badlogic.gdx.rb.igame.IGameSystemHelper;
import com.badlogic.gdx.rb.igame.impl.DefaultGameAdHelper;
import com.badlogic.gdx.rb.igame.impl.DefaultGameAppStoreHelper;
import com.badlogic.gdx.rb.igame.impl.DefaultGameRecordHelper;
import com.badlogic.gdx.rb.igame.impl.DefaultGameSystemHelper;

public class GameHelper
{
    private static GameHelper instance;

    private static GameHelper getInstance()
    {
        // Created on first use by any accessor or install method; nothing here synchronizes this.
        if(instance == null)
        {
            instance = new GameHelper();
        }
        return instance;
    }

    public static IGameAdHelper adHelper()
    {
        return getInstance().adHelper;
    }

    public static IGameAppStoreHelper appStoreHelper()
    {
        return getInstance().appStoreHelper;
    }

    public static void installAdHelper(IGameAdHelper helper)
    {
        GameHelper i = getInstance();
        // Replaces the default; passing null would make adHelper() return null.
        i.adHelper = helper;
    }

    public static void installAppStoreHelper(IGameAppStoreHelper helper)
    {
        GameHelper i = getInstance();
        i.appStoreHelper = helper;
    }

    public static void installRecordHelper(IGameRecordHelper helper)
    {
        GameHelper i = getInstance();
        i.recordHelper = helper;
    }

    public static void installSystemHelper(IGameSystemHelper helper)
    {
        GameHelper i = getInstance();
        i.systemHelper = helper;
    }

    public static IGameRecordHelper recordHelper()
    {
        return getInstance().recordHelper;
    }

    public static IGameSystemHelper systemHelper()
    {
        return getInstance().systemHelper;
    }

    /** 广告助手-默认实现 */
    IGameAdHelper             adHelper       = new DefaultGameAdHelper();
    /** 商店助手-默认实现 */
    IGameAppStoreHelper       appStoreHelper = new DefaultGameAppStoreHelper();
    /** 记录助手-默认实现 */
    IGameRecordHelper         recordHelper   = new DefaultGameRecordHelper();
    /** 系统助手-默认实现 */
    IGameSystemHelper         systemHelper   = new DefaultGameSystemHelper();

    /** 无参构造 */
    private GameHelper()
    {
    }
}
