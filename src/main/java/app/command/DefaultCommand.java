package app.command;

import app.result.ResultCallback;

/**
 * Command that only stores its arguments: isReady always returns false, and complete passes true
 * to whatever callback was set.
 */
public class DefaultCommand implements Command {

    private final String[] args;
    private ResultCallback<Boolean> callback;

    public DefaultCommand(String[] args){
        this.args = args;
    }

    @Override
    public void setCallback(ResultCallback<Boolean> resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public void complete() {
        // setCallback must run before this; otherwise the callback field is still null.
        this.callback.onResult(true);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String[] getArgs() {
        return args;
    }
}
