package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity

object ActivityUtils {
    /**
     * True while the activity can still show something: it exists and is neither finishing nor
     * destroyed.
     */
    @JvmStatic
    fun isActivityValid(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
