/*
 * Builds and runs the main screen layer: a stretched background, a horizontally scrolling
 * level-select box, a coin and life count bar, and four corner button zones. initContent creates
 * these in the order scroll, count box, buttons, because the top-left zone's offset is computed
 * from the count box width. layoutUpdateAndFlush resizes them and scrolls to the player's current
 * level only on its first run. Each time the layer is shown it starts music, requests network data
 * and grants purchases that were paid but never delivered. Pop-up steps are held back while the
 * door-open flag or the intro-animation flag is set.
 */
package com.badlogic.gdx.layers;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.active.actives.clover.data.GiftData;
import com.badlogic.gdx.active.actives.clover.services.CloverDataService;
import com.badlogic.gdx.active.actives.pass.services.PassService;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.active.manager.ActivesUIService;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.BtnZone;
import com.badlogic.gdx.actors.ui.LifeBox;
import com.badlogic.gdx.actors.ui.UpperItemCountBox;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.dialog.DialogDebugManger;
import com.badlogic.gdx.dialog.GameExitDialog;
import com.badlogic.gdx.game.shooterskin.ShooterSkinButton;
import com.badlogic.gdx.game.shooterskin.ShooterSkinConfig;
import com.badlogic.gdx.game.shooterskin.ShooterSkinM;
import com.badlogic.gdx.gift.novice.BtnNoviceGift;
import com.badlogic.gdx.gift.novice.NoviceService;
import com.badlogic.gdx.layers.main.AnimList;
import com.badlogic.gdx.layers.main.BtnChallenge;
import com.badlogic.gdx.layers.main.BtnCoinShop;
import com.badlogic.gdx.layers.main.BtnSet;
import com.badlogic.gdx.layers.main.LevelSelectBox;
import com.badlogic.gdx.layers.title.BackgroundDoor;
import com.badlogic.gdx.level.net.NetMainLevelM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.module.clockin.ClockInBtn;
import com.badlogic.gdx.module.clockin.ClockInPop;
import com.badlogic.gdx.module.clockin.ClockInService;
import com.badlogic.gdx.module.levelpass.data.PopStepLevelPassFireGet;
import com.badlogic.gdx.module.levelpass.ui.BtnLevelPass;
import com.badlogic.gdx.module.rank.ui.BtnMainRank;
import com.badlogic.gdx.module.rewardad.BtnRewardAD;
import com.badlogic.gdx.module.turn.BtnTurn;
import com.badlogic.gdx.module.vip.VipBtn;
import com.badlogic.gdx.module.vip.VipService;
import com.badlogic.gdx.moregame.BtnMoreGame;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.services.ShopService;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BuyUtil;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import java.util.List;
import java.util.Map;

import org.cnoom.gdx.util.GroupUtil;

public class LayerMain extends BaseLayer {
    /**
     * Passed as the first argument to every analytics upload made while delivering a purchase.
     */
    public static final String DELIVE_POS = "DELIVE";
    public static LayerMain I() {
        return LayerM.layerInstance(LayerMain.class);
    }

    Image bg;
    // 顶部按钮区
    BtnZone btnZoneTopLeft, btnZoneTopRight;
    // 底部按钮区
    BtnZone btnZoneBottomLeft, btnZoneBottomRight;
    LevelSelectBox levelBox;
    UpperItemCountBox   itemCountBox;
    /**
     * False until the first layoutUpdateAndFlush, then true, so later layouts keep the player's
     * scroll position instead of jumping back to the current level.
     */
    private boolean isPosedToCurrentLevel;
    ScrollPane scrollBox;
    Actor      scrollTarget;
    /**
     * Starts true and is cleared only by the delayed action in showBgOpen; while it is true,
     * autoPopCheckDelay waits 0.4s and popDialogUpdate does nothing.
     */
    boolean isHasDoorOpen = true;
    /**
     * Starts true and is cleared by autoPopCheck; while it is true, popDialogUpdate is skipped and
     * updateReadyPopStep reports ready.
     */
    boolean isAnimShow = true;
    PopStepLevelPassFireGet popLevelPassGet = new PopStepLevelPassFireGet(this);

    public LayerMain() {
        isOnceLayer = false;
    }

