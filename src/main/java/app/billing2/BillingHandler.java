/*
 * Runs an Android in-app purchase flow. buy() starts a purchase for a cached SkuDetails entry and
 * holds one pending Order. Purchase updates arrive in onPurchasesUpdated, which checks each
 * purchased item as confirmType selects, then delivers it and consumes it. Five
 * SharedPreferences-backed stores keep state across sessions: delivered order ids used to skip
 * repeats, tokens still to consume, orders delivered outside the current flow, checks to retry,
 * and the SKU of an interrupted purchase. pendingPurchase is cleared on success or failure, and
 * many callbacks move to the activity's UI thread before they touch it.
 */
package app.billing2;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import billing.Order;
import billing.PurchaseListener;
import billing.PurchaseManager;
import callback.BiCallback;
import callback.ResultCallback;
import app.command.Command;
import confirm.ConfirmType;
import confirm.PaymentVerifier;
import app.billing.ConsumeParams;
import app.billing.ConsumeResponseListener;
import loading.LoadingDialog;
import logging.LoggerFacade;
import payment.PaymentCallback;
import storage.SharedPrefStorage;
import util.Audio;
import util.Storage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Passes itself to BillingManager as the PaymentCallback, so billing events from that manager come
 * back into this class.
 */
public class BillingHandler implements PaymentCallback {
    /**
     * Maps each SKU id to its details and is filled by onSkuDetailsLoaded. buy() rejects any name
     * missing from this map with ITEM_NOT_OWNED.
     */
    Map<String,SkuDetails> skuDetailsMap=new HashMap<>();

    public final BillingManager billingClient;
    public final ConfirmType confirmType;
    private PaymentVerifier customVerifier;

    /**
     * Holds at most one purchase in progress, and buy() refuses to start another while this is
     * set. isCurrentOrder compares it with incoming SKUs to decide whether a result goes to its
     * listener or to unsentOrders.
     */
    Order pendingPurchase;//待进行订单

    /**
     * Maps each delivered order id to true. deliverOrder checks this map so the same id is handed
     * out only once, including after a restart.
     */
    Storage confirmedOrders;
    /**
     * Maps purchase token to order id until Google's consume succeeds or fails with a
     * non-transient error; resumeConsumes replays whatever is left.
     */
    Storage consumeTokens;
    /**
     * Maps order id to SKU for deliveries that had no matching pending purchase.
     * getDeliveredOrders reports these entries and onOldOrderDelivered removes them.
     */
    Storage unsentOrders;
    /**
     * Maps order id to "sku;token", written by saveRetryVerify and replayed by retryPendingVerify.
     */
    Storage retryVerifyStore;
    /**
     * Holds one key, LBSKU, with the SKU of a purchase interrupted by release(); it is checked
     * after SKU details load.
     */
    Storage lastSkuStore;

    LoadingDialog progressDialog;

    public BillingHandler(Activity activity,ConfirmType confirmType) {
        this.billingClient = new BillingManager(activity, this);
        this.confirmType=confirmType;
        confirmedOrders =new SharedPrefStorage(activity.getSharedPreferences("IPYORD", Context.MODE_PRIVATE));
        consumeTokens =new SharedPrefStorage(activity.getSharedPreferences("IPYCSMTK", Context.MODE_PRIVATE));
        unsentOrders =new SharedPrefStorage(activity.getSharedPreferences("IPYUNOID", Context.MODE_PRIVATE));
        retryVerifyStore=new SharedPrefStorage(activity.getSharedPreferences("IPYRECOD", Context.MODE_PRIVATE));
        lastSkuStore = new SharedPrefStorage(activity.getSharedPreferences("IPYLBKSKU", Context.MODE_PRIVATE));
        // Shown when a purchase launches and hidden by showMessage when dismissDialog is true.
        progressDialog=new LoadingDialog(activity,"Processing...");
    }

    /**
     * 记录消耗令牌,并执行消耗
     */
    private void recordAndConsume(String token, String orderId, String sku, final ResultCallback<Boolean> resultCallback){
        // The token is written only when absent, so an earlier order id is kept. Recording before
        // consuming leaves the token stored if consumption fails for a transient reason, so
        // resumeConsumes can retry it.
        if(!consumeTokens.contains(token)) consumeTokens.putString(token, orderId).flush();
        consumeToken(token, resultCallback);
    }

