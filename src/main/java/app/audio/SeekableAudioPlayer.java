/*
 * Declares a disposable audio player with seeking, pause and resume, scheduled volume changes, and
 * mapping from seconds to long values.
 */
package app.audio;

import app.ads2.Disposable;

public interface SeekableAudioPlayer extends Disposable {
    long play();

    void seekTo(long rate);

    void pause();

    void resume();

    void stop();

    @Override
    public void dispose();

    void scheduleVolume(long delay, float volume);

    long lengthOf(float second);

    long positionOf(float second);
}
