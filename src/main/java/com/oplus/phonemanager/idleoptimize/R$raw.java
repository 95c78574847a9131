/*
 * Provides int identifier constants named for raw data entries, declared static and final in a
 * class whose private constructor blocks instances.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$raw {
  private R$raw() {
  }
  
  public static final int animation_ai_optime_result = 2131820551;
  
  public static final int animation_ai_optimizing = 2131820552;
  
  public static final int animation_correct = 2131820553;
  
  public static final int animation_thumb = 2131820554;
  
  public static final int card_rocket_ripple = 2131820558;
  
  /**
   * The four land_cpu_* and land_gpu_* entries are consecutive, 2131820580 to 2131820583, with cpu
   * before gpu and high before normal.
   */
  public static final int land_cpu_high = 2131820580;
  
  public static final int land_cpu_normal = 2131820581;
  
  public static final int land_gpu_high = 2131820582;
  
  public static final int land_gpu_normal = 2131820583;
  
  public static final int land_optimize_ripple = 2131820584;
  
  public static final int land_optimize_video = 2131820585;
  
  /**
   * speed_icon, speed_icon_r and speed_icon_super are three separate values, 2131820590 to
   * 2131820592.
   */
  public static final int speed_icon = 2131820590;
  
  public static final int speed_icon_r = 2131820591;
  
  public static final int speed_icon_super = 2131820592;
  
  public static final int speed_land_finish = 2131820593;
  
  public static final int speed_land_good = 2131820594;
  
  public static final int storage_clean_after = 2131820595;
}
