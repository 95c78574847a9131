/*
 * Returns the icon drawable for a numeric file type code and keeps each loaded drawable in a
 * process-wide static SparseArray keyed by that code. Entries are held through SoftReferences, so
 * the garbage collector may clear them under memory pressure. A missing or cleared entry just
 * triggers a fresh resource load, which then replaces the entry.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.oplus.phonemanager.common.R;

import java.lang.ref.SoftReference;

public class FileIconCache {
    /**
     * The array is static, so it outlives any one Context and is shared by every caller; whichever
     * Context first loads a type decides the drawable served for it until the reference is
     * cleared.
     */
    private static final SparseArray<SoftReference<Drawable>> iconCache = new SparseArray<>();

    public static Drawable getFileIcon(Context context, int fileType) {
        Drawable drawable;
        SoftReference<Drawable> softReference = iconCache.get(fileType);
        Drawable cachedDrawable = softReference != null ? softReference.get() : null;
        // A hit returns the very same Drawable instance each time, so a caller that changes its
        // bounds or state affects every other holder of that instance.
        if (cachedDrawable != null) {
            return cachedDrawable;
        }
        // Several codes share one icon: 3, 5 and 524288 all give the ebook icon, and both 128 and
        // 536870912 give the zip icon.
        switch (fileType) {
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.common_file_folder_icon);
                break;
            case 3:
            case 5:
            case 524288:
                drawable = context.getResources().getDrawable(R.drawable.common_file_ebook_icon);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.common_file_image_icon);
                break;
            case 8:
            case 0x4000000:
            case 0x8000000:
                drawable = context.getResources().getDrawable(R.drawable.common_file_audio_icon);
                break;
            case 16:
                drawable = context.getResources().getDrawable(R.drawable.common_file_video_icon);
                break;
            case 32:
                drawable = context.getResources().getDrawable(R.drawable.common_file_theme_icon);
                break;
            case 64:
                drawable = context.getResources().getDrawable(R.drawable.common_file_apk_icon);
                break;
            case 128:
                drawable = context.getResources().getDrawable(R.drawable.common_file_compress_zip_icon);
                break;
            case 256:
                drawable = context.getResources().getDrawable(R.drawable.common_file_html_icon);
                break;
            case 512:
                drawable = context.getResources().getDrawable(R.drawable.common_file_txt_icon);
                break;
            case 1024:
                drawable = context.getResources().getDrawable(R.drawable.common_file_lrc_icon);
                break;
            case 2048:
            case 4096:
                drawable = context.getResources().getDrawable(R.drawable.common_file_vcard_icon);
                break;
            case 8192:
            case 16384:
                drawable = context.getResources().getDrawable(R.drawable.common_file_calendar_icon);
                break;
            case 32768:
            case 1048576:
                drawable = context.getResources().getDrawable(R.drawable.common_file_doc_icon);
                break;
            case 2097152:
            case 4194304:
                drawable = context.getResources().getDrawable(R.drawable.common_file_excel_icon);
                break;
            case 8388608:
            case 16777216:
                drawable = context.getResources().getDrawable(R.drawable.common_file_ppt_icon);
                break;
            case 33554432:
                drawable = context.getResources().getDrawable(R.drawable.common_file_pdf_icon);
                break;
            case 536870912:
                drawable = context.getResources().getDrawable(R.drawable.common_file_compress_zip_icon);
                break;
            case 1073741824:
                drawable = context.getResources().getDrawable(R.drawable.common_file_compress_rar_icon);
                break;
            // 1610612736 equals 536870912 + 1073741824, but the switch compares whole values, so
            // this code gets the 7z icon rather than the zip or rar icon.
            case 1610612736:
                drawable = context.getResources().getDrawable(R.drawable.common_file_compress_7z_icon);
                break;
            case 1879048192:
                drawable = context.getResources().getDrawable(R.drawable.common_file_compress_jar_icon);
                break;
            // Any code not listed, including 0 and negative values, gets the generic icon, and
            // that drawable is cached under the unlisted code as well.
            default:
                drawable = context.getResources().getDrawable(R.drawable.common_file_other_icon);
                break;
        }
        // Storing the drawable here lets the next call for this code skip the resource load; any
        // earlier, cleared reference for the code is overwritten.
        iconCache.put(fileType, new SoftReference<>(drawable));
        return drawable;
    }
}
