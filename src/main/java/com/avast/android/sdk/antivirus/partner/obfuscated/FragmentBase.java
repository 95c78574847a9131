/*
 * Abstract base whose getSpanCount returns 0 for every item view type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class FragmentBase extends androidx.fragment.app.u {
    public int getSpanCount(int itemViewType) {
        return 0;
    }
}
