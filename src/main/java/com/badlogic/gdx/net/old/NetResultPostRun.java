/*
 * Posts a network outcome to the application thread, built on the leadapis MbCallback and facebook
 * Result types. The on* methods record the outcome and payload in protected fields and post this
 * object. run then dispatches to resultDone or resultFaild and logs the failure cause through
 * LLU.v.
 */
package com.badlogic.gdx.net.old;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.facebook.Result;
import com.badlogic.gdx.leadapis.MbCallback;
import com.badlogic.gdx.leadapis.MbError;
import com.badlogic.gdx.utils.LLU;

/** Automatically runs with Gdx.app.postRunnable().
 * @param <T> the result type */
public abstract class NetResultPostRun<T extends Result> implements MbCallback<T>, Runnable {
	public static final String TAG = "NetResultPostRun";

	/**
	 * Written by the on* callbacks and read by run; protected so subclasses can inspect the cause
	 * inside resultFaild.
	 */
	protected NetResultType retType;
	protected String netCallPos;

	/** Error Result */
	protected MbError msgError;
	/** Failed Result */
	protected Throwable msgExcept;
	/** Successful Result */
	protected T msgResult;

	public NetResultPostRun (String netPos) {
		netCallPos = netPos;
	}

	@Override
	public void onCancel () {
		retType = NetResultType.Cancel;
		Gdx.app.postRunnable(this);
	}

	@Override
	public void onError (MbError error) {
		retType = NetResultType.Error;
		msgError = error;
		Gdx.app.postRunnable(this);
	}

	@Override
	public void onFail (Throwable e) {
		retType = NetResultType.Failed;
		msgExcept = e;
		Gdx.app.postRunnable(this);
	}

	@Override
	public void onSuccess (T result) {
		retType = NetResultType.Success;
		msgResult = result;
		Gdx.app.postRunnable(this);
	}

	@Override
	public void run () {
		try {
			// Only Success reaches resultDone; Error, Failed and Cancel all go to resultFaild.
			if (retType == NetResultType.Success) {
				resultDone(msgResult);
			} else { // Failed operation
				resultFaild(); // FIRST execute the resultFaild(), then warn.

				switch (retType) {
				case Cancel: // Operation was Cancelled
					LLU.v(TAG, "Faild: Cancel");
					break;
				case Error: // The MbError message is saved in 'msgError'
					if (msgError != null) {
						LLU.v(TAG, "Faild: error[", msgError.getErrorMessage(), "]");
					} else {
						LLU.v(TAG, "Faild: error[NULL]");
					}
					break;
				case Failed: // The Exception is saved in 'msgExcept'
					LLU.v(TAG, "Faild: faild[", msgExcept, "]");
					break;
				}
			}
		} catch (Exception e) {
			// Exceptions from subclass handlers are printed and not propagated out of the posted
			// runnable.
			e.printStackTrace();
		}
	}

	public abstract void resultDone (T result);

	public abstract void resultFaild ();

	public static enum NetResultType {
		Success, Error, Failed, Cancel
	}
}
