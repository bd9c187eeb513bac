/*
 * Banner ad listener that adds the expand and collapse callbacks, which only log; the other ad
 * callbacks come from BaseMaxAdListener.
 */
package com.evvebex.lib.adhelper.data;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.evvebex.lib.adhelper.funcs.ADFuncs;
import com.evvebex.lib.base.log.ApiBaseLog;

public class BannerMaxAdListener extends BaseMaxAdListener implements MaxAdViewAdListener {
	/**
	 * adFunc is passed to BaseMaxAdListener; this class keeps no state of its own.
	 */
	public BannerMaxAdListener(ADFuncs adFunc) {
		super(adFunc);
	}

	@Override
	public void onAdExpanded(MaxAd ad) {
		ApiBaseLog.v(TAG,"Banner广告 展开");
	}

	@Override
	public void onAdCollapsed(MaxAd ad) {
		ApiBaseLog.v(TAG,"Banner广告 收起");
	}
}
