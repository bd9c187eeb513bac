/*
 * Source of wall-clock milliseconds that ServerTimeMgr uses to measure elapsed time.
 */
package com.badlogic.gdx.time;

public interface SysTime {

    /**
     * 从格林尼治时间到现在的毫秒数。<br>
     * @see System#currentTimeMillis()
     * */
    long getSysTimetamp();

}
