/*
 * Records a network outcome and replays it on the libGDX application thread. Each on* method
 * stores the outcome type and its payload in public fields, then posts this object with
 * Gdx.app.postRunnable. run then calls resultDone on success or resultFaild for any other outcome,
 * followed by a console line naming the cause. Because the state lives in fields, a second outcome
 * on the same instance overwrites retType before a queued run may execute.
 */
package com.badlogic.gdx.net.cooyonet;

import com.badlogic.gdx.Gdx;

public abstract class NetResultPostRun<T extends Result> implements IMbCallback<T>, Runnable {
	public static final String TAG = ":NetResult";

    public NetResultType retType;
    public String netCallPos;

    public MbError msgError;
    public Throwable msgExcept;
    public T msgResult;

    public NetResultPostRun(String netPos) {
        netCallPos = netPos;
    }

    @Override
    public void onCancel() {
        retType = NetResultType.Cancel;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onError(MbError error) {
        retType = NetResultType.Error;
        msgError = error;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onFail(Throwable e) {
        retType = NetResultType.Faild;
        msgExcept = e;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onSuccess(T result) {
        retType = NetResultType.Success;
        msgResult = result;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void run() {
        try {
            if (retType == NetResultType.Success) {
                resultDone(msgResult);
            } else {
                // resultFaild takes no arguments; subclasses read msgError or msgExcept, which
                // nothing clears, so they can still hold values from an earlier call.
                resultFaild();

                switch (retType) {
                    case Cancel:
                        System.out.println(TAG + "#NetResult FAILD > Cancel");
                        break;
                    case Error:
                        if(msgError != null)
                        	System.out.println(TAG + "#NetResult FAILD > Error:" + msgError.getErrorMessage());
                        else
                        	System.out.println(TAG + "#NetResult FAILD > Error but no Message");
                        break;
                    case Faild:
                    	System.out.println(TAG + "#NetResult FAILD > Faild:" + msgExcept);
                        break;
                }
            }
        } catch (Exception e) {
            // Exceptions from subclass handlers are printed rather than rethrown.
            e.printStackTrace();
        }
    }

    public abstract void resultDone(T result);

    public abstract void resultFaild();

    public static enum NetResultType {
        Success, Error, Faild, Cancel
    }
}
