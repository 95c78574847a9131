/*
 * Callback interface with one method that receives an AnimationComposition.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface CompositionListener {
  void onCompositionLoaded(AnimationComposition composition);
}
