package app.ads2;

import app.stats.StatsTracker;

import app.callback.Consumer;

import analytics.AnalyticsEvents;

import com.badlogic.gdx.constants.S;

import app.vip.VipManager;

import platform.Audio;
import platform.Sdk;

import app.core.LevelManager;

import game.util.StringUtil;

/**
 * Holds ad settings in a lazily created singleton. The constructor's values stay in force until a
 * config string overrides them.
 */
public class AdManager {
    static public int latestVersion ;
    static public boolean forceUpdate ;
    
    private static AdManager instance ;
    int failAdCount ;
    int winAdCount ;
    boolean showOnPauseResume ;
    boolean showAdOnEnter ;
    int skipLevelCount ;
    boolean showWinAd ;
    public boolean closeMixAd ;
    
    public static boolean adOpen = false ;
    public static long lastAdTime = 0 ;

    private AdManager() {
        failAdCount = 1 ;
        winAdCount = 1 ;
        showOnPauseResume = true ;
        showAdOnEnter = true ;
        skipLevelCount = 5 ;
        showWinAd = true ;
        closeMixAd = true ;
    }

    private static AdManager getInstance() {
        if ( instance == null ) instance = new AdManager() ;
        return instance;
    }

    private boolean isSkipLevelReached() {
        // A count below 1 turns the lose ad off; otherwise it is allowed once that level index is
        // unlocked.
        if ( skipLevelCount < 1) return false ;
        return !LevelManager.isLevelIndexLocked(skipLevelCount);
    }

    public static boolean isPremium() {
        return Sdk.instance.getUser().isPremium();
    }

    public static boolean isNoAd() {
        return Sdk.instance.getUser().isNoAd();
    }

    public static int getFailAdCount() {
        return getInstance().failAdCount;
    }

    public static int getWinAdCount() {
        return getInstance().winAdCount;
    }

    public static boolean isShowOnEnter() {
        return getInstance().showAdOnEnter ;
    }

    public static boolean isShowWinAd() {
        return getInstance().showWinAd ;
    }

    public static boolean shouldShowLoseAd() {
        return getInstance().isSkipLevelReached();
    }

    /**
     * closeMixAd true means the interstitial fallback for mix ads is off.
     */
    public static boolean isMixAdOpen() {
        return !getInstance().closeMixAd ;
    }

    public static boolean hasAnyAd() {
        // Same availability test that showMixAd uses when choosing what to show.
        return hasVideoAd() || ( isMixAdOpen() && hasInterstitial( false ));
    }

    public static boolean hasFullAd() {
        return Sdk.instance.hasInterstitial() || Sdk.instance.hasMainInterstitial();
    }

    public static boolean hasInterstitial( boolean main ) {
        return main ? Sdk.instance.hasMainInterstitial() : Sdk.instance.hasInterstitial() ;
    }

    public static boolean hasVideoAd() {
        return Sdk.instance.hasVideo();
    }

    /**
     * No-ad users and a successful VIP skip get true without any ad. Otherwise video is preferred,
     * and an interstitial is the fallback only while mix ads are open. With neither, a toast is
     * shown and run gets false. run may be null.
     */
    public static void showMixAd(final String tag , final Consumer<Boolean> run ) {
        if ( isNoAd() ) {
            if (run != null) {
                run.accept(true);
            }
            Logger2.log( AdManager.class , "去广告用户跳过广告[MixAD:"+tag+"]" );
            return;
        }
        if ( VipManager.getInstance().trySkipAd( tag + "[MixAD]") ) {
            if (run != null) {
                run.accept(true);
            }
            return;
        }
        
        AnalyticsEvents.logCallWatchAd( "MixAD" , tag , hasVideoAd() || (AdManager.isMixAdOpen() && hasInterstitial(false)) , null );

        if ( hasVideoAd() ) {
            Logger2.log( AdManager.class, "显示视频广告 [", tag , "]" );
            // SDK results are posted through Audio.player, so run is called from that queue rather
            // than inside the SDK callback.
            Sdk.instance.showVideo( tag , result -> postVideoAdResult( tag , run , result ) );
        } else if ( isMixAdOpen() && hasInterstitial( false )) {
            Logger2.log( AdManager.class, "显示插屏广告 [", tag , "]" );
            Sdk.instance.showInterstitial( tag , result -> postInterstitialResult( tag , run , result ) );
        } else {
            Logger2.log( AdManager.class, "无广告回调 [", tag , "]" );
            Temp.showToast( S.noAds );
            if (run != null) {
                run.accept( false );
            }
        }
    }

    private static void runVideoAdResult( String tag , Boolean result , Consumer<Boolean> run ) {
        runVideoCallback( tag , result , run );
    }

    private static void postVideoAdResult( String tag , Consumer<Boolean> run , Boolean result ) {
        Audio.player.post( () -> runVideoAdResult( tag , result, run) );
    }

    private static void runInterstitialResult( String tag , Boolean result , Consumer<Boolean> run ) {
        runInterstitialCallback( tag , result , run );
    }

