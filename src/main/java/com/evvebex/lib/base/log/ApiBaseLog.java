/*
 * Routes w, e and v log calls through a static IApiBaseLog that callers assign directly to the
 * public log field.
 */
package com.evvebex.lib.base.log;

/**
 * Static forwarder. While log is null, every call is silently dropped.
 */
public class ApiBaseLog {
    public static IApiBaseLog log;

    public static void w(Object message, Object... args) {
        // Reading the field once into a local keeps the null check and the call on the same
        // object, even if log is reassigned in between.
        IApiBaseLog current = log;
        if(current != null) {
            current.w(message, args);
        }
    }

    public static void e(Object message, Object... args) {
        IApiBaseLog current = log;
        if(current != null) {
            current.e(message, args);
        }
    }

    public static void v(Object message, Object... args) {
        IApiBaseLog current = log;
        if(current != null) {
            current.v(message, args);
        }
    }
}
