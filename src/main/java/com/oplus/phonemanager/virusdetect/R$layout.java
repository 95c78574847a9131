/*
 * Holds int handles for layout resources, which code inflates into view hierarchies through
 * LayoutInflater, setContentView or a fragment's inflater; the handle selects a file and the
 * current configuration picks its variant.
 */
package com.oplus.phonemanager.virusdetect;

/**
 * As compile-time constants these values are inlined into callers, so they stay correct only while
 * callers are rebuilt with this class.
 */
public final class R$layout {
    public static final int activity_allow_list = 2131492893;
    public static final int activity_virus_dialog = 2131492925;
    public static final int activity_virus_tips = 2131492926;
    public static final int common_empty_view_allow_list = 2131493056;
    public static final int layout_app_control_card = 2131493308;
    public static final int risk_app_dialog_panel = 2131493467;
    public static final int vd_ad_after_scan = 2131493486;
    public static final int vd_ad_before_scan = 2131493487;
    public static final int vd_button_panel = 2131493488;
    public static final int vd_dialog_list_layout = 2131493489;
    public static final int vd_fragment_loading = 2131493490;
    public static final int vd_fragment_scan = 2131493491;
    public static final int vd_list_footer_engine = 2131493492;
    /**
     * The scan header exists as a plain and an _embedding handle, two separate resources, so the
     * resource system does not choose between them; whoever inflates must pass one explicitly.
     */
    public static final int vd_list_header_scan = 2131493493;
    public static final int vd_list_header_scan_embedding = 2131493494;
    public static final int vd_list_item_allowed_app = 2131493495;
    public static final int vd_list_item_clear = 2131493496;
    public static final int vd_list_item_infected_app = 2131493497;
    public static final int vd_list_item_recommend_optimization = 2131493498;
    public static final int vd_list_item_scan_record = 2131493499;
    public static final int vd_list_item_scanning_record = 2131493500;
    public static final int vd_list_item_title = 2131493501;
    public static final int vd_panel_virus_detail = 2131493502;
    public static final int virus_scan = 2131493508;
    public static final int virus_select_dialog_multichoice = 2131493509;

    private R$layout() {
    }
}
