package app.net;

import platform.Config;
import platform.Http;
import platform.Services;

import java.io.IOException;
import java.io.InputStream;

import game.util.PlatformUtil;

import payload.ResponseBody;

import servertime.ServerTime;

/**
 * Sends form requests and passes the outcome to a callback.
 */
public class RequestSender {

    /**
     * Turns a FormRequest into a platform HTTP request, adds platform and version form fields,
     * then sends it asynchronously and routes the outcome to the callback. A status of -1 and any
     * non-2xx status go to onFailure, exceptions go to onError, and 2xx bodies go to onSuccess.
     * Every response, whatever its status, also updates ServerTime from its Date header.
     */
    public static void send(final FormRequest r, final ResponseCallback<ResponseBody> callback) {
        Http.HttpRequest request = new Http.HttpRequest(r.getMethod());

        request.setUrl(r.getBaseUrl() + "/v10/" + r.getPath());
        request.setTimeout(r.getTimeout());

        // The fields must be added before buildQuery runs below, which reads them into the
        // content; plat becomes ios or android with the version code appended.
        r.addFormField("plat", (PlatformUtil.isIOS() ? "ios" : "android") + Config.versionCode);

        r.addFormField("verInt", Config.versionCode + ""); // add the version code

        if (r.getParams() != null) {
            for (int i = 0; i < r.getParams().size; i++) {
                request.setHeader(r.getParams().getKeyAt(i), r.getParams().getValueAt(i));
            }
        }

        // FormRequest.buildQuery returns a string even when there are no params, so form requests
        // always take this branch and send the query as the body.
        if (r.buildQuery() != null) {
            request.setContent(r.buildQuery());
        } else {
            try {
                InputStream body = r.getBody();
                request.setContent(body, body.available());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Services.http.send(request, new Http.HttpListener() {
            @Override
            public void failed(Throwable t) {
                t.printStackTrace();
                if (callback != null)
                    callback.onError(t);
            }

            @Override
            public void handleResponse(final Http.HttpResponse httpResponse) {
                byte[] data = httpResponse.getResult();
                int statusCode = httpResponse.getStatus().getStatusCode();

                // This runs before the status checks, so error and timeout responses also set the
                // server time.
                ServerTime.setServerTime(httpResponse.getHeader("Date"));

                // The callback may be null, in which case the response is dropped after the server
                // time is updated.
                if (statusCode == -1) {
                    ErrorMessage err = new ErrorMessage("Connection time out. Consider increasing timeout value by using setTimeout()");
                    if (callback != null)
                        callback.onFailure(err);
                } else if (statusCode < 200 || statusCode >= 300) {
                    ErrorMessage err = new ErrorMessage("Error: " + new String(data));
                    if (callback != null)
                        callback.onFailure(err);
                } else {
                    if (callback != null)
                        callback.onSuccess(new ResponseBody(data));
                }
            }
        });
    }

}
