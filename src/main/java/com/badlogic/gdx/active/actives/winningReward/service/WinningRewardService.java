/*
 * Runs the winning-streak reward activity as a lazily created singleton that reads reward rows
 * from a tab-separated config file and keeps progress in WinningRewardStore. Level victory and
 * defeat events update the stored streak and leave a pending callback in tryPopCall. The next
 * main-layer or challenge-layer entry event runs that callback against its layer and then clears
 * it, so only the latest result can queue a dialog. The callback queues IPopDialogStep objects,
 * which build a WinningRewardDialog when the layer pops them. Server activity data arrives through
 * parseConfig(NetActiveData), which stores it and may queue the one-time introduction dialog.
 */
package com.badlogic.gdx.active.actives.winningReward.service;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.winningReward.data.PointBean;
import com.badlogic.gdx.active.actives.winningReward.ui.WinningRewardBtn;
import com.badlogic.gdx.active.actives.winningReward.ui.WinningRewardDialog;
import com.badlogic.gdx.active.data.BaseActiveHandler;
import com.badlogic.gdx.active.data.IActiveUIServices;
import com.badlogic.gdx.apis.CallBack;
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
import com.badlogic.gdx.utils.ParseUtil;

import java.util.ArrayList;

import org.cnoom.gdx.util.GroupUtil;

public class WinningRewardService extends BaseActiveHandler implements ConfirmService.IConfirm {
    /**
     * Returned by both getActiveType and getPriority.
     */
    public static final int ACTIVE_TYPE = 2;
    /**
     * isValid requires level VALID_LEVEL + 1 to be open, so level 56 with this value; it is not
     * final, so it can be reassigned at runtime.
     */
    public static int VALID_LEVEL = 55;
    public static final String TAG = "winningReward";
    private static WinningRewardService instance;
    public static Preferences PREFERENCES = SaveU.FActiveBase();
    /**
     * Builds the debug panel section: a heading, a button that wipes stored progress, and a button
     * that opens an integer input whose value goes to WinningRewardStore.setPoints.
     */
    public static CallBackObj<Table> debugCall = table -> {
        DebugService.add(table, DebugService.createTag("连胜奖励"));
        table.row();

        DebugService.add(table, DebugService.createBtn("清除数据", WinningRewardStore::clearData));
        table.row();

        DebugService.add(table, DebugService.createBtn("设置当前最大节点和节点", () -> {
            DebugService.createInputPanelOfInt(table, "", WinningRewardStore::setPoints);
        }));

        table.row();
    };
    /**
     * Pending popup request set by the last victory or defeat event and consumed, then nulled, by
     * the next layer-entry event; a later result overwrites one that has not been consumed.
     */
    private CallBackObj<BaseLayer> tryPopCall;
    /**
     * Rows in config file order, filled once in the constructor and read by hasChest, isFinish and
     * the lookups.
     */
    private final ArrayList<PointBean> pointBeans = new ArrayList<>();
    private final WinningRewardUiServices uiServices = new WinningRewardUiServices();
    /**
     * One shared step reused for every claim popup; tryPopDialog rewrites its claim flag each time
     * it queues it.
     */
    private final WinningRewardClaimStep pop = new WinningRewardClaimStep();

    private WinningRewardService() {
        // The config must be parsed before the listeners are registered, because the handlers call
        // isFinish, which reads the last parsed row.
        parseConfig();
        initEvent();
    }

    private static class WinningRewardClaimStep implements IPopDialogStep {
        /**
         * True when queued after a victory and false after a defeat; passed on to the dialog's
         * claim animation.
         */
        boolean claim;

        @Override
        public boolean isNeedPop() {
            return true;
        }

        @Override
        public BaseDialog popDialog() {
            WinningRewardDialog dialog = new WinningRewardDialog();
            dialog.addClaimAnimation(claim);
            return dialog;
        }
    }

    private static class WinningRewardFirstStep implements IPopDialogStep {

        @Override
        public boolean isNeedPop() {
            return true;
        }

