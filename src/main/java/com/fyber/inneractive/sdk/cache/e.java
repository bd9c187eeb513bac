/*
 * Immutable pair of strings that implements a_2: a() returns the first string, b() and c() both
 * return the second, a(String) returns its argument unchanged and d() always returns true.
 */
package com.fyber.inneractive.sdk.cache;

public final class e implements a_2 {
    public final String a;
    public final String b;

    public e(String first, String second) {
        this.a = first;
        this.b = second;
    }

    public final String a() {
        return this.a;
    }

    public final Object a(String text) {
        return text;
    }

    public final void a(Object item) {
        String text = (String) item;
    }

    public final String b() {
        return this.b;
    }

    public final String c() {
        return this.b;
    }

    public final boolean d() {
        return true;
    }
}
