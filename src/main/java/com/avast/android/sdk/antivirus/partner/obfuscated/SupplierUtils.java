package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Utilities for creating suppliers.
 *
 */
public final class SupplierUtils {

  /**
   * Wraps the given provider in a Supplier3 that delegates to it.
   */
  public static <T> Supplier3<T> asSupplier(final ContextProvider3<T> provider) {
    // A null provider fails here, at wrap time, not on get().
    Preconditions2.checkNotNull(provider);
    return new Supplier3<T>() {
      @Override
      public T get() {
        // Delegates on every call; nothing is cached.
        return provider.get();
      }
    };
  }
}