    private static void postInterstitialResult( String tag , Consumer<Boolean> run , Boolean result ) {
        Audio.player.post( () -> runInterstitialResult( tag , result, run) );
    }

    public static void markAdShown() {
        lastAdTime = System.currentTimeMillis();
    }

    private static void runInterstitialResultMain( String tag , Boolean result , Consumer<Boolean> run ) {
        runInterstitialCallback( tag , result , run );
    }

    private static void postInterstitialResultMain( String tag , Consumer<Boolean> run , Boolean result ) {
        Audio.player.post( () -> runInterstitialResultMain( tag , result, run) );
    }

    public static void setAdOpen(boolean isOpen) {
        adOpen = isOpen;
    }

    /**
     * Only the no-ad flag skips here; VIP skipping is not consulted. run gets false when the
     * requested interstitial type is unavailable.
     */
    public static void showFullAd( boolean main , final String tag , final Consumer<Boolean> run ) {
        if ( isNoAd() ) {
            if (run != null) {
                run.accept(true);
            }
            Logger2.log( AdManager.class , "去广告用户跳过广告[FullAD:"+tag+"]" );
            return;
        }
        AnalyticsEvents.logCallWatchAd( "FullAD" , tag , hasFullAd() , null );

        if ( !hasInterstitial(main) ) {
            Logger2.log( AdManager.class , tag , "[当前没有插屏广告!]" );
            if (run != null) {
                run.accept( false );
            }
            return ;
        }

        if ( main ) {
            Logger2.log( AdManager.class , "显示Main插屏广告 [",tag,"]" );
            // The main interstitial callback carries no result, so it is always reported as
            // watched.
            Sdk.instance.showMainInterstitial( tag , () -> postInterstitialShown( tag , run ) );
        } else {
            Logger2.log( AdManager.class , "显示插屏广告 [",tag,"]" );
            Sdk.instance.showInterstitial( tag , result -> postInterstitialResultMain( tag , run , result ));
        }
    }

    private static void runInterstitialShown( String tag , Consumer<Boolean> run ) {
        runInterstitialCallback( tag , true , run );
    }

    private static void postInterstitialShown(String tag , final Consumer<Boolean> run ) {
        Audio.player.post( () -> runInterstitialShown( tag , run ));
    }

    public static void onAppResume() {
        System.out.println("HaHa showResumeAd");
        // The first resume after an ad opened only clears the flag, so returning from an ad does
        // not trigger another one.
        if( adOpen){
            System.out.println("HaHa isAdOpen");
            setAdOpen(false );
            return ;
        }

        // No resume ad within 60 seconds of markAdShown. lastAdTime starts at 0, so the first
        // check always passes.
        if (System.currentTimeMillis() - lastAdTime < 60 * 1000) {
            System.out.println("HaHa Ad < 60 s");
            return;
        }

        // Resume ads go only to players who still have level index 6 locked and are neither
        // premium nor no-ad.
        boolean levelLocked = LevelManager.isLevelIndexLocked(6 );
        if (levelLocked && !AdManager.isPremium() && !AdManager.isNoAd() ) {
            if ( hasInterstitial(true) ) {
                // The resume ad's result is ignored.
                showFullAd(true, "appResume_AD", noop -> noopResume(noop));
            } else {
                System.out.println("HaHa No Ad");
            }
        } else {
            System.out.println("HaHa Ad skip");
        }
    }

    private static void noopResume(Boolean noop) {
    }

    /**
     * Same skip rules as showMixAd, but with no interstitial fallback.
     */
    public static void showVideoAd( final String tag , final Consumer<Boolean> run ) {
        if ( isNoAd() ) {
            if (run != null) {
            	run.accept(true);
            }
            Logger2.log( AdManager.class , "去广告用户跳过广告[VideoAD:"+tag+"]" );
            return;
        }
        if ( VipManager.getInstance().trySkipAd(tag + "[VideoAD]" ) ) {
            if ( run != null ) run.accept(true);
            return;
        }
        
        AnalyticsEvents.logCallWatchAd( "VideoAD" , tag , hasVideoAd() , null );

        if ( hasVideoAd() ) {
            Logger2.log( AdManager.class , "显示视频广告 [",tag,"]" );
            Sdk.instance.showVideo( tag , result-> postVideoResultFromFull( tag , run , result ) );
        } else {
            Logger2.log( AdManager.class , "无视频广告 [",tag,"]" );
            Temp.showToast( S.noAds );
            if ( run != null ) run.accept( false );
        }
        
    }

    private static void runVideoResultFromFull(String tag , Boolean result , Consumer<Boolean> run ) {
        runVideoCallback( tag , result , run );
    }

    private static void postVideoResultFromFull( String tag , Consumer<Boolean> run , Boolean result ) {
        Audio.player.post( () -> runVideoResultFromFull( tag , result, run) );
    }

