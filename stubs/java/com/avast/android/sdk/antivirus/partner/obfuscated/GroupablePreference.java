// Stand-in for the UI library's interface of preferences that can opt out of their group's card rows.
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface GroupablePreference {
    /** Whether this preference counts as a row of its group's card. */
    boolean isGroupable();
}
