package kotlin.jvm.internal;

/**
 * Concrete form of MutablePropertyReference1. Its constructors pass the owner class, name,
 * signature and flags to the parent, using f_2.NO_RECEIVER unless the last constructor is given a
 * receiver.
 */
public class MutablePropertyReference1Impl
        extends MutablePropertyReference1 {
    public MutablePropertyReference1Impl(aa.e container, String name, String signature) {
        // The owner class is read through h_2's c(). The flags value is 1 unless the container is
        // an aa.c_2, in which case it is 0.
        super(f_2.NO_RECEIVER, ((h_2) container).c(), name, signature, !(container instanceof aa.c_2) ? 1 : 0);
    }

    public MutablePropertyReference1Impl(Class ownerClass, String name, String signature, int flags) {
        super(f_2.NO_RECEIVER, ownerClass, name, signature, flags);
    }

    public MutablePropertyReference1Impl(Object receiver, Class ownerClass, String name, String signature, int flags) {
        super(receiver, ownerClass, name, signature, flags);
    }

    // The getter lookup runs, then a NullPointerException is thrown.
    @Override
    public Object get(Object receiver) {
        getGetter();
        throw null;
    }

    // The setter lookup runs, then a NullPointerException is thrown.
    public void set(Object receiver, Object value) {
        getSetter();
        throw null;
    }
}
