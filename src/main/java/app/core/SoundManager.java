/*
 * Lazily created singleton that plays one looping background track at a time, caching each track's
 * player by file name, and hands sound effects to a SoundQueue. Volume is either full or silent
 * according to the music and effects settings. Pausing stops the music and records that it should
 * restart; resuming replays it and resumes the effect queue. The constructor registers the
 * instance with ResourceManager, and dispose releases every cached player and the queue and clears
 * the singleton, so the next static call builds and registers a fresh one.
 */
package app.core;

import app.audio.AudioPlayer;
import app.audio.SeekableAudioPlayer;
import app.sound.SoundQueue;
import app.widget.ClickSound;
import app.ads2.f0_2;
import settings.SettingsHolder;

import java.util.HashMap;

public class SoundManager implements f0_2 {
    /**
     * Music players keyed by file name, filled lazily by switchMusic and released in dispose.
     */
    private HashMap<String, AudioPlayer> sounds = new HashMap<String, AudioPlayer>();
    private static SoundManager instance;
    private String currentMusicName = "";
    private AudioPlayer currentMusic;
    /**
     * Set by stopMusic only when a track exists; cleared by resumeMusic before it replays.
     */
    private boolean musicPaused;
    
    private SoundQueue effectQueue =  new SoundQueue();
    
    private SoundManager() {
    	ResourceManager.registerDisposable(this, this);
    }

    /**
     * Maps the music toggle to 1 or 0; there are no intermediate levels.
     */
    public static float getMusicVolume() {
        return SettingsHolder.getSettings().music.get(true) ? 1f : 0f;
    }

    public static float getEffectVolume() {
        return SettingsHolder.getSettings().effects.get(true) ? 1f : 0f;
    }

    /**
     * If the requested track's cached player is already the one playing, only the name is updated
     * so the loop is not restarted. Otherwise a playing track is stopped, the cached or a newly
     * loaded player becomes current, and it is looped, started and given the settings volume.
     */
    private void switchMusic(String soundName) {
        try {
            AudioPlayer newMusic = this.sounds.get(soundName);
            boolean playing = this.currentMusic != null && this.currentMusic.isPlaying();
            if (playing) {
                if (currentMusic == newMusic) {
                    this.currentMusicName = soundName;
                    return;
                }
                currentMusic.stop();
            }
            currentMusic = newMusic;
            // On a cache miss the player is loaded and cached so later switches reuse it; if
            // loading throws, currentMusic stays null and the error is swallowed below.
            if(currentMusic == null)
            {
            	currentMusic = i.j_2.c.a(ResourceManager.getAsset(soundName));
            	sounds.put(soundName, currentMusic);
            }
            currentMusic.setLooping(true);
            currentMusic.play();
            this.currentMusic.setVolume(getMusicVolume());
            this.currentMusicName = soundName;
        } catch (Exception ex) {
            if (i.g_2.j) {
                ex.printStackTrace();
            }
        }
    }

