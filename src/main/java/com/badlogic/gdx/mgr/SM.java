package com.badlogic.gdx.mgr;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.manager.SoundMgr;
import com.badlogic.gdx.mgr.sm.SeThreadCmd;
import com.badlogic.gdx.save.Saves;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashSet;
import java.util.Set;

/**
 * 声音管理. Effects go as commands to the sound thread (SeThreadCmd), background music to
 * SoundMgr. The on/off settings are Saves.sys().soundSet / musicSet, on until first saved; effects
 * still play while sound is off, at volume 0.
 */
public class SM implements Disposable {
    private static SM instance;
    /** 音效线程 */
    private SeThreadCmd seCmd;
    /** 当前背景音乐, stopAll clears it */
    private String musicPath;
    /** SoundMgr only plays music it has loaded */
    private Set<String> loadedMusics = new HashSet<String>();

    /** 所有预先载入的音效 */
    private static final String[] SOUND_FILES = {
            "sound/se/amazing.mp3", "sound/se/arrow.mp3",
            "sound/se/back.mp3", "sound/se/ball-jinruguidao.mp3",
            "sound/se/ball-paokoushot.mp3", "sound/se/barrelBall.mp3",
            "sound/se/bianseqiu-bianhuan.mp3", "sound/se/birdEggBalls.mp3",
            "sound/se/bomb.mp3", "sound/se/bubbleBalls.mp3",
            "sound/se/butterflyBallEliminate.mp3", "sound/se/butterflyBallOpen.mp3",
            "sound/se/button.mp3", "sound/se/change.mp3",
            "sound/se/chongneng.mp3", "sound/se/ciqiu-beigongji.mp3",
            "sound/se/ciqiu-posui.mp3", "sound/se/closedBall_change.mp3",
            "sound/se/closedBall_eliminate.mp3", "sound/se/collectstone.mp3",
            "sound/se/combo1.mp3", "sound/se/diamondBalls.mp3",
            "sound/se/dooropening.mp3", "sound/se/flower_collect.mp3",
            "sound/se/flower_open.mp3", "sound/se/fuhuo-dianjihou.mp3",
            "sound/se/fuhuo-jiemiantanchu.mp3", "sound/se/gameover.mp3",
            "sound/se/gamepass.mp3", "sound/se/good.mp3",
            "sound/se/great.mp3", "sound/se/guanka-jiesuo.mp3",
            "sound/se/guodong-chipangbianqiu.mp3", "sound/se/guodongqiu-po.mp3",
            "sound/se/ice.mp3", "sound/se/jianglichongneng.mp3",
            "sound/se/jiesuan-diandian.mp3", "sound/se/jineng2-shandian.mp3",
            "sound/se/kn-guanka-kaimen.mp3", "sound/se/kn-rukoudianji.mp3",
            "sound/se/kn-win-huangguan.mp3", "sound/se/kn-zhankai.mp3",
            "sound/se/kulouqiu-posui.mp3", "sound/se/life-feidaoguanka.mp3",
            "sound/se/life-kong-tishi.mp3", "sound/se/maotouying-chi.mp3",
            "sound/se/maotouying.mp3", "sound/se/nei-nengliangshouji.mp3",
            "sound/se/nengliang-fashe.mp3", "sound/se/niao-chibangdong.mp3",
            "sound/se/niao-gethelp.mp3", "sound/se/oreBalls.mp3",
            "sound/se/oreBalls_lastElimination.mp3", "sound/se/paotai-chulai.mp3",
            "sound/se/pearlBalls_collect.mp3", "sound/se/pearlBalls_open.mp3",
            "sound/se/prop.mp3", "sound/se/rolling.mp3",
            "sound/se/shandian-guidaoqiu-po.mp3", "sound/se/shuangpaotai-zhuanhuan.mp3",
            "sound/se/slow.mp3", "sound/se/star.mp3",
            "sound/se/stoneclose.mp3", "sound/se/tengman-po.mp3",
            "sound/se/tricolorBall.mp3", "sound/se/unbelievable.mp3",
            "sound/se/weixiandaojutishi.mp3", "sound/se/wenhaoqiu-po.mp3",
            "sound/se/xueqiubaolie.mp3", "sound/se/yezi-kaimen.mp3",
            "sound/se/yinghuochong-fei.mp3", "sound/se/yunshi.mp3"
    };

    private SM() {
        seCmd = new SeThreadCmd();
        SoundMgr.getInstance().setMusicOn(Saves.sys().musicSet.get(true));
        // Registered for disposal; the next call after dispose builds a fresh manager.
        RM.cacheDisposAdd(SM.class, this);
    }

    private static SM getInstance() {
        if (instance == null) {
            instance = new SM();
        }
        return instance;
    }

    /**
     * The loaded sound, or null while it is not loaded through the asset manager.
     */
    public static Sound getCachedSound(String path) {
        AssetManager asset = RM.asset();
        if (asset.isLoaded(path, Sound.class)) {
            return asset.get(path, Sound.class);
        }
        return null;
    }

    /**
     * Volume is either full or muted, following the sound setting.
     */
    public static float getSoundVolumn() {
        return Saves.sys().soundSet.get(true) ? 1f : 0f;
    }

    /**
     * Queues every effect on the asset manager, which the logo layer waits for.
     */
    public static void loadAllSounds() {
        AssetManager asset = RM.asset();
        for (String path : SOUND_FILES) {
            asset.load(path, Sound.class);
        }
        RM.btnClickSound = "sound/se/button.mp3";
    }

    /** 播放音效 */
    public static void se(String path) {
        getInstance().seCmd.sePlay(path);
    }

    /** 循环播放音效, seStop停止 */
    public static void seLoop(String path) {
        getInstance().seCmd.seLoop(path);
    }

    public static void seStop(String path) {
        getInstance().seCmd.seStop(path);
    }

    /** 停止背景音乐和所有音效 */
    public static void stopAll() {
        SM sm = getInstance();
        SoundMgr.getInstance().stopBgMusic();
        sm.musicPath = null;
        sm.seCmd.stopAllSE();
    }

    /**
     * Plays path as looping background music. The track already playing keeps playing.
     */
    public static void bgm(String path) {
        SM sm = getInstance();
        SoundMgr mgr = SoundMgr.getInstance();
        if (path.equals(sm.musicPath) && mgr.isMusicOn()) {
            return;
        }
        if (!sm.loadedMusics.contains(path)) {
            mgr.loadMusic(path);
            sm.loadedMusics.add(path);
        }
        sm.musicPath = path;
        mgr.playBgMusic(path);
    }

    /**
     * Applies the music setting. Music switched back on starts the current track, which was not
     * started while music was off.
     */
    public static void updateMusicOnOff() {
        SM sm = getInstance();
        SoundMgr mgr = SoundMgr.getInstance();
        boolean on = Saves.sys().musicSet.get(true);
        boolean wasOn = mgr.isMusicOn();
        mgr.setMusicOn(on);
        if (on && !wasOn && sm.musicPath != null) {
            mgr.playBgMusic(sm.musicPath);
        }
    }

    /** 按音效开关重设正在播放的音效音量 */
    public static void updateSoundOnOff() {
        getInstance().seCmd.updateSoundOnOff();
    }

    @Override
    public void dispose() {
        seCmd.dispose();
        instance = null;
    }
}
