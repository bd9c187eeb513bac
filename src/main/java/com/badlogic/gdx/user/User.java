/*
 * Represents the local player on top of a Preferences store obtained from MainGame.instance. Login
 * ids and the nick name are cached in fields. Coins, cost, ad counters, flags and tool counts are
 * read from the store on every call. The constructor calls getUuId, so a persisted uuid exists
 * from the start. The three login methods each write their id and the shared "nickName" key and
 * then flush. The matching *Off methods only reload those values from the store, and logout blanks
 * all of them. Most setters flush right away.
 */
package com.badlogic.gdx.user;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.util.UIdUtils;

public class User {
	private String uuId="";
	private String fbId = "";
	private String appleId="";
	private String googleId="";
	private String fcmId = "";

	private String nickName = "";
	private int headPic = 0;
	private boolean isIdentity = false;
	/**
	 * This is the backing store for nearly every value here. A put is persisted only when flush is
	 * called.
	 */
	public Preferences prefs;

	/**
	 * A name the player chose, which takes priority over nickName in getNickName. getOwnName
	 * reloads it from the store on every call.
	 */
	private String ownName = "";

	public String levels;
	public String taskIds;
	public int passLevels;
	public int scores;
	public int stars;
	public int rank1;

	/**
	 * Random avatars are picked from 1..12, but setHeadPic accepts ids up to MAX_AVATAR_ID+4.
	 */
	public static final int MAX_AVATAR_ID = 12;

	/**
	 * The order of this array fixes the position of each count in the comma string used by
	 * getTools and setTools. Each tool is stored under the key "tools_" plus its name.
	 */
	public static final String[] tools = { "meteorite", "bomb", "lightning", "rainbowball", "arrow", "back", "slow",
			"stop", "revive", "score20", "VX3v4hBq", "gsrocket", "gsbomb" };


	public User() {
		// MainGame.instance must already be set when a User is constructed.
		prefs = MainGame.instance.getMyPreferences();
		
		// This is called for its side effects: it creates and stores a uuid if none exists, and it
		// identifies the player to analytics.
		this.getUuId();
	}

	/**
	 * This is a read-modify-write on the stored total; for example, a stored cost of 5 followed by
	 * addCost(3) stores 8.
	 */
	public void addCost(int cost){
		this.prefs.putInteger("cost", this.getCost() + cost).flush();
	}
	public void clearShowAds(){
		this.prefs.putInteger("bannerAdShows", 0);
		this.prefs.putInteger("nativeAdShows", 0);
		this.prefs.putInteger("interAdShows", 0);
		// A single flush at the end persists all four pending puts.
		this.prefs.putInteger("rewardAdShows", 0).flush();
	}

	public void flush(){
		this.prefs.flush();
	}

	public String getAppleId(){
		return this.appleId;
	}
	public int getCoins(){
		return this.prefs.getInteger("coins", 0);
	}

	public int getCost() {
		return prefs.getInteger("cost", 0);
	}

	public String getFbId() {
		return this.fbId;
	}
	public String getFcmId() {
		// setFcmId only sets the field, so the stored "fcmId" is read only while the field is null
		// or empty.
		if(fcmId == null || fcmId.length() == 0){
			fcmId = prefs.getString("fcmId", "");
		}
		return fcmId;
	}

	public String getGoogleId(){
		return this.googleId;
	}
	public int getHeadPic(){
		// A positive cached value is returned without reading the store. Otherwise the stored
		// value is loaded, and if it is missing or not positive, a random id from 1 to 12 is saved
		// through setHeadPic so later calls return the same avatar.
		if(headPic > 0){
			return headPic;
		}
		headPic = this.prefs.getInteger("headPic", 0);
		if(headPic <= 0){
			headPic = MathUtils.random(1, MAX_AVATAR_ID);
			setHeadPic(headPic);
		}
		return headPic;
	}

	public String getNickName() {
		// A non-empty own name wins; otherwise the name from the last login or reload is used.
		if(getOwnName() != null && getOwnName().length() > 0){
			return getOwnName();
		}
		return nickName;
	}

	public String getOwnName(){
		ownName = prefs.getString("ownName", "");
		return ownName;
	}

	public String getShowAds(){
		// The result lists banner, native, interstitial and reward counts in that order, for
		// example "3,0,5,1".
		return this.prefs.getInteger("bannerAdShows", 0) + "," +
				this.prefs.getInteger("nativeAdShows", 0) + "," +
				this.prefs.getInteger("interAdShows", 0) + "," +
				this.prefs.getInteger("rewardAdShows", 0);
	}

	/**
	 * Returns "Player" only when both the own name and the nick name are null or empty.
	 */
	public String getShowName() {
		if (getNickName() == null || getNickName().length() == 0)
			return "Player";
		return getNickName();
	}

	public String getTools(){
		String toolStr = "";
		// The loop stops one short of the last entry so that no trailing comma is added. The 13
		// tools give 13 numbers separated by 12 commas.
		for(int i=0; i<tools.length-1; i++){
			int num = this.prefs.getInteger("tools_"+tools[i], 0);
			toolStr += num + ",";
		}
		String key = "tools_"+tools[tools.length-1];
		toolStr += prefs.getInteger(key,0);

		return toolStr;
	}
	public String getUmId(){
		return CooYoGame.umid;
	}

