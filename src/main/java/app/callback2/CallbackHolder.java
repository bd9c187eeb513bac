/*
 * Keeps one static listener shared by all callers; setListener replaces it, null included, and
 * returns the stored value.
 */
package app.callback2;

/**
 * 进度回调持有者，支持设置当前监听。
 */
public class CallbackHolder {
    private static MessageCallback listener;

    public static MessageCallback getListener() {
        return findListener();
    }

    public static MessageCallback findListener() {
        return listener;
    }

    public static MessageCallback setListener(MessageCallback listener2) {
        listener = listener2;
        return listener2;
    }
}
