/*
 * Chooses which downloaded ad to show and sends reports to the ad server. Each getter reads the
 * matching AdLoader array once and keeps ads whose image exists and whose name is not a key of the
 * installed-apps map. It then sorts them by a per-ad show count kept in preferences, so rarely
 * shown ads come first. Network calls run on new threads and do not block the caller.
 */
package com.badlogic.gdx.ad;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Point;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.HttpUtil;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

// app使用的功能接口
public class AdUtil {
	
	/**
	 * The request is fire-and-forget: the reply is ignored and any failure is only logged.
	 */
	private static void adClick(final String adName,final String adType,final String position) {
		new Thread(){
			@Override
			public void run() {
				try{
					//点击广告后向服务器发送请求
					String url="https://api1.adhost.example/adclick.jsp?plat="+CooYoGame.appKey+"&imei="+CooYoGame.imei+"&ad="+adName+"&adType="+adType+"&pos="+position
							+"&umid="+CooYoGame.umid+"&uuid="+MainGame.instance.getUser().getUuId();
					HttpUtil.getXMLContent(url, "UTF-8");
				}catch(Exception e){
					Gdx.app.log("", e.getMessage());
				}
			}
		}.start();
	}
	//根据广告类型调用相应方法
	public static void clickAd(String adName, AdType iconAd, String position) {
		// A null type or any other value sends no report.
		if(iconAd==AdType.iconAd) {
			adClick(adName,"iconAd",position);
		}
		if(iconAd==AdType.fullAd) {
			adClick(adName,"fullAd",position);
		}
		if(iconAd==AdType.bannerAd) {
			adClick(adName,"bannerAd",position);
		}
		if(iconAd==AdType.nativeAd) {
			adClick(adName,"nativeAd",position);
		}
	}
	
	/**
	 * The message is placed into the query string as it is.
	 */
	public static void debugToServer(final String str) {
		new Thread(){
			@Override
			public void run() {
				//调试向服务器发送请求
				String url="https://api1.adhost.example/debugtoserver.jsp?plat="+CooYoGame.appKey+"&msg="+str+"&umid="+CooYoGame.umid+"&uuid="+MainGame.instance.getUser().getUuId();
				HttpUtil.getXMLContent(url,"UTF-8");
			}
		}.start();
	}
	
	public static String getBannerAd(boolean needFresh){
		//如果没有加载广告直接返回
		Preferences myPreferences = MainGame.instance.getMyPreferences();
		Map<String,Boolean> appList = MainGame.instance.getAction().getInstalledApps();
		if(appList == null){
			appList = new HashMap<>();
		}
		// The array is read once, so a reload on another thread cannot change it during the loop.
		String[] ads = AdLoader.bannerAds;
		Array<Point> adCount = new Array<Point>();
		if(ads == null || ads.length<=0)    
			return "";
		
		//遍历所有广告
		for(int i =0 ;i<ads.length;i++){
			//根据文件名组合sharedPreferences集合后缀
			String key = ads[i]+"_showTimes_bannerad";
			//取广告展示次数
			int count = myPreferences.getInteger(key, 0);
			//如果未安装该应用并且本地有该广告图片就加入候选
			if(!appList.containsKey(ads[i]) && AdImageLoader.fileExist(ads[i], AdType.bannerAd)){
				// x is the index into ads and y the stored show count.
				adCount.add(new Point(i,count));
			}
		}
		if(adCount.size<=0) return "";
		//显示次数升序排列
		adCount.sort(new Comparator<Point>(){
			@Override
			public int compare(Point arg0, Point arg1) {
				return arg0.y-arg1.y;
			}
		});
		
		
		// For example, counts a=2, b=0 and c=1 pick b and store 1 for it; ties keep list order.
		String adName=ads[adCount.get(0).x];
		if(needFresh){
			//相应的广告展示次数+1
			String key = adName+"_showTimes_bannerad";
			// Without needFresh the count stays the same, so repeated calls return the same ad.
			myPreferences.putInteger(key, adCount.get(0).y+1);
		}
		return adName;
	}
	
