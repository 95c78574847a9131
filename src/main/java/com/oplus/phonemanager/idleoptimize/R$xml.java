/*
 * Lists int identifier constants named for xml entries, as static finals in a holder that cannot
 * be instantiated.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$xml {
  private R$xml() {
  }
  
  public static final int ai_engine_performance_preference = 2132082688;
  
  /**
   * optimize_appwidget through power_appwidget_small are consecutive, 2132082704 to 2132082708.
   * storage_appwidget then jumps to 2132082715, and the storage_* entries continue consecutively
   * to 2132082717.
   */
  public static final int optimize_appwidget = 2132082704;
  
  public static final int optimize_four2four_appwidget = 2132082705;
  
  public static final int optimize_small_appwidget = 2132082706;
  
  public static final int power_appwidget = 2132082707;
  
  public static final int power_appwidget_small = 2132082708;
  
  public static final int storage_appwidget = 2132082715;
  
  public static final int storage_appwidget_small = 2132082716;
  
  public static final int storage_appwidget_two2two = 2132082717;
  
  public static final int sub_app_optimize_preference = 2132082718;
}