    /**
     * The platform map is keyed by order id, with the SKU as the value. Each entry is delivered,
     * then the platform is asked once to re-query purchases. A null or empty map only logs.
     */
    private void checkShowDoDelive() {
        Map<String, String> unsendPurchasesOrderIdSKU = MainGame.instance.getAction().getUnsendPurchasesOrderIdSKU();
        if (unsendPurchasesOrderIdSKU != null && !unsendPurchasesOrderIdSKU.isEmpty()) {
            LLU.v(this,"获取支付完成但是没有发放的订单信息 数量:",unsendPurchasesOrderIdSKU.size());
            for (Map.Entry<String, String> ids : unsendPurchasesOrderIdSKU.entrySet()) {
                this.doDelive(ids.getKey(), ids.getValue());
            }
            // 补货后重新查询一遍。
            MainGame.instance.getAction().reConfirmPurchases();
        }else {
            LLU.v(this,"没有支付完成但是没有发放的订单信息");
        }
    }

    BtnLabel btnDebug;

    /**
     * This runs on every layout pass, so the null check keeps it to a single button. The button is
     * created only when the debug flag or tester mode is on.
     */
    private void debugBtn() {
        if(btnDebug != null){
            return;
        }
        if (CooYoGame.is_debug_showButton || Tester.isTesterOn) {
            btnDebug = UIU.btnBlue(100, "debug");
            btnDebug.setClick(actor -> {
                DialogDebugManger dm = new DialogDebugManger();
                dm.showUp();
            });

            btnZoneBottomRight.addActor(btnDebug);
        }
    }

    /**
     * Handlers are tried in a fixed order: shop, shooter skin, novice gift, clover gift, pass,
     * then VIP. The first one that matches grants the item and returns true, and later handlers
     * are never consulted. A SKU that no handler claims is logged with type "unset" and returns
     * false.
     */
    private boolean deliveSKU(String orderId, String sku) {
        if (ShopService.getInstance().checkSku(orderId,sku)) {
            return true;
        }
        // 检测是否为皮肤购买
        ShooterSkinConfig skuSkin = ShooterSkinM.getSkuSkin(sku);
        if (skuSkin != null) {
            ShooterSkinM.setSkinUnlocked(skuSkin.id);
            UU.uploadTD(DELIVE_POS,"sku",sku,"skinId",skuSkin.id,"type","skin");
            ThinkingdataHelper.pay(orderId,skuSkin.unlockTarget,sku,sku,"CloverGift");
            return true;
        }
        if (NoviceService.SKU.equals(sku)) {
            RewardU.claim(NoviceService.getRewards());
            UU.uploadReward(DELIVE_POS, NoviceService.getRewards(),"sku",sku,"type","noviceGift");
            // The novice gift reports a fixed amount of 199, where the skin branch passes
            // unlockTarget and the clover branch passes the gift's price.
            ThinkingdataHelper.pay(orderId,199,sku,"noviceGift","noviceGift");
            return true;
        }
        //检查三叶草礼包
        GiftData giftBySku = CloverDataService.getInstance().getGiftBySku(sku);
        if(giftBySku != null){
            RewardU.claim(giftBySku.getRewardData());
            UU.uploadReward(DELIVE_POS,giftBySku.getRewardData(),"sku",sku,"type","CloverGift");
            ThinkingdataHelper.pay(orderId,giftBySku.getPrice(),sku,giftBySku.getSku().sku,"CloverGift");
            return true;
        }

        if (PassService.checkSku(orderId, sku)) {
            return true;
        }
        // 检查Vip商品

        if(VipService.getInstance().checkSku(orderId,sku)){
            return true;
        }
        // 不返回true就是没有找到
        UU.uploadTD(DELIVE_POS,"sku",sku,"type","unset");
        return false;
    }


    /**
     * An order already recorded as done is only acknowledged to the platform, so a repeated
     * notification grants nothing.
     */
    private void doDelive(String orderId, String sku) {
        if (BuyUtil.isOrderDone(orderId)) {
            MainGame.instance.getAction().unsendPurchaseDone(orderId);
            LLU.v(this,"补货重复！已处理的订单:",orderId," SKU:",sku);
            return;
        }

        // The buyer flag is set only when some handler accepted the SKU.
        if ( deliveSKU(orderId, sku)) {
            MainGame.instance.getUser().setBuyer(true);
            LLU.v(this,"购买完成: orderId[",orderId,"] sku[",sku,"]");
        }else {
            LLU.v(this,"补货 SKU[",sku,"] 不存在!");
        }
        // The order is recorded and acknowledged even when deliveSKU returned false, so an unknown
        // SKU is not offered again.
        BuyUtil.recordOrderDone(orderId);
        MainGame.instance.getAction().unsendPurchaseDone(orderId);
    }

