package app.net;

import payload.ResponseBody;

/**
 * A simple response callback class.
 */
public interface ResponseCallback<T extends ResponseBody> {

    /**
     * Called with the response when the request succeeds.
     *
     * @param object the response
     */
    void onSuccess(T object);

    /**
     * Called when the request times out or the server returns an error status.
     *
     * @param errorMessage the error
     */
    void onFailure(ErrorMessage errorMessage);

    /**
     * Called when the request fails with an exception.
     *
     * @param throwable the exception
     */
    void onError(Throwable throwable);
}
