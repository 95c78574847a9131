package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the files of one special-clean kind from its preview result (PreviewCacheManager) off the
 * main thread, largest first, and hands them, their bytes and their count to its listener ([setListener])
 * on the main thread.
 */
public class SpecialFileLoader extends Thread {
    private final int specialType;
    private SpecialFilesListener listener;

    /** The context is the page's; the files come from the app-wide preview cache. */
    public SpecialFileLoader(Context context, int specialType) {
        this.specialType = specialType;
    }

    public void setListener(SpecialFilesListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        List<SpecialFileItem> files = new ArrayList<>();
        long totalBytes = 0;
        SpecialPreviewResultWrapper result = PreviewCacheManager.getInstance().getPreviewResult(specialType);
        if (result != null && result.trashSizeMap != null) {
            for (Map.Entry<String, Long> entry : result.trashSizeMap.entrySet()) {
                long size = entry.getValue() != null ? entry.getValue() : 0L;
                files.add(new SpecialFileItem(entry.getKey(), size));
                totalBytes += size;
            }
        }
        files.sort((first, second) -> Long.compare(second.size, first.size));
        final long bytes = totalBytes;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFilesLoaded(files, bytes, files.size());
            }
        });
    }
}
