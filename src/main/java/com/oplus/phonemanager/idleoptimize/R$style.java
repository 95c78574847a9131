/*
 * Holds two int identifier constants named for styles, in a class that cannot be instantiated.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$style {
  private R$style() {
  }
  
  public static final int SuperCalcTextStyle = 2131952504;
  
  public static final int Widget_Progressbar_Horizontal = 2131953445;
}
