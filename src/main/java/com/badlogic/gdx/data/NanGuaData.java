/*
 * Static helpers for a timed event: counters kept in MainGame's temporary Preferences, plus a
 * countdown to a fixed end time. tmpPrefs is read when the class initializes, so MainGame.instance
 * must exist before first use. Each setter flushes at once.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NanGuaData {

    private static long endTime;
    private static Preferences tmpPrefs = MainGame.instance.getTmpPrefs();

    /**
     * The parsed instant is cached in endTime and is read in the device's default time zone. On a
     * parse failure the method returns 0 and leaves the cache at 0, so the next call tries to
     * parse again.
     */
    public static long getEndTime() {
        if (endTime != 0) {
            return endTime;
        }
        String timeStr = "2018-10-02 00:00:00";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(timeStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            endTime = cal.getTimeInMillis();
            return endTime;
        } catch (Exception e) {
            return 0l;
        }
    }

    /**
     * The key is suffixed with successTime, giving one stored count per value.
     */
    public static int getNanExchange(int successTime) {
        return tmpPrefs.getInteger("exchangenagua" + successTime, 0);
    }

    public static int getNanGua() {
        return tmpPrefs.getInteger("nanguas", 0);
    }

    public static String getNanTimeStr2() {
        long time = System.currentTimeMillis();
        // Remaining whole seconds until the end time. For example, 90061 s gives d=1, h=1, m=1,
        // s=1 and so "1D:01:01:01". The day segment is omitted when it is zero.
        int endS = (int) ((getEndTime() / 1000) - (time / 1000));
        if (endS <= 0) {
            return "End";
        }
        int h = endS / 3600;
        int m = ((endS % 3600) / 60);
        int s = endS % 60;
        int d = h / 24;
        h = h % 24;
        return (d > 0 ? d + "D:" : "") + (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
    }

    public static boolean isNanTime() {
        return false;
    }

    public static void setNanExchange(int successTime, int count) {
        tmpPrefs.putInteger("exchangenagua" + successTime, count).flush();
    }

    public static void setNanGua(int num) {
        tmpPrefs.putInteger("nanguas", num).flush();
    }

}
