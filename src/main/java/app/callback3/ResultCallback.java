/*
 * Callback interface that receives a finished Result together with the AssetManager.
 */
package app.callback3;

import app.asset.AssetManager;
import app.result.Result;

/**
 * 结果回调 (方法)
 */
public interface ResultCallback<T> {
    void onResult(AssetManager assets, Result result);
}
