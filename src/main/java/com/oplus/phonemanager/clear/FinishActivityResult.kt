/*
 * Function object that finishes whatever activity it is invoked with.
 */
package com.oplus.phonemanager.clear

import android.app.Activity

internal object FinishActivityResult : (Activity) -> Unit {
    override fun invoke(activity: Activity) = activity.finish()
}
