/*
 * Adapts a Task to the Callback type: run forwards to the wrapped task's call and keeps a
 * reference to the creating WheelPanel.
 */
package game.ui;

import app.callback.Task;

import task.Callback;

class CallbackTask extends Callback {
    final WheelPanel owner;
    final Task callback;

    CallbackTask(WheelPanel owner, Task callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.call();
    }
}
