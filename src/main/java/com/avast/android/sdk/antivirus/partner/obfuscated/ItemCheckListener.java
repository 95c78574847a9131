package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Told by the special-clean list adapters when the user ticks or unticks a row, with the row's
 * item and its size.
 */
public interface ItemCheckListener {
    void onItemChecked(SpecialFileItem item, long size);
}
