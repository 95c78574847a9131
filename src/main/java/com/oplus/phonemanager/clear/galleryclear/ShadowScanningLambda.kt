/*
 * Runs GalleryClearActivity.shadowScanCategory for one category view holder on the main
 * dispatcher, inside the held activity's lifecycle scope.
 */
package com.oplus.phonemanager.clear.galleryclear

import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.GalleryCategoryAdapter
import kotlinx.coroutines.launch

class ShadowScanningLambda(
    private val activity: GalleryClearActivity,
    private val photoCategoryViewHolder: GalleryCategoryAdapter.CategoryViewHolder
) : Function1<java.lang.ref.WeakReference<GalleryClearActivity>, Unit> {

    override fun invoke(weakRef: java.lang.ref.WeakReference<GalleryClearActivity>) {
        activity.lifecycleScope.launch(DispatcherProvider.main()) {
            // The activity is read from the weak reference only when the coroutine runs, and
            // nothing happens if it has been cleared by then.
            val act = weakRef.get()
            if (act != null) GalleryClearActivity.shadowScanCategory(act, photoCategoryViewHolder)
        }
    }
}
