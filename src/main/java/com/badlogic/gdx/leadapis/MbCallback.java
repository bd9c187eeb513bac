/*
 * Receives one outcome of a request: success with a Result, an error reply, a thrown failure, or
 * cancellation.
 */
package com.badlogic.gdx.leadapis;

import com.badlogic.gdx.facebook.Result;

/**
 * deal with request result
 */
public interface MbCallback<T extends Result> {

	void onSuccess(T result);

	void onError(MbError error);
	
	void onFail(Throwable t);

	void onCancel();

}
