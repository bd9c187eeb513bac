/*
 * An object pool that builds new objects through the type's no-argument constructor, looked up
 * once when the pool is created. createFactory tries the public lookup first, then the declared
 * one made accessible. A type with neither fails when the pool is constructed.
 */
package app.ads2;

import reflect.Ctor;
import reflect.Reflection;
import reflect.ReflectionException;

public class ReflectivePool<T> extends ObjectPool<T> {
    final private Ctor factory;

    public ReflectivePool(final Class<T> type, int initialCapacity, int maxCapacity) {
        super(initialCapacity, maxCapacity);

        factory = createFactory(type);

        if (factory == null) throw new RuntimeException("Class cannot be created (missing no-arg constructor): " + type.getName());
    }

    private Ctor createFactory(final Class<T> type) {
        try {
            return Reflection.getConstructor(type, null );
        } catch (Exception ex) {
            // Fall back to a non-public constructor below.
        }

        try {
            Ctor constructor = Reflection.getDeclaredConstructor(type, null );
            constructor.setAccessible(true);
            return constructor;
        } catch (ReflectionException ex) {
        }

        return null ;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T create() {
        try {
            return (T)factory.newInstance(null);
        } catch (Exception ex) {
            // Any failure during creation, including one thrown by the constructor itself, comes
            // out as ObjectCreationException carrying the type name.
            throw new ObjectCreationException("Unable to create new instance: " + factory.getType().getName(), ex);
        }
    }
}
