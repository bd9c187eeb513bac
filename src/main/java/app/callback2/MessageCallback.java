/*
 * Receives progress values paired with a message, and standalone messages.
 */
package app.callback2;

/**
 * 进度与消息回调接口。
 */
public interface MessageCallback {
    void onProgress(double progress, String msg);

    void onMessage(String msg);
}
