/*
 * Makes the device's monotonic uptime clock, in milliseconds since boot, the time source for
 * ServerTime.
 */
package app.sdk;

import android.os.SystemClock;

import com.bellelio.marble.blast.lite.GameActivity;

import servertime.ServerTime;

public class ClockSetup {
    public void initClock(GameActivity gameActivity) {
        ServerTime.setTimeSource(SystemClock::elapsedRealtime);
    }
}
