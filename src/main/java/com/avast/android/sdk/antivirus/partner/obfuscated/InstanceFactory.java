/*
 * Wraps one fixed object as a Provider2 whose get returns that same reference on every call. The
 * factory method first passes the argument through Preconditions2.checkNotNull with a message.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class InstanceFactory<T> implements Provider2<T> {
  private static final InstanceFactory<Object> NULL_FACTORY = new InstanceFactory<>(null);

  private final T instance;

  @SuppressWarnings("unchecked")
  public static <T> Provider2<T> of(T instance) {
    return new InstanceFactory<>(Preconditions2.checkNotNull(instance, "instance cannot be null"));
  }

  @SuppressWarnings("unchecked")
  private InstanceFactory(T instance) {
    this.instance = instance;
  }

  @Override
  public T get() {
    return instance;
  }
}
