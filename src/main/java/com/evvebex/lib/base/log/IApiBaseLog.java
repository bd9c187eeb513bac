package com.evvebex.lib.base.log;

/**
 * Receives every ApiBaseLog call once installed. Message and args pass through unchanged.
 */
public interface IApiBaseLog {
    void v(Object message, Object... args);

    void e(Object message, Object... args);

    void w(Object message, Object... args);
}
