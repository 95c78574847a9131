/*
 * Supplies int identifier constants named for drawables, read statically by field name. No
 * instance can exist because the constructor is private. Every field is a compile-time constant,
 * so a class that reads one embeds the number itself and keeps using that number until it is
 * rebuilt.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$drawable {
  private R$drawable() {
  }
  
  /**
   * The three bg_animation_* values are consecutive, 2131231396 to 2131231398, and bg_clear_after
   * and bg_clear_before continue the run up to 2131231400.
   */
  public static final int bg_animation_inner_shadow = 2131231396;
  
  public static final int bg_animation_out_circle_shadow = 2131231397;
  
  public static final int bg_animation_square = 2131231398;
  
  public static final int bg_clear_after = 2131231399;
  
  public static final int bg_clear_before = 2131231400;
  
  public static final int bg_dark_widget = 2131231401;
  
  public static final int bg_dark_widget_btn = 2131231402;
  
  /**
   * bg_land_card is 2131231405, which skips 2131231403 and 2131231404, so no field in this class
   * can be found by incrementing a neighbour's value.
   */
  public static final int bg_land_card = 2131231405;
  
  /**
   * The four bg_land_certificate_* constants run from 2131231406 to 2131231409. Code that picks
   * one of them by index must map that index to the named field, because the digit at the end of
   * each name is not part of its value.
   */
  public static final int bg_land_certificate_1 = 2131231406;
  
  public static final int bg_land_certificate_2 = 2131231407;
  
  public static final int bg_land_certificate_3 = 2131231408;
  
  public static final int bg_land_certificate_4 = 2131231409;
  
  public static final int bg_land_content = 2131231410;
  
  public static final int bg_land_item = 2131231411;
  
  public static final int bg_permissions_locks = 2131231413;
  
  public static final int bg_scan_before = 2131231416;
  
  public static final int bg_storage_full = 2131231417;
  
  public static final int bg_widget = 2131231422;
  
  public static final int bg_widget_btn = 2131231423;
  
  public static final int bg_widget_look_btn = 2131231424;
  
  public static final int card_bg = 2131231434;
  
  public static final int card_bg_permission_item = 2131231435;
  
  public static final int card_charging_completed_icon = 2131231436;
  
  public static final int card_charging_icon = 2131231437;
  
  public static final int card_left_use_time = 2131231439;
  
  public static final int card_power_bg = 2131231440;
  
  public static final int card_rocket_bg = 2131231441;
  
  public static final int circle = 2131231443;
  
  /**
   * humming_red_line here shares its name with a field in R$id, but the values differ: 2131231858
   * here against 2131297045 there. The two are not interchangeable.
   */
  public static final int humming_red_line = 2131231858;
  
  public static final int ic_ai_optimize = 2131231864;
  
  public static final int ic_app_round = 2131231869;
  
  public static final int ic_arrow_down = 2131231874;
  
  public static final int ic_arrow_up = 2131231876;
  
  public static final int ic_card_bg_four2four = 2131231886;
  
  public static final int ic_card_bg_four2four_land = 2131231887;
  
  public static final int ic_card_bg_two2two = 2131231888;
  
  /**
   * The ic_card_loading_optimize* variants are six separate values, 2131231892 to 2131231897.
   * Picking a variant is a choice between fields, not arithmetic on a base value.
   */
  public static final int ic_card_loading_optimize = 2131231892;
  
  public static final int ic_card_loading_optimize_small = 2131231893;
  
  public static final int ic_card_loading_optimize_small_r = 2131231894;
  
  public static final int ic_card_loading_optimize_small_super = 2131231895;
  
  public static final int ic_card_loading_optimize_super = 2131231896;
  
  public static final int ic_card_loading_optimize_super_fourth = 2131231897;
  
  public static final int ic_card_power_loading = 2131231898;
  
  public static final int ic_card_power_loading_small = 2131231899;
  
  public static final int ic_card_storage_progress_load = 2131231902;
  
  public static final int ic_card_storage_progress_normal = 2131231903;
  
  public static final int ic_certified_left = 2131231908;
  
  public static final int ic_certified_right = 2131231909;
  
  public static final int ic_coloros = 2131231926;
  
  public static final int ic_compose_widget_app = 2131231927;
  
  public static final int ic_cpu_status = 2131231929;
  
  public static final int ic_dark_storage_clean_widget = 2131231930;
  
  /**
   * ic_cpu_status (2131231929) and ic_gpu_status (2131231945) are not adjacent, so the pair cannot
   * be addressed as a base value plus one.
   */
  public static final int ic_gpu_status = 2131231945;
  
  public static final int ic_humming = 2131231947;
  
  public static final int ic_humming_agility = 2131231948;
  
  public static final int ic_humming_lightness = 2131231949;
  
  public static final int ic_humming_performance = 2131231950;
  
  public static final int ic_landing_supercompting_introduce = 2131231952;
  
  public static final int ic_loading_error = 2131231954;
  
  public static final int ic_loading_progress = 2131231955;
  
  public static final int ic_multi_user = 2131231969;
  
  /**
   * The ic_optimize_* entries run unbroken from 2131231980 to 2131231993, in the alphabetical
   * order of their names.
   */
  public static final int ic_optimize_arrow = 2131231980;
  
  public static final int ic_optimize_card_preview = 2131231981;
  
  public static final int ic_optimize_card_preview_land = 2131231982;
  
  public static final int ic_optimize_card_preview_rocket = 2131231983;
  
  public static final int ic_optimize_card_preview_rocket_preview = 2131231984;
  
  public static final int ic_optimize_card_preview_super = 2131231985;
  
  public static final int ic_optimize_info = 2131231986;
  
  public static final int ic_optimize_large_card_preview = 2131231987;
  
  public static final int ic_optimize_preview_land_anim = 2131231988;
  
  public static final int ic_optimize_preview_land_fourth = 2131231989;
  
  public static final int ic_optimize_preview_land_third = 2131231990;
  
  public static final int ic_optimize_small_card_preview = 2131231991;
  
  public static final int ic_optimize_small_card_preview_r = 2131231992;
  
  public static final int ic_optimize_small_card_preview_super = 2131231993;
  
  public static final int ic_power_app_default = 2131232001;
  
  public static final int ic_power_card_app_null = 2131232002;
  
  public static final int ic_power_consume_card_preview = 2131232003;
  
  public static final int ic_power_consume_card_preview_small = 2131232004;
  
  public static final int ic_preview_video = 2131232005;
  
  /**
   * The three ic_settings_* entries are consecutive, 2131232019 to 2131232021.
   */
  public static final int ic_settings_bluetooth = 2131232019;
  
  public static final int ic_settings_voice_calls = 2131232020;
  
  public static final int ic_settings_wifi = 2131232021;
  
  public static final int ic_storage_card_loading = 2131232024;
  
  public static final int ic_storage_card_preview = 2131232025;
  
  public static final int ic_storage_card_preview_oos = 2131232026;
  
  public static final int ic_storage_launcher_preload = 2131232030;
  
  public static final int icon_rocket = 2131232065;
  
  public static final int land_cpu_place_normal = 2131232082;
  
  public static final int land_gpu_place_normal = 2131232083;
  
  /**
   * ram_now_icon jumps to 2131232257 after land_gpu_place_normal at 2131232083, one of the wide
   * gaps between neighbouring fields.
   */
  public static final int ram_now_icon = 2131232257;
  
  public static final int selector_optimize_button_text = 2131232275;
  
  public static final int shape_2d40e9_radius_36dp = 2131232276;
  
  public static final int shape_card = 2131232279;
  
  public static final int shape_dash_board_background = 2131232282;
  
  public static final int video_optimize_cover = 2131232358;
  
  /**
   * widget_progress_style has the largest value in the class, 2131232367.
   */
  public static final int widget_progress_style = 2131232367;
}
