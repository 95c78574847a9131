package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.net.Uri;

/**
 * The system's rule-update provider, which hands out the rule lists (filtered by name, with a
 * version and an XML text). The second address is its older name, asked when the first has no
 * provider.
 */
public class ProviderUris {
    public static final Uri PRIMARY_URI = Uri.parse("content://com.oplus.romupdate.provider.db/update_list");
    public static final Uri FALLBACK_URI = Uri.parse("content://com.nearme.romupdate.provider.db/update_list");
}
