package kotlin.jvm.internal;

/**
 * Abstract base for a mutable property reference that takes one receiver, built on y_2 and aa.i_2.
 * The reflected object comes from computeReflected, and getDelegate, getGetter and getSetter each
 * reach it through getReflected cast to aa.i_2.
 */
public abstract class MutablePropertyReference1
        extends y_2
        implements aa.i_2 {
    public MutablePropertyReference1() {
    }

    public MutablePropertyReference1(Object receiver) {
        super(receiver);
    }

    public MutablePropertyReference1(Object receiver, Class ownerClass, String name, String signature, int flags) {
        super(receiver, ownerClass, name, signature, flags);
    }

    @Override
    protected aa.b_2 computeReflected() {
        // Builds the reflected object through k0_2.e, passing this reference.
        return k0_2.e(this);
    }

    @Override
    public Object getDelegate(Object receiver) {
        // Asks the reflected aa.i_2 for the delegate held by the given receiver.
        return ((aa.i_2) getReflected()).getDelegate(receiver);
    }

    @Override
    public aa.l_2.a_2 getGetter() {
        ((aa.i_2) getReflected()).getGetter();
        // The reflected getter is looked up and its result dropped, so this always returns null.
        return null;
    }

    // Accessor with the wider getter type; resolves the getter and returns null.
    public aa.j_2.a_2 getGetter_2() {
        getGetter();
        return null;
    }

    @Override
    public aa.i_2.a_2 getSetter() {
        ((aa.i_2) getReflected()).getSetter();
        // As with the getter, the looked-up setter is discarded and null is returned.
        return null;
    }

    // Accessor with the wider setter type; resolves the setter and returns null.
    public aa.g_2 getSetter_2() {
        getSetter();
        return null;
    }

    @Override
    public Object invoke(Object receiver) {
        // Forwards to get(receiver), which in MutablePropertyReference1Impl runs the getter lookup
        // and throws.
        return get(receiver);
    }
}
