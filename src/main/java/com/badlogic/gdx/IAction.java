/*
 * Platform bridge that MainGame receives in its constructor and calls for purchases, analytics
 * events, ads, leaderboards, store pages, device information and text rendering. Most MainGame
 * methods forward straight to the matching method here, so behaviour such as ad display or event
 * tracking lives entirely in the implementation.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.apis.CallBackObj2;
import com.badlogic.gdx.freefont.FreePaint;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.Locale;
import java.util.Map;

public interface IAction {
	/**
	 * Invoked by MainGame.create after preferences and the user are loaded, and before sign-in and
	 * the splash screen.
	 */
	public void loadBeforeGame();

	public void buy(final String sku, final CallBackObj2<String, String> callback, String orderId);

	/**
	 * Must return a non-null locale, because MainGame.isChina calls getCountry on the result
	 * directly.
	 */
	public Locale getDefaultLocale();

	public void bonus(double amount, int coins);

	public void bonus(String resourceId, int count, double price, int category);

	public void use(String itemName, int count, double price);

	public void buyItem(String itemName, int count, double price);

	public boolean isNetworkAvailable();

	public void startLevel(String level);

	public void finishLevel(String level);

	public void failLevel(String level);

	public void pay(double amount, double coin, int bouns);

	public String getVersion();

	/**
	 * MainGame skips this call for buyers and invokes the callback itself, so implementations only
	 * see non-buyers.
	 */
	public void showMainFullAd(String place, CallBack callback);

	public void onProfileSignIn(String userId);

	public boolean isMainFullAdLoaded();

	public void showFullScreenAD(String place, CallBackObj<Boolean> callback);

	public boolean isHasFullScreenAD();

	public void showVideoAD(String place, CallBackObj<Boolean> callback);

	public boolean isVideoAdLoaded();

	public void onProfileSignOff();

	public String getPhoneModel();

	/**
	 * Read once in MainGame.create and passed to setScreen as the first screen shown.
	 */
	public Screen getSplashScreen();

	public void loadAd();

	public void clearAllData();

	public void hideBannerAdView();

	public void showBannerAdView();

	public void showNativeAdView();

	public void hideNativeAdView();

	public boolean isNativeAdLoaded();

	public void AchievementsIncrement(int id, int count);

	public void AchievementsUnlock(int id);

	public void openGoogleAchiev();

	public void openGoogleLeader(int id);

	public void openGoogleClientConnect();

	public void submitScoreToGoogle(int rankId, int highScore);

	public void rate();

	public void openSystemRateDialog();

	public void openStoreDeveloper();

	public void openStore(String pkg);

	/**
	 * When MainGame.getFontPixmap is asked for an asynchronous result, this runs on one of its
	 * executor threads rather than the render thread; a null return is not cached.
	 */
	Pixmap getFontPixmap(String str, FreePaint freePaint);

	String getSkuPrice(String string, String defaultValue);

	public void onPassLevel(String level);

	public void onPassLevel(String level, String mapping);

	public void setPlayerLevel(int level);

	public Map<String, Boolean> getInstalledApps();

	public Map<String, String> getUnsendPurchasesOrderIdSKU();

	public void repairIap();
	
	public void reConfirmPurchases();
	
	public void unsendPurchaseDone(String orderId);

	void onPassLevel(String level, Map<String, String> params);
}
