/*
 * Single-method callback that receives one result of type T.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract interface ResultCallback4<T>
{
  public abstract void onResult(T result);
}