    /**
     * 验证订单
     */
    private void verifyPurchase(String token, final String orderId, String sku) {
        LoggerFacade.logError(this,"获取订单sku[",sku,"]更新:token[",token,"], orderId[",orderId,"] 验证订单有效性..");
        // NoneConfirm delivers at once and then consumes with no callback. GoogleConfirm consumes
        // first and sends the result to a PurchaseCallback. URLConfirm needs a verifier set
        // through setCustomVerifier.
        if(confirmType==ConfirmType.NoneConfirm){
            LoggerFacade.logError(this,"没有配置验证类型,默认有效..");
            deliverOrder(orderId, sku);
            recordAndConsume(token, orderId, sku, null);
        } else if(confirmType==ConfirmType.GoogleConfirm) {
            LoggerFacade.logError(this,"向Google确认完成来进行验证..");
            recordAndConsume(token, orderId, sku, new PurchaseCallback(this,token,orderId,sku,false));
        } else if(confirmType==ConfirmType.URLConfirm&&customVerifier!=null){
            // The lock is the pending order's token, or the literal "delive" when nothing is
            // pending, and is passed to the verifier.
            String lock=pendingPurchase!=null?pendingPurchase.token:"delive";
            LoggerFacade.logError(this,"自定义服务端验证处理..from[",lock,"]");
            customVerifier.verify(this,token, orderId, sku, new PurchaseCallback(this,token, orderId, sku, true),lock);
        } else {
            LoggerFacade.logWarning(this,"没有正确配置验证方式 type[",confirmType,"]");
            // With no usable verification path, only the current purchase is failed; other orders
            // are logged and left unconsumed.
            if(isCurrentOrder(sku)) failPurchase(-1, "No valid confirm!", "Error!No valid confirm!");
        }
    }

    /**
     * Requires pendingPurchase to be non-null, and callers check this first. Clearing the slot
     * lets buy() run again, and the toast also hides the progress dialog.
     */
    private void failPurchase(int code,String message,String errorTitle){
        pendingPurchase.listener.onError(code,message);
        pendingPurchase=null;
        showMessage(errorTitle,true);
    }

    /**
     * Returns "" for a null purchase, a null or empty SKU list, or a null first entry.
     * onPurchasesUpdated skips purchases that give "".
     */
    private String getFirstSku(Purchase purchase){
        if(purchase!=null&&purchase.getSkus()!=null&&purchase.getSkus().size()>0){
            String sku=purchase.getSkus().get(0);
            return sku==null?"":sku;
        }
        return "";
    }

