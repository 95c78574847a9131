/*
 * Formats a photo byte total into display text in the caller's context, then switches to the main
 * dispatcher to pass it to invalidatePhotoDetail.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal suspend fun invalidatePhotoSize(
    weak: WeakReference<ClearPreferenceFragment>, totalSize: Long, fragment: ClearPreferenceFragment
) {
    PhoneManagerLog.info("ClearPreferenceFragment", "invalidatePhoto(), totalSize = $totalSize")
    val appTranslationSize =
        SizeFormatter.formatSize(weak.get()?.getStorageViewModel(), totalSize)
    withContext(DispatcherProvider.main()) {
        invalidatePhotoDetail(weak, totalSize, appTranslationSize, fragment)
    }
}
