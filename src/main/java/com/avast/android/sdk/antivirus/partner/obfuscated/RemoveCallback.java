/*
 * Single-method callback that takes a path and a success flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface RemoveCallback {

  void onRemoveCompleted(String path, boolean success);
}
