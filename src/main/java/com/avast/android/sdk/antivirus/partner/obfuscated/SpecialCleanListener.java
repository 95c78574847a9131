package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Told by a special-clean detail page's fragment when its clean starts ([onComplete], the page
 * then holds back navigation) and when it is done with a kind ([onProgress] with its special
 * type, which the page hands back as changed).
 */
public interface SpecialCleanListener {
    void onComplete();

    void onProgress(int type);
}
