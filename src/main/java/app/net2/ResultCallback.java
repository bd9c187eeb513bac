/*
 * Reports one outcome: a thrown failure, an error report or a success body.
 */
package app.net2;

public interface ResultCallback<T extends ResponseBody> {
    void onFailure(Throwable throwable);
    void onError(ErrorInfo errorInfo);
    void onSuccess(T result);
}
