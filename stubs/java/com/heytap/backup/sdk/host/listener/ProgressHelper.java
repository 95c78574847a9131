// Stand-in for the maker's backup SDK: the keys under which plugins report progress and results.
package com.heytap.backup.sdk.host.listener;

import android.os.Bundle;

public final class ProgressHelper {
    public static final String MAX_COUNT = "max_count";
    public static final String COMPLETED_COUNT = "completed_count";
    public static final String PREVIEW_DATA_SIZE = "preview_data_size";
    public static final String BR_RESULT = "br_result";

    /** Values of BR_RESULT. */
    public static final int BR_RESULT_SUCCESS = 1;
    public static final int BR_RESULT_FAILED = 2;
    public static final int BR_RESULT_CANCEL = 3;

    private ProgressHelper() {
    }

    public static void putMaxCount(Bundle bundle, int count) {
        bundle.putInt(MAX_COUNT, count);
    }

    public static void putCompletedCount(Bundle bundle, int count) {
        bundle.putInt(COMPLETED_COUNT, count);
    }

    public static void putPreviewDataSize(Bundle bundle, long size) {
        bundle.putLong(PREVIEW_DATA_SIZE, size);
    }

    public static void putBRResult(Bundle bundle, int result) {
        bundle.putInt(BR_RESULT, result);
    }
}
