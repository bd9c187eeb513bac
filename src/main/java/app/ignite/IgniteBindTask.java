/*
 * Binds the session's context to a fixed remote service class inside the session's service
 * package, passing the session itself as the connection callback, all while holding the session
 * lock.
 */
package app.ignite;

import android.content.Context;
import android.content.Intent;

public final class IgniteBindTask implements Runnable {
    
    public final Session service;
    
    public IgniteBindTask(Session service) {
        this.service = service;
    }
    
    @Override
    public final void run() {
        Session service = this.service;
        synchronized (service.lock) {
            Intent intent = new Intent();
            intent.setClassName(service.servicePackage, "com.digitalturbine.ignite.cl.IgniteRemoteService");
            Context context = service.context;
            // Without a context no bind is attempted.
            if (context != null) {
                // 1 = Context.BIND_AUTO_CREATE
                context.bindService(intent, service, 1);
            }
        }
    }
}
