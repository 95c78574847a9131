/*
 * A future completed from outside: create() is the only way to get one, and set or setException
 * finishes it, returning false if it was already done.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.work.impl.utils.futures.AbstractFuture;

public final class SettableFuture<V> extends AbstractFuture<V> {
   private SettableFuture() {
   }

   public static <V> SettableFuture<V> create() {
      return new SettableFuture<>();
   }

   @Override
   public boolean set(V value) {
      return super.set(value);
   }

   @Override
   public boolean setException(Throwable throwable) {
      return super.setException(throwable);
   }
}
