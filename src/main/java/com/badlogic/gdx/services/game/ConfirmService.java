/*
 * Gathers five activity UI services behind the IConfirm interface and combines their output for a
 * return or confirm screen. getConfimTable lays out up to MAX_SHOW panels, highest priority first,
 * from providers that currently have something to confirm. getDialogExtends collects each
 * provider's extension dialog, skipping null. hasConfirm reports whether any provider has
 * something to confirm. The instance is created lazily on first access.
 */
package com.badlogic.gdx.services.game;

import com.badlogic.gdx.active.actives.keeppass.KeepPassUIService;
import com.badlogic.gdx.active.actives.lava.LavaService;
import com.badlogic.gdx.active.actives.roserank.service.RoseRankUiService;
import com.badlogic.gdx.active.actives.winningReward.service.WinningRewardService;
import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaService;
import com.badlogic.gdx.dialog.game.DialogReturnExtend;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class ConfirmService {
   /**
    * Mutable cap on how many panels getConfimTable lays out.
    */
   public static int MAX_SHOW = 3;
    static private ConfirmService instance;

    public interface IConfirm {
        Group getGpLose();
        public boolean hasConfirm();
        public DialogReturnExtend tryGetDialogExtend();
        public int getPriority();
    }

    /**
     * Starts in registration order, but getConfimTable sorts it in place, so after the first call
     * getDialogExtends and hasConfirm also walk it in priority order.
     */
    public Array<IConfirm> iConfirms;
    private ConfirmService() {
        iConfirms = new Array<>();
        iConfirms.add(RoseRankUiService.getInstance());
        iConfirms.add(KeepPassUIService.getInstance());
        iConfirms.add(BeldeZaService.getInstance().getUiService());
        iConfirms.add(WinningRewardService.getInstance());
        iConfirms.add(LavaService.getInstance());
    }

    public static ConfirmService getInstance() {
        if (null == instance) instance = new ConfirmService();
        return instance;
    }

    public Table getConfimTable() {
        // Negating the comparison sorts by descending priority, so the highest priority comes
        // first.
        iConfirms.sort((o1, o2) ->
                -Integer.compare(o1.getPriority(),o2.getPriority()));
        Table storeActers = new Table();
        int count = 0;
        for (IConfirm showStateChange : iConfirms) {

            // Only providers that have a confirm count toward the cap; for example, if the second
            // of five has none, the first, third and fourth are shown.
            if (count>= MAX_SHOW) break;
            if (!showStateChange.hasConfirm()) continue;
            Group win = showStateChange.getGpLose();
            storeActers.add(win).size(win.getWidth(), win.getHeight());
            count++;
        }
        // Three panels get 10 padding on each side, and one or two get 25; a count above three,
        // possible only if MAX_SHOW is raised, also gets 25.
        int pad = (count==3)?10:25;
        for (Cell<?> cell : storeActers.getCells()) {
            cell.pad(pad);
        }
        return storeActers;
    }

    public ArrayList<DialogReturnExtend> getDialogExtends(){
        ArrayList<DialogReturnExtend> result = new ArrayList<>();
        for (IConfirm showStateChange : iConfirms) {
            DialogReturnExtend dialogReturnExtend = showStateChange.tryGetDialogExtend();
            if (dialogReturnExtend==null) continue;
            result.add(dialogReturnExtend);
        }
        return result;
    }

    public boolean hasConfirm() {
        for (IConfirm showStateChange : iConfirms) {
            if (showStateChange.hasConfirm()) return true;
        }
        return false;
    }
}
