// Stands in for the OS's rom-update list provider addresses: its current and its older content URI (no such provider answers here, so queries return nothing).
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.net.Uri;

public final class ProviderUris {
    public static final Uri PRIMARY_URI = Uri.parse("content://com.oplus.romupdate.provider.db/update_list");
    public static final Uri FALLBACK_URI = Uri.parse("content://com.nearme.romupdate.provider.db/update_list");

    private ProviderUris() {
    }
}
