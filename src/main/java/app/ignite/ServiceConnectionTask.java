/*
 * Packages a component name and binder with their session so that the session's
 * handleServiceConnected call can be deferred and run later as a plain Runnable, with both values
 * passed through unchanged.
 */
package app.ignite;

import android.content.ComponentName;
import android.os.IBinder;

public final class ServiceConnectionTask implements Runnable {
    
    public final ComponentName componentName;
    public final IBinder binder;
    public final Session owner;
    
    public ServiceConnectionTask(Session owner, ComponentName componentName, IBinder binder) {
        this.owner = owner;
        this.componentName = componentName;
        this.binder = binder;
    }
    
    @Override
    public final void run() {
        this.owner.handleServiceConnected(this.componentName, this.binder);
    }
}
