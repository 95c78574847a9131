/*
 * Holds int IDs for the three image resources the compress and dedup screens name.
 */
package com.oplus.phonemanager.compressanddedup;

public final class R$drawable {
    public static final int app_compress_expand = 2131231387;
    public static final int app_compress_img = 2131231388;
    public static final int file_dedup_img = 2131231855;

    private R$drawable() {
    }
}
