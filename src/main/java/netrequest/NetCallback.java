/*
 * Records the outcome of a request in fields and hands itself to j_2.a.m; run later dispatches
 * that stored outcome. Success goes to onResult, and any other state calls onFinished and logs the
 * failure, error or cancel detail. Exceptions thrown by either handler are caught and printed, so
 * they do not escape run.
 */
package netrequest;

import app.ads2.Logger2;
import app.net.ErrorMessage;
import app.net.ResponseCallback;

import http.Response;

import i.j_2;

public abstract class NetCallback<T extends Response> implements ResponseCallback<T>, Runnable {
    /**
     * Set by whichever callback fires; run reads it to choose the branch.
     */
    protected ResultState state;
    protected ErrorMessage errorInfo;
    protected Throwable failure;
    protected T result;
    protected String name;

    public NetCallback(String name) {
        this.name = name;
    }

    @Override
    public void onError(Throwable throwable) {
        state = ResultState.Failed;
        failure = throwable;
        j_2.a.m(this);
    }

    @Override
    public void onFailure(ErrorMessage errorMessage) {
        state = ResultState.Error;
        errorInfo = errorMessage;
        j_2.a.m(this);
    }

    @Override
    public void onSuccess(T response) {
        state = ResultState.Success;
        result = response;
        j_2.a.m(this);
    }

    @Override
    public void run() {
        try {
            if (state == ResultState.Success) {
                // onFinished is not called after a success, so it is the non-success hook.
                onResult(result);
            } else {
                onFinished();
                switch (state) {
                    case Failed:
                        Logger2.info("NetResultPostRun", "Faild: faild[", failure, "]");
                        break;
                    case Error:
                        if (errorInfo != null) {
                            Logger2.info("NetResultPostRun", "Faild: error[", errorInfo.getMessage(), "]");
                        } else {
                            Logger2.info("NetResultPostRun", "Faild: error[NULL]");
                        }
                        break;
                    case Cancel:
                        Logger2.info("NetResultPostRun", "Faild: Cancel");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum ResultState {
        Success, Error, Failed, Cancel
    }

    public abstract void onResult(T data);

    public abstract void onFinished();
}
