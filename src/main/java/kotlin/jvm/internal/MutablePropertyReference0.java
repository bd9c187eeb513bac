package kotlin.jvm.internal;

/**
 * Reference to a mutable property with no receiver argument; the zero-argument invoke() reads it
 * through get().
 */
public abstract class MutablePropertyReference0
        extends y_2
        implements aa.h_2 {
    public MutablePropertyReference0() {
    }

    public MutablePropertyReference0(Object receiver) {
        super(receiver);
    }

    public MutablePropertyReference0(Object receiver, Class ownerClass, String name, String signature, int flags) {
        super(receiver, ownerClass, name, signature, flags);
    }

    @Override
    protected aa.b_2 computeReflected() {
        // The reflected object must be an aa.h_2, because getDelegate, getGetter and getSetter
        // cast it and would throw ClassCastException otherwise.
        return k0_2.d(this);
    }

    @Override
    public Object getDelegate() {
        return ((aa.h_2) getReflected()).getDelegate();
    }

    @Override
    public aa.k_2.a_2 getGetter() {
        ((aa.h_2) getReflected()).getGetter();
        return null;
    }

    // Accessor with the wider getter type; resolves the getter and returns null.
    public aa.j_2.a_2 getGetter_2() {
        getGetter();
        return null;
    }

    @Override
    public aa.h_2.a_2 getSetter() {
        ((aa.h_2) getReflected()).getSetter();
        return null;
    }

    // Accessor with the wider setter type; resolves the setter and returns null.
    public aa.g_2 getSetter_2() {
        getSetter();
        return null;
    }

    @Override
    public Object invoke() {
        return get();
    }
}
