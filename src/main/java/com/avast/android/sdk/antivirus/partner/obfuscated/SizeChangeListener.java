package com.avast.android.sdk.antivirus.partner.obfuscated;

/** Told that the size at an index changed. */
public interface SizeChangeListener {
    void onSizeChanged(int index, long size);
}
