/*
 * Game subclass that sets up shared settings, user data, ad config, sound and an optional debug
 * overlay, then drives per-frame listeners. create fills the preference stores and user, calls the
 * loadBeforeGame hook, loads ad config from local and then from the net, and makes the debug
 * batch. render runs the screen first, then every registered time listener, then the debug text.
 * The lazy getters use the same keys as create, so calling them before create still yields the
 * same stores. setResources copies localized strings from bundle into a nested class by
 * reflection, so bundle must be assigned first.
 */
package com.badlogic.gdx.rb;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.IAction;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.VBundle;
import com.badlogic.gdx.ad.AdLoader;
import com.badlogic.gdx.data.CommonPreferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.listener.TimeUpdateListener;
import com.badlogic.gdx.manager.SoundMgr;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.user.User;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * rb版本的Game 提供RB需要的信息
 *
 * */
public class RBMainGame extends Game
{
    public VBundle                         bundle;
    private Preferences                    challTmpPrefs;
    private CpuSpriteBatch                 batch;
    private BitmapFont                     bitmapFont;
    private Label                          fpsLabel;
    private String                         language;
    private Preferences                    prefs;
    private Array<TimeUpdateListener>      timeUpdateListeners = new Array<TimeUpdateListener>();
    private Preferences                    tmpPrefs;
    public float                           drawTime            = 0;
    /** 方便展示时间 */
    public float                           actTime             = 0;
    public int                             renderCalls         = 0;
    /**
     * Starts at 1, so the first overlay frame already passes the over-one-second check and fills
     * the label at once instead of showing "FPS" for a second.
     */
    private float                          time                = 1;
    public User                            user;

    public RBMainGame(IAction activity)
    {
    }


    public void addTimeUpdateListener(TimeUpdateListener listener)
    {
        // Listeners are only added, never removed here, and run in the order they were added.
        timeUpdateListeners.add(listener);
    }

    @Override
    public void create()
    {

        // Uses the same key as getMyPreferences, so the lazy getter and create share one store.
        prefs = CommonPreferences.getPreferences("setting");
        tmpPrefs = CommonPreferences.getPreferences("levelswohahaha");
        user = getUser();
        // Empty hook that subclasses can override; it runs after user is set and before ads and
        // sound are loaded.
        loadBeforeGame();
        AdLoader.loadConifgFromLocal();
        AdLoader.loadConifgFromNet();
        if(CooYoGame.is_debug)
        {
            // The batch exists only when the debug flag is on at create time; render uses it only
            // under that flag plus is_debug_showfps.
            batch = new CpuSpriteBatch();
        }
        SoundMgr.getInstance();

    }

    public Batch getBatch()
    {
        return batch;
    }



    /**
     * Created on first call rather than in create.
     */
    public Preferences getChallTmpPrefs()
    {
        if(challTmpPrefs == null)
        {
            challTmpPrefs = CommonPreferences.getPreferences("challengetemp");
        }
        return challTmpPrefs;
    }