        @Override
        public BaseDialog popDialog() {
            // The intro is marked as shown only when the layer actually builds the dialog, so
            // isFirstShown stays false while the step is merely queued.
            WinningRewardStore.markFirstShown();
            WinningRewardDialog dialog = new WinningRewardDialog();
            dialog.firstAnimation();
            return dialog;
        }
    }

    public static WinningRewardService getInstance() {
        if (instance == null) {
            instance = new WinningRewardService();
        }
        return instance;
    }

    /**
     * Looks up the row whose id follows the last claimed id and reports whether the best streak
     * has reached its point. For example, with claimed id 2 and row 3 needing 5, a max point of 6
     * gives true. Returns false when no row has that id, as after the last row is claimed.
     */
    private boolean hasChest() {
        int nextPoint = WinningRewardStore.getClaimedId() + 1;
        for (PointBean pointBean : pointBeans) {
            if (pointBean.getId() == nextPoint) {
                return pointBean.getPoint() <= getMaxPoint();
            }

        }
        return false;
    }

    private void initEvent() {
        EventService.VICTORY_NEW_LEVEL.add(new CallBackObj<Boolean>() {
            @Override
            public void call(Boolean victory) {
                // An inactive or completed activity leaves the streak and any pending popup
                // untouched.
                if (!isValid() || isFinish()) {
                    return;
                }

                WinningRewardStore.onVictory();
                // The popup is deferred rather than shown now; it is queued once the player
                // returns to a layer.
                tryPopCall = layer -> tryPopDialog(true, layer);
            }
        });

        EventService.DEFEAT_LEVEL.add(new CallBack() {
            @Override
            public void call() {
                if (!isValid() || isFinish()) {
                    return;
                }

                WinningRewardStore.onDefeat();
                tryPopCall = layer -> tryPopDialog(false, layer);
            }
        });

        EventService.ENTER_MAIN_LAYER.add(new CallBackObj<CallBack>() {
            @Override
            public void call(CallBack callBack) {
                if (tryPopCall != null) {
                    // Runs against the main layer, then clears the request so the same result is
                    // never queued twice.
                    tryPopCall.call(LayerMain.I());
                    tryPopCall = null;
                }
                // Always invoked, after any step has been queued, so the event chain continues
                // even when nothing is pending.
                callBack.call();
            }
        });

        EventService.BACK_CHALLENGE_LAYER.add(new CallBackObj<CallBack>() {
            @Override
            public void call(CallBack callBack) {
                if (tryPopCall != null) {
                    tryPopCall.call(LayerChallenge.I());
                    tryPopCall = null;
                }
                callBack.call();
            }
        });
    }

    /**
     * After a victory the claim dialog is queued only if a chest is now reachable; after a defeat
     * it is always queued, with claim set to false.
     */
    private void tryPopDialog(boolean victory, BaseLayer layer) {
        pop.claim = victory;
        if (hasChest()) {
            layer.addPopStep(pop);
        }
        else if(!victory){
            layer.addPopStep(pop);
        }
    }

    /**
     * Queues the intro only while the activity is valid and only until the stored shown flag is
     * set.
     */
    private void tryPopFirst() {
        if (!isValid()) {
            return;
        }
        if (WinningRewardStore.isFirstShown()) {
            return;
        }
        LayerMain.I().addPopStep(new WinningRewardFirstStep());
    }

    @Override
    public NetActiveData getActiveData() {
        return WinningRewardStore.getActiveData();
    }

    @Override
    public int getActiveType() {
        return ACTIVE_TYPE;
    }

    public int getDefeatPoint() {
        return WinningRewardStore.getDefeatPoint();
    }

    @Override
    public Group getGpLose() {
        // Reuses the entry icon group and overlays a close image at its bottom-right corner.
        Group group = WinningRewardBtn.createGroup();
        GroupUtil.addActor(group, RM.image("images/ui/common/ty-anniuguanbi.png"), Align.bottomRight);
        return group;
    }

    public int getMaxPoint() {
        return WinningRewardStore.getMaxPoint();
    }

    public int getMaxRewardPoint() {
        // The threshold of the last config row, which isFinish treats as the final goal; requires
        // pointBeans to be non-empty.
        return pointBeans.get(pointBeans.size() - 1).getPoint();
    }

