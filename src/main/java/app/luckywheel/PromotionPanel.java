/*
 * Holds a fixed list of promotion entries and builds the UI row that shows the top ones.
 * buildPanel sorts the entries by descending priority and adds the targets of up to maxShown
 * available entries to a new container. It then sets each row's spacing by how many were added.
 * getActiveEvents and hasPromotion scan the same list for dialogs and availability.
 */
package app.luckywheel;

import app.ads2.BallList;
import app.dialog.BaseDialog;
import app.feature.BonusEffectFeature;
import app.beldeza.BeldeZaActivity;
import java.util.ArrayList;
import j0.EventPanel;
import lava.LavaPanel;
import welvidor.WelviDorActivity;
import q4.e;
import rose.activity.RoseRankPanel;
import s4.p_2;

public class PromotionPanel {
    private static PromotionPanel instance;
    public BallList<Promotion> promotions;
    public static int maxShown = 3;

    private PromotionPanel() {
        promotions = new BallList<>();
        // This first call adds two entries at once.
        promotions.add(RoseRankPanel.getInstance(), BonusEffectFeature.getInstance());
        promotions.add(BeldeZaActivity.getInstance().getView());
        promotions.add(EventPanel.getInstance());
        promotions.add(LavaPanel.getInstance());
        promotions.add(WelviDorActivity.getInstance());
    }

    public static PromotionPanel getInstance() {
        if (instance == null) {
            instance = new PromotionPanel();
        }
        return instance;
    }

    /**
     * The sort reorders the shared list in place, so later getActiveEvents calls also see
     * descending priority. Example: priorities 5, 9 and 1 become 9, 5 and 1; if the entry with
     * priority 9 is unavailable, 5 and 1 are shown.
     */
    public p_2 buildPanel() {
        //排序
        promotions.sort((o1, o3) -> -Integer.compare(o1.getPriority(), o3.getPriority()));

        p_2 root = new p_2();
        int shown = 0;
        for (Promotion promotion : promotions) {
            if (shown >= maxShown) break;
            if (!promotion.isAvailable()) continue;
            q4.b_2 target = promotion.getTarget();
            root.r2(target).s(target.G0(), target.t0());
            shown++;
        }

        // Exactly three shown entries use a spacing of 10; any other count uses 25.
        int spacing = shown == 3 ? 10 : 25;
        for (s4.b_2 row : root.D2()) {
            row.h(spacing);
        }
        return root;
    }


    /**
     * Takes dialogs regardless of isAvailable and drops null ones.
     */
    public ArrayList<BaseDialog> getActiveEvents() {
        ArrayList<BaseDialog> events = new ArrayList<>();
        for (Promotion promotion : promotions) {
            BaseDialog dialog = promotion.getDialog();
            if (dialog != null) {
                events.add(dialog);
            }
        }
        return events;
    }


    public boolean hasPromotion() {
        for (Promotion promotion : promotions) {
            if (promotion.isAvailable()) return true;
        }
        return false;
    }


    public interface Promotion {
        BaseDialog getDialog();

        e getTarget();

        boolean isAvailable();

        int getPriority();
    }

}
