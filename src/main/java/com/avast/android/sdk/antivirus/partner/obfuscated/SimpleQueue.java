/*
 * Queue-style contract with offer, poll, isEmpty and clear; poll may throw Throwable.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface SimpleQueue<T> {
   boolean offer(T value);

   T poll() throws Throwable;

   boolean isEmpty();

   void clear();
}
