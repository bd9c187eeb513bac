/*
 * Runs the lava streak event as a lazily created singleton on top of LavaActiveData. While the
 * event is valid and unclaimed, level victories raise the streak and defeats reset it, and each
 * result stores a deferred callback in tryPopCall. The next entry into the main layer or the
 * challenge layer runs that callback once and clears it, which may queue the streak dialog on that
 * layer. updateLocalActive refreshes the window and queues the one-time start hint. The nested
 * classes supply the pop steps and the UI hooks, and of the hooks only the button does anything.
 */
package com.badlogic.gdx.active.actives.lava;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.lava.ui.LavaBtn;
import com.badlogic.gdx.active.actives.lava.ui.LavaDialog;
import com.badlogic.gdx.active.actives.lava.ui.LavaStartHintDialog;
import com.badlogic.gdx.active.data.BaseActiveHandler;
import com.badlogic.gdx.active.data.IActiveUIServices;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.game.DialogReturnExtend;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.challenge.LayerChallenge;
import com.badlogic.gdx.net.api.NetActiveData;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.DebugService;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.services.game.ConfirmService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.api.IPopDialogStep;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LLU;

import org.cnoom.gdx.util.GroupUtil;

public class LavaService extends BaseActiveHandler implements ConfirmService.IConfirm
{
    public final static  String TAG         = "lava";
    /**
     * The event requires level VALID_LEVEL + 1 to be opened; with the default value that is level
     * 31.
     */
    public static        int    VALID_LEVEL = 30;
    private static       LavaService current;
    public static        Preferences PREFERENCES = SaveU.FActiveBase();
    /**
     * Shared with LavaActiveData, which seeds it from the saved level while it is below zero; -1
     * marks it as not yet seeded.
     */
    public static        int         lastHintLv  = -1;//上次提示时的连胜等级

    /**
     * Creates the single instance on the first call; that call also builds the data and registers
     * the event listeners, so later calls reuse both.
     */
    public static LavaService getInstance()
    {
        if (current == null)
        {
            current = new LavaService();
        }
        return current;
    }

    private final LavaUiServices uiServices = new LavaUiServices();
    /**
     * One step instance, reused every time the streak dialog is queued.
     */
    private final LavaPopStep    pop        = new LavaPopStep();
    LavaActiveData data;

    private LavaService()
    {
        // The data constructor already computes the window, so isValid gives a real answer before
        // any event arrives.
        this.data = new LavaActiveData();
        initEvent();
    }


    private void initEvent()
    {
        // The pending callback records only whether the level was won; the pop decision is made
        // when a layer is entered, using the level at that moment.
        EventService.VICTORY_NEW_LEVEL.add((b) -> {
            if (isValid() && !isClaimed())
            {
                data.currLvAdd();
                // Overwrites any earlier pending callback, so only the latest result leads to a
                // popup.
                tryPopCall = (layer) -> {
                    tryPopDialog(true, layer);
                };
            }
        });
        // A defeat resets the streak to zero, and the dialog is always queued on the next layer
        // entry.
        EventService.DEFEAT_LEVEL.add(() -> {
            if (isValid() && !isClaimed())
            {
                data.currLvReset();
                tryPopCall = (layer) -> {
                    tryPopDialog(false, layer);
                };
            }
        });
        // back.call() runs whether or not a popup was queued, so the event chain continues;
        // clearing tryPopCall makes the popup fire only once.
        EventService.ENTER_MAIN_LAYER.add((back) -> {
            {
                if (tryPopCall != null)
                {
                    tryPopCall.call(LayerMain.I());
                    tryPopCall = null;
                }
            }
            back.call();
        });
        // Same one-shot handling as for the main layer, but the dialog is queued on the challenge
        // layer.
        EventService.BACK_CHALLENGE_LAYER.add((back) -> {
            if (tryPopCall != null)
            {
                tryPopCall.call(LayerChallenge.I());
                tryPopCall = null;
            }
            back.call();
        });
    }

    /**
     * Holds at most one pending popup; null means nothing is waiting.
     */
    private CallBackObj<BaseLayer> tryPopCall;

    @Override
    public NetActiveData getActiveData()
    {
        return data.getData();
    }

    @Override
    public int getActiveType()
    {
        return 0;
    }

    public int getCurrLv()
    {
        return data.getCurrLv();
    }

    @Override
    public Group getGpLose()
    {
        // Event button with a close image anchored at its bottom right.
        Group group = LavaBtn.createGroup();
        GroupUtil.addActor(group, RM.image("images/ui/common/ty-anniuguanbi.png"), Align.bottomRight);
        return group;
    }

    public LavaPopStep getPop()
    {
        return pop;
    }

    @Override
    public int getPriority()
    {
        return 2;
    }

    public long getRemainLongTime()
    {
        return data.getRemainLongTime();
    }

    public ItemDatas getRewardData()
    {
        return data.getRewardData();
    }

