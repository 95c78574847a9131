/*
 * Lists int identifier constants named for dimensions, held as static finals in a class whose
 * private constructor blocks instantiation.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$dimen {
  private R$dimen() {
  }
  
  public static final int ai_optimize_card_item_content_textSize = 2131165422;
  
  public static final int ai_optimize_card_item_title_textSize = 2131165423;
  
  public static final int animation_icon_width = 2131165448;
  
  public static final int animation_inner_circle_width = 2131165449;
  
  public static final int animation_inner_circle_with_shadow_width = 2131165450;
  
  public static final int animation_out_circle_width = 2131165451;
  
  public static final int animation_out_circle_with_shadow = 2131165452;
  
  public static final int idle_optimize_card_item_padding = 2131167253;
  
  public static final int landing_dashboard_space = 2131167260;
  
  /**
   * The three pull_refresh_* constants take the consecutive values 2131168059 to 2131168061, but
   * each one must still be named directly rather than counted from the first.
   */
  public static final int pull_refresh_down_fragment_max_drag_distance = 2131168059;
  
  public static final int pull_refresh_head_bottom_padding = 2131168060;
  
  public static final int pull_refresh_head_top_padding = 2131168061;
}
