/*
 * Groups int identifier constants named for colors into one holder that callers read by field name
 * and never instantiate. Each field is a compile-time constant, so a class that reads one carries
 * its own copy of the number and keeps that copy until it is rebuilt after a value here changes.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$color {
  public static final int ai_optimize_divider_color = 2131099800;
  public static final int animation_text_color = 2131099807;
  /**
   * bg_card through bg_card_rocket take five consecutive values, 2131099818 to 2131099822, but the
   * run is not a rule: bg_clear_button is 2131099823 and bg_clear_card_end jumps to 2131099825, so
   * a neighbour's value plus one does not reliably reach the next field.
   */
  public static final int bg_card = 2131099818;
  public static final int bg_card_land = 2131099819;
  public static final int bg_card_oos = 2131099820;
  public static final int bg_card_power = 2131099821;
  public static final int bg_card_rocket = 2131099822;
  public static final int bg_clear_button = 2131099823;
  public static final int bg_clear_card_end = 2131099825;
  public static final int bg_clear_card_start = 2131099826;
  public static final int bg_clear_look_button = 2131099828;
  public static final int bg_clear_progress_default = 2131099829;
  /**
   * The bg_dark_* entries follow a gap from 2131099829 to 2131099846 and have values of their own,
   * separate from their light counterparts. Choosing dark or light therefore means naming a
   * different field, not adding an offset.
   */
  public static final int bg_dark_clear_button = 2131099846;
  public static final int bg_dark_clear_card_end = 2131099847;
  public static final int bg_dark_clear_card_start = 2131099848;
  
  public static final int black = 2131099850;
  
  public static final int black_land_des = 2131099858;
  
  public static final int black_percent_26 = 2131099859;
  
  public static final int black_percent_30 = 2131099860;
  
  public static final int black_percent_5 = 2131099861;
  
  public static final int black_percent_50 = 2131099862;
  
  public static final int black_percent_55 = 2131099863;
  
  public static final int black_percent_80 = 2131099864;
  
  public static final int black_percent_85 = 2131099865;
  
  public static final int black_percent_90 = 2131099866;
  
  public static final int card_charging_completed_color = 2131099882;
  
  public static final int card_init_bg = 2131099885;
  
  public static final int clear_look_button_color = 2131099911;
  
  public static final int clear_widget_progress = 2131099928;
  
  public static final int color_181718 = 2131099934;
  
  public static final int color_clear_des = 2131099937;
  
  public static final int color_clear_size = 2131099939;
  
  public static final int color_clear_unit = 2131099940;
  
  public static final int color_land_button_disable = 2131099946;
  
  public static final int color_land_content = 2131099947;
  
  public static final int color_land_cpu_high = 2131099948;
  
  public static final int color_land_cpu_normal = 2131099949;
  
  public static final int color_land_cursor_background = 2131099950;
  
  public static final int color_land_dashboard_dash_line_color = 2131099951;
  
  public static final int color_land_gpu_high = 2131099952;
  
  public static final int color_land_gpu_normal = 2131099953;
  
  public static final int color_line = 2131099954;
  
  /**
   * Values jump here from 2131099954 to 2131102120, so code should compare against the named
   * fields rather than test whether a number falls in a range over this class.
   */
  public static final int ic_ai_optimize_color = 2131102120;
  
  public static final int ic_app_default = 2131102121;
  
  public static final int land_card_title = 2131102128;
  
  public static final int load_progress = 2131102129;
  
  public static final int load_progress_bg = 2131102130;
  
  public static final int normal_progress = 2131102817;
  
  public static final int normal_progress_bg = 2131102818;
  
  public static final int permission_card_count_color = 2131102838;
  
  public static final int permission_card_item_bg = 2131102839;
  
  public static final int power_card_usage_info_bg = 2131102840;
  
  public static final int settings_storage_category_default = 2131102878;
  
  public static final int storage_card_bg_card = 2131102884;
  
  public static final int storage_card_button_bg_color = 2131102885;
  
  public static final int storage_progress_color = 2131102902;
  
  /**
   * white through white_percent_90_no_dark close the class with its highest values, 2131102999 to
   * 2131103006.
   */
  public static final int white = 2131102999;
  
  public static final int white_percent_30 = 2131103001;
  
  public static final int white_percent_5 = 2131103002;
  
  public static final int white_percent_55 = 2131103004;
  
  public static final int white_percent_85 = 2131103005;
  
  public static final int white_percent_90_no_dark = 2131103006;
  
  /**
   * With only a private constructor and no instance state, every use of this class goes through
   * its static fields.
   */
  private R$color() {}
}
