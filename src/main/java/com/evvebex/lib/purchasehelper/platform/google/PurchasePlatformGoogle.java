/*
 * Runs Google Play in-app purchases for the game. It starts one purchase at a time, receives
 * purchase updates, checks each purchased order in the way confirmType selects, delivers it and
 * consumes its token. Five private SharedPreferences stores, wrapped as libGDX Preferences, record
 * finished orderIds, tokens still to consume, orders not yet delivered, orders to verify again and
 * the SKU of an interrupted purchase, so that work can resume after a restart. currBuyData holds
 * the single purchase in progress, and the handlers that touch it run on the Android UI thread.
 * The success listener is posted to the libGDX thread with Gdx.app.postRunnable.
 */
package com.evvebex.lib.purchasehelper.platform.google;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg2;
import com.evvebex.lib.base.log.ApiBaseLog;
import com.evvebex.lib.purchasehelper.IPurchaseResultListener;
import com.evvebex.lib.purchasehelper.PurchaseFlowData;
import com.evvebex.lib.purchasehelper.PurchaseHelper;
import com.evvebex.lib.purchasehelper.confirm.IPurchaseURLCustomConfirm;
import com.evvebex.lib.purchasehelper.confirm.TypeGooglePurchaseConfirm;
import com.evvebex.lib.purchasehelper.loading.HoldingPurchaseDialog;
import com.evvebex.lib.purchasehelper.platform.IPurchasePlatform;
import com.evvebex.lib.purchasehelper.sku.IPurchaseSKU;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchasePlatformGoogle implements IPurchasePlatform {
	/**
	 * Key inside sfLastBreakSKU. gameEndClosePurchases writes it and initItemData reads it back to
	 * query that purchase again.
	 */
	private static final String
			SK_LastBreakSKU = "LBSKU";

	public final GooglePurchaseStatus purchaseStatus;
	public final TypeGooglePurchaseConfirm confirmType;

	/**
	 * The purchase started by purchase() and not yet finished, or null if there is none. Flow
	 * status is set to 1 once billing is launched, to 2 when a PURCHASED update for its SKU
	 * arrives, and to 4 on delivery.
	 */
	PurchaseFlowData currBuyData;

	/**
	 * Filled by initItemData and keyed by SKU id. purchase() rejects SKUs that are missing here,
	 * and getSkuPrice falls back to its default for them.
	 */
	Map<String, SkuDetails> shopItems = new HashMap<>();

// 本地存储
	// 保存完成交易的所有 orderId
	Preferences sfDoneOrderIds;
	// 保存待记录消耗的订单, 键: purchaseToken, 值: orderId
	Preferences sfConsumeTokens;
	// 未发放交易. 键: orderId, 值: sku
	Preferences sfUnsentOrders;
	// 需要重新确认的交易 orderId . : 键= orderId , 值= sku + ";" + purchaseToken
	Preferences sfReConfirmOrders;
	// 最后一次的交易 sku 信息
	Preferences sfLastBreakSKU;



	private IPurchaseURLCustomConfirm customConfirm;
	HoldingPurchaseDialog loadingDialog;




	/**
	 * Every later write to these stores is followed by flush, so the records survive if the
	 * process is killed.
	 */
	public PurchasePlatformGoogle( Activity activity , TypeGooglePurchaseConfirm confirmType) {
		purchaseStatus = new GooglePurchaseStatus( activity , this);
		this.confirmType = confirmType;

		sfDoneOrderIds = new AndroidPreferences( activity.getSharedPreferences("IPYORD", Context.MODE_PRIVATE));
		sfConsumeTokens = new AndroidPreferences( activity.getSharedPreferences("IPYCSMTK", Context.MODE_PRIVATE));
		sfUnsentOrders = new AndroidPreferences( activity.getSharedPreferences("IPYUNOID", Context.MODE_PRIVATE));
		sfReConfirmOrders = new AndroidPreferences( activity.getSharedPreferences("IPYRECOD", Context.MODE_PRIVATE));
		sfLastBreakSKU = new AndroidPreferences( activity.getSharedPreferences("IPYLBKSKU", Context.MODE_PRIVATE));

		loadingDialog = new HoldingPurchaseDialog( activity , "Processing...");
	}

	/**
	 * Picks a verification path. NoneConfirm delivers at once, then consumes. GoogleConfirm
	 * consumes first and delivers from the callback. URLConfirm passes the order to customConfirm,
	 * and its callback is built with true instead of false, so stepBuyDoneCallSuccess consumes the
	 * token after delivery.
	 */
	private void confirmServer( String token , String orderId , String sku ){
		ApiBaseLog.v( this , "获取订单sku[" , sku , "]更新:token[" , token , "], orderId[" , orderId , "] 验证订单有效性..");

		if( confirmType == TypeGooglePurchaseConfirm.NoneConfirm ){
			ApiBaseLog.v( this , "没有配置验证类型,默认有效..");

			// 购买回调
			onUiThread_stepBuyDoneCallBack( orderId , sku);
			// Google消耗
			stepSignPurchase( token , orderId , sku , null);


		} else if( confirmType == TypeGooglePurchaseConfirm.GoogleConfirm ){
			// 向 Google 消耗确认成功后, 再发放物品
			ApiBaseLog.v( this , "向Google确认完成来进行验证..");
			stepSignPurchase( token , orderId , sku , new CallBackBuyDoneSend( this , token , orderId , sku , false));



		} else if( confirmType == TypeGooglePurchaseConfirm.URLConfirm ){
			if( customConfirm != null ){
				String from;
				// With no purchase in progress, for example for an order met at startup or on
				// re-verification, the source passed to the server is the fixed "delive".
				if( currBuyData != null ){
					from = currBuyData.FROM;
				} else{
					from = "delive";
				}

				ApiBaseLog.v( this , "自定义服务端验证处理..from[" , from , "]");
				customConfirm.serverConfirmPay( this , token ,orderId , sku ,
						new CallBackBuyDoneSend( this , token , orderId , sku , true) , from);

			} else{
				ApiBaseLog.e( this , "没有正确配置验证方式 type[" , confirmType , "]");
				// 没有实现回调, 返回验证失败
				if( isCurrentBuyFlow( sku ) ){
					currentBuyFlowFailed( -1 , "No valid confirm!" , "Error!No valid confirm!");
				}
			}

		} else{
			ApiBaseLog.e( this , "没有正确配置验证方式 type[" , confirmType , "]");
			// 没有实现回调, 返回验证失败
			if( isCurrentBuyFlow( sku ) ){
				currentBuyFlowFailed( -1 , "No valid confirm!" , "Error!No valid confirm!");
			}
		}


	}


	/**
	 * Callers check currBuyData first, because it is dereferenced here. Clearing it allows the
	 * next purchase, and the tip also closes the loading dialog.
	 */
	private void currentBuyFlowFailed( int code , String msg ,String tips ){
		currBuyData.RESULT_CALL.onFailed( code , msg);
		currBuyData = null;

		tips(  tips , true);
	}


	/**
	 * Only the first SKU of a purchase is used. An empty string means none, and
	 * onUiThread_buyOrderConfirm skips such orders.
	 */
	private String  getPurchaseSKU( Purchase purchase ){
		if( purchase == null || purchase.getSkus() == null || purchase.getSkus().size() <= 0 ){
			return "";
		}

		String skuS = purchase.getSkus().get(0);
		if( skuS == null ){
			return "";
		} else{
			return skuS;
		}
	}


	// 消耗 (消费品)
	private void googleConsume( final String token ,final ApiBaseCallBackArg<Boolean> callback ){
		// Consumes the token with Google. The callback gets true on success and false on any
		// error, and it may be null.
		ApiBaseLog.v( this , "向 Google 进行消费确认 token[" , token , "]>>");

		ConsumeParams consumeParams = ConsumeParams.newBuilder()
    			.setPurchaseToken( token )
    			.build();
		ConsumeResponseListener listener = new ConsumeResponseListener(){
			@Override
			public void onConsumeResponse( BillingResult billingResult , String purchaseToken ){
				if( purchaseStatus.isResultOK( billingResult ) ){
					// 购买成功的(已确认消耗)订单信息, 不再使用
					ApiBaseLog.v( this , "向Google确认交易完成！");
					// Dropping the token here stops reConsumeTokens from retrying an order that is
					// already consumed.
					sfConsumeTokens.remove( purchaseToken );
					sfConsumeTokens.flush();

					if( callback != null ){
						callback.call( true);
					}

				} else{
					ApiBaseLog.v( this , "向Google确认交易完成出错!" , GPLog.errLog( billingResult ));
					int code = billingResult.getResponseCode();
					// Only timeout and disconnect errors keep the token stored for a later retry
					// by reConsumeTokens. Every other error removes it.
					if( code == BillingClient.BillingResponseCode.SERVICE_TIMEOUT  ||
							code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
							code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ){
						// 若 Google服务器连接不上, 保存待确认的交易信息, 下次连接后再确认
						ApiBaseLog.v( this , "Google连接失败,保留确认交易.");

					} else if( code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ||
							code == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
						ApiBaseLog.v( this , "订单或者物品不存在,移出等待确认列表");

						// 此时, 该订单应该为无效交易, 移出确认列表.
						sfConsumeTokens.remove(purchaseToken);
						sfConsumeTokens.flush();
					} else {
						ApiBaseLog.v( this , "移出交易确认");

						// 若确认出错, 则移出确认列表.
						sfConsumeTokens.remove(purchaseToken);
						sfConsumeTokens.flush();
					}

					if( callback != null ){
						callback.call( false);
					}
				}
			}};

		purchaseStatus.consumeAsync( consumeParams , listener);
	}

	/**
	 * Matches on SKU alone, so an update for the same SKU from any source counts as the open flow.
	 */
	private boolean isCurrentBuyFlow( String sku ) {
		return currBuyData != null && currBuyData.SKU.equals( sku);
	}

	private void stepSignPurchase( final String token , String orderId , String sku , final ApiBaseCallBackArg<Boolean> callback ){
		// The token is stored before the async consume, so reConsumeTokens can retry if no
		// response ever comes. The contains check keeps the orderId first recorded.
		if( !sfConsumeTokens.contains( token )  ){
			sfConsumeTokens.putString( token , orderId).flush();
		}

		// 向 Google 进行消耗确认
		googleConsume( token , callback );
	}


	@Override
	public boolean checkPurchaseReady() {
		return purchaseStatus.checkPurchaseReady();
	}

	public void clearLastSKUInfos( ){
		sfLastBreakSKU.remove( SK_LastBreakSKU);
		sfLastBreakSKU.flush();
	}

	@Override
	public void gameEndClosePurchases() {
		// 记录最后一次未完成的 sku 信息
		if( currBuyData != null ){
			int flowStatus = currBuyData.getFlowStatus();
			// Status 1 or 2 means billing was launched or the order was seen but not yet
			// delivered. The SKU is kept so the next start can query that purchase.
			if( flowStatus == 1 || flowStatus == 2 ){
				sfLastBreakSKU.putString( SK_LastBreakSKU , currBuyData.SKU).flush();
			}
		}

		purchaseStatus.endPurchaseStatus();
	}

	public IPurchaseURLCustomConfirm getCustomConfirm() {
		return customConfirm;
	}

	@Override
	public String getSkuPrice(final String sku, String three) {
		// three is the text returned when the SKU's details have not been loaded.
		SkuDetails sd = shopItems.get( sku);
		if( sd != null ){
			return sd.getPrice();
		} else{
			return three;
		}
	}

	@Override
	public Map<String, String> getUnsendsOrderIdSKU() {
		// Returns a copy of the undelivered orders as orderId to SKU. The caller delivers them and
		// then calls unsendOrderIdDone for each one.
		Map<String, String> sfMap = new HashMap<>();
		Map<String, ?> preMap = sfUnsentOrders.get();

		if( !preMap.isEmpty() ){
			for( String orderId : preMap.keySet() ){
				String sku = sfUnsentOrders.getString( orderId);
				sfMap.put( orderId , sku);
			}
		}

		return sfMap;
	}

	@Override
	public void init( PurchaseHelper pHelper , IPurchaseSKU iPurchaseSKU) {
		purchaseStatus.init( pHelper , iPurchaseSKU);
	}

	/**
	 * Loads the product list, then starts a query for any purchase that gameEndClosePurchases
	 * recorded as interrupted.
	 */
	void initItemData(List<SkuDetails> shopListLocalSKUs) {
		// 获取支持的SKU id并记录可购买的商品信息 SkuDetails ( 价格等 )
		for( SkuDetails item : shopListLocalSKUs ){
			shopItems.put( item.getSku() , item);
		}

		ApiBaseLog.v( this , "同步商品信息完成."+"数量:" , shopItems.size());

		// 检查最后一次未完成的交易并查询
		String sku = sfLastBreakSKU.getString( SK_LastBreakSKU , "");
		// The "" default means nothing was recorded, which is also the state after
		// clearLastSKUInfos.
		if( sku.length() > 0 ){
			purchaseStatus.lastPurchaseQuery( sku);
		}
	}


	/**
	 * An update with no purchases fails the open flow, if one exists.
	 */
	public void onUiThread_PurchaseUpdateEmpty(){
		if( currBuyData != null){
			currentBuyFlowFailed( -1 , "EmptyPurchaseUpdate" , "PurchasesUpdate Faild! Purchases list isNull or Empty!");
		}
	}

	public void onUiThread_buyOrderConfirm( List<Purchase> purchases ) {
		ApiBaseLog.v( this , "订单确认 数量[" , purchases.size() , "]");

		for( Purchase purchase : purchases ){
			String orderId = purchase.getOrderId();
			String sku = getPurchaseSKU( purchase);

			ApiBaseLog.v( this , "订单确认> sku[" , purchase.getSkus() , "] ");

			// PURCHASED orders go on to verification. PENDING orders are only logged and wait for
			// a later update. Any other state fails the open flow when the SKU matches.
			if( purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ){
				// 实现向服务器进行确认

				if( sku.length() < 1 ){
					ApiBaseLog.v( this , "订单[" , orderId , "] 没有商品SKU!忽略处理.");
					continue;
				}

				if( isCurrentBuyFlow(  sku ) ){
					// Moves the open flow to status 2 so gameEndClosePurchases will still record
					// it if the game ends before delivery.
					currBuyData.setFlowStatus( 2);
				}


				confirmServer( purchase.getPurchaseToken() , orderId , sku);
				continue;
			} else if( purchase.getPurchaseState() == Purchase.PurchaseState.PENDING ){
				// 非支付完成状态
				ApiBaseLog.v( this , "订单[" , purchase.getOrderId() , "]SKU[" , purchase.getSkus() , "] 非支付完成状态! status[" , purchase.getPurchaseState() , "] 等待完成..");
			} else{
				// PurchaseState.UNSPECIFIED_STATE 未标识状态
				ApiBaseLog.v( this , "订单[" , purchase.getOrderId() , "]SKU[" , purchase.getSkus() , "] 未标识状态! status[" , purchase.getPurchaseState() , "] 默认认为失败.");

				if( isCurrentBuyFlow( sku) ){
					// 当前打开购买触发的回调返回失败
					currentBuyFlowFailed( -1 , "UNSPECIFIED_STATE" , "Failed! Unspecified state");
					continue;
				} else{
					ApiBaseLog.v( this , "并非当前购买流程,不进行其它处理.");
				}
			}
		}
	}

	public void onUiThread_buyOrderFaild( BillingResult billingResult ) {
		if( currBuyData != null ){
			// 当前打开回调失败
			currentBuyFlowFailed( billingResult.getResponseCode() , billingResult.getDebugMessage() , "Failed! " + GPLog.msgOfCodeToUser(billingResult.getResponseCode()));
		}
	}


	// 验证完成的回调处理, 在 UI 线程中执行
	void onUiThread_stepBuyDoneCallBack( final String orderId , String sku ) {
		// sfDoneOrderIds makes delivery happen once per orderId. The flag is flushed before any
		// callback, so a second update for the same order fails the open flow with
		// ITEM_ALREADY_OWNED and does not deliver again.
		if( !sfDoneOrderIds.contains( orderId )  ){
			// 标识订单完成
			sfDoneOrderIds.putBoolean( orderId , true).flush();

			ApiBaseCallBackArg2<String, String> purchaseConfirmDoneCall = purchaseStatus.pHelper.getPurchaseConfirmDoneCall();
			if( purchaseConfirmDoneCall != null ){
				purchaseConfirmDoneCall.call( orderId , sku);
			}

			// 触发购买回调
			if( isCurrentBuyFlow( sku ) ){
				// 实现成功回调
				currBuyData.setFlowStatus( 4);

				// The listener is captured before currBuyData is cleared below, because the
				// runnable runs later on the game thread.
				final IPurchaseResultListener rCall = currBuyData.RESULT_CALL;

				Gdx.app.postRunnable( new Runnable() {
					@Override
					public void run() {
						rCall.onSuccess( orderId , sku);
					}
				});

				ApiBaseLog.v( this , "订单完成,触发购买回调.");
				tips( "Purchase success!" , true);
				currBuyData = null;

			} else{
				// 没有回调监听(可能游戏刚刚启动时的已购买商品核实), 那么就存入未发放列表
				sfUnsentOrders.putString( orderId , sku).flush();

				ApiBaseLog.v( this , "订单完成,并非当前购买流程,购买回调不存在,存入未发放列表");
				tips( "Purchase success!Reopen game to get it!");
			}

		} else{
			// 订单已处理过.
			ApiBaseLog.v( this , "订单完成!已处理过的订单,跳过发放.");

			if( isCurrentBuyFlow( sku )){
				// 当前打开购买流程返回重复
				currentBuyFlowFailed( BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED , "USED_ORDERID" , "Repeat Order!");
			}
		}
	}

	@Override
	public void purchase( final String sku , final IPurchaseResultListener listener , String wParam) {
		// Runs on the UI thread, so the check and the set of currBuyData do not interleave with
		// the update handlers.
		purchaseStatus.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SkuDetails sd = shopItems.get( sku);
				if( sd == null ){
					ApiBaseLog.e( this , "没有 sku[" , sku , "] 商品!");
					tips( "No this product!" , false);
					listener.onFailed( BillingClient.BillingResponseCode.ITEM_NOT_OWNED , "ITEM_NOT_OWNED");
					return;
				}

				// 当前是否可以触发购买,保证购买必须串行
				if( currBuyData != null ){
					ApiBaseLog.e( this , "存在购买中的流程处理!不应当再次触发购买流程!");
					tips( "Wait for last purchase done!" , false);
					listener.onFailed( 3 , "LAST_PURCHASE_NOT_END");
					return;
				}

				BillingResult responseCode = purchaseStatus.startBilling( sd);
				if( purchaseStatus.isResultOK( responseCode ) ){
					// 成功触发购买动作,以后不应当再进行购买.
					ApiBaseLog.v( this , "购买流程已触发,等待订单回调");
					// currBuyData is created only after startBilling succeeds, so a failed launch
					// leaves no open flow.
					currBuyData = new PurchaseFlowData( sku , listener ,  wParam);
					currBuyData.setFlowStatus( 1);

					// 开始打开购买流程
					loadingDialog.show();

				} else{
					ApiBaseLog.e( this , "购买流程出错!返回:" , GPLog.errLog( responseCode ));
					tips( "Purchase Error! [" + GPLog.msgOfCodeToUser(responseCode.getResponseCode()) + "]" , false);
					listener.onFailed( responseCode.getResponseCode() , responseCode.getDebugMessage());
				}
			}});
	}

	@Override
	public void reConfirmPurchaseDone( String orderId) {
		// Called once an order from the re-verify list has been settled, so it is not checked
		// again.
		sfReConfirmOrders.remove( orderId );
		sfReConfirmOrders.flush();

		ApiBaseLog.v( this , "完成订单检测:" , orderId);
	}

	@Override
	public void reConfirmPurchaseTokens() {
		// Each value has the form sku;token and is split at the first ';'. For example
		// "gem100;abc" gives sku "gem100" and token "abc". A value with no ';' is removed and
		// skipped.
		Set<String> orders = sfReConfirmOrders.get().keySet();
		if( !orders.isEmpty() ){
			for( final String orderId : orders ){
				String skuToken = sfReConfirmOrders.getString( orderId );
				final String split = ";";
				final int index = skuToken.indexOf( split);
				if( index < 0 ){
					sfReConfirmOrders.remove( orderId);
					ApiBaseLog.e( this , "缓存重新验证列表存在无效值! order[" , orderId , "] skuToken[" , skuToken , "]");
					continue;
				}
				final String sku = skuToken.substring( 0 , index);
				final String token = skuToken.substring( index + split.length());

				// Each order is verified again in its own UI-thread runnable, through the same
				// confirmServer path as a new purchase.
				purchaseStatus.activity.runOnUiThread( new Runnable() {
					@Override
					public void run() {
						confirmServer( token , orderId , sku );
					}
				});
			}
		}
	}

	/**
	 * Retries consumption for every stored token with no callback, so nothing is delivered from
	 * here.
	 */
	public void reConsumeTokens(){
		Set<String> consumes = sfConsumeTokens.get().keySet();
		if( !consumes.isEmpty() ){
			for( String token : consumes ){
				googleConsume( token , null );
			}
		}
	}

	@Override
	public void recordNeedReConfirmPurchase(String purchaseToken, String orderId, String sku) {
		// Stored as sku;token, the format that reConfirmPurchaseTokens parses, after the
		// verification server gave no response.
		sfReConfirmOrders.putString( orderId , sku + ";" + purchaseToken).flush();
		ApiBaseLog.v( this , "订单验证服务无相应，存入重试验证列表");
	}

	public void setCustomConfirm(IPurchaseURLCustomConfirm customConfirm) {
		this.customConfirm = customConfirm;
	}

	@Override
	public String statueLog() {
		return purchaseStatus.statueLog();
	}

	/**
	 * Called when verification rejects the order. Only the open flow for this SKU is told, on the
	 * UI thread.
	 */
	void stepBuyDoneCallFailed(String sku , int code , String msg) {
		// 无效的订单
		purchaseStatus.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				if( isCurrentBuyFlow(  sku ) ){
					currentBuyFlowFailed( code , msg , "Failed! Confirm invalid!");
				}
			}});
	}

	/**
	 * Delivers on the UI thread first, then consumes only when isSignPurchase is set, which is the
	 * URLConfirm path.
	 */
	public void stepBuyDoneCallSuccess(final CallBackBuyDoneSend cb) {
		final String token = cb.token;
		final String orderId = cb.orderId;
		final String sku = cb.sku;
		final boolean signPurchase = cb.isSignPurchase;

		purchaseStatus.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				onUiThread_stepBuyDoneCallBack( orderId , sku);

				if( signPurchase ){
					// Google消耗
					stepSignPurchase( token , orderId , sku , null);
				}
			}});
	}

	@Override
	public void tips(final String tip) {
		purchaseStatus.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				Toast.makeText( purchaseStatus.activity , tip , Toast.LENGTH_LONG).show();
			}});
	}

	@Override
	public void unsendOrderIdDone( String orderId) {
		// Called after the game has delivered an order taken from getUnsendsOrderIdSKU.
		sfUnsentOrders.remove( orderId );
		sfUnsentOrders.flush();
		ApiBaseLog.v( this , "旧订单[" , orderId , "]完成发放!");
	}

	public void tips(final String tip , final boolean closeLoading) {
		purchaseStatus.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				if( closeLoading ){
					loadingDialog.close();
				}
				Toast.makeText( purchaseStatus.activity , tip , Toast.LENGTH_LONG).show();
			}});
	}


}
