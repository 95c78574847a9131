/*
 * Holds int identifier constants named for plural text entries, in a holder class that is never
 * instantiated.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$plurals {
  private R$plurals() {
  }
  
  public static final int ai_permformace_engine_init_content = 2131755008;
  
  public static final int card_permission_use_count = 2131755023;
  
  public static final int card_power_consume_advice = 2131755024;
  
  public static final int optimize_app_booster_count = 2131755122;
  
  public static final int optimize_app_booster_titles = 2131755123;
  
  public static final int optimize_apps_day_count = 2131755124;
  
  /**
   * The optimize_card_* units from hour through times run from 2131755125 to 2131755129, in name
   * order, one field per unit.
   */
  public static final int optimize_card_hour = 2131755125;
  
  public static final int optimize_card_millisecond = 2131755126;
  
  public static final int optimize_card_minute = 2131755127;
  
  public static final int optimize_card_second = 2131755128;
  
  public static final int optimize_card_times = 2131755129;
}
