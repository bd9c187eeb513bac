/*
 * Holds an Ignite service binding with its config and an IgniteHandler built from this session;
 * the handler is created before service is assigned, so service is still null during the handler's
 * constructor.
 */
package ignite.client;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import ignite.handler.IgniteHandler;

import app.ignite.IgniteConfig;

public final class IgniteSession {

    // Properties
    public IIgniteServiceAPI service;
    public IgniteConfig config;
    public IgniteHandler handler;

    /**
     * Init
     */
    public IgniteSession (IIgniteServiceAPI service, IgniteConfig config) {
        this.config = config;

        // Assign handler
        this.handler = new IgniteHandler(this);

        // Assign Service
        this.service = service;
    }
}
