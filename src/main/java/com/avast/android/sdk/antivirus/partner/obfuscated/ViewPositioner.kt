/*
 * Lays out views from the passed margins; the activity, content view and button come as
 * WeakReferences, so implementations must handle cleared references.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import androidx.activity.ComponentActivity
import java.lang.ref.WeakReference

interface ViewPositioner {
    fun applyLayout(
        passedInActivity: WeakReference<ComponentActivity>,
        targetView: Int,
        topMargin: Int,
        contentViewTopMarginOffset: Int,
        btnGotoOptMarginTop: Int,
        contentView: WeakReference<View>,
        btnGotoOpt: WeakReference<View>
    )
}
