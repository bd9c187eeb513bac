/*
 * Sends an MbRequest through libGDX networking and reports the outcome to an MbCallback. The URL
 * is built from the request's base URL, a fixed /v10/ segment and the node; platform and version
 * fields, headers and the body are added before the asynchronous send. Each response first syncs
 * server time from its Date header. It then maps to onSuccess for 2xx and onError for timeouts and
 * other statuses; transport failure maps to onFail and cancellation to onCancel. A null listener
 * is allowed.
 */
package com.badlogic.gdx.leadapis;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.facebook.Result;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.badlogic.gdx.util.OSUtils;
import com.badlogic.gdx.utils.ArrayMap;

import java.io.IOException;
import java.io.InputStream;

public class MbHandler {

    public static void handleRequestGzip(final MbRequest request, final MbCallback<Result> listener) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(request.getMethod());
        httpRequest.setUrl(request.getUrl() + "/v10/" + request.getNode());
        httpRequest.setTimeOut(request.getTimeout());

        // Fields are added before getContent is read below, so they end up in the encoded body.
        // plat is "ios" or "android" followed by the version number.
        request.putField("plat", (OSUtils.isIOS() ? "ios" : "android") + CooYoGame.verInt);
        request.putField("verInt", CooYoGame.verInt + "");

        // set request headers
        ArrayMap<String, String> headers = request.getHeaders();
        // Header copying is skipped for a null map.
        if (headers != null) {
            for (int i = 0; i < headers.size; i++) {
                httpRequest.setHeader(headers.getKeyAt(i), headers.getValueAt(i));
            }
        }
        // A text body is preferred. Otherwise the stream's available() count is used as the
        // content length, and an IOException only prints a stack trace, so the request is still
        // sent.
        if (request.getContent() != null) {
            httpRequest.setContent(request.getContent());
        } else {
            try {
                InputStream contentInputStream = request.getContentStream();
                httpRequest.setContent(contentInputStream, contentInputStream.available());
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                byte[] result = httpResponse.getResult();
                int statusCode = httpResponse.getStatus().getStatusCode();
                
                // 同步服务器时间
                ServerTimeMgr.setServerTime(httpResponse.getHeader("Date"));
                
                // A status of -1 is treated as a connection timeout.
                if (statusCode == -1) {// 连接超时
                    MbError error = new MbError("Connection time out. Consider increasing timeout value by using setTimeout()");
                    if (listener != null) {
                        listener.onError(error);
                    }
                } else if (statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                    if (listener != null) {
                        Result mbResult = new Result(result);
                        listener.onSuccess(mbResult);
                    }
                } else {
                    // Other statuses report the body as the error message, decoded with the
                    // platform default charset.
                    MbError error = new MbError("Error: " + new String(result));
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }

            public void failed(Throwable t) {
                // Transport failures carry the exception itself rather than an MbError.
                t.printStackTrace();
                if (listener != null) {
                    listener.onFail(t);
                }
            }

            public void cancelled() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

}
