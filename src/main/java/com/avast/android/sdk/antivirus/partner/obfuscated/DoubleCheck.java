/*
 * Wraps a MemoizingSupplier so that its value is computed once, lazily, under double-checked
 * locking against a sentinel. Later calls return the stored value, and the wrapped supplier is
 * dropped after its first use.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class DoubleCheck<T> implements MemoizingSupplier<T> {
  /**
   * A private sentinel is used instead of null, so a supplier that returns null is also remembered
   * and never called a second time.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile MemoizingSupplier<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(MemoizingSupplier<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked")
  @Deprecated
  public static <P extends ContextProvider3<T>, T> ContextProvider3<T> wrapLegacy(P delegate) {
    return of(SupplierUtils.asSupplier(delegate));
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  public static <P extends MemoizingSupplier<T>, T> MemoizingSupplier<T> of(P delegate) {
    Preconditions2.checkNotNull(delegate);
    // An existing DoubleCheck is returned as is, so it is not wrapped in a second lock.
    return delegate instanceof DoubleCheck
        ? (MemoizingSupplier) delegate
        : new DoubleCheck<>( delegate);
  }

  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // instance can differ from the sentinel here only if provider.get() re-entered get() on
          // this thread. checkResult accepts the same object but throws on a different one.
          instance = checkResult(instance, result);

          provider = null;
        }
      }
    }
    return (T) result;
  }

  private static Object checkResult(Object _currentInstance, Object result) {
    if (_currentInstance != UNINITIALIZED && _currentInstance != result) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + _currentInstance
              + " & "
              + result
              + ". This is likely due to a "
              + "circular dependency.");
    }
    return result;
  }
}
