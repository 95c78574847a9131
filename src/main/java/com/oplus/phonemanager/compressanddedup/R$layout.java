/*
 * Holds int IDs for the layouts of the app compress activity, fragment and list rows and of the
 * file dedup group and item rows.
 */
package com.oplus.phonemanager.compressanddedup;

public final class R$layout {
    public static final int activity_app_compress_layout = 2131492898;
    public static final int app_compress_head_item_layout = 2131492948;
    public static final int app_compress_item_layout = 2131492949;
    public static final int file_dedup_group_item_layout = 2131493247;
    public static final int file_dedup_item_layout = 2131493248;
    public static final int fragment_app_compress = 2131493254;

    private R$layout() {
    }
}
