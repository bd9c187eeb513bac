package app.command;

import app.result.ResultCallback;

/**
 * Contract for a command that carries string arguments and reports completion through a boolean
 * callback.
 */
public interface Command
{
	void setCallback(ResultCallback<Boolean> resultCallback);
	void complete();
	boolean isReady();
	String[] getArgs();
}
