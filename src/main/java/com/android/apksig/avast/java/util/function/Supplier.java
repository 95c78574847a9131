package com.android.apksig.avast.java.util.function;

/**
 * Same shape as java.util.function.Supplier, so it works as a lambda target.
 */
@FunctionalInterface
public interface Supplier<T> {

    /**
     * Gets a result.
     *
     * @return a result
     */
    T get();
}
