/*
 * Holds int IDs for three raw resources named for the compress, dedup and search animations.
 */
package com.oplus.phonemanager.compressanddedup;

public final class R$raw {
    public static final int app_compass_animating = 2131820555;
    public static final int file_dedup_animating = 2131820578;
    public static final int file_search_animating = 2131820579;

    private R$raw() {
    }
}
