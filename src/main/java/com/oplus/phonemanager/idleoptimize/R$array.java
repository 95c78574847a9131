/*
 * Holds two int identifier constants for arrays, in a class whose private constructor prevents any
 * instance.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$array {
  private R$array() {
  }
  
  public static final int appcard_array = 2130903040;
  
  public static final int phonemanager_appcard_array = 2130903089;
}
