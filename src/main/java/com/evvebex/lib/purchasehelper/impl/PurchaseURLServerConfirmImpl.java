/*
 * Confirms a purchase by sending its token to a remote HTTP endpoint and turning the reply into a
 * boolean for the caller's callback. serverConfirmPay builds a GET query and runs requestHttp on a
 * new background thread. An empty reply counts as a network failure, and the order is recorded
 * with the platform for later re-confirmation. Any non-empty reply marks the order done, and it
 * counts as success only if it contains a fixed marker. When the static isDebugLogServer flag is
 * set, each step also fires a log request through libGDX networking that does not wait for an
 * answer.
 */
package com.evvebex.lib.purchasehelper.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.StreamUtils;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.apis.ApiBaseResultGet;
import com.evvebex.lib.purchasehelper.confirm.IPurchaseURLCustomConfirm;
import com.evvebex.lib.purchasehelper.platform.IPurchasePlatform;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 使用Url形式的服务器确认
 */
public class PurchaseURLServerConfirmImpl implements IPurchaseURLCustomConfirm {

    /**
     * 记录服务器日志
     */
    public static boolean isDebugLogServer = false;

    /**
     * When non-empty, this is prepended to the combined confirmation log message; it is static, so
     * all instances share it.
     */
    public static String debugTag = "";


    /**
     * Sent as the plat parameter in both confirmation requests and debug requests.
     */
    public final String platform;

    /**
     * Called on the caller's thread when the confirm URL is built, and again for each debug
     * message sent.
     */
    public final ApiBaseResultGet<String> funcGetUUID;

    public PurchaseURLServerConfirmImpl(ApiBaseResultGet<String> funcGetUUID, String platform) {
        this.funcGetUUID = funcGetUUID;
        this.platform = platform;
    }

    /**
     * https请求
     */
    private String requestHttp(String urlStr) {
        // An empty string is the failure result. It stays empty on a non-200 status or on any
        // exception, and serverConfirmPay reads empty as "server unreachable".
        String reValue = "";
        // Stays -1 in the log message if an exception occurs before a response code is read.
        int statusCode = -1;
        InputStream responseInputStream = null;
        String debugMsg = "buy";
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read are each limited to 5 seconds, so a stalled server ends in the
            // exception path with an empty result.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            // getResponseCode sends the request and blocks until the status arrives.
            statusCode = conn.getResponseCode();// 从Internet获取网页,发送请求,将网页以流的形式读回来
            if (statusCode == 200) {
                responseInputStream = conn.getInputStream();
                reValue = StreamUtils.copyStreamToString(responseInputStream, conn.getContentLength());
            }
            debugMsg = "buy" + statusCode + "," + reValue;
        } catch (Exception e) {
            debugMsg = "buyexception " + statusCode + "," + reValue;
        } finally {
            // Runs in finally, so a log attempt follows both success and failure before the stream
            // is closed.
            debugToServer(debugMsg);
            StreamUtils.closeQuietly(responseInputStream);
        }

        return reValue;
    }

    /**
     * 将调试信息发送到服务器
     *
     * @param msg 最好是英文等兼容形式
     */
    protected void debugToServer(String msg) {
        // Returns before the URL is built, so funcGetUUID is not called while logging is off.
        if (!isDebugLogServer) {
            return;
        }
        // msg is placed into the query string as given, which is why the parameter doc asks for
        // plain English-style text.
        String urlStr = "https://api1.purchase-confirm.example/debugtoserver.jsp?" + "plat=" + platform + "&msg=" + msg + "&uuId=" + funcGetUUID.call();

        Net.HttpRequest get = new Net.HttpRequest();
        get.setUrl(urlStr);
        get.setMethod("GET");
        get.setTimeOut(5000);
        // Nothing waits on this request: all three listener methods are empty, so its response,
        // failure or cancellation never affects confirmation.
        Gdx.net.sendHttpRequest(get, new Net.HttpResponseListener() {
            @Override
            public void cancelled() {
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
            }

            @Override
            public void failed(Throwable t) {
            }
        });
    }

    public static final String DEV = "exampledev";


    @Override
    public void serverConfirmPay(IPurchasePlatform pPlatform
            , final String token, final String orderID, String sku, final ApiBaseCallBackArg<Boolean> result, String confirmIdIsUse) {
        // The query carries DEV, the sku, the token, the platform name, the funcGetUUID value, and
        // confirmIdIsUse as the from parameter.
        final String urlStr = "https://api1.purchase-confirm.example/checkiap.jsp?"
                + "dev=" + DEV + "&sku=" + sku + "&token=" + token + "&plat=" + platform + "&uuId=" + funcGetUUID.call()
                + "&from=" + confirmIdIsUse;

        // The blocking HTTP call runs on a new thread for each confirmation, so result.call and
        // the pPlatform calls happen on that thread.
        new Thread() {
            @Override
            public void run() {
                String pResult = requestHttp(urlStr);
                String msg;
                if (PurchaseURLServerConfirmImpl.debugTag.length() > 0) {
                    msg = PurchaseURLServerConfirmImpl.debugTag + "|buyokay1" + pResult;
                } else {
                    msg = "buyokay1" + pResult;
                }
                // An empty reply means status not 200 or an exception. The token, order and sku
                // are then handed to the platform for a later reConfirmPurchaseTokens pass, the
                // user is told, and the callback gets false.
                if (pResult.length() == 0 || pResult.equals("")) {
                    /*网络失败或服务器故障，记录token，等待下次继续确认支付。*/
                    pPlatform.recordNeedReConfirmPurchase(token, orderID, sku);

                    pPlatform.tips("Network error,the payment will be processed by next time when you open this game!");
                    result.call(false);

                    msg += "|error";
                } else {
                    // Any non-empty reply is final: reConfirmPurchaseDone clears the order before
                    // the verdict is checked, so a rejected order is not retried. For example, a
                    // reply "ok" marks the order done and then calls result with false.
                    msg += "|buyokay2" + pResult;
                    /*有返回结果，无论最终结果如何，都标记该订单已重新确认*/
                    pPlatform.reConfirmPurchaseDone(orderID);

                    /*返回内容包含loveyou表示支付成功*/
                    if (pResult.contains("loveyou")) {
                        msg += "|buyokay3" + pResult;
                        result.call(true);
                    } else {
                        msg += "|buyokay4" + pResult;
                        result.call(false);
                    }
                }

                // One combined log message covers the whole flow; an empty reply with no debugTag
                // gives "buyokay1|error".
                debugToServer(msg);
            }
        }.start();
    }
}
