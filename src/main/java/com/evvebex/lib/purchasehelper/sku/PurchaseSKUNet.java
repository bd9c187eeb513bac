/*
 * Fetches a comma-separated list of purchase SKUs with one HTTP request and exposes it as a string
 * array. The result is reported through a callback, which must be registered before
 * initPurchaseSKU runs or that method throws NullPointerException. isIniting is true only while a
 * request is in flight, and skus stays null until a 200 response with a non-empty body arrives.
 */
package com.evvebex.lib.purchasehelper.sku;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.net.HttpStatus;
import com.evvebex.lib.base.apis.ApiBaseCallBackArg;
import com.evvebex.lib.base.apis.ApiBaseResultGet;
import com.evvebex.lib.base.log.ApiBaseLog;

public class PurchaseSKUNet implements IPurchaseSKU {

    private String[] skus;
    private boolean isIniting;
    private Net.HttpRequest request;
    private ApiBaseCallBackArg<Boolean> skuDoneCall;
    private ApiBaseResultGet<Boolean> netValidChecker;

    public PurchaseSKUNet(String url) {
        request = new HttpRequestBuilder()
                .url(url)
                .method(Net.HttpMethods.GET)
                .timeout(120)
                .build();

    }

    /**
     * Takes a prebuilt request and an optional checker that is consulted before each fetch.
     */
    public PurchaseSKUNet(Net.HttpRequest request, ApiBaseResultGet<Boolean> netValidChecker) {
        this.request = request;
        this.netValidChecker = netValidChecker;
    }

    @Override
    public String[] getSKUs() {
        return skus;
    }

    @Override
    public void initPurchaseSKU() {
        // the URL constructor sets no checker
        if(netValidChecker != null && !netValidChecker.call()){
            // When the checker returns false, the callback fires with false at once, no request is
            // sent, and isIniting stays false.
            skuDoneCall.call(false);
            return;
        }
        isIniting = true;
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                if (response.getStatus().getStatusCode() == HttpStatus.SC_OK) {
                    String result = response.getResultAsString();
                    // A null or empty body still counts as success: the callback gets true and
                    // skus keeps its previous value, which is null on the first fetch.
                    if (result == null || result.length() <= 0) {
                        ApiBaseLog.v(this, "请求服务端SKU,serverReturn OK,但是没有数据内容");
                    } else {
                        result = result.trim();
                        // Only the ends of the body are trimmed, so "a, b" splits into "a" and "
                        // b" with the inner space kept.
                        skus = result.split(",");
                    }
                    skuDoneCall.call(true);
                } else {
                    ApiBaseLog.v(this, "请求服务端SKU失败! serverReturn[", response.getStatus().getStatusCode(), "] contents:", response.getResultAsString());
                    skuDoneCall.call(false);
                }
                // isIniting is cleared after the callback runs, so code inside the callback still
                // sees true.
                isIniting = false;
            }

            @Override
            public void failed(Throwable t) {
                ApiBaseLog.v(this, "请求服务端SKU失败! error:", t);
                skuDoneCall.call(false);
                isIniting = false;
            }

            @Override
            public void cancelled() {
                ApiBaseLog.v(this, "请求服务端SKU失败!请求被取消.");
                skuDoneCall.call(false);
                isIniting = false;
            }
        });
    }

    @Override
    public boolean isIniting() {
        return isIniting;
    }

    @Override
    public void registCallBackOfSkuDone(ApiBaseCallBackArg<Boolean> skuDoneCall) {
        this.skuDoneCall = skuDoneCall;
    }
}
