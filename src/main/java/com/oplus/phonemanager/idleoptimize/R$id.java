/*
 * Provides int identifier constants named for view elements, declared as static finals in a holder
 * that has no instances. Callers pass a field's value wherever an element must be looked up.
 * Because the values are compile-time constants, a caller compiled against old values keeps using
 * them until it is rebuilt.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$id {
  private R$id() {
  }
  
  /**
   * ai_app_optimize_root and ai_progress_bar are consecutive (2131296352 and 2131296353), but the
   * next field jumps to 2131296389, so no single range covers every ai_* and animation_* entry.
   */
  public static final int ai_app_optimize_root = 2131296352;
  
  public static final int ai_progress_bar = 2131296353;
  
  /**
   * The animation_* identifiers form one unbroken run of twelve values, 2131296389 to 2131296400.
   * A switch over them still needs each field as its own case label, which Java accepts because
   * each field is a constant expression.
   */
  public static final int animation_ai_optimize_status = 2131296389;
  
  public static final int animation_center_bg_iv = 2131296390;
  
  public static final int animation_center_click_layout = 2131296391;
  
  public static final int animation_center_correct_lottie = 2131296392;
  
  public static final int animation_center_rocket_iv = 2131296393;
  
  public static final int animation_center_thumb_lottie = 2131296394;
  
  public static final int animation_circle_iv = 2131296395;
  
  public static final int animation_container = 2131296396;
  
  public static final int animation_good_state_tv = 2131296397;
  
  public static final int animation_one_key_optimize_tv = 2131296398;
  
  public static final int animation_optimize_done_tv = 2131296399;
  
  public static final int animation_optimizing_tv = 2131296400;
  
  public static final int app_icon_container = 2131296425;
  
  public static final int bounce_layout = 2131296503;
  
  public static final int bt_optimize = 2131296506;
  
  public static final int card_view = 2131296542;
  
  public static final int certificate_list = 2131296562;
  
  public static final int cl_content = 2131296583;
  
  public static final int cl_dong = 2131296584;
  
  public static final int cl_land_content = 2131296585;
  
  public static final int compose_card_layout = 2131296719;
  
  public static final int content_frame = 2131296733;
  
  public static final int coui_preference = 2131296766;
  
  /**
   * The cpu_* block (2131296785 to 2131296792) and the gpu_* block (2131296987 to 2131296994) list
   * the same suffixes in the same order. As a result, each gpu value equals its cpu counterpart
   * plus 202: cpu_usage_percent is 2131296791 and gpu_usage_percent is 2131296993. That offset
   * holds only for these eight pairs.
   */
  public static final int cpu_animation_background = 2131296785;
  
  public static final int cpu_animation_background_anim = 2131296786;
  
  public static final int cpu_animation_view = 2131296787;
  
  public static final int cpu_animation_view_anim = 2131296788;
  
  public static final int cpu_status_layout = 2131296789;
  
  public static final int cpu_subtitle = 2131296790;
  
  public static final int cpu_usage_percent = 2131296791;
  
  public static final int cpu_usage_percent_anim = 2131296792;
  
  public static final int divider_line = 2131296860;
  
  public static final int full_loading_layout = 2131296972;
  
  public static final int full_loading_loadingView = 2131296973;
  
  public static final int gpu_animation_background = 2131296987;
  
  public static final int gpu_animation_background_anim = 2131296988;
  
  public static final int gpu_animation_view = 2131296989;
  
  public static final int gpu_animation_view_anim = 2131296990;
  
  public static final int gpu_status_layout = 2131296991;
  
  public static final int gpu_subtitle = 2131296992;
  
  public static final int gpu_usage_percent = 2131296993;
  
  public static final int gpu_usage_percent_anim = 2131296994;
  
  /**
   * humming_agility, humming_lightness and humming_performance are 2131297040, 2131297042 and
   * 2131297044. humming_bird_card and humming_logo sit between them, so the three are not
   * consecutive among themselves.
   */
  public static final int humming_agility = 2131297040;
  
  public static final int humming_bird_card = 2131297041;
  
  public static final int humming_lightness = 2131297042;
  
  public static final int humming_logo = 2131297043;
  
  public static final int humming_performance = 2131297044;
  
  /**
   * This humming_red_line (2131297045) differs from the R$drawable field of the same name
   * (2131231858). Passing one where the other is expected names a different item.
   */
  public static final int humming_red_line = 2131297045;
  
  public static final int iv_certificate_end = 2131297116;
  
  public static final int iv_certificate_start = 2131297117;
  
  public static final int iv_icon = 2131297128;
  
  public static final int iv_image = 2131297130;
  
  public static final int iv_jump = 2131297132;
  
  public static final int iv_logo = 2131297133;
  
  public static final int iv_next_arrow = 2131297136;
  
  public static final int iv_optimize = 2131297144;
  
  public static final int iv_optimize_arrow = 2131297145;
  
  public static final int iv_optimize_cover = 2131297146;
  
  public static final int iv_optimize_info = 2131297147;
  
  public static final int iv_ram_line = 2131297150;
  
  public static final int iv_ram_time_icon = 2131297151;
  
  public static final int ll_content = 2131297195;
  
  public static final int ll_error = 2131297196;
  
  public static final int ll_optimize_content = 2131297202;
  
  public static final int loading_view = 2131297215;
  
  /**
   * optimize_result_card, optimize_result_list, optimize_result_other and optimize_result_smooth
   * take 2131297390 to 2131297393, in name order.
   */
  public static final int optimize_result_card = 2131297390;
  
  public static final int optimize_result_list = 2131297391;
  
  public static final int optimize_result_other = 2131297392;
  
  public static final int optimize_result_smooth = 2131297393;
  
  public static final int percent_list_layout = 2131297426;
  
  public static final int pull_down_refresh_root = 2131297504;
  
  public static final int pull_refresh_loading_text = 2131297505;
  
  public static final int pull_refresh_loading_view = 2131297506;
  
  /**
   * The three ram_chart_guide_line_* values run from 2131297512 to 2131297514, and
   * ram_chart_layout follows directly at 2131297515.
   */
  public static final int ram_chart_guide_line_1 = 2131297512;
  
  public static final int ram_chart_guide_line_2 = 2131297513;
  
  public static final int ram_chart_guide_line_3 = 2131297514;
  
  public static final int ram_chart_layout = 2131297515;
  
  public static final int re_ratio_bar = 2131297521;
  
  public static final int realtime_status_card = 2131297522;
  
  public static final int runtime_memory_card = 2131297579;
  
  public static final int rv_optimize_app = 2131297582;
  
  public static final int rv_optimize_common_app = 2131297583;
  
  public static final int storage_size_card = 2131297746;
  
  public static final int storage_size_card_title = 2131297747;
  
  public static final int storage_size_colorful_ratioBar = 2131297748;
  
  public static final int storage_size_percentage = 2131297749;
  
  public static final int storage_size_preview = 2131297750;
  
  public static final int sv_content = 2131297770;
  
  public static final int technique_introduce_card = 2131297796;
  
  public static final int technique_list = 2131297797;
  
  /**
   * The tv_* text identifiers span 2131297883 to 2131297961 with gaps between them. For instance,
   * tv_app_name is 2131297884 but tv_certificate is 2131297890.
   */
  public static final int tv_ai_performance_engine = 2131297883;
  
  public static final int tv_app_name = 2131297884;
  
  public static final int tv_certificate = 2131297890;
  
  public static final int tv_des = 2131297897;
  
  public static final int tv_device_ram_percent = 2131297901;
  
  public static final int tv_device_ram_title = 2131297902;
  
  public static final int tv_device_ram_view = 2131297903;
  
  public static final int tv_loading = 2131297915;
  
  public static final int tv_number = 2131297924;
  
  public static final int tv_optimize_percent = 2131297926;
  
  public static final int tv_optimize_result = 2131297927;
  
  public static final int tv_optimize_status_desc = 2131297928;
  
  public static final int tv_optimize_status_title = 2131297929;
  
  public static final int tv_ram_time_now = 2131297933;
  
  public static final int tv_realtime_status_title = 2131297934;
  
  public static final int tv_technique = 2131297951;
  
  public static final int tv_title = 2131297958;
  
  public static final int tv_top_title = 2131297960;
  
  public static final int tv_unit = 2131297961;
  
  /**
   * v_line, v_line_other and v_line_smooth are consecutive, 2131297994 to 2131297996.
   */
  public static final int v_line = 2131297994;
  
  public static final int v_line_other = 2131297995;
  
  public static final int v_line_smooth = 2131297996;
  
  public static final int vertical_guideline = 2131298039;
  
  /**
   * vv_optimize is the last and largest identifier here, 2131298069.
   */
  public static final int vv_optimize = 2131298069;
}