    /**
     * Like showVideoAd, but passes tagShow to the watch-ad analytics event.
     */
    public static void showVideoAdWithTag( final String tag , final Consumer<Boolean> run , String tagShow ) {
        if ( isNoAd() ) {
            if (run != null) {
                run.accept(true);
            }
            Logger2.log( AdManager.class , "去广告用户跳过广告[VideoAD:"+tag+"]" );
            return;
        }
        if ( VipManager.getInstance().trySkipAd(tag + "[VideoAD]" ) ) {
            if ( run != null ) run.accept(true);
            return;
        }
        
        AnalyticsEvents.logCallWatchAd( "VideoAD" , tag , hasVideoAd() , tagShow );

        if ( hasVideoAd() ) {
            Logger2.log( AdManager.class , "显示视频广告 [",tag,"]" );
            Sdk.instance.showVideo( tag , result-> postVideoResultFromSkip( tag , run , result ) );
        } else {
            Logger2.log( AdManager.class , "无视频广告 [",tag,"]" );
            Temp.showToast( S.noAds );
            if ( run != null ) run.accept( false );
        }
    }

    private static void runVideoResultFromSkip( String tag , Boolean result , Consumer<Boolean> run ) {
        runVideoCallback( tag , result , run );
    }

    private static void postVideoResultFromSkip( String tag , Consumer<Boolean> run , Boolean result ) {
        Audio.player.post( () -> runVideoResultFromSkip( tag , result, run) );
    }

    public static void refreshAdConfig() {
        AdManager manager = AdManager.getInstance();
        manager.loadConfig() ;
    }

    public static void parseAdConfig( String adConfig ) {
        AdManager manager = AdManager.getInstance();
        manager.parseConfig( adConfig ) ;
    }

    private void loadConfig() {
        String adConfig = Sdk.instance.getConfig().getString("liteAdSet");
        parseConfig(adConfig);
    }

    private void parseConfig( String adConfig ) {
        // A null or empty config leaves the current settings unchanged.
        if ( adConfig == null || adConfig.length() <=0 ) return  ;

        Logger2.log( this , "解析广告配置:" , adConfig);
        // The format is KEY_value pairs joined by ';'. For example, "WAS_1;SAL_10" sets showWinAd
        // true and skipLevelCount to 10.
        String[] items = adConfig.split(";");
        for ( String item : items ) parseAdItem( item );
    }

    private void parseAdItem(String item) {
        String[] kv = item.split("_");
        // Items without '_' are skipped, parts after the second are ignored, and unknown keys fall
        // through the switch.
        if ( kv.length <= 1 ) return;

        String key = kv[0];
        String value = kv[1];

        switch ( key ) {
            case "WAS":
                // Flags are true only for exactly "1"; any other value sets them false.
                this.showWinAd = "1".equals( value );
                Logger2.log( this , "是否显示胜利广告:" , this.showWinAd );
                break;
            case "SPR":
                this.showOnPauseResume = "1".equals( value );
                Logger2.log( this , "更新 暂停返回显示广告:" , this.showOnPauseResume );
                break;
            case "ASA":
                this.showAdOnEnter = "1".equals( value );
                Logger2.log( this , "更新 进入游戏显示广告:" , this.showAdOnEnter );
                break;
            case "SAL":
                // An unparseable number falls back to the default given here, which matches the
                // constructor's value.
                this.skipLevelCount = StringUtil.parseIntOrDefault( value , 5 );
                Logger2.log( this , "更新 跳过胜利失败广告关卡数:" , this.skipLevelCount );
                break;
            case "NMA":
                this.closeMixAd = "1".equals( value );
                Logger2.log( this , "是否关闭广告混合:" , this.closeMixAd );
                break;
            case "LSC":
                this.failAdCount = StringUtil.parseIntOrDefault( value , 1 );
                Logger2.log( this , "更新 失败显示广告的失败次数:" , this.failAdCount );
                break;
            case "WSC":
                this.winAdCount = StringUtil.parseIntOrDefault( value , 1 );
                Logger2.log( this , "更新 胜利显示广告的胜利次数:" , this.winAdCount );
                break;
            case "UVR":
                latestVersion = StringUtil.parseIntOrDefault( value , 0 );
                Logger2.log( this , "获取最新游戏版本号:" , latestVersion );
                break;
            case "UFX":
                forceUpdate = "1".equals( value );
                Logger2.log( this , "是否强制要求更新:" , forceUpdate );
                break;
        }
    }

    protected static void runInterstitialCallback( String tag , Boolean result , final Consumer<Boolean> run ) {
        Logger2.log( AdManager.class , "插屏广告 回调 [",tag,"] 观看完成[",result,"]");

        // result is unboxed here, so it must not be null. Analytics are reported only for a
        // watched ad, but run always receives the result.
        if ( result ) {
            DayStats.reportFullAd( tag );
            StatsTracker.reportFullAd();
        }

        if ( run != null ) run.accept( result );
    }

    protected static void runVideoCallback( String tag , Boolean result , final Consumer<Boolean> run ) {
        Logger2.log( AdManager.class , "视频广告 回调 [",tag,"] 观看完成[",result,"]");

        // Same rule as the interstitial callback: a non-null result is required, and only a
        // watched video is reported.
        if ( result ) {
            DayStats.reportVideoAd( tag );
            StatsTracker.reportVideoAd();
        }

        if ( run != null ) run.accept( result );
    }
}
