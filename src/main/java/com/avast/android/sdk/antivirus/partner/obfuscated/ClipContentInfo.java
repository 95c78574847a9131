/*
 * Creates a ContentInfo.Builder from clip data and a source value, passing both straight through
 * unchanged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ClipData;
import android.view.ContentInfo;

public final class ClipContentInfo {

    public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }
}
