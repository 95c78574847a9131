// Stand-in for the UI library's responsive-UI configuration: the screen's fold status, from the display's size.
package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class a {
    /** Fold status: the screen is folded, or the device does not fold. */
    public static final int FOLD = 0;
    /** Fold status: the screen is unfolded to a tablet-sized display. */
    public static final int UNFOLD = 1;

    private final MutableLiveData<Integer> foldStatus = new MutableLiveData<>();

    private a(Context context) {
        Configuration config = context.getResources().getConfiguration();
        foldStatus.setValue(config.smallestScreenWidthDp >= 600 ? UNFOLD : FOLD);
    }

    /** The configuration for the context's display. */
    public static a f(Context context) {
        return new a(context);
    }

    /** The fold status of the display. */
    public LiveData<Integer> k() {
        return foldStatus;
    }
}
