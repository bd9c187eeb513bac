/*
 * Wraps a millisecond epoch timestamp in a java.util.Date.
 */
package com.badlogic.gdx.util;

import java.util.Date;

public class DateUtil {
    public static Date toDate(long timeInMillis) {
        return new Date(timeInMillis);
    }
}
