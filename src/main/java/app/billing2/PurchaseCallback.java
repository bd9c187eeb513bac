/*
 * Carries one purchase's sku, order token, product name and consumable flag through verification,
 * then reports the result to the BillingHandler. On success it passes this whole callback; on
 * failure it passes the product name with retryCount and status. Those two fields are public and
 * mutable, and their values at result time are what onVerifyError receives.
 */
package app.billing2;

import app.result.ResultCallback;
import logging.LoggerFacade;

public class PurchaseCallback implements ResultCallback<Boolean> {
	public final BillingHandler manager;
	public final String sku;
	public final String orderToken;
	public final String productName;
	public final boolean consumable;
	public int retryCount = 0;
	public String status = "Unset";

	public PurchaseCallback(BillingHandler manager, String sku, String orderToken, String productName, boolean consumable) {
		super();
		this.manager = manager;
		this.sku = sku;
		this.orderToken = orderToken;
		this.productName = productName;
		this.consumable = consumable;
	}

	@Override
	public void onResult(Boolean result) {
		if (result) {
			manager.onVerifySuccess(this);
		} else {
			LoggerFacade.logError(this,
					"购买流程失败");
			manager.onVerifyError(productName, retryCount, status);
		}
	}
}