    private void initButtons() {
        // The x offset is the count box width plus 20, so initCountBox must run first. For
        // example, a 300-wide box puts the zone at x 320, just right of the counters.
        btnZoneTopLeft = new BtnZone(itemCountBox.getWidth()+10+10, -5,10,Align.topLeft);
        btnZoneTopLeft.addActor(new BtnRewardAD());
        btnZoneTopLeft.addActor(new BtnMoreGame());

        // The last constructor argument of each zone is its alignment, the same one refreshBtnZone
        // lays the zone out with; keep the two in step.
        btnZoneTopRight = new BtnZone(-10,-5,10,Align.topRight);
        btnZoneTopRight.addActor(new BtnSet());
        btnZoneTopRight.addActor(new BtnLevelPass());
        btnZoneTopRight.addActor(new BtnMainRank());
        btnZoneTopRight.addActor(new BtnTurn());
        btnZoneTopRight.addActor(new ShooterSkinButton());
        btnZoneTopRight.addActor(new ClockInBtn());

        btnZoneBottomRight = new BtnZone(-10,5,10,Align.bottomRight);
        btnZoneBottomRight.addActor(new BtnCoinShop());
        btnZoneBottomRight.addActor(new VipBtn());
        btnZoneBottomRight.addActor(new BtnNoviceGift());
        // Buttons added by the actives manager come after the three fixed ones in this zone.
        ActivesM.stepMainLayerInitBtns(btnZoneBottomRight,this);

        btnZoneBottomLeft = new BtnZone(10,5,10,Align.bottomLeft);
        btnZoneBottomLeft.addActor(new BtnChallenge());

        ActivesUIService.getInstance().initButtons(btnZoneBottomLeft);

        // The zones are added after the background, scroll pane and count box, so scene2d draws
        // them on top.
        GroupUtil.addActors(LayerMain.this,btnZoneTopRight,btnZoneTopLeft,btnZoneBottomRight,btnZoneBottomLeft);
        refreshBtnZone();
    }

    private void initCountBox() {
        itemCountBox = new UpperItemCountBox();
        addActor(itemCountBox);
        itemCountBox.coinBox();
        itemCountBox.lifeBox();
        // updateWidth runs after both boxes are added; initButtons reads the resulting width.
        itemCountBox.updateWidth();;
    }

    private void initScroll()   {
        // The empty actor only sets the scrollable extent. Disabling y scrolling leaves horizontal
        // scrolling only.
        scrollBox = new ScrollPane(scrollTarget = new Actor());
        addActor(scrollBox);
        scrollBox.setScrollingDisabled(false, true);
        scrollBox.setOverscroll(false,false);

        // The level box gets the pane so it can drive scrolling. It is added after the pane, so it
        // draws above it.
        levelBox = new LevelSelectBox(scrollBox);
        addActor(levelBox);
    }

    private void refreshBtnZone() {
        GroupUtil.layout(LayerMain.this,btnZoneTopLeft,Align.topLeft);
        GroupUtil.layout(LayerMain.this,btnZoneTopRight,Align.topRight);
        GroupUtil.layout(LayerMain.this,btnZoneBottomRight,Align.bottomRight);
        GroupUtil.layout(LayerMain.this,btnZoneBottomLeft,Align.bottomLeft);
    }

    /**
     * Queues the level-pass pop step and clears isAnimShow, which unblocks popDialogUpdate. The
     * actives manager then adds its own automatic pops.
     */
    public void autoPopCheck() {
        LLU.v("LayerMain","检测autoPop");
        addPopStep(popLevelPassGet);
        isAnimShow = false;
        ActivesM.stepMainLayerShowCheckAutoPop(this);
    }

    /**
     * back is called at once, before the delayed autoPopCheck when the door flag is set, and it
     * must not be null.
     */
    public void autoPopCheckDelay(final CallBack back) {
        if (isHasDoorOpen) {
            UU.fixDelayCall(getStage(), 0.4f, new CallAction() {
                @Override
                public void call() {
                    autoPopCheck();
                }
            });
        }else {
            this.autoPopCheck();
        }
        back.call();
    }

    /**
     * Adds the clock-in pop only when the clock-in activity is valid and today's reward has not
     * been taken.
     */
    public void checkDailyByLose(){
        if(!ClockInService.isActiveValid()){
            return;
        }
        if(ClockInService.isGet()){
            return;
        }

        addPopStep(new ClockInPop());
    }

