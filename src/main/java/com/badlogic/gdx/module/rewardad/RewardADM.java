/*
 * Keeps the daily coin-ad chain state in preferences: current tier, the day it started and whether
 * it is finished. A lazily created single instance owns the three saved values, and static methods
 * forward to it. Creating the instance also subscribes checkPop to the main-layer login event,
 * which resets a stale day and queues the chain pop-up while it is unfinished. init() does nothing
 * but force that instance, and so the subscription, into being.
 */
package com.badlogic.gdx.module.rewardad;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.uibase.api.IPopDialogStep;
import com.badlogic.gdx.utils.ParameterM;
import com.badlogic.gdx.utils.UU;

/** 
* 作用：链式金币广告管理类
*/
public class RewardADM
{

    private static RewardADM instance;
    Preferences saveFile;
    private RewardADM()
    {
        saveFile = SaveU.FParameter();
        // Tier defaults to 1 when never saved; finished defaults to false.
        nowSel = new SDInt("selcoin", saveFile);
        date = new SDLong("CoinADdate", saveFile);
        coinADisfinished = new SDBool("CoinADisfinished", saveFile);
        EventService.LOGIN_MAIN_LAYER.add(checkPop);
    }
    private void initInstance()
    {

    }
    private long readDate()
    {
        return date.get();
    }
    private boolean readFinished()
    {
        coinADisfinished.get(false);
        return coinADisfinished.get(false);
    }
    private int readNowSel()
    {
        return nowSel.get(1);
    }
    private void writeFinished(boolean b)
    {
        coinADisfinished.set(b).flush();
    }
    private void writeNowSel(int num)
    {
        nowSel.set(num).flush();
    }
    private void writeDataAndTime(long time)
    {
        // Resets tier to 1 and finished to false and stamps the new day; one flush follows the
        // last of the three sets.
        getInstance().nowSel.set(1);
        date.set(time);
        getInstance().coinADisfinished.set(false).flush();
    }

    /**
     * The chain opens only after this level is passed, checked by checkActiveValid.
     */
    public final static int OPEN_LEVEL = 10;

    private static RewardADM getInstance()
    {
        // Not synchronized; the first call constructs the instance and registers checkPop.
        if (instance == null)
        {
            instance = new RewardADM();
        }
        return instance;
    }
    SDInt nowSel;

    SDLong date;

    SDBool coinADisfinished;
    /** 
    * 对外接口 
    */
    /**
     * 初始化
     */
    public static void init()
    {
        getInstance().initInstance();
    }

    public static long getDate()
    {
        return getInstance().readDate();
    }
    public static boolean getFinished()
    {
        return getInstance().readFinished();
    }
    public static int getNowSel()
    {
        return getInstance().readNowSel();
    }

    private boolean checkActiveValid()
    {
        if (!LevelM.isPassedLevel(OPEN_LEVEL)) { return false; }
        return true;
    }
    /**
     * @return true > 活动起作用          
     * false > 活动呗关闭, 不起作用
     */
    public static boolean isActiveValid()
    {
        return getInstance().checkActiveValid();
    }

    /**
     * Runs on each main-layer login; back is called on every path so the login flow continues.
     */
    private final static CallBackObj<CallBack> checkPop = (back) -> {
        if (!isActiveValid())
        {
            back.call();
            return;
        }
        // Same daily reset as ChainRewardAD.checkToday, done before the finished check so a new
        // day reopens the chain.
        if (!UU.isToday(getDate()))
        {
            updateDataAndTime(UU.timeNow());
        }
        if (!getFinished())
        {
            IPopDialogStep popDialogStep = new PopChainCoinDlg();
            LayerMain.I().addPopStep(popDialogStep);
        }
        back.call();
    };

    /**
     * 设置是否完成
     */
    public static void setFinished(boolean b)
    {
        getInstance().writeFinished(b);
    }

    /**
     * 设置第几档
     */
    public static void setNowSel(int num)
    {
        getInstance().writeNowSel(num);
    }
    /**
     * 作用:根据档位获取奖励
     */
    public static ItemDatas getRewardDatas(int num)
    {
        // Each tier pays one coin item whose amount ParameterM gives for that tier number.
        int gold = ParameterM.getCoinByGear(num);
        ItemDatas itemDatas = new ItemDatas();
        itemDatas.add(new ItemData(TypeItem.Coin, gold));
        return itemDatas;
    }

    public static void updateDataAndTime(long withTimeTurningPoint)
    {
        getInstance().writeDataAndTime(withTimeTurningPoint);
    }
}
