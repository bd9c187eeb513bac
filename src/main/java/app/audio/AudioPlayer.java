/*
 * Declares a disposable audio player that can start, stop, pause or resume, set its volume and
 * report whether it is playing.
 */
package app.audio;

import app.ads2.Disposable;

public interface AudioPlayer extends Disposable {
    /**
     * 开始播放
     */
    void play();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 播放暂停/恢复
     *
     * @param isResume [暂停/继续]播放
     */
    void setPaused(boolean isResume);

    @Override
    void dispose();

    boolean isPlaying();

    void setVolume(float volume);
}
