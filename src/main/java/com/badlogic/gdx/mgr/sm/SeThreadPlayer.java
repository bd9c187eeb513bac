/*
 * Runs sound commands on behalf of SeThreadCmd: execute maps each command to a handler, and the
 * handlers find or lazily create one SoundEx per file path in sounds. Plays go through playSound,
 * which limits plays per frame using a SoundPlayData per path before calling SoundEx. Neither map
 * has locking; SeThreadCmd calls execute from its sound thread and calls dispose after joining
 * that thread.
 */
package com.badlogic.gdx.mgr.sm;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.LLU;

import java.util.HashMap;
import java.util.Map;

/** 执行具体任务的类. 这个类的生命周期和线程绑定.<br>
 * 包括如何播放管理的声音,如何处理命令 */
public class SeThreadPlayer implements Disposable {
    /** 保存和管理本地的所有音频数据*/
    private HashMap<String, SoundEx> sounds;
    /**
     * Per-path play counters; an entry is created on the first play of a path and never removed.
     */
    Map<String, SoundPlayData> soundDatas;

    public SeThreadPlayer() {
        sounds = new HashMap<String, SoundEx>();
        soundDatas = new HashMap<String, SoundPlayData>();
    }

    private SoundEx _getSound(String filePath, boolean isLoop) {
        try {
            SoundEx sound = sounds.get(filePath);
            if (sound == null) {
                sound = new SoundEx(filePath, isLoop);
                // When SM.getCachedSound has nothing for the path, the sound is created with
                // Gdx.audio.newSound from the handle held in sound.file and passed to
                // RM.cacheDisposAdd.
                if (SM.getCachedSound(filePath) == null) {
                    LLU.v(this,"音频未通过asset载入! [", filePath,
                            "] 使用默认载入");
                    // 如果通过asset没有载入音频, 直接载入音频, 并登记到资源缓存.
                    sound.sound = Gdx.audio.newSound(sound.file);
                    RM.cacheDisposAdd(filePath, sound.sound);
                }
                sounds.put(filePath, sound);
            }
            return sound;
        } catch (Exception e) {
            // Any failure yields null, which playSound treats as a missing sound and reports with
            // -1.
            if (CooYoGame.is_debug) e.printStackTrace();
            return null;
        }
    }

    private SoundPlayData getSoundPlayData(String filePath) {
        SoundPlayData dataPlay = soundDatas.get(filePath);
        if (dataPlay == null) {
            dataPlay = new SoundPlayData();
            soundDatas.put(filePath, dataPlay);
        }
        return dataPlay;
    }

    /** 暂停所有音频 */
    private void pauseAll() {
        for (SoundEx s : sounds.values()) {
            s.pause();
        }
    }

    /** 播放音频 */
    private long playSound(String filePath, boolean looping, boolean multiMatch)
    {
        long id = -1;
        try {
            SoundPlayData dataPlay = getSoundPlayData(filePath);
            long fid = Gdx.graphics.getFrameId();
            // Throttle: three non-looping plays of one path in the same frame give counts 1, 2 and
            // 3, and the third is refused with -1, so at most two play per frame. Looping plays
            // are counted but never refused.
            if (dataPlay.frameId == fid) {
                dataPlay.frameCount++;
                if (dataPlay.frameCount > 2 && !looping) {
                    LLU.v(this, "音效[", filePath,
                            "]播放频率数量超出限制.取消本次播放调用.");
                    return -1;
                }
            } else {
                dataPlay.frameId = fid;
                dataPlay.frameCount = 1;
            }

            SoundEx s = _getSound(filePath, looping);
            if (s != null) {
                // With multiMatch set (sePlay), playNew starts an extra instance once a first one
                // exists; seLoop passes false and goes through play.
                if (multiMatch)
                    id = s.playNew();
                else
                    id = s.play();
                return id;
            }
            LLU.v(this, "音效 [", filePath, "] 不存在!");
        } catch (Exception e){
            if (CooYoGame.is_debug) e.printStackTrace();
        }

        // Reached when the sound could not be obtained or playing threw; id is still -1 then.
        LLU.v(this, "播放音效[", filePath, "] 出错!");

        return id;
    }

    /** 恢复播放 */
    private void resumeAll() {
        for (SoundEx s : sounds.values()) {
            s.resume();
        }
    }

    /** 停止指定id的音频 */
    private void soundStop(String filePath, long soundId) {
        SoundEx s = sounds.get(filePath);
        if (s != null) {
            s.stop(soundId);
        }
    }

    /** 停止所有音频 依次调用循环SoundEx的stopALL方法*/
    private void stopAllSE() {
        for (SoundEx s : sounds.values()) {
            s.stopAll();
        }
    }

    /** 根据开关全局选项, 重设所有音频的音量 */
    private void updateSoundOnOff() {
        for (SoundEx s : sounds.values()) {
            s.resetOnOff();
        }
    }

    @Override
    public void dispose() {
        try {
            for (SoundEx s : sounds.values())
                s.dispose();
            sounds.clear();
        } catch (Exception e) {
        }
    }

    /** 播放已载入的音频 */
    public void seLoop(String filePath) {
        // Loads the sound if needed and plays it looping, whatever loop flag it was created with.
        long id = playSound(filePath, true, false);
        SoundEx s = sounds.get(filePath);
        // An id of -1 means the play was refused or failed, so looping is not set.
        if (id != -1 && s != null && s.sound != null) {
            s.sound.setLooping(id, true);
        }
    }

    public void execute(SMCmd sc) {
        // Each command carries its type, path and, for SE_Stop_ID, the instance id.
        switch (sc.type) {
            case SE_Play:
                sePlay(sc.soundPath);
                break;
            case SE_PlayLoop:
                seLoop(sc.soundPath);
                break;
            case SE_Stop:
                seStop(sc.soundPath);
                break;
            case SE_PauseAll:
                pauseAll();
                break;
            case SE_ResumeAll:
                resumeAll();
                break;
            case SE_Stop_All:
                stopAllSE();
                break;
            case SE_Stop_ID:
                soundStop(sc.soundPath, sc.soundId);
                break;
            case SE_UpdateOnOff:
                updateSoundOnOff();
                break;
            default:
                break;
        }
    }

    /** 播放单次音频 */
    public void sePlay(String filePath) {
        // Passing multiMatch=true gives overlapping one-shot plays of a path their own ids,
        // tracked in SoundEx.copys.
        playSound(filePath, false, true);
    }

    /** 停止音频播放 */
    public void seStop(String filePath) {
        SoundEx s = sounds.get(filePath);
        if (s != null) {
            s.stop();
        }
    }

    /** 记录每个音频在某一帧内的播放次数, 用来限制播放频率.<br>
     * 同一帧内播放次数超出限制则不播放这个声音.
     * */
    private class SoundPlayData {
        /** 上次播放这条音频的帧 */
        public long frameId;
        /** 这一帧中已经播放了多少次数 */
        public int frameCount;
    }

}
