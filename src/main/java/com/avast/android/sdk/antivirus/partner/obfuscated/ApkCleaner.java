package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * WhatsApp's received documents (trash type 16), under the paths configured as "Whatsapp_Document".
 */
public class ApkCleaner extends ThumbnailCleaner {

    public ApkCleaner() {
        super(16, 8, "Whatsapp_Document");
    }
}