    /**
     * 让Google 完成消耗
     */
    private void consumeToken(final String token, final ResultCallback<Boolean> resultCallback){
        LoggerFacade.logError(this,"向 Google 进行消费确认 token[",token,"]>>");
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String token) {
                // On success the token is dropped, so resumeConsumes will not consume it again.
                if(billingClient.isResultOk(result)){
                    LoggerFacade.logError(this,"向Google确认交易完成！");
                    consumeTokens.remove(token);consumeTokens.flush();
                    if(resultCallback!=null) resultCallback.onResult(true);
                } else{
                    LoggerFacade.logError(this,"向Google确认交易完成出错!", BillingMessages.formatResult(result));
                    int status = result.getResponseCode();
                    // Disconnected, unavailable and timeout responses keep the token for a later
                    // resumeConsumes. Every other error code removes it. In both cases the
                    // callback receives false.
                    if(status == BillingResponseCode.SERVICE_DISCONNECTED
                            || status == BillingResponseCode.SERVICE_UNAVAILABLE
                            || status == BillingResponseCode.SERVICE_TIMEOUT){
                        // Google的服务端连接失败或超时,保留令牌,稍后重试
                        LoggerFacade.logError(this,"Google连接失败,保留确认交易.");
                    }else{
                        if(status == BillingResponseCode.BILLING_UNAVAILABLE || status == BillingResponseCode.ITEM_UNAVAILABLE){
                            //订单或者物品不存在
                            LoggerFacade.logError(this,"订单或者物品不存在,移出等待确认列表");
                            consumeTokens.remove(token);consumeTokens.flush();
                        }else{
                            //其它错误不再重试
                            LoggerFacade.logError(this,"移出交易确认");
                            consumeTokens.remove(token);consumeTokens.flush();
                        }
                    }
                    if(resultCallback!=null) resultCallback.onResult(false);
                }
            }
        };
        // The consume result comes back later through consumeListener and not from this call.
        billingClient.launchFlow(consumeParams,consumeListener);
    }

    private boolean isCurrentOrder(String sku){
        // Matching uses the SKU alone, so any purchase of the pending order's SKU counts as the
        // current order.
        return pendingPurchase!=null&&pendingPurchase.name.equals(sku);
    }

    /**
     * 重新执行消耗流程
     */
    public void resumeConsumes(){
        Set<String> tokensSet=consumeTokens.get().keySet();
        if(tokensSet.isEmpty()) return;
        for(String token:tokensSet){
            // Each consume finishes on its own. Tokens are removed inside the listener, not here.
            consumeToken(token, null);
        }
    }

    /** 设置自定义验证服务端 */
    public void setCustomVerifier(PaymentVerifier customVerifier) {
        this.customVerifier = customVerifier;
    }

    /*============================= 支付验证回调 =============================*/

    /** 订单验证失败
     * @param code 错误代码
     * @param sku 验证出错的商品ID*/
    void onVerifyError(final String sku,final int code,final String message){
        // Moves to the UI thread before reading pendingPurchase. An error for any SKU other than
        // the pending one is ignored.
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isCurrentOrder(sku)) failPurchase(code,message,"Failed! Confirm invalid!");
            }
        });
    }

    /** 订单验证完成，交付物品
     * @param callback 需要处理完成后的回调数据*/
    public void onVerifySuccess(PurchaseCallback callback) {
        final String sku=callback.sku;
        final String orderToken=callback.orderToken;
        final String productName=callback.productName;
        final boolean consumable=callback.consumable;
        // Fields are copied into finals before posting. Delivery runs first, and consumption
        // follows only when consumable is set.
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deliverOrder(orderToken, productName);
                if(consumable) recordAndConsume(sku, orderToken, productName, null);
            }
        });
    }

    public void showMessage(final String message, final boolean dismissDialog){
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is hidden before the toast, so a finished or failed purchase no
                // longer shows "Processing...".
                if(dismissDialog) progressDialog.hide();
                Toast.makeText(billingClient.activity,message,Toast.LENGTH_LONG).show();
            }
        });
    }


    /*============================= PaymentCallback =============================*/
    @Override
    public void onOldOrderDelivered(String token) {
        // Removing the entry stops getDeliveredOrders from reporting this order again.
        unsentOrders.remove(token);unsentOrders.flush();
        LoggerFacade.logError(this,"旧订单[",token,"]完成发放!");
    }
    @Override
    public void onOrderCheckDone(String token) {
        // Removes the order from the retry list so later retryPendingVerify calls skip it.
        retryVerifyStore.remove(token);retryVerifyStore.flush();
        LoggerFacade.logError(this,"完成订单检测:",token);
    }
    @Override
    public void launchPurchase(PurchaseManager manager, Command callback) {
        // Starts the billing connection through BillingManager with the given manager and command.
        billingClient.init(manager, callback);
    }
    @Override
    public void retryPendingVerify() {
        Set<String> tokensSet= retryVerifyStore.get().keySet();
        if(tokensSet.isEmpty()) return;
        for(final String orderId:tokensSet){
            String skuToken=retryVerifyStore.getString(orderId);
            // Entries have the form "sku;token", split at the first ';'. For example, "gems;abc"
            // gives SKU "gems" and token "abc". An entry with no ';' is removed and skipped.
            int pos=skuToken.indexOf(';');
            if(pos<0){
                retryVerifyStore.remove(orderId);
                LoggerFacade.logWarning(this,"缓存重新验证列表存在无效值! order[",orderId,"] skuToken[",skuToken,"]");
                continue;
            }
            final String sku=skuToken.substring(0, pos);
            final String token=skuToken.substring(pos+1);
            // Each check is posted separately to the UI thread, matching where other purchase
            // state changes happen.
            billingClient.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    verifyPurchase(token, orderId, sku);
                }
            });
        }
    }

    @Override
    public String getUserId() {
        // The user id returned is the billing manager's status text.
        return billingClient.getStatusText();
    }

    @Override
    public Map<String, String> getDeliveredOrders() {
        // Builds a new map of order id to SKU from unsentOrders, and returns it empty when nothing
        // is stored.
        Map<String,String> result=new HashMap<>();
        Map<String,?> tokensMap= unsentOrders.get();
        if(!tokensMap.isEmpty()){
            Set<String> tokensSet= tokensMap.keySet();
            for(String orderId:tokensSet){
                result.put(orderId,unsentOrders.getString(orderId));
            }
        }
        return result;
    }

    @Override
    public void showToast(final String message) {
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(billingClient.activity,message,Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void buy(final String name, final PurchaseListener listener, final String token) {
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SkuDetails skuDetails=skuDetailsMap.get(name);
                // An unknown SKU fails before any purchase state changes, so pendingPurchase stays
                // as it was.
                if(skuDetails==null) {
                    LoggerFacade.logWarning(this,"没有 sku[",name,"] 商品!");
                    showMessage("No this product!",false);
                    listener.onError(BillingResponseCode.ITEM_NOT_OWNED,"ITEM_NOT_OWNED");
                    return;
                }
                //如果上次购买流程执行完成,pendingPurchase会为null
                if(pendingPurchase!=null) {
                    LoggerFacade.logWarning(this,"存在购买中的流程处理!不应当再次触发购买流程!");
                    showMessage("Wait for last purchase done!",false);
                    listener.onError(3,"LAST_PURCHASE_NOT_END");
                    return;
                }
                BillingResult billingResult=billingClient.launchPurchase(skuDetails);
                // pendingPurchase is created only after the launch succeeds. State 1 marks a
                // purchase launched and waiting for its update.
                if(billingClient.isResultOk(billingResult)) {
                    LoggerFacade.logError(this,"购买流程已触发,等待订单回调");
                    pendingPurchase=new Order(name, listener, token);
                    pendingPurchase.setState(1);
                    progressDialog.show();
                } else{
                    LoggerFacade.logWarning(this,"购买流程出错!返回:", BillingMessages.formatResult(billingResult));
                    showMessage("Purchase Error! ["+BillingMessages.getMessage(billingResult.getResponseCode())+"]",false);
                    listener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
    }

    @Override
    public void release() {
        if(pendingPurchase!=null) {
            int state=pendingPurchase.getState();
            // State 1 (launched) and state 2 (update received) mean not yet delivered, so the SKU
            // is saved under LBSKU. State 4 (delivered) saves nothing.
            if(state==1||state==2){
                lastSkuStore.putString("LBSKU", pendingPurchase.name).flush();
            }
        }
        // The connection is closed after the interrupted SKU has been flushed to storage.
        billingClient.endConnection();
    }

    @Override
    public boolean isReady() {
        return billingClient.isReady();
    }

    @Override
    public void saveRetryVerify(String token, String orderId, String sku) {
        // A later call for the same order id overwrites the earlier entry. retryPendingVerify
        // parses the "sku;token" value back.
        retryVerifyStore.putString(orderId, sku+";"+token).flush();
        LoggerFacade.logError(this,"订单验证服务无相应，存入重试验证列表");
    }

    public void clearLastSku(){
        // Clears the interrupted-purchase marker so onSkuDetailsLoaded stops querying for it.
        lastSkuStore.remove("LBSKU");lastSkuStore.flush();
    }

    void onSkuDetailsLoaded(List<SkuDetails> list){
        for(SkuDetails skuDetails:list){
            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
        }
        LoggerFacade.logError(this,"同步商品信息完成.数量:", skuDetailsMap.size());
        // A saved LBSKU triggers queryPurchases for that SKU once details are known, so an
        // interrupted purchase can be picked up again. The empty default means no query is made.
        String lastSku=lastSkuStore.getStringOrDefault("LBSKU","");
        if(lastSku.length()>0){
            billingClient.queryPurchases(lastSku);
        }
    }

    /**
     * 获取空订单临时处理
     */
    public void onPurchasesEmpty(){
        // Fails the pending purchase whenever an update arrives with no purchases.
        if(pendingPurchase!=null) failPurchase(-1,"EmptyPurchaseUpdate","PurchasesUpdate Faild! Purchases list isNull or Empty!");
    }

    public void onPurchasesUpdated(List<Purchase> ordersList) {
        LoggerFacade.logError(this,"订单确认 数量[",ordersList.size(),"]");
        for(Purchase purchase:ordersList){
            String orderId=purchase.getOrderId();
            String sku=getFirstSku(purchase);
            LoggerFacade.logError(this,"订单确认> sku[",purchase.getSkus(),"] ");
            // PURCHASED goes on to verification, PENDING waits for a later update, and any other
            // state fails the purchase only when it is the current one.
            if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                if(sku.length()<1){
                    //没有商品ID的订单,忽略这一部分
                    LoggerFacade.logError(this,"订单[",orderId,"] 没有商品SKU!忽略处理.");
                    continue;
                }
                // State 2 records that the update arrived, so release() would still save the SKU
                // if delivery has not finished.
                if(isCurrentOrder(sku)) pendingPurchase.setState(2);
                verifyPurchase(purchase.getPurchaseToken(), orderId, sku);
            } else if(purchase.getPurchaseState()==Purchase.PurchaseState.PENDING){
                //尚未完成的支付,等待完成
                LoggerFacade.logError(this,"订单[",purchase.getOrderId(),"]SKU[",purchase.getSkus(),"] 非支付完成状态! status[",purchase.getPurchaseState(),"] 等待完成..");
            } else{
                //UNSPECIFIED_STATE
                LoggerFacade.logError(this,"订单[",purchase.getOrderId(),"]SKU[",purchase.getSkus(),"] 未标识状态! status[",purchase.getPurchaseState(),"] 默认认为失败.");
                if(isCurrentOrder(sku)) failPurchase(-1,"UNSPECIFIED_STATE","Failed! Unspecified state");
                else LoggerFacade.logError(this,"并非当前购买流程,不进行其它处理.");
            }
        }
    }

    /**
     订单返回错误监听
     */
    public void onPurchaseError(BillingResult billingResult) {
        // Does nothing when no purchase is pending, for example after an earlier failure has
        // already cleared it.
        if(pendingPurchase!=null) failPurchase(billingResult.getResponseCode(),billingResult.getDebugMessage(),"Failed! "+BillingMessages.getMessage(billingResult.getResponseCode()));
    }

    /* ================ 订单发放 ================*/

    /**
     * 订单发放
     * @param token 订单token
     * @param sku 商品SKU
     */
    void deliverOrder(String token, String sku) {
        //ID去重
        if(!confirmedOrders.contains(token)){//没有处理,才处理
            // The id is marked and flushed before the delivery callback runs, so a repeated update
            // for the same id takes the else branch.
            confirmedOrders.putBoolean(token, true).flush();
            //交付验证通过的物品(使用APP传入的回调处理)
            BiCallback<String,String> orderDelivery=billingClient.listener.getOrderDelivery();
            // The app-supplied delivery callback may be null. The order is still recorded as
            // delivered in that case.
            if(orderDelivery!=null) orderDelivery.accept(token, sku);
            //判断是否当前订单流程
            if(isCurrentOrder(sku)){
                // State 4 marks delivery. The listener is copied before pendingPurchase is
                // cleared, because the posted Runnable runs later.
                pendingPurchase.setState(4);
                final String orderId=token;
                final PurchaseListener listener=pendingPurchase.listener;
                // 订单交付
                Audio.instance.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(orderId,sku);
                    }
                });
                LoggerFacade.logError(this,"订单完成,触发购买回调.");
                showMessage("Purchase success!",true);
                pendingPurchase=null;
            } else{
                //订单临时发放,并非当前订单流程,存储本次订单的发放回调接口用于下次登陆时发放
                unsentOrders.putString(token, sku).flush();
                LoggerFacade.logError(this,"订单完成,并非当前购买流程,购买回调不存在,存入未发放列表");
                // The order was stored in unsentOrders, and getDeliveredOrders reports it to the
                // game later.
                showToast("Purchase success!Reopen game to get it!");
            }
        } else{
            LoggerFacade.logError(this,"订单完成!已处理过的订单,跳过发放.");
            // A repeat id for the pending SKU fails the current purchase with code 7.
            if(isCurrentOrder(sku)) failPurchase(7, "USED_ORDERID", "Repeat Order!");//当前订单重复
        }
    }

}
