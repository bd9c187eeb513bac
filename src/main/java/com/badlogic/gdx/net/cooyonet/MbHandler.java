/*
 * Turns an MbRequest into a libGDX HTTP request, sends it through Gdx.net, and maps the response
 * onto an IMbCallback. Both methods build the request the same way: the URL is joined from base
 * and node, then timeout, optional headers, and a string body or, when that string is null, a
 * stream body. They differ only in how the response body is read: handleRequest passes text and
 * handleRequestGzip passes raw bytes. NetResultPostRun is one callback that moves these results
 * onto the application thread.
 */
package com.badlogic.gdx.net.cooyonet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.io.IOException;
import java.io.InputStream;

public class MbHandler {

    /**
     * Sends the request without blocking; the outcome arrives later through the listener, and each
     * event is forwarded only when mbCallback is non-null, otherwise it is dropped.
     */
    public static void handleRequest(MbRequest request, final IMbCallback<Result> mbCallback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(request.getMethod());
        // Joins base URL and node with a slash, so a base "base" and node "login" give
        // "base/login"; a base that already ends in a slash yields a double slash.
        httpRequest.setUrl(request.getUrl() + "/" + request.getNode());
        httpRequest.setTimeOut(request.getTimeout());

        // Headers are copied in map order only when a map is supplied; MbRequest returns null, so
        // it sends none.
        if (request.getHeaders() != null) {
            for (int i = 0; i < request.getHeaders().size; i++) {
                httpRequest.setHeader(request.getHeaders().getKeyAt(i), request.getHeaders().getValueAt(i));
            }
        }

        // A non-null string body wins; the stream is used only when getContent returns null, with
        // its length taken from available().
        if (request.getContent() != null) {
            httpRequest.setContent(request.getContent());
        } else {
            try {
                InputStream contentStream = request.getContentStream();
                httpRequest.setContent(contentStream, contentStream.available());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

            @Override
            public void cancelled() {
                if (mbCallback != null) {
                    mbCallback.onCancel();
                }
            }

            @Override
            public void failed(Throwable e) {
                e.printStackTrace();
                if (mbCallback != null) {
                    mbCallback.onFail(e);
                }
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // The body is read before the status check, so the same text serves as the success
                // message or the error detail.
                String resultAsString = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                // A status of -1 is reported through onError as a timeout, not through onFail.
                if (statusCode == -1) {
                    MbError mbError = new MbError("Connection time out. Consider increasing timeout value by using setTimeout()");
                    if (mbCallback != null) {
                        mbCallback.onError(mbError);
                    }
                } else {
                    // Any 2xx status counts as success, for example 200 or 204; a 404 or 500 goes
                    // to onError with the body after "Error: ".
                    if (statusCode >= 200 && statusCode < 300) {
                        if (mbCallback != null) {
                            mbCallback.onSuccess(new Result(resultAsString));
                        }
                    } else {
                        MbError mbError = new MbError("Error: " + resultAsString);
                        if (mbCallback != null) {
                            mbCallback.onError(mbError);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds and sends the request exactly as handleRequest does; only the response handling
     * differs.
     */
    public static void handleRequestGzip(MbRequest request, final IMbCallback<Result> mbCallback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(request.getMethod());
        httpRequest.setUrl(request.getUrl() + "/" + request.getNode());
        httpRequest.setTimeOut(request.getTimeout());

        if (request.getHeaders() != null) {
            for (int i = 0; i < request.getHeaders().size; i++) {
                httpRequest.setHeader(request.getHeaders().getKeyAt(i), request.getHeaders().getValueAt(i));
            }
        }

        if (request.getContent() != null) {
            httpRequest.setContent(request.getContent());
        } else {
            try {
                InputStream contentStream = request.getContentStream();
                httpRequest.setContent(contentStream, contentStream.available());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

            @Override
            public void cancelled() {
                if (mbCallback != null) {
                    mbCallback.onCancel();
                }
            }

            @Override
            public void failed(Throwable e) {
                e.printStackTrace();
                if (mbCallback != null) {
                    mbCallback.onFail(e);
                }
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Keeps the body as raw bytes, so the Result carries getResult() and a null
                // message; nothing here decompresses it.
                byte[] resultAsString = httpResponse.getResult();
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode == -1) {
                    MbError mbError = new MbError("Connection time out. Consider increasing timeout value by using setTimeout()");
                    if (mbCallback != null) {
                        mbCallback.onError(mbError);
                    }
                } else {
                    if (statusCode >= 200 && statusCode < 300) {
                        if (mbCallback != null) {
                            mbCallback.onSuccess(new Result(resultAsString));
                        }
                    } else {
                        // The error text decodes the bytes with the platform default charset.
                        MbError mbError = new MbError("Error: " + new String(resultAsString));
                        if (mbCallback != null) {
                            mbCallback.onError(mbError);
                        }
                    }
                }
            }
        });
    }
}
