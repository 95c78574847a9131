/*
 * Callback told that itemCount items from positionStart onward changed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ItemRangeListener {
    void onItemRangeChanged(int positionStart, int itemCount);
}
