/*
 * Lists int identifier constants named for layouts in a class with only a private constructor.
 * Each field is a compile-time constant that callers read by name.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$layout {
  private R$layout() {
  }
  
  public static final int activity_ai_engine = 2131492892;
  
  public static final int activity_app_optimize_detail = 2131492900;
  
  public static final int activity_certified_image = 2131492904;
  
  public static final int activity_sub_app_optimize_detail = 2131492920;
  
  /**
   * activity_super_computing, activity_super_computing_for_v and activity_super_computing_video
   * are three distinct consecutive values, 2131492921 to 2131492923, so the variant is chosen by
   * naming its field.
   */
  public static final int activity_super_computing = 2131492921;
  
  public static final int activity_super_computing_for_v = 2131492922;
  
  public static final int activity_super_computing_video = 2131492923;
  
  public static final int ai_app_optimize_freference = 2131492945;
  
  public static final int ai_engine_item_layout = 2131492946;
  
  public static final int ai_optimize_status_freference = 2131492947;
  
  public static final int item_app_optimize_detail = 2131493279;
  
  public static final int item_app_optimize_detail_header = 2131493280;
  
  public static final int item_certificate = 2131493287;
  
  public static final int item_certificate_video = 2131493288;
  
  public static final int item_common_app_optimize = 2131493293;
  
  /**
   * The three item_humming_* layouts run from 2131493294 to 2131493296, each a separate constant.
   */
  public static final int item_humming_agility = 2131493294;
  
  public static final int item_humming_lightness = 2131493295;
  
  public static final int item_humming_performance = 2131493296;
  
  public static final int item_optimize = 2131493297;
  
  public static final int item_technique = 2131493304;
  
  /**
   * The layout_* entries jump from 2131493339 to 2131493341 at layout_technique_introduce_card,
   * skipping 2131493340, so none of them can be derived from its neighbour.
   */
  public static final int layout_oos_humming_bird_card = 2131493335;
  
  public static final int layout_optimize_result_card = 2131493336;
  
  public static final int layout_realtime_status_card = 2131493337;
  
  public static final int layout_runtime_memory_card = 2131493338;
  
  public static final int layout_storage_size_card = 2131493339;
  
  public static final int layout_technique_introduce_card = 2131493341;
  
  public static final int pull_refresh_header_default = 2131493462;
  
  public static final int ring_animation_layout = 2131493466;
}