    private static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }
    
    /**
     * Effects are resumed even when no music was paused.
     */
    private void resumeMusic() {
        if (this.musicPaused) {
            this.musicPaused = false;
            if (this.currentMusic != null) {
                this.currentMusic.play();
            }
        }
        this.effectQueue.resume();
    }
    
    /**
     * Music is stopped rather than paused, and stopMusic sets musicPaused so resumeMusic restarts it.
     */
    private void stopAllSounds() {
        stopMusic();
        this.effectQueue.stopAll();
    }

    /**
     * Returns the asset manager's player only when its p0 check passes for the file, otherwise
     * null.
     */
    public static SeekableAudioPlayer loadSound(String soundFile) {
    	if (ResourceManager.getAssetManager().p0(soundFile, SeekableAudioPlayer.class)) {
            return ResourceManager.getAssetManager().J(soundFile, SeekableAudioPlayer.class);
        }
        return null;
    }
    
    public static void preloadSounds()
    {
    	f1.d_2 am = ResourceManager.getAssetManager();
    	String[] files = new String[]{"sound/se/amazing.mp3", "sound/se/arrow.mp3"
    						, "sound/se/back.mp3", "sound/se/ball-jinruguidao.mp3"
    						, "sound/se/ball-paokoushot.mp3", "sound/se/bomb.mp3"
    						, "sound/se/button.mp3", "sound/se/change.mp3"
    						, "sound/se/collectstone.mp3", "sound/se/combo1.mp3"
    						, "sound/se/combo2.mp3", "sound/se/door.mp3"
    						, "sound/se/doorclosing.mp3", "sound/se/dooropening.mp3"
    						, "sound/se/fireworks.mp3", "sound/se/fuhuo-dianjihou.mp3"
    						, "sound/se/fuhuo-jiemiantanchu.mp3", "sound/se/gameover.mp3"
    						, "sound/se/gamepass.mp3", "sound/se/good.mp3"
    						, "sound/se/great.mp3", "sound/se/guanka-jiesuo.mp3"
    						, "sound/se/hammer.mp3", "sound/se/ice.mp3"
    						, "sound/se/jiesuan-diandian.mp3", "sound/se/jineng2-shandian.mp3"
    						, "sound/se/kulouqiu-posui.mp3", "sound/se/life-feidaoguanka.mp3"
    						, "sound/se/life-kong-tishi.mp3", "sound/se/lighting.mp3"
    						, "sound/se/magicball.mp3", "sound/se/maotouying-chi.mp3"
    						, "sound/se/maotouying.mp3", "sound/se/nengliang-fashe.mp3"
    						, "sound/se/niao-chibangdong.mp3", "sound/se/niao-gethelp.mp3"
    						, "sound/se/paotai-chulai.mp3", "sound/se/path.mp3"
    						, "sound/se/piggybank.mp3", "sound/se/prop.mp3"
    						, "sound/se/rewardcoin.mp3", "sound/se/rolling.mp3"
    						, "sound/se/shandian-guidaoqiu-po.mp3", "sound/se/shoot.mp3"
    						, "sound/se/shuangpaotai-zhuanhuan.mp3", "sound/se/slow.mp3"
    						, "sound/se/star.mp3", "sound/se/star_1.mp3"
    						, "sound/se/star_2.mp3", "sound/se/star_3.mp3"
    						, "sound/se/stoneclose.mp3", "sound/se/tengman-po.mp3"
    						, "sound/se/unbelievable.mp3", "sound/se/wenhaoqiu-po.mp3"
    						, "sound/se/yanhua.mp3", "sound/se/yezi-kaimen.mp3"
    						, "sound/se/yinghuochong-fei.mp3", "sound/se/yunshi.mp3"
    						, "sound/se/ciqiu-beigongji.mp3", "sound/se/ciqiu-posui.mp3"
    						, "sound/se/bianseqiu-bianhuan.mp3", "sound/se/guodong-chipangbianqiu.mp3"
    						, "sound/se/guodongqiu-po.mp3", "sound/se/kn-guanka-kaimen.mp3"
    						, "sound/se/kn-rukoudianji.mp3", "sound/se/kn-win-bg.mp3"
    						, "sound/se/kn-win-huangguan.mp3", "sound/se/kn-win-yanhua.mp3"
    						, "sound/se/kn-zhankai.mp3", "sound/se/ks-paomadeng.mp3"
    						, "sound/se/nei-nengliangshouji.mp3", "sound/se/jianglichongneng.mp3"
    						, "sound/se/jianglidaozhang.mp3", "sound/se/chongneng.mp3"
    						, "sound/se/xueqiubaolie.mp3", "sound/se/weixiandaojutishi.mp3"
    						, "sound/se/merrychristmas.mp3", "sound/se/flower_open.mp3"
    						, "sound/se/flower_collect.mp3", "sound/se/bubbleBalls.mp3"
                            , "sound/se/oreBalls.mp3", "sound/se/oreBalls_lastElimination.mp3"
                            , "sound/se/pearlBalls_collect.mp3", "sound/se/pearlBalls_open.mp3"
                            , "sound/se/closedBall_change.mp3", "sound/se/barrelBall.mp3"
                            , "sound/se/butterflyBallEliminate.mp3", "sound/se/butterflyBallOpen.mp3"
                            , "sound/se/tricolorBall.mp3", "sound/se/closedBall_eliminate.mp3"
    						};
        // Each file is queued with the asset manager as a SeekableAudioPlayer, the same type
        // loadSound later requests.
        for(String str : files) {
            am.q0(str, SeekableAudioPlayer.class);
        }
        // Both click-sound holders get the same button sound.
        ResourceManager.clickSound = "sound/se/button.mp3";
        ClickSound.path = "sound/se/button.mp3";
    }

    private void stopMusic() {
        try {
            if (this.currentMusic != null) {
                this.currentMusic.stop();
            }
            // Records that music must be restarted on resume; with no current track, nothing will
            // be replayed.
            this.musicPaused = this.currentMusic != null;
        } catch (Exception ex) {
            if (i.g_2.j) {
                ex.printStackTrace();
            }
        }
    }

    private void applyMusicVolume() {
        if (this.currentMusic != null) {
            this.currentMusic.setVolume(SoundManager.getMusicVolume());
        }
    }

    public static void resumeAll() {
        getInstance().resumeMusic();
    }

    /**
     * Only reapplies the music volume from the settings; it does not replay anything.
     */
    public static void resumeAll2() {
        getInstance().applyMusicVolume();
    }
    
    public static void playMusic(String soundFile){
    	getInstance().switchMusic(soundFile);
    }
    
    public static void pauseAll() {
    	getInstance().stopAllSounds();
    }
    
    public static void playEffect(String soundFile) {
        getInstance().effectQueue.play(soundFile);
    }
    
    public static void loopEffect(String soundFile) {
        getInstance().effectQueue.loop(soundFile);
    }
    
    public static void stopEffect(String soundFile) {
    	getInstance().effectQueue.stop(soundFile);
    }
    
    public static void clearEffects() {
    	getInstance().effectQueue.clear();
    }

    @Override
    public void dispose() {
        try {
        	// A failure disposing one player abandons the rest and the cache clear; the effect
        	// queue is still disposed because it lies outside the try.
        	for(AudioPlayer p : sounds.values()) {
        		p.dispose();
        	}
        	sounds.clear();
        } catch (Exception ignored) {
        }
        this.effectQueue.dispose();
        // Clearing the singleton makes the next static call create and register a new manager.
        SoundManager.instance = null;
    }
}
