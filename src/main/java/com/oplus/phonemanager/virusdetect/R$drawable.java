/*
 * Holds int handles for drawable resources; code turns each into a Drawable through Resources or a
 * view's setImageResource, which resolves the variant for the current density and theme.
 */
package com.oplus.phonemanager.virusdetect;

public final class R$drawable {
    public static final int empty_no_apps = 2131231830;
    public static final int main_scan_result_virus = 2131232156;
    public static final int vd_allowlist_remove_icon = 2131232347;
    public static final int vd_app_icon = 2131232348;
    /**
     * Same name as R$id.vd_app_store_icon but a different value (2131232349 versus 2131297998);
     * only this one names an image.
     */
    public static final int vd_app_store_icon = 2131232349;
    public static final int vd_circle_center_danger = 2131232350;
    public static final int vd_circle_center_safe = 2131232351;
    public static final int vd_menu_delete_disable = 2131232355;
    public static final int vd_menu_delete_normal = 2131232356;
    public static final int vd_shape_overlap_textview = 2131232357;
    public static final int vir_common_file_compress_rar_icon = 2131232359;
    public static final int vir_common_file_compress_zip_icon = 2131232360;

    private R$drawable() {
    }
}
