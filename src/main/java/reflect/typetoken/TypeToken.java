/*
 * Captures a generic type at runtime: an anonymous subclass such as new TypeToken<List<String>>()
 * {} has its superclass type argument read in the no-argument constructor, while get and of wrap a
 * known Class or Type. Each token stores the type as passed through b_2.b, the raw class from
 * b_2.k and the type's hash, and equals and toString go through b_2 calls on the type.
 */
package reflect.typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import o8.a_2;
import o8.b_2;

public class TypeToken<T> {

    // Properties
    final Type type;
    final Class<? super T> rawType;
    final int hash;

    /**
     * Init
     */
    @SuppressWarnings("unchecked")
    protected TypeToken () {
        // getClass returns the concrete subclass, whose generic superclass carries the type
        // argument.
        this.type = getSuperclassTypeArgument(this.getClass());
        this.rawType = (Class<? super T>) b_2.k(type);
        this.hash = type.hashCode();
    }

    /**
     * Gets Type Token of Class
     */
    public static <T> TypeToken<T> get (Class<T> typeCls) {
        return new TypeToken<>(typeCls);
    }

    /**
     * Gets Type Token of Type
     */
    public static TypeToken<?> of (Type type) {
        return new TypeToken<>(type);
    }

    /**
     * Gets the type argument of the generic superclass
     */
    static Type getSuperclassTypeArgument (Class<?> subClass) {
        Type superClass = subClass.getGenericSuperclass();
        // A subclass that names no type argument has a plain Class as superclass, so construction
        // fails with Missing type parameter.
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        ParameterizedType parameterized = (ParameterizedType) superClass;
        // Only the first type argument is used.
        return b_2.b(parameterized.getActualTypeArguments()[0]);
    }

    //
    // Getter
    //

    public final Class<? super T> getRawType () {
        return rawType;
    }

    public final Type getType () {
        return type;
    }

    @Override
    public final boolean equals (Object o) {
        // Equality compares only the types through b_2.f; rawType and hash are not compared.
        return o instanceof TypeToken<?>
                && b_2.f(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode () {
        return hash;
    }

    @Override
    public final String toString () {
        return b_2.u(type);
    }

    /**
     * Internal Init
     */
    @SuppressWarnings("unchecked")
    TypeToken (Type type) {
        // This path runs the type through a_2.b before b_2.b, while the subclass path uses only
        // b_2.b.
        this.type = b_2.b(a_2.b(type));
        this.rawType = (Class<? super T>) b_2.k(this.type);
        this.hash = this.type.hashCode();
    }

}
