/*
 * Wraps one libGDX Sound for a path. It keeps the first instance id in base and extra instance ids
 * in copys, so volume changes and stops can reach them. isLoop chooses between loop and play, and
 * isLoopPlaying keeps play() from starting a second loop.
 */
package com.badlogic.gdx.mgr.sm;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/** 封装单个音频, 管理它的播放id */
public class SoundEx implements Disposable {
    /** 这个sound对应多个id, 每次复制都有个新的 */
    Array<Long> copys = new Array<Long>(8);
    Sound sound;
    boolean isLoop;
    /** 是不是已经启动过循环了. 防止重复启动循环*/
    boolean isLoopPlaying;
    long base;
    FileHandle file;

    public SoundEx(String filePath, boolean isLoop) {
        this.file = RM.getResFile(filePath);
        this.isLoop = isLoop;
        sound = SM.getCachedSound(filePath);
    }

    @Override
    public void dispose() {
        sound.dispose();
        this.copys.clear();
    }
    /** 暂停播放的音频 */
    public void pause() {
        sound.pause();
    }
    /**播放声音*/
    public long play() {
        if (this.isLoop) {
            // Calling play() again on a running loop starts nothing and returns the existing base
            // id.
            if (!isLoopPlaying) {
                base = sound.loop(SM.getSoundVolumn());
                isLoopPlaying = true;
            }
        } else {
            base = sound.play(SM.getSoundVolumn());
        }
        return base;
    }
    /** 播放新复制生成的声音 */
    public long playNew() {
        // Extra instances start only once base holds a positive id; otherwise playNew falls back
        // to play(), which sets base.
        if (base > 0) {
            long id;
            if (isLoop) {
                id = sound.loop(SM.getSoundVolumn());
                isLoopPlaying = true;
            } else {
                id = sound.play(SM.getSoundVolumn());
            }

            // Each extra id is stored once, so resetOnOff and stopAll can reach it.
            if (!copys.contains(id, false))
                copys.add(id);
            return id;
        } else {
            return play();
        }
    }
    /**调整音频的音量*/
    public void resetOnOff() {
        float volumn = SM.getSoundVolumn();
        sound.setVolume(base, volumn);
        for (Long copyId : copys)
            sound.setVolume(copyId, volumn);
    }
    /**恢复暂停的音频*/
    public void resume() {
        sound.resume();
    }
    /** 停止指定id的音频的播放 */
    public void stop(long id) {
        // Stopping a copy forgets its id; the base id is kept, so later volume updates still
        // target it.
        if (base != id) {
            copys.removeValue(id, false);
        }
        sound.stop(id);
    }
    /**停止该播放音效的所有音频播放*/
    public void stopAll() {
        if(isLoopPlaying){
            isLoopPlaying = false;
        }
        // Sound.stop() with no id stops every instance of this sound; copys is emptied but base
        // keeps its old id.
        sound.stop();
        copys.clear();
    }
    /** 停止基本音频播放 */
    public void stop() {
        if (isLoopPlaying) {
            isLoopPlaying = false;
        }
        // Only the base instance stops; copies keep playing and remain in copys.
        sound.stop(base);
    }
}
