/*
 * Turns network result callbacks into a Runnable. Each callback records its outcome in the public
 * fields and passes the task to Audio.app.postResult. Later, run dispatches on the recorded state:
 * Success goes to handleResult, and every other state calls handleFailure and then logs. Any
 * exception thrown by either handler is caught and printed, so none escapes run.
 */
package app.net2;

import core.Audio;

public abstract class RequestTask<T extends ResponseBody> implements ResultCallback<T>,Runnable {
	public static enum ResultState{Success, Error, Faild, Cancel;}
	public ResultState state;
	public ErrorInfo error;
	public Throwable throwable;
	public T result;
	public String name;
	
	public RequestTask(String name) {
		this.name = name;
	}
	
	@Override
	public void onFailure(Throwable throwable) {
		state = ResultState.Faild;
		this.throwable = throwable;
		Audio.app.postResult(this);
	}

	@Override
	public void onError(ErrorInfo errorInfo) {
		state = ResultState.Error;
		this.error = errorInfo;
		Audio.app.postResult(this);

	}

	@Override
	public void onSuccess(T result) {
		state = ResultState.Success;
		this.result = result;
		Audio.app.postResult(this);
	}
	
	@Override
	public void run() {
		try {
			if(state == ResultState.Success) {
				handleResult(result);
			} else {
				handleFailure();
				// When no callback has set a state, the state is still null here, and switching on
				// it throws; the catch below prints that exception after handleFailure has already
				// run.
				switch (state) {
				case Cancel:
					System.out.println(":NetResult#NetResult FAILD > Cancel");
					break;
				case Error:
					if(error != null)
						System.out.println(":NetResult#NetResult FAILD > Error:"+error.getMessage());
					else 
						System.out.println(":NetResult#NetResult FAILD > Error but no Message");
					break;
				case Faild:
					System.out.println(":NetResult#NetResult FAILD > Faild:"+throwable);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void handleResult(T result);
	public abstract void handleFailure();

}
