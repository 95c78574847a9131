/*
 * A named key with an optional default value and an Updater that feeds the key's bytes and a value
 * into a MessageDigest. equals and hashCode use only the key, so two options with the same key but
 * different defaults or updaters are equal. withKey and withDefault attach a shared no-op updater,
 * so updateDigest on them leaves the digest unchanged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.security.MessageDigest;

public final class Option<T> {

   private static final Updater<Object> NO_OP_UPDATER = new Updater<Object>() {
      @Override
      public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {

         // no-op
      }
   };

   private final T defaultValue;

   private final String key;

   private final Updater<T> updater;

   /**
    * Filled lazily by getKeyBytes. If two threads race, both encode the same key with the same
    * charset, so either stored array has the same contents.
    */
   private volatile byte[] keyBytes;


   private Option(String key, T defaultValue, Updater<T> updater) {

      this.key = Preconditions3.checkString(key);
      this.defaultValue = defaultValue;
      this.updater = Preconditions3.checkNotNull(updater);
   }


   public static <T> Option<T> of(String key, T defaultValue, Updater<T> updater) {

      return new Option<>(key, defaultValue, updater);
   }


   private static <T> Updater<T> defaultUpdater() {

      // The unchecked cast is harmless because the no-op updater never touches the value.
      return (Updater<T>) NO_OP_UPDATER;
   }


   private byte[] getKeyBytes() {

      if (keyBytes == null) {
         // The bytes are encoded with KeyEncoding.CHARSET on first use and cached, so later
         // digests skip re-encoding.
         keyBytes = key.getBytes(KeyEncoding.CHARSET);
      }

      return keyBytes;
   }


   public static <T> Option<T> withKey(String key) {

      return new Option<>(key, null, Option.<T>defaultUpdater());
   }


   public static <T> Option<T> withDefault(String key, T defaultValue) {

      return new Option<>(key, defaultValue, Option.<T>defaultUpdater());
   }


   public T getDefaultValue() {

      return defaultValue;
   }


   @Override
   public boolean equals(Object o) {

      if (o instanceof Option) {
         Option<?> other = (Option<?>) o;
         return key.equals(other.key);
      }
      return false;
   }


   public void updateDigest(T value, MessageDigest digest) {

      updater.update(getKeyBytes(), value, digest);
   }


   @Override
   public int hashCode() {

      return key.hashCode();
   }


   @Override
   public String toString() {

      return "Option{" +
               "key='" + key + '\'' +
               '}';
   }

   public interface Updater<T> {

      void update(byte[] keyBytes, T value, MessageDigest messageDigest);
   }
}