    /** 载入默认的字体 */
    public BitmapFont getDefaultBitmapFont()
    {
        if(bitmapFont == null)
        {
            // 把默认的字体设置为平滑模式
            bitmapFont = new BitmapFont();
            // Linear filtering keeps the default font smooth when scaled, as with the overlay's
            // font scale of 2.
            bitmapFont.getRegion().getTexture()
                    .setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
        return bitmapFont;
    }

    public String getLanguage()
    {
        return language;
    }

    public Preferences getMyPreferences()
    {
        if(prefs == null)
        {
            prefs = CommonPreferences.getPreferences("setting");
        }
        return prefs;
    }

    public Preferences getTmpPrefs()
    {
        if(tmpPrefs == null)
        {
            tmpPrefs = CommonPreferences.getPreferences("levelswohahaha");
        }
        return tmpPrefs;
    }

    public User getUser()
    {
        if(user == null)
        {
            user = new User();
        }
        return user;
    }

    public void loadBeforeGame()
    {
    }

    @Override
    public void render()
    {
        super.render();


        // Each listener gets the same frame delta; an exception from one is swallowed so the rest
        // still run and the frame goes on.
        if(timeUpdateListeners.size > 0)
        {
            for(int i = 0;i < timeUpdateListeners.size;i++)
            {
                try
                {
                    timeUpdateListeners.get(i).update(Gdx.graphics.getDeltaTime());
                }
                catch(Exception e)
                {
                }
            }
        }
        if(CooYoGame.is_debug && CooYoGame.is_debug_showfps)
        {
            if(fpsLabel == null)
            {
                BitmapFont bitmapFont = getDefaultBitmapFont();
                LabelStyle labelStyle = new LabelStyle(bitmapFont, bitmapFont.getColor());
                fpsLabel = new Label("FPS", labelStyle);
                fpsLabel.setAlignment(Align.bottomLeft);
                fpsLabel.setFontScale(2);
                fpsLabel.setColor(Color.RED);
                fpsLabel.setY(20);
                fpsLabel.setX(10);
            }
            // The overlay is drawn only while a screen is set, after super.render, so it sits on
            // top.
            if(getScreen() != null)
            {

                Batch batch = this.batch;
                batch.begin();
                // Refreshes the text at most about once per second, for example deltas of 0.6 then
                // 0.5 give 1.1 and trigger an update, then time resets to 0.
                if((time += Gdx.graphics.getDeltaTime()) > 1)
                {
                    time = 0;
                    // Memory figures are whole megabytes by integer division, for example
                    // 50,000,000 bytes shows as 47.
                    fpsLabel.setText("FPS:" + Gdx.graphics.getFramesPerSecond() + ",T:"
                        + Runtime.getRuntime().totalMemory() / (1024 * 1024) + ",F:"
                        + Runtime.getRuntime().freeMemory() / (1024 * 1024) + ",TS:"
                        + Texture.getNumManagedTextures() + " drawTime:" + this.drawTime
                        + " actTime:" + this.actTime + ",renderCalls:" + renderCalls);
                }
                // Overrides the earlier setX(10) and setY(20), so the label is drawn at the
                // origin.
                fpsLabel.setPosition(0, 0);
                fpsLabel.draw(batch, 1);
                batch.end();
            }
        }

    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    private Class         resource;

    /**
     * 传递资源 并将本地化字符串写入"strings"内部类
     * */
    public <T> void setResources(Class<T> res)
    {
        // Stored even when null.
        resource = res;
        if(res == null)
        {
            return;
        }

        // 查询类里 类型为"strings"的内部类
        try
        {
            for(Class<?> clz : res.getDeclaredClasses())
            {
                if(clz.getSimpleName().equals("strings"))
                {
                    for(Field field : clz.getDeclaredFields())
                    {
                        // Needs the modifiers to be exactly public and static, so a public static
                        // final field is skipped.
                        if(field.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC))
                        {
                            // set -> public static
                            field.set(null, bundle.get(field.getName()));
                        }
                    }
                    // Stops after the first nested class named "strings".
                    return;
                }
            }
        }
        catch(IllegalAccessException e)
        {
            e.printStackTrace();
            return;
        }
    }

    public void setLanguage(Languages lang)
    {
        // Stores the constant name, for example zh_rtw becomes "zh_rtw".
        language = lang.name();
    }

    public enum Languages
    {
        de,
        en,
        fr,
        ja,
        ko,
        ru,
        zh,
        zh_rtw;
        /**
         * True only when key exactly matches a constant name; valueOf is case-sensitive and throws
         * on unknown or null keys, which is caught, so "zh_rtw" gives true while "ZH" or null give
         * false.
         */
        public static boolean isHave(String key)
        {
            try
            {
                Languages toV = Languages.valueOf(key);
                for(Languages value : values())
                {
                    if(value == toV) return true;
                }
            }
            catch(Exception e)
            {
            }
            return false;
        }
    };

    /**
     * Wider set of codes that holds every Languages constant plus twelve more.
     */
    public enum LanguagesMax
    {
        cs,
        da,
        de,
        el,
        en,
        es,
        fi,
        fr,
        hu,
        it,
        ja,
        ko,
        nl,
        pl,
        pt,
        ro,
        ru,
        sv,
        zh,
        zh_rtw;
    };
}
