package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.ContentInfo;

/**
 * Creates a ContentInfo.Builder initialised from the given content info.
 */
public final class ContentInfoBuilderHelper {
    /**
     * ContentInfo exists only from API level 31, so callers must be on that level or newer.
     */
    public static ContentInfo.Builder createBuilder(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }
}