    public CallBackObj<BaseLayer> getTryPopCall()
    {
        return tryPopCall;
    }

    public LavaUiServices getUiServices()
    {
        return uiServices;
    }

    @Override
    public boolean hasConfirm()
    {
        if (!isValid()) return false;
        // Confirmation is wanted only while the event is valid, the current streak has at least
        // one win and the reward is unclaimed.
        if (data.getCurrLv() <= 0 || isClaimed()) return false;
        return true;
    }

    public boolean isClaimed()
    {
        return data.isClaimed();
    }

    @Override
    public boolean isLocalActive()
    {
        return true;
    }

    /**
     * Ready when the streak has reached MAX_LV and the reward is not yet taken; claiming also
     * makes isValid false, which stops further streak changes.
     */
    public boolean isRewardValid()
    {
        return data.getCurrLv() >= LavaActiveData.MAX_LV && !data.isClaimed();
    }

    public boolean isValid()
    {
        // All three must hold: inside the date window, level gate opened, and reward unclaimed.
        return data.isValidDate() && LevelM.getLevelOpend(VALID_LEVEL + 1) && !data.isClaimed();
    }

    private boolean isNeedPopReward()
    {
        return isRewardValid();
    }

    @Override
    public void parseConfig(NetActiveData data2)
    {

    }

    public void setClaimed()
    {
        data.setClaimed();
    }

    /**
     * A ready reward queues the dialog whatever the result; a victory short of the full streak
     * queues nothing; a defeat always queues it, so losing at level 4 resets to 0 and shows the
     * dialog.
     */
    private void tryPopDialog(boolean isVictory, BaseLayer layer)
    {
        if (isNeedPopReward())
        {
            layer.addPopStep(pop);
        }
        else if (isVictory)
        {
            //胜利后弹窗
            if (isRewardValid())
            {
                layer.addPopStep(pop);
            }
        }
        else
        {
            layer.addPopStep(pop);//输了直接弹窗
        }
    }

    private void tryPopFirst()
    {
        // The first-popup flag is set only when LavaFirstPopStep builds its dialog, not when the
        // step is queued.
        if (isValid() && !data.isFirstPop())
        {
            LayerMain.I().addPopStep(new LavaFirstPopStep());
        }
        LLU.v(TAG, "弹窗检测: 活动有效[", isValid(), "] 已经弹窗[", data.isFirstPop(), "]");
    }

    @Override
    public DialogReturnExtend tryGetDialogExtend()
    {
        return null;
    }

    @Override
    public void updateLocalActive()
    {
        // The window must be refreshed before the hint check, because isValid depends on the new
        // dates.
        data.updateLocalData();
        tryPopFirst();
    }


    /**
     * Debug panel hook: a title, a button that clears the per-period data, and a button that opens
     * an integer input whose value is written as the level without checks.
     */
    public static CallBackObj<Table> debugCall = table -> {
        DebugService.add(table, DebugService.createTag("连胜奖励"));
        table.row();
        DebugService.add(table, DebugService.createBtn("清除数据", () -> {
            LavaService.getInstance().data.clear();
        }));
        table.row();
        {
            DebugService.add(table, DebugService.createBtn("设置当前进度", () -> {
                DebugService.createInputPanelOfInt(table, "", integer -> {
                    LavaService.getInstance().data.debugSetCurrLv(integer);
                });
            }));
            table.row();
        }
    };

    /**
     * Start hint step; since clear() removes the first-popup flag, it can show once per period,
     * and popDialog records the flag before building the dialog.
     */
    private static class LavaFirstPopStep implements IPopDialogStep
    {
        @Override
        public boolean isNeedPop()
        {
            return true;
        }

        @Override
        public BaseDialog popDialog()
        {
            LavaService.getInstance().data.firstPop();
            return new LavaStartHintDialog();
        }
    }

    /**
     * isNeedPop always returns true because tryPopDialog decides before queueing this step.
     */
    private static class LavaPopStep implements IPopDialogStep
    {

        @Override
        public boolean isNeedPop()
        {
            return true;
        }

        @Override
        public BaseDialog popDialog()
        {
            return new LavaDialog();
        }
    }

    /**
     * Only initBtn has an effect; it keeps the created button in btn.
     */
    public static class LavaUiServices implements IActiveUIServices
    {
        LavaBtn btn;

        private LavaUiServices()
        {
        }

        @Override
        public void addBallAppendExtend(Array<BallGenerateSet> classify, GameData gameData)
        {

        }

        @Override
        public void addGameCollectShow(GameUIHelper html, GameData gameData)
        {

        }

        @Override
        public void addGameShow(GameUIHelper html)
        {

        }

        @Override
        public void addToDialogStart(DialogStart dialogStart)
        {

        }

        @Override
        public void addToDialogVictory(DialogVictory dialogVictory, WinData winData)
        {

        }

        @Override
        public Actor initBtn()
        {
            return btn = new LavaBtn();
        }
    }

}
