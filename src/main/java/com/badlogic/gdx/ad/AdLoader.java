/*
 * Keeps the lists of ad image names for four ad kinds (icon, full-screen, banner, native) and
 * makes sure each image is present on the device. loadConifgFromLocal and loadConifgFromNet each
 * start a background thread. Local loading reads defaults from adimages/adConfig.txt into AdString
 * and prefers lists saved in preferences. Net loading fetches a reply from the server, stores its
 * settings section in preferences and downloads changed images. Both feed each list through a
 * per-kind load method that saves the list, compares versions and publishes the names to the
 * static arrays that AdUtil reads.
 */
package com.badlogic.gdx.ad;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.util.HttpUtil;
import com.badlogic.gdx.util.OSUtils;
import com.badlogic.gdx.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AdLoader {
	/**
	 * Time of the last accepted net load in milliseconds; 0 until the first one, so the first call
	 * always passes the 2000 ms check.
	 */
	private static long lastTime;
	/**
	 * Image file names from the last load of that kind that did not throw; written from background
	 * threads and left unchanged when a load returns null.
	 */
	public static String[] iconAds;
	public static String[] fullAds;
	public static String[] bannerAds;
	public static String[] nativeAds;
	/**
	 * When true, loadConifgFromNet returns at once without any request.
	 */
	public static boolean test = false;
	
	/**
	 * Only prints when isDebugLoadAdLog is true; otherwise load failures are dropped silently.
	 */
	public static void error(String tag, String fmt, Throwable e){
		if(isDebugLoadAdLog()){
			Gdx.app.error(tag, fmt, e);
		}
	}
	
	/**
	 * Outside iOS this is always the empty string; on iOS the id is read from preferences under
	 * the package name plus "_iosappid".
	 */
	public static String getIOSAppId(String pack){
		if(OSUtils.isIOS()){
			Preferences myPreferences = MainGame.instance.getMyPreferences();
			return myPreferences.getString(pack+"_iosappid", "xxxxxxx");
		}
		return "";
	}
	
	/**
	 * The value is stored as a string, usually by the server settings section, and parsed with 3
	 * as the fallback.
	 */
	public static int getOverAdCount(){
		return StringUtil.convertInt(MainGame.instance.getMyPreferences().getString("OverAdCount", "3"),3);
	}
	
	/**
	 * Same pattern as getOverAdCount, under its own preference key, with 50 as the fallback.
	 */
	public static int getWatchAdCount(){
		return StringUtil.convertInt(MainGame.instance.getMyPreferences().getString("WaACotXd", "50"),50);
	}
	
	public static boolean isDebugLoadAdLog(){
		return CooYoGame.is_debug&CooYoGame.is_debug_showadloadlog;
	}
	
	/**
	 * The stored flag must be exactly "true", so a server value of "True" or "1" turns the ad off,
	 * and it must hold together with network access; the three methods below follow the same rule.
	 */
	public static boolean isShowHomeFullAd(){
		return "true".equals(MainGame.instance.getMyPreferences().getString("showHomeFullAd", "true"))&&MainGame.instance.isNetworkAvailable();
	}
	
	public static boolean isShowHomeIconAd(){
		return "true".equals(MainGame.instance.getMyPreferences().getString("showHomeIconAd", "true"))&&MainGame.instance.isNetworkAvailable();
	}
	
	public static boolean isShowInGameFullAd(){
		return "true".equals(MainGame.instance.getMyPreferences().getString("showInGameFullAd", "true"))&&MainGame.instance.isNetworkAvailable();
	}
	
	public static boolean isShowInGameIconAd(){
		return "true".equals(MainGame.instance.getMyPreferences().getString("showInGameIconAd", "true"))&&MainGame.instance.isNetworkAvailable();
	}
	
	/**
	 * 加载广告图片
	 * str  广告配置表
	 * isDownload 是否需要从网上下载广告图片
	 */
	private static String[] loadBannerAd(final String str, final boolean isDownload){
		try{
			//分割广告配置表
			Preferences myPreferences = MainGame.instance.getMyPreferences();
			// The list is saved before parsing, with newlines turned into '#', so
			// loadConifgFromLocal can restore it later by the reverse replace; a list that then
			// fails to parse is still saved.
			myPreferences.putString("bannerAdListNew", str.replace("\n", "#"));
			// Each line is "name:version", for example "b1.png:3"; entries whose name looks like a
			// path are dropped first.
			String[] ads = fileNameEntries(StringUtil.split(str,"\n"));
			
			//文件名
			String[] images = new String[ads.length];
			//本地图片版本号
			int[] locVers = new int[ads.length];
			//最新的图片版本号
			int[] newVers = new int[ads.length];
			for(int i = 0;i<ads.length;i++){
				//分割每个广告文件名和版本号
				String[] temp = StringUtil.split(ads[i],":");
				images[i] = temp[0];
				// Stored and offered versions default to 0, so a new image with version 0 is
				// fetched only because its file is missing.
				locVers[i] = myPreferences.getInteger(temp[0]+"_bver",0);
				newVers[i] = StringUtil.convertInt(temp[1],0);
				log("AdLoader - loadBannerAd - "+(isDownload?"Net":"Local"), temp[0]+" "+temp[1]);
			}
			
			if(isDownload){
				for(int i=0;i<ads.length;i++){
					//检查本地图片是否存在，如果不存在或本地版本号小于最新版本号则下载图片
					if((newVers[i]>locVers[i])||(!AdImageLoader.fileExist(images[i], AdType.bannerAd))){
						AdImageLoader.loadImage(images[i],images[i]+"_bver",newVers[i],AdType.bannerAd);
					}
				}
			}else{
				for(int i=0;i<ads.length;i++){
					// Local mode downloads nothing and hands every entry to copyAdImg with the
					// offered version.
					AdImageLoader.copyAdImg(images[i],images[i]+"_bver",newVers[i],AdType.bannerAd);
				}
			}
			return images;
		}catch(Exception e){
			error("AdLoader", "loadBannerAd Fail", e);
		}
		// Any exception returns null, so the caller keeps the array from the previous load.
		return null;
	}
	
	/**
	 * 从本地读取广告配置表
	 */
	private static void loadConfigFromTxt(){
		String[] sections;
		try{
			//读取结果保存到com.badlogic.gdx.ad.AdString中
			FileHandle file = TextureMgr.getFileHandle("adimages/adConfig.txt");
			String config = file.readString("UTF-8");
			// The file is split by "****" into sections in the order icon, full, banner, native; a
			// read failure leaves AdString unchanged.
			sections = StringUtil.split(config,"****");
		}catch(Exception e){
			error("AdLoader-loadConfigFromTxt", "", e);
			return ;
		}
		
		// Each section has its own try, so a file with only two sections still sets the icon and
		// full lists.
		try{
			AdString.iconList = sections[0].replace("\r", "");
		}catch(Exception e){}
		try{
			AdString.fullList = sections[1].replace("\r", "");
		}catch(Exception e){}
		try{
			AdString.bannerList = sections[2].replace("\r", "");
		}catch(Exception e){}
		try{
			AdString.nativeList = sections[3].replace("\r", "");
		}catch(Exception e){}
	}
	
	/**
	 * 从本地加载广告配置表
	 */
	public static void loadConifgFromLocal(){
		// The loaded map is reset even when ads are off, before the isLoadAd check returns.
		AdImageLoader.loaded = new HashMap<>();
		if(!CooYoGame.isLoadAd){
			return;
		}
		new Thread(){
			@Override
			public void run() {
				//从adConfig.txt文件中读取广告配置表
				loadConfigFromTxt();
				//读取手机中保存的广告配置表
				Preferences preferences = MainGame.instance.getMyPreferences();
				// The file defaults apply only when no list was saved and the platform is not iOS;
				// on iOS an unsaved list stays empty and that kind is skipped.
				String defaultStr = AdString.iconList;
				//获取广告配置表
				String iconLoad = preferences.getString("iconAdListNew",OSUtils.isIOS()?"":defaultStr);
				if(iconLoad != null && iconLoad.length() > 0){
					//加载icon广告数据
					String[] loaded = loadIconAd(iconLoad.replace("#", "\n"),false);
					if(loaded != null){
						iconAds = loaded;
					}
				}
				defaultStr = AdString.fullList;
				//加载全屏广告数据
				String fullLoad = preferences.getString("fullAdListNew",OSUtils.isIOS()?"":defaultStr);
				if(fullLoad != null && fullLoad.length() > 0){
					String[] loaded = loadFullAd(fullLoad.replace("#", "\n"),false);
					if(loaded != null){
						fullAds = loaded;
					}
				}
				defaultStr = AdString.bannerList;
				//加载条幅广告数据
				String bannerLoad = preferences.getString("bannerAdListNew",OSUtils.isIOS()?"":defaultStr);
				if(bannerLoad != null && bannerLoad.length() > 0){
					String[] loaded = loadBannerAd(bannerLoad.replace("#", "\n"),false);
					if(loaded != null){
						bannerAds = loaded;
					}
				}
				defaultStr = AdString.nativeList;
				//加载原生广告数据
				String nativeLoad = preferences.getString("nativeAdListNew",!OSUtils.isIOS()?defaultStr:"");
				if(nativeLoad != null && nativeLoad.length() > 0){
					String[] loaded = loadNativeAd(nativeLoad.replace("#", "\n"),false);
					if(loaded != null){
						nativeAds = loaded;
					}
				}
			}
		}.start();
	}
	
	/**
	 * 从服务器加载广告配置表
	 */
	public static void loadConifgFromNet(){
		if(test){
			return;
		}
		new Thread(){
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				// The check and the update of lastTime are locked together so two threads cannot
				// both pass; for example, calls at t, t+1500 and t+2500 ms load at t and t+2500
				// only.
				synchronized(AdLoader.class){
					if((now-lastTime)<=2000){
						return;
					}
					lastTime = now;
				}
				String[] sections=null;
				try{
					Preferences myPreferences = MainGame.instance.getMyPreferences();
					//向服务器发送请求，索要广告配置表
					String url = "https://api1.adhost.example/showad4.jsp?plat="+CooYoGame.appKey+"&imei="+CooYoGame.imei+"&fx="+CooYoGame.orientation+"&is_buy="+MainGame.instance.isBuyer();
					//获取服务器返回的广告配置表
					String reply = HttpUtil.getXMLContent(url, "UTF-8");
					sections=StringUtil.split(reply,"****");
					
					try{
						// Section 4 holds "key:value" lines copied into preferences, for example
						// "showHomeFullAd:false", which the getters above read; an error in it
						// only stops the remaining lines.
						String settings=sections[4].replace("\r", "");
						String[] lines=StringUtil.split(settings,"\n");
						for(int i=0;i<lines.length;i++) {
							String[] keyValue=StringUtil.split(lines[i],":");
							myPreferences.putString(keyValue[0], keyValue[1]);
							log("AdLoader - loadConifg - ",keyValue[0]+" "+keyValue[1]);
						}
						myPreferences.flush();
					}catch(Exception e){}
					
					// The settings are saved even when ads are off; only the image lists are
					// skipped.
					if(!CooYoGame.isLoadAd){
						return;
					}
				}catch(Exception e){
					error("AdLoader-loadConifg", "", e);
					return ;
				}
				//分割广告配置，分别加载Icon广告、全屏广告、条幅广告和原生广告
				try{
					// Each kind has its own try, so a short reply still loads the sections it has,
					// and always in download mode.
					String iconLoad = sections[0].replace("\r", "");
					String[] loaded = loadIconAd(iconLoad,true);
					if(loaded!=null) {
						iconAds = loaded;
					}
				}catch(Exception e){}
				try{
					String fullLoad = sections[1].replace("\r","");
					String[] loaded = loadFullAd(fullLoad,true);
					if(loaded!=null) {
						fullAds = loaded;
					}
				}catch(Exception e){}
				try{
					String bannerLoad = sections[2].replace("\r", "");
					String[] loaded = loadBannerAd(bannerLoad,true);
					if(loaded!=null) {
						bannerAds = loaded;
					}
				}catch(Exception e){}
				try{
					String nativeLoad = sections[3].replace("\r","");
					String[] loaded = loadNativeAd(nativeLoad,true);
					if(loaded!=null) {
						nativeAds = loaded;
					}
				}catch(Exception e){}
			}
		}.start();
	}
	
	/**
	 * Same steps as loadBannerAd, but the list is saved as fullAdListNew and versions use the
	 * "_fver" suffix and the fullAd kind.
	 */
	private static String[] loadFullAd(final String str, final boolean isDownload) {
		try{
			//分割广告配置表
			Preferences myPreferences = MainGame.instance.getMyPreferences();
			myPreferences.putString("fullAdListNew", str.replace("\n", "#"));
			String[] ads = fileNameEntries(StringUtil.split(str,"\n"));
			
			//文件名
			String[] images = new String[ads.length];
			//本地图片版本号
			int[] locVers = new int[ads.length];
			//最新的图片版本号
			int[] newVers = new int[ads.length];
			for(int i = 0;i<ads.length;i++){
				//分割每个广告文件名和版本号
				String[] temp = StringUtil.split(ads[i],":");
				images[i] = temp[0];
				String key=temp[0]+"_fver";
				locVers[i] = myPreferences.getInteger(key,0);
				newVers[i] = StringUtil.convertInt(temp[1],0);
				log("AdLoader - loadFullAd - "+(isDownload?"Net":"Local"), temp[0]+" "+temp[1]);
			}
			
			if(isDownload){
				for(int i=0;i<ads.length;i++){
					//检查本地图片是否存在，如果不存在或本地版本号小于最新版本号则下载图片
					if((newVers[i]>locVers[i])||(!AdImageLoader.fileExist(images[i], AdType.fullAd))){
						String key=images[i]+"_fver";
						AdImageLoader.loadImage(images[i],key,newVers[i],AdType.fullAd);
					}
				}
			}else{
				for(int i=0;i<ads.length;i++){
					String key=images[i]+"_fver";
					AdImageLoader.copyAdImg(images[i],key,newVers[i],AdType.fullAd);
				}
			}
			return images;
		}catch(Exception e){
			error("AdLoader", "loadFullAd Fail", e);
		}
		return null;
	}
	
	/**
	 * Same steps as loadBannerAd, using iconAdListNew, the "_iver" suffix and the iconAd kind.
	 */
	private static String[] loadIconAd(final String str,final boolean isDownload){
		try{
			//分割广告配置表
			Preferences myPreferences = MainGame.instance.getMyPreferences();
			myPreferences.putString("iconAdListNew", str.replace("\n", "#"));
			String[] ads = fileNameEntries(StringUtil.split(str,"\n"));
			
			//文件名
			String[] images = new String[ads.length];
			//本地图片版本号
			int[] locVers = new int[ads.length];
			//最新的图片版本号
			int[] newVers = new int[ads.length];
			for(int i = 0;i<ads.length;i++){
				//分割每个广告文件名和版本号
				String[] temp = StringUtil.split(ads[i],":");
				images[i] = temp[0];
				locVers[i] = myPreferences.getInteger(temp[0]+"_iver",0);
				newVers[i] = StringUtil.convertInt(temp[1],0);
				log("AdLoader - loadIconAd - "+(isDownload?"Net":"Local"), "loadIconAd:"+temp[0]+" "+temp[1]);
			}
			
			if(isDownload){
				for(int i=0;i<ads.length;i++){
					//检查本地图片是否存在，如果不存在或本地版本号小于最新版本号则下载图片
					if((newVers[i]>locVers[i])||(!AdImageLoader.fileExist(images[i], AdType.iconAd))){
						AdImageLoader.loadImage(images[i],images[i]+"_iver",newVers[i],AdType.iconAd);
					}
				}
			}else{
				for(int i=0;i<ads.length;i++){
					AdImageLoader.copyAdImg(images[i],images[i]+"_iver",newVers[i],AdType.iconAd);
				}
			}
			return images;
		}catch(Exception e){
			error("AdLoader-loadIconAd", "loadIconAd Fail", e);
		}
		return null;
	}
	
	/**
	 * Same steps as loadBannerAd, using nativeAdListNew, the "_nver" suffix and the nativeAd kind.
	 */
	private static String[] loadNativeAd(final String str, final boolean isDownload){
		try{
			//分割广告配置表
			Preferences myPreferences = MainGame.instance.getMyPreferences();
			myPreferences.putString("nativeAdListNew", str.replace("\n", "#"));
			String[] ads = fileNameEntries(StringUtil.split(str,"\n"));
			
			//文件名
			String[] images = new String[ads.length];
			//本地图片版本号
			int[] locVers = new int[ads.length];
			//最新的图片版本号
			int[] newVers = new int[ads.length];
			for(int i = 0;i<ads.length;i++){
				//分割每个广告文件名和版本号
				String[] temp = StringUtil.split(ads[i],":");
				images[i] = temp[0];
				locVers[i] = myPreferences.getInteger(temp[0]+"_nver",0);
				newVers[i] = StringUtil.convertInt(temp[1],0);
				log("AdLoader - loadNativeAd - "+(isDownload?"Net":"Local"), temp[0]+" "+temp[1]);
			}
			
			if(isDownload){
				for(int i=0;i<ads.length;i++){
					//检查本地图片是否存在，如果不存在或本地版本号小于最新版本号则下载图片
					if((newVers[i]>locVers[i])||(!AdImageLoader.fileExist(images[i], AdType.nativeAd))){
						AdImageLoader.loadImage(images[i],images[i]+"_nver",newVers[i],AdType.nativeAd);
					}
				}
			}else{
				for(int i=0;i<ads.length;i++){
					AdImageLoader.copyAdImg(images[i],images[i]+"_nver",newVers[i],AdType.nativeAd);
				}
			}
			return images;
		}catch(Exception e){
			error("AdLoader", "loadNativeAd Fail", e);
		}
		return null;
	}
	
	/**
	 * Returns the entries in their original order, untouched, keeping only those whose name part
	 * passes the check.
	 */
	private static String[] fileNameEntries(String[] ads){
		ArrayList<String> list = new ArrayList<String>();
		for(String ad : ads){
			int end = ad.indexOf(':');
			// The name is the text before the first ':', or the whole entry when there is none.
			String name = end < 0 ? ad : ad.substring(0, end);
			// For example "a.png:3" is kept, while "../a.png:3", "img/a.png:1" and "..:2" are
			// dropped.
			if(name.indexOf('/') < 0 && name.indexOf('\\') < 0 && !name.equals(".") && !name.equals("..")){
				list.add(ad);
			}
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Output appears only when both debug flags are on.
	 */
	public static void log(String tag, String fmt){
		if(isDebugLoadAdLog()){
			Gdx.app.log(tag, fmt);
		}
	}
}