    public int getNowPoint() {
        return WinningRewardStore.getNowPoint();
    }

    /**
     * Linear search by point value; returns the first matching row, or null when no row has
     * exactly that point.
     */
    public PointBean getPointBean(int target) {
        for (PointBean pointBean : pointBeans) {
            if (pointBean.getPoint() == target) {
                return pointBean;
            }
        }
        return null;
    }

    public ArrayList<PointBean> getPointBeans() {
        // Returns the live list, not a copy.
        return pointBeans;
    }

    public WinningRewardClaimStep getPop() {
        return pop;
    }

    @Override
    public int getPriority() {
        return ACTIVE_TYPE;
    }

    public long getRemainLongTime() {
        return WinningRewardStore.getRemainLongTime();
    }

    public CallBackObj<BaseLayer> getTryPopCall() {
        return tryPopCall;
    }

    public WinningRewardUiServices getUiServices() {
        return uiServices;
    }

    @Override
    public boolean hasConfirm() {
        if (!isValid()) {
            return false;
        }

        if (getNowPoint() == 0) {
            return false;
        }

        if (isFinish()) {
            return false;
        }

        return true;
    }

    public boolean isFinish() {
        // Uses the best streak rather than the current one. For example, with a last row at 10, a
        // best of 10 counts as finished even when the current streak is 0.
        return WinningRewardStore.getMaxPoint() >= getMaxRewardPoint();
    }

    @Override
    public boolean isLocalActive() {
        return false;
    }

    public boolean isValid() {
        // Both the stored activity flag and the level gate must hold.
        return WinningRewardStore.isActiveOpen() && LevelM.getLevelOpend(VALID_LEVEL + 1);
    }

    @Override
    public void parseConfig(NetActiveData activeData) {
        // Null data is ignored, leaving the stored data and the intro state unchanged.
        if (activeData == null) {
            return;
        }

        WinningRewardStore.saveActiveData(activeData.activeId, activeDataToStrOld(activeData));
        tryPopFirst();
    }

    public void recordClaim(PointBean pointBean) {
        WinningRewardStore.recordClaim(pointBean.getId());
    }

    @Override
    public DialogReturnExtend tryGetDialogExtend() {
        return null;
    }

    private void parseConfig() {
        try {
            String[] content = ParseUtil.parseFile("conf/actives/winningReward.txt");
            String[] segment;
            // Starts at 1 to skip the header line. Each row is tab-separated as id, point and box
            // type, followed by the item columns.
            for (int i = 1; i < content.length; i++) {
                segment = content[i].trim().split("\t");
                int index = 0;
                int id = Integer.parseInt(segment[index++]);
                int point = Integer.parseInt(segment[index++]);
                int boxType = Integer.parseInt(segment[index++]);
                // index is 3 here, so the item parser starts after the three integer columns.
                ItemDatas itemDatas = ParseUtil.pareseItemDatas(segment, index);
                pointBeans.add(new PointBean(id, point, boxType, itemDatas));
            }
        } catch (Exception e) {
            LLU.e(e.getMessage());
        }
    }

    /**
     * Only initBtn does any work; the game and dialog hooks are empty, so this activity adds
     * nothing to gameplay or to the start and victory dialogs.
     */
    public static class WinningRewardUiServices implements IActiveUIServices {
        WinningRewardBtn btn;

        @Override
        public void addBallAppendExtend(Array<BallGenerateSet> sets, GameData gameData) {
        }

        @Override
        public void addGameCollectShow(GameUIHelper helper, GameData gameData) {
        }

        @Override
        public void addGameShow(GameUIHelper helper) {
        }

        @Override
        public void addToDialogStart(DialogStart dialogStart) {
        }

        @Override
        public void addToDialogVictory(DialogVictory dialogVictory, WinData winData) {
        }

        @Override
        public Actor initBtn() {
            // Keeps the most recently created button.
            btn = new WinningRewardBtn();
            return btn;
        }

        /**
         * Private, so only the service's own field creates an instance.
         */
        private WinningRewardUiServices() {
        }
    }
}
