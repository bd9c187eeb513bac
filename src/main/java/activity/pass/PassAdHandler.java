/*
 * Handles the pass's purchase and reward-claim flow and its hook into level-end dialogs. A
 * purchase goes from showBuyDialog through the store order to buyPass, which marks the pass paid,
 * grants the bundle, then opens the pass page. A claim goes from tryClaim through the item grant
 * to onClaimed. The page stored by setPopup is the shared state: openPopup uses it whenever the
 * main scene is showing.
 */
package activity.pass;

import app.active.ActiveListener;
import app.ads2.BallList;
import app.ads2.ChanceUtils;
import app.callback.Callback;
import app.core.AdPayManager;
import app.core.ItemStore;
import app.core.LevelManager;
import app.core.ResourceManager;
import app.core.PlaySession;
import app.ball4.GameScene;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import app.home.MainScene;
import app.item.Item;
import app.pass.PassEntry;
import app.pass.PassPage;
import app.pass.PassRewards;
import app.scene.ScreenManager;
import app.store.ProductSku;
import torravan.BallSet;
import config.PassConfig;
import game.model.ItemBag;
import game.model.ScaledValue;

// PassAdHandler handles logic for pass-related interaction when a level ends.
// It activates the popup UI and handles reward claiming.
public class PassAdHandler implements ActiveListener
{
    private static PassAdHandler instance;

    private PassPage passPopup;

    /**
     * Created on first call and reused afterwards, so the page stored by setPopup persists across
     * callers.
     */
    public static PassAdHandler getInstance() {
        if (instance == null) {
            instance = new PassAdHandler();
        }
        return instance;
    }

    // Called after the reward is granted
    private static void onClaimed(PassConfig.PassItem config, Callback successFeedback) {
        // Marking the item claimed before running the feedback means a repeated tryClaim for the
        // same item returns early.
        PassRewardManager.getInstance().markClaimed(config);

        successFeedback.call();

        // Special effect: restore max life if item is a pass heart
        if (config.getStack().getItem() == Item.PASS_HEART) {
            // A pass heart also refills life to the current maximum, then refreshes the main
            // scene's pages to show the new count.
            Item.Life.setCount(ItemStore.getMaxLife());
            MainScene.getInstance().getPageList().refresh(); // Refresh UI
        }
    }

    // 显示通关通行证活动弹窗
    private void openPopup() {
        PassRewardManager.getInstance().bought = true; // Mark as bought manually
        // This is an exact class match, so a subclass of MainScene takes the other branch.
        boolean currentScreen = ScreenManager.getCurrentScreen().getClass() == MainScene.class;
        // On the main scene, the stored page is handed an action built from 0.5f and its own
        // startClaimSequence instead of creating a new page.
        if (currentScreen) {
            // Animate and trigger reward sequence
            passPopup.e0(
                    r4.a_2.f(
                            0.5f,
                            r4.a_2.D(passPopup::startClaimSequence)
                    )
            );
        }else {
            // On any other screen a fresh page is created and shown.
            PassPage passPage = new PassPage();
            passPage.showAndAdd();
        }
    }

    // Logic triggered when the player buys the pass
    private void buyPass(PassRewards passBuyRow) {
        // The paid flag is saved before the grant, so isPaid is already true when openPopup runs.
        PassRewardManager.getInstance().setPaid();

        // openPopup runs only as the grant's completion callback, after the bundle has been
        // delivered.
        ChanceUtils.grant(PassHelper.passItems, this::openPopup);

        passBuyRow.setBought(true);
        // Saves the first unpassed level at purchase time, which reportGoldenPass later turns into
        // buyLevelNum.
        PassHelper.buyLevelRecord.set(LevelManager.getFirstUnpassed()).flush();
    }

    @Override
    public q4.b_2 createView() {
        return new PassEntry();
    }

    @Override
    public void onConfigure(StartDialog content) {
    }

    @Override
    public void onEnter(GameScene t) {

    }

    @SuppressWarnings("all")
    @Override
    public void onAttach(TurntableWinDialog winDialog, ScaledValue scaleX) {
        // Adds the medal icon only when the scale value is capped and the pass is still ongoing;
        // its type is 2 on difficult or hard-challenge levels, otherwise 1.
        if (scaleX.isCapped() && PassActivity.getInstance().isOngoing()) {
            winDialog.addPopupItem(ResourceManager.createSpriteActor("images/ui/active/pass/jiangpai.png"), PassRewardManager.getInstance().getPayType(PlaySession.getCurrentLevel()));
        }
    }

    @Override
    public void onUpdate(BallList<BallSet> ballSets, game.ballpush.GameSession gameSession) {
    }

    public void tryClaim(PassConfig.PassItem config, Callback feedback) {
        // Avoid repeated claiming
        if (PassRewardManager.getInstance().isClaimed(config)) return;

        // Each pass reward is granted as a one-stack bag.
        ItemBag itemBag = ItemBag.of(config.getStack());
        ChanceUtils.grant(itemBag, () -> onClaimed(config, feedback));
    }

    @Override
    public void onLeave(GameScene t,game.ballpush.GameSession session) {

    }

    // Trigger a purchase dialog for a given passBuyRow
    public void showBuyDialog(PassRewards passBuyRow) {
        // buyPass runs only from the order's success callback; the two nulls leave the other
        // outcomes without handlers.
        AdPayManager.purchaseOrder("goldenPass", ProductSku.PassBuy.code,
                "goldenPass",
                999, () -> this.buyPass(passBuyRow), null, null);
    }

    // Sets the pass popup screen
    public void setPopup(PassPage pass) {
        this.passPopup = pass;
    }
}
