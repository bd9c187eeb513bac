/*
 * Each override returns the inherited delegate's result unchanged; the session and target go only
 * to the superclass constructor.
 */
package app.ignite;

/**
 * 将调用转发给父类持有的 delegate
 */
public final class IgniteServiceProxy extends IgniteProxyBase {
    
    public IgniteServiceProxy(Session session, com.fyber.inneractive.sdk.ignite.h_2 target) {
        super(session, target);
    }
    
    @Override
    public final String d() {
        return delegate.d();
    }
    
    @Override
    public final String i() {
        return delegate.i();
    }
    
    @Override
    public final boolean j() {
        return delegate.j();
    }
}
