/*
 * Shows the given drawable in the result screen's app store icon view.
 */
package com.oplus.phonemanager.virusdetect

import android.graphics.drawable.Drawable

suspend fun applyAppStoreIcon(
    fragment: ScanResultFragment,
    drawable: Drawable
) {
    getAppStoreIcon(fragment).setImageDrawable(drawable)
}
