/*
 * Mutable holder for a single float that starts at 0.0f and is read and replaced through its
 * getter and setter.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class FloatHolder {

   private float value = 0.0f;


   public float getValue() {

      return value;
   }


   public void setValue(float value) {

      this.value = value;
   }

}
