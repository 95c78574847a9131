/*
 * Holds three int identifier constants named for integer values, 2131361839 to 2131361841, in a
 * class that cannot be instantiated.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$integer {
  private R$integer() {
  }
  
  public static final int landing_optimize_item_span_count = 2131361839;
  
  public static final int landing_title_font_weight = 2131361840;
  
  public static final int landing_title_font_weight_light = 2131361841;
}
