/*
 * Resets padding once: on the first global layout, it detaches itself from the app bar's tree
 * observer, then clears all padding on the frame.
 */
package com.oplus.phonemanager.chip

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout

internal class ResetPaddingListener(
    private val appBarLayout: AppBarLayout,
    private val frameLayout: FrameLayout
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        appBarLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        frameLayout.setPadding(0, 0, 0, 0)
    }
}