	/**
	 * Same selection as getBannerAd over AdLoader.fullAds, with counts under the
	 * "_showTimes_fullad" suffix.
	 */
	public static String getFullAd(boolean needFresh){
		//如果没有加载广告直接返回
		Preferences myPreferences = MainGame.instance.getMyPreferences();
		Map<String,Boolean> appList = MainGame.instance.getAction().getInstalledApps();
		if(appList == null){
			appList = new HashMap<>();
		}
		String[] ads = AdLoader.fullAds;
		Array<Point> adCount = new Array<Point>();
		if(ads == null || ads.length<=0)    
			return "";
		
		//遍历所有广告
		for(int i =0 ;i<ads.length;i++){
			//根据文件名组合sharedPreferences集合后缀
			String key = ads[i]+"_showTimes_fullad";
			//取广告展示次数
			int count = myPreferences.getInteger(key, 0);
			//如果未安装该应用并且本地有该广告图片就加入候选
			if(!appList.containsKey(ads[i]) && AdImageLoader.fileExist(ads[i], AdType.fullAd)){
				adCount.add(new Point(i,count));
			}
		}
		if(adCount.size<=0) return "";
		//显示次数升序排列
		adCount.sort(new Comparator<Point>(){
			@Override
			public int compare(Point arg0, Point arg1) {
				return arg0.y-arg1.y;
			}
		});
		
		
		String adName=ads[adCount.get(0).x];
		if(needFresh){
			//相应的广告展示次数+1
			String key = adName+"_showTimes_fullad";
			myPreferences.putInteger(key, adCount.get(0).y+1);
		}
		return adName;
	}
	
	/**
	 * Returns the candidates as points rather than names: x indexes AdLoader.iconAds as read here
	 * and y is the show count; counts are never increased here.
	 */
	public static Array<Point> getIconAd(){
		
		//如果没有加载广告直接返回
		Preferences myPreferences = MainGame.instance.getMyPreferences();
		Map<String,Boolean> appList = MainGame.instance.getAction().getInstalledApps();
		if(appList == null){
			appList = new HashMap<>();
		}
		String[] ads = AdLoader.iconAds;
		Array<Point> adCount = new Array<Point>();
		if(ads == null || ads.length<=0)    
			return adCount;
		
		//遍历所有广告
		for(int i =0 ;i<ads.length;i++){
			//根据文件名组合sharedPreferences集合后缀
			String key = ads[i]+"_showTimes_iconad";
			//取广告展示次数
			int count = myPreferences.getInteger(key, 0);
			//如果未安装该应用并且本地有该广告图片就加入候选
			if(!appList.containsKey(ads[i]) && AdImageLoader.fileExist(ads[i], AdType.iconAd)){
				adCount.add(new Point(i,count));
			}
		}
		// The "iconAdSort" preference, defaulting to true, can turn sorting off and keep list
		// order.
		String sort = myPreferences.getString("iconAdSort", "true");
		boolean issort = StringUtil.convertBoolean(sort, true);
		if(adCount.size<=0 || !issort) return adCount;
		//显示次数升序排列
		adCount.sort(new Comparator<Point>(){
			@Override
			public int compare(Point arg0, Point arg1) {
				return arg0.y-arg1.y;
			}
		});
		
		return adCount;
	}
	
	/**
	 * Same selection as getBannerAd over AdLoader.nativeAds, with counts under the
	 * "_showTimes_nativead" suffix.
	 */
	public static String getNativeAd(boolean needFresh){
		//如果没有加载广告直接返回
		Preferences myPreferences = MainGame.instance.getMyPreferences();
		Map<String,Boolean> appList = MainGame.instance.getAction().getInstalledApps();
		if(appList == null){
			appList = new HashMap<>();
		}
		String[] ads = AdLoader.nativeAds;
		Array<Point> adCount = new Array<Point>();
		if(ads == null || ads.length<=0)    
			return "";
		
		//遍历所有广告
		for(int i =0 ;i<ads.length;i++){
			//根据文件名组合sharedPreferences集合后缀
			String key = ads[i]+"_showTimes_nativead";
			//取广告展示次数
			int count = myPreferences.getInteger(key, 0);
			//如果未安装该应用并且本地有该广告图片就加入候选
			if(!appList.containsKey(ads[i]) && AdImageLoader.fileExist(ads[i], AdType.nativeAd)){
				adCount.add(new Point(i,count));
			}
		}
		if(adCount.size<=0) return "";
		//显示次数升序排列
		adCount.sort(new Comparator<Point>(){
			@Override
			public int compare(Point arg0, Point arg1) {
				return arg0.y-arg1.y;
			}
		});
		
		
		String adName=ads[adCount.get(0).x];
		if(needFresh){
			//相应的广告展示次数+1
			String key = adName+"_showTimes_nativead";
			myPreferences.putInteger(key, adCount.get(0).y+1);
		}
		return adName;
	}
	//请求相应广告链接
	public static void openURL(final String url){
		new Thread(){
			@Override
			public void run() {
				// Parameters are added with '&', so the given url must already contain a query
				// part.
				String requestUrl = url+"&umid="+CooYoGame.umid+"&uuid="+MainGame.instance.getUser().getUuId()+"&plat="+CooYoGame.appKey;
				HttpUtil.getXMLContent(requestUrl, "UTF-8");
			}
		}.start();
	}
}