	public String getUserId() {
		// The order of preference is Facebook id, then Apple id, then Google id. The result is
		// empty if none is set.
		if(this.fbId != null && fbId.length() > 0) return fbId;
		if(this.appleId !=null && appleId.length()>0) return appleId;
		if(this.googleId !=null && googleId.length()>0) return googleId;
		return "";
	}

	public String getUuId() {
		// A new id is generated both when the key is absent and when the stored value is empty.
		// setUuId persists it at once.
		if(!this.prefs.contains("uuid")){
			String newId = UIdUtils.getIdByUUId();
			this.setUuId(newId);
		}else{
			this.uuId = this.prefs.getString("uuid", "");
			if(this.uuId.isEmpty()) {
				String newId = UIdUtils.getIdByUUId();
				this.setUuId(newId);
			}
		}
		// Identification runs at most once per instance and only after ThinkingdataHelper.T() is
		// non-null. Until then, each later call tries again.
		if(!isIdentity){
			if(ThinkingdataHelper.T() != null){
				ThinkingdataHelper.T().identify(uuId);
				isIdentity = true;
			}
		}
		return uuId;
	}

	public  boolean isBuyer(){
		return this.prefs.getBoolean("isBuyer", false);
	}

	public boolean isRemoveADForever() {
		return this.prefs.getBoolean("isRemoveADForever", false);
	}

	public void login(String fbId, String nickName) {
		this.fbId = fbId;
		this.nickName = nickName;
		this.prefs.putString("fbId", fbId);
		this.prefs.putString("nickName", nickName);
		this.prefs.flush();
	}

	public void loginApple(String appleId,String nickName){
		this.appleId = appleId;
		this.nickName = nickName;
		this.prefs.putString("appleId",appleId);
		this.prefs.putString("nickName",nickName);
		this.prefs.flush();
	}

	/**
	 * This reloads the values without writing them. Because all three logins share the "nickName"
	 * key, the name from whichever login ran last is restored.
	 */
	public void loginAppleOff(){
		this.appleId = prefs.getString("appleId","");
		this.nickName = prefs.getString("nickName", "");
	}

	public void loginGoogle(String googleId,String nickName){
		this.googleId = googleId;
		this.nickName = nickName;
		this.prefs.putString("googleId",googleId);
		this.prefs.putString("nickName",nickName);
		this.prefs.flush();
	}

	public void loginGoogleOff(){
		this.googleId = prefs.getString("googleId","");
		this.nickName = prefs.getString("nickName","");
	}



	public void loginOff() {
		this.fbId = prefs.getString("fbId", "");
		this.nickName = prefs.getString("nickName", "");
	}

	/**
	 * This clears the fields first, so the appleId and googleId puts below store empty strings.
	 */
	public void logout() {
		this.fbId = "";
		this.appleId="";
		this.googleId="";
		this.nickName = "";
		this.prefs.putString("fbId", "");
		this.prefs.putString("appleId",appleId);
		this.prefs.putString("googleId",googleId);
		this.prefs.putString("nickName", "");
		this.prefs.flush();
	}

	public void setBuyer(boolean buyer){
		prefs.putBoolean("isBuyer", buyer).flush();
	}

	public void setCoins(int coins){
		this.prefs.putInteger("coins", coins).flush();
	}

	public void setCost(int cost) {
		prefs.putInteger("cost", cost).flush();
	}

	public void setFcmId(String fcmId) {
		this.fcmId = fcmId;
	}

	public void setHeadPic(int headPic){
		// Only ids 1..16 are accepted; any other value is ignored without changing the field or
		// the store.
		if(headPic<1 || headPic > MAX_AVATAR_ID+4){
			return;
		}
		this.headPic = headPic;
		this.prefs.putInteger("headPic", headPic).flush();
	}

	public void setOwnName(String ownName){
		this.ownName = ownName;
		// A null or empty name changes only the field. getOwnName reloads from the store, so a
		// name stored earlier stays in effect.
		if(ownName != null && ownName.length()>0){
			this.prefs.putString("ownName", ownName).flush();
		}
	}

	public void setRemoveADForever(boolean removeForever) {
		this.prefs.putBoolean("isRemoveADForever", removeForever).flush();
	}

	/**
	 * Parts are matched to tools by position; for example, "2,1" sets meteorite to 2 and bomb to 1
	 * and leaves the other tools unchanged. Parts beyond the 13th are ignored. Each part is parsed
	 * with 0 as the fallback value.
	 */
	public void setTools(String toolsStr){
		String[] parts = StringUtil.split(toolsStr, ",");
		if(parts==null || parts.length==0){
			return;
		}
		int[] counts = new int[parts.length];
		for(int i=0; i<parts.length; i++){
			counts[i] = StringUtil.convertInt(parts[i], 0);
		}
		for(int i=0; i<tools.length; i++){
			if(i<counts.length){
				this.prefs.putInteger("tools_"+tools[i], counts[i]);
			}
		}
		this.prefs.flush();
	}

	/**
	 * The new id is persisted immediately, so it survives restarts.
	 */
	public void setUuId(String uuId) {
		this.uuId = uuId;
		this.prefs.putString("uuid", uuId).flush();
	}


}