    @Override
    protected boolean childBackCall() {
        // The back key on this layer opens the exit dialog.
        GameExitDialog dlg = new GameExitDialog();
        dlg.showUp();
        return false;
    }

    public BtnLevelPass getBtnLevelPass() {
        // Looks the button up in the top-right zone, so this works only after initContent has
        // built the zones.
        return this.btnZoneTopRight.getBtn(BtnLevelPass.class);
    }

    public BtnZone getBtnZoneBottomLeft() {
        return btnZoneBottomLeft;
    }

    public BtnZone getBtnZoneBottomRight() {
        return btnZoneBottomRight;
    }

    public BtnZone getBtnZoneTopLeft() {
        return btnZoneTopLeft;
    }

    public BtnZone getBtnZoneTopRight() {
        return btnZoneTopRight;
    }

    public LevelSelectBox getLevelBox() {
        return levelBox;
    }

    public LifeBox getLifeBox()    {
        // Calls the same lifeBox() that initCountBox used to build the life counter.
        return itemCountBox.lifeBox();
    }

    @Override
    public void initContent() {
        bg = RM.image("images/ui/main/gk-bgdi.jpg");
        bg.setScaling(Scaling.fill);
        addActor(bg);

        // The order matters: initButtons reads the count box width and adds the zones above
        // everything created earlier.
        this.initScroll();
        this.initCountBox();
        this.initButtons();
    }

    @Override
    protected void layerShowed() {
        SM.bgm("sound/bgm/bg.mp3");

        ANetMange.getInstance().getActivesConfig();

        NetMainLevelM.updateEvdaNorData();

        ActivesM.stepUpdateNetActives();

        levelBox.updateBtnLevels();
        // This runs every time the layer is shown, so pending orders are retried on each return to
        // the main screen.
        this.checkShowDoDelive();
    }

    @Override
    public void layoutUpdateAndFlush() {
        bg.setSize(getWidth(),getHeight());
        debugBtn();
        levelBox.openDebugScrollBar();

        itemCountBox.updateThisBoxPos(this);

        // The box is 260 shorter than the layer and sits with its bottom at y 150. For example, a
        // 1280-high layer gives a 1020-high box spanning y 150 to 1170.
        levelBox.setSize(getWidth(),getHeight() - 160 - 100);
        levelBox.setPosition(getWidth() / 2 + 10, 150,Align.bottom);

        // The scroll width is scaled by the layer height. For example, 3 × 1280 gives a 3840-wide
        // content area.
        scrollTarget.setSize(levelBox.getScrollWidth() * getHeight(),getHeight());
        scrollBox.setSize(getWidth(),getHeight());
        // Laying out the pane first updates its scroll limits, which moveScrollToLevel relies on.
        scrollBox.layout();
        if (!isPosedToCurrentLevel) {
            isPosedToCurrentLevel = true;
            int currentLv  = LevelM.playerCurrentLevelId();
            levelBox.moveScrollToLevel(currentLv);
        }
        refreshBtnZone();
    }

    /**
     * The static EventService.Is_init flag ensures the login animations are queued only once while
     * that flag stays set, however often this is called.
     */
    public void loginByTitle() {
        if(EventService.Is_init) {
            return;
        }
        EventService.Is_init = true;
        for (int i = 0; i < EventService.LOGIN_MAIN_LAYER.size(); i++) {
            AnimList.addAnim(EventService.LOGIN_MAIN_LAYER.get(i));
        }

    }

    @Override
    protected void popDialogUpdate(float delta) {
        // Dialog pops wait until both the door animation and the intro animation are over.
        if (isHasDoorOpen || isAnimShow) {
            return;
        }
        super.popDialogUpdate(delta);
    }

    /**
     * The door is added last, so it covers the layer while it plays. The flag is cleared 0.3s
     * before the door animation ends; for example, a 1.0s animation clears it at 0.7s.
     */
    public void showBgOpen(BackgroundDoor door) {
        addActor(door);
        door.showOpenDoorAndRemove();

        addAction(Actions.delay(door.getAnimTime() - 0.3f,new CallAction() {
            @Override
            public void call() {
                isHasDoorOpen = false;
            }
        }));
    }

    @Override
    protected boolean updateReadyPopStep() {
        // While the intro animation flag is set, the layer reports itself ready without asking the
        // base class.
        if (isAnimShow) {
            return true;
        }
        return super.updateReadyPopStep();
    }
}
