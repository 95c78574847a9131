// Stand-in for the UI library's COUIInstallLoadProgress.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUIInstallLoadProgress extends com.garberex.appcompat.progressbar.COUILoadProgress {
    public COUIInstallLoadProgress(Context context) {
        super(context);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
