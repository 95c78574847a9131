package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.Locale;

/** Tells portrait (background-blurred) photos apart, so that the blur category leaves them out. */
public final class PortraitPhotoDetector {
    private PortraitPhotoDetector() {
    }

    /** Whether the photo at path was taken in portrait mode, as its EXIF comment or description says. */
    public static boolean isPortrait(String path) {
        if (path == null) {
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            String text = exif.getAttribute(ExifInterface.TAG_USER_COMMENT) + " "
                + exif.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
            text = text.toLowerCase(Locale.ROOT);
            return text.contains("portrait") || text.contains("bokeh");
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
