/*
 * Holds int IDs for quantity strings, whose wording is chosen by a count, for compress and dedup
 * summaries and notification suggestions. Several names have a _v2 counterpart beside the
 * original.
 */
package com.oplus.phonemanager.compressanddedup;

public final class R$plurals {
    public static final int app_compress_head_adapter_summary = 2131755011;
    public static final int app_compress_head_adapter_summary_v2 = 2131755012;
    public static final int app_compress_notification_suggest_summary = 2131755013;
    public static final int app_dedup_categery_adapter_summary = 2131755014;
    public static final int app_dedup_head_adapter_summary = 2131755015;
    public static final int app_dedup_head_adapter_summary_v2 = 2131755016;
    public static final int file_dedup_notification_suggest_summary = 2131755089;

    private R$plurals() {
    }
}
