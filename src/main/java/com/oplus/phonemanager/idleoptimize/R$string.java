/*
 * Collects int identifier constants named for text entries, each a static final field in a class
 * that has no instances. Because every value is a compile-time constant, a reader can use one as a
 * switch case label. A reader built against older values keeps using them until it is rebuilt.
 */
package com.oplus.phonemanager.idleoptimize;

public final class R$string {
  private R$string() {
  }
  
  /**
   * The ai_* entries run without a break from 2131886163 to 2131886183, twenty-one values in name
   * order.
   */
  public static final int ai_engine_entry_desc = 2131886163;
  
  public static final int ai_engine_smart_optimize_app = 2131886164;
  
  public static final int ai_good_state = 2131886165;
  
  public static final int ai_instant_cube_content = 2131886166;
  
  public static final int ai_instant_cube_title = 2131886167;
  
  public static final int ai_intelligent_adjustment_content = 2131886168;
  
  public static final int ai_intelligent_adjustment_title = 2131886169;
  
  public static final int ai_one_key_optimize = 2131886170;
  
  public static final int ai_one_key_optimizing = 2131886171;
  
  public static final int ai_optimize_done = 2131886172;
  
  public static final int ai_permformace_engine_content_desc = 2131886173;
  
  public static final int ai_permformace_engine_content_title = 2131886174;
  
  public static final int ai_permformace_engine_init_result = 2131886175;
  
  public static final int ai_permformace_engine_optimize_apps_fluency = 2131886176;
  
  public static final int ai_permformace_engine_optimize_apps_sort = 2131886177;
  
  public static final int ai_permformace_engine_optimize_day_count = 2131886178;
  
  public static final int ai_permformace_engine_optimize_detail = 2131886179;
  
  public static final int ai_permformace_engine_optimize_power_consumption = 2131886180;
  
  public static final int ai_permformace_engine_title = 2131886181;
  
  public static final int ai_quantum_listening_content = 2131886182;
  
  public static final int ai_quantum_listening_title = 2131886183;
  
  /**
   * card_ai_optimize_title (2131886323) is followed by card_optimize_loading at 2131886345, a jump
   * of 22 between the first two card_* members.
   */
  public static final int card_ai_optimize_title = 2131886323;
  
  public static final int card_optimize_loading = 2131886345;
  
  /**
   * From card_optimize_title onward, the card_* values are consecutive, 2131886346 to 2131886360.
   */
  public static final int card_optimize_title = 2131886346;
  
  public static final int card_permission_camera = 2131886347;
  
  public static final int card_permission_location = 2131886348;
  
  public static final int card_permission_title = 2131886349;
  
  public static final int card_permission_use_count_max_message = 2131886350;
  
  public static final int card_permission_voice = 2131886351;
  
  public static final int card_power_title = 2131886352;
  
  public static final int card_storage_clear = 2131886353;
  
  public static final int card_storage_small_summary = 2131886354;
  
  public static final int card_storage_small_summary_new = 2131886355;
  
  public static final int card_storage_small_title = 2131886356;
  
  public static final int card_storage_title = 2131886357;
  
  public static final int card_storage_total_size = 2131886358;
  
  public static final int card_storage_used_flag = 2131886359;
  
  public static final int card_storage_used_size = 2131886360;
  
  /**
   * current_ram through current_temperature take 2131886864 to 2131886868.
   */
  public static final int current_ram = 2131886864;
  
  public static final int current_rom = 2131886865;
  
  public static final int current_status = 2131886866;
  
  public static final int current_system_status = 2131886867;
  
  public static final int current_temperature = 2131886868;
  
  /**
   * The temperature entries are spread across the class: extreme_hot_temperature is 2131887025,
   * low_temperature 2131887163 and normal_temperature 2131887486. Their values therefore carry no
   * order of warmth.
   */
  public static final int extreme_hot_temperature = 2131887025;
  
  public static final int high_temperature = 2131887119;
  
  /**
   * The humming_* entries pair an info field and a title field for each item, 2131887121 to
   * 2131887126, and humming_title follows at 2131887127.
   */
  public static final int humming_agility_info = 2131887121;
  
  public static final int humming_agility_title = 2131887122;
  
  public static final int humming_lightness_info = 2131887123;
  
  public static final int humming_lightness_title = 2131887124;
  
  public static final int humming_performance_info = 2131887125;
  
  public static final int humming_performance_title = 2131887126;
  
  public static final int humming_title = 2131887127;
  
  /**
   * landing_certified through landing_test are consecutive, twelve values from 2131887146 to
   * 2131887157.
   */
  public static final int landing_certified = 2131887146;
  
  public static final int landing_certified_img = 2131887147;
  
  public static final int landing_certified_img_error = 2131887148;
  
  public static final int landing_cpu_title = 2131887149;
  
  public static final int landing_gpu_title = 2131887150;
  
  public static final int landing_optimize_notice = 2131887151;
  
  public static final int landing_optimize_result = 2131887152;
  
  public static final int landing_percent = 2131887153;
  
  public static final int landing_pull_refreshing = 2131887154;
  
  public static final int landing_supercomputing_introduce = 2131887155;
  
  public static final int landing_technique = 2131887156;
  
  public static final int landing_test = 2131887157;
  
  public static final int low_temperature = 2131887163;
  
  public static final int middle_hot_temperature = 2131887404;
  
  public static final int normal_hot_temperature = 2131887485;
  
  public static final int normal_temperature = 2131887486;
  
  /**
   * The optimize_card_* values skip 2131887595 and 2131887597, so counting upward from
   * optimize_card_charging does not reliably reach a given entry.
   */
  public static final int optimize_card_charging = 2131887591;
  
  public static final int optimize_card_charging_completed = 2131887592;
  
  public static final int optimize_card_clean_cache = 2131887593;
  
  public static final int optimize_card_defrag = 2131887594;
  
  public static final int optimize_card_intercept_app_startup = 2131887596;
  
  public static final int optimize_card_optimize_app_mem = 2131887598;
  
  public static final int optimize_card_optimize_app_startup = 2131887599;
  
  public static final int optimize_card_optimize_ram = 2131887600;
  
  public static final int optimize_card_optimize_touch_response = 2131887601;
  
  public static final int optimize_card_title = 2131887602;
  
  public static final int optimize_card_use_estimates = 2131887603;
  
  /**
   * optimize_result (2131887607) and pull_refresh (2131887659) stand apart from the
   * optimize_card_* run, which ends at 2131887603.
   */
  public static final int optimize_result = 2131887607;
  
  public static final int pull_refresh = 2131887659;
  
  public static final int size_mb_init = 2131887896;
  
  public static final int storage_gb_gb = 2131887906;
  
  public static final int supercomputing_to_xiaobu_param = 2131887908;
  
  public static final int system_optimize_notice = 2131887929;
  
  /**
   * tide_structure has the largest value in the class, 2131887960.
   */
  public static final int tide_structure = 2131887960;
}
