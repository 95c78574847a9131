/*
 * Stores the owner as a view tag under report_drawn, so code holding the view can read it back.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import androidx.activity.R

public fun View.setFullyDrawnReporterOwner(fullyDrawnReporterOwner: FullyDrawnReporterOwner) {
    setTag(R.id.report_drawn, fullyDrawnReporterOwner)
}
