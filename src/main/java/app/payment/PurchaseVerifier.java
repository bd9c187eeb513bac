/*
 * Checks a purchase against a remote endpoint with an HTTP GET on a background thread, then
 * reports the outcome through the supplied callbacks. verifyPurchase builds the query URL from the
 * product, token, platform, user id and country code. A worker thread passes it to fetchUrl, which
 * returns the response body, or an empty string on any failure. A non-empty body finishes the
 * order and decides success. An empty body queues the purchase for a later attempt. The static
 * debugEnabled and logPrefix fields are shared by all instances and control the optional debug
 * logging sent back to the server.
 */
package app.payment;

import app.ads2.IoUtils;

import app.func.ResultCallback;
import app.func.Supplier;

import app.payment.api.PaymentVerifier;

import app.payment.callback.PaymentCallback;

import engine.Audio;
import engine.Http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PurchaseVerifier implements PaymentVerifier {
    public static boolean debugEnabled = false;
    public static String logPrefix = "";
    public final Supplier<String> uidSupplier;
    public final String platform;

    public PurchaseVerifier(Supplier<String> uidSupplier, String platform) {
        this.uidSupplier = uidSupplier;
        this.platform = platform;
    }

    /**
     * Returns the body only for status 200; any other status, timeout or exception yields the
     * empty string, which callers read as failure. The log line is sent in finally on every path,
     * with code still -1 if no status was received.
     */
    private String fetchUrl(String urlStr) {
        int code = -1;
        String respContent = "";
        String log = "buy";
        InputStream input = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 5000 ms connect and read limits keep the worker thread from waiting indefinitely on
            // a stalled server.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            code = conn.getResponseCode();
            if (code == 200) {
                input = conn.getInputStream();
                int len = conn.getContentLength();
                respContent = IoUtils.readString(input, len);
            }
            log = "buy" + code + "," + respContent;
        } catch (Exception e) {
            log = "buyexception " + code + "," + respContent;
        } finally {
            sendDebugLog(log);
            // input is still null here unless the status was 200.
            IoUtils.closeQuietly(input);
        }
        return respContent;
    }

    @Override
    public void verifyPurchase(PaymentCallback callback, String purchaseToken, String orderId, String productId,
                               ResultCallback<Boolean> resultCallback, String countryCode) {
        String baseUrl = "https://api1.verify.example/checkiap.jsp?dev=examplestudio";
        // The URL is built on the calling thread, so uidSupplier.call() runs before the worker
        // starts, not inside it.
        String realUrl = baseUrl + "&sku=" + productId + "&token=" + purchaseToken + "&plat=" + platform + "&uuId=" + uidSupplier.call() + "&from=" + countryCode;
        // The network call runs on a new thread so the caller is not blocked, and every callback
        // below is invoked on this worker thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                String log = "";
                String realRet = fetchUrl(realUrl);
                if (PurchaseVerifier.logPrefix.length() > 0) {
                    log = PurchaseVerifier.logPrefix + "|" + "buyokay1" + realRet;
                } else {
                    log = "buyokay1" + realRet;
                }
                // Any non-empty body means the server answered, so the order is finished whether
                // or not verification passed.
                if (realRet.length() != 0 && !realRet.equals("")) {
                    log = log + "|" + "buyokay2" + realRet;
                    callback.finishOrder(orderId);
                    // A body containing the marker "loveyou" counts as verified; any other body
                    // reports false.
                    if (realRet.contains("loveyou")) {
                        log = log + "|" + "buyokay3" + realRet;
                        resultCallback.onResult(true);
                    } else {
                        log = log + "|" + "buyokay4" + realRet;
                        resultCallback.onResult(false);
                    }
                } else {
                    // No answer: token, order id and product id are saved so the purchase can be
                    // processed again, and the result is reported as false.
                    callback.savePendingPurchase(purchaseToken, orderId, productId);
                    callback.showMessage("Network error,the payment will be processed by next time when you open this game!");
                    resultCallback.onResult(false);
                    log = log + "|" + "error";
                }
                sendDebugLog(log);
            }
        };
        t.start();
    }

    /**
     * Does nothing unless debugEnabled is set. Otherwise it sends the message in a GET query
     * string and ignores both the response and any failure. fetchUrl and the worker thread each
     * call it, so one verification can send two debug requests.
     */
    protected void sendDebugLog(String msg) {
        if (!debugEnabled) return;
        String url = "https://api1.verify.example/debugtoserver.jsp?plat=" + platform + "&msg=" + msg + "&uuId=" + uidSupplier.call();
        Http.HttpRequest request = new Http.HttpRequest();
        request.setUrl(url);
        request.setMethod("GET");
        request.setTimeout(5000);
        Audio.net.send(request, new Http.HttpListener() {
            @Override
            public void onResponse(Http.HttpResponse resp) {
            }

            @Override
            public void onFailed(Throwable e) {
            }
        });
    }
}
