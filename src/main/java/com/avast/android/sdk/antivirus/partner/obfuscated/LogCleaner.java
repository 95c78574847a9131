package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * WhatsApp's received voice messages (trash type 15), under the paths configured as "Whatsapp_Voice".
 */
public class LogCleaner extends ThumbnailCleaner {

    public LogCleaner() {
        super(15, 4, "Whatsapp_Voice");
    }
}
