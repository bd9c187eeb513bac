/*
 * Reads the remote service's version string from a connected session, parses it as JSON into a
 * version object, stores that on the session and then posts the ServiceConnectionTask given at
 * construction. A failure in either the remote call or the JSON parse is reported and logged, then
 * falls through to the default.
 */
package app.ignite;

import org.json.JSONObject;

public final class VersionResolveTask implements Runnable {
    
    public final Runnable callback;
    public final Session owner;
    
    public VersionResolveTask(Session owner, ServiceConnectionTask callback) {
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        Session session = this.owner;
        p6.a_2 serviceVersion;
        // The labeled block lets a successful parse skip the default assignment below.
        resolve: {
            if (session.isConnected()) {
                try {
                    String version = session.remoteService.version();
                    serviceVersion = v6.a_2.a(new JSONObject(version));
                    break resolve;
                } catch (Exception e) {
                    q6.b_2.a(q6.d_2.ONE_DT_GENERAL_ERROR, e);
                    u6.b_2.b("%s: resolveIgniteServiceVersion : unable to resolve version : %s", "IgniteAuthenticationComponent", e.toString());
                }
            }
            // 未连接或解析失败时使用默认版本信息
            serviceVersion = new p6.a_2(false, "");
        }
        // The result is stored before the callback is posted, so the callback can read
        // serviceVersion.
        session.serviceVersion = serviceVersion;
        x6.c_2.b.post(this.callback);
    }
}
