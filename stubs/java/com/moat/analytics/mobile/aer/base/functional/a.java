// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
// An optional value: a() is empty, a(x) and b(x) hold x (empty for null), b() gives the value, c() says
// whether there is one, c(other) gives the value or other.
package com.moat.analytics.mobile.aer.base.functional;

import java.util.NoSuchElementException;

public final class a<T> {
    private static final a<?> EMPTY = new a<>(null);

    private final T value;

    private a(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> a<T> a() {
        return (a<T>) EMPTY;
    }

    public static <T> a<T> a(T value) {
        return value == null ? a.<T>a() : new a<>(value);
    }

    public static <T> a<T> b(T value) {
        return a(value);
    }

    public T b() {
        if (value == null) {
            throw new NoSuchElementException("No value present.");
        }
        return value;
    }

    public boolean c() {
        return value != null;
    }

    public T c(T other) {
        return value != null ? value : other;
    }
}
