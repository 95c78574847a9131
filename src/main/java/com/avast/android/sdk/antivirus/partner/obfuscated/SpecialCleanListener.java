package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Told by a special-clean detail page's fragment when its clean starts ([onCleanStarted], the
 * page then holds back navigation) and when it is done with a kind ([onSpecialDataChanged] with
 * its special type, which the page hands back as changed).
 */
public interface SpecialCleanListener {
    void onCleanStarted();

    void onSpecialDataChanged(int type);
}
