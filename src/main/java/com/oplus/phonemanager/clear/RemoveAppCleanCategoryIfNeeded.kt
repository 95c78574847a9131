/*
 * Removes the deep-clean category preference from the fragment's preference screen when both are
 * present.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.lang.ref.WeakReference

internal fun removeAppCleanCategoryIfNeeded(
    weak: WeakReference<ClearPreferenceFragment>
): Boolean? {
    // Returns null without logging when the fragment or its category is absent.
    val appCleanCategoryPreference = weak.get()?.getDeepCleanCategory() ?: return null
    PhoneManagerLog.debug("ClearPreferenceFragment", "removeAppCleanCategoryIfNeeded")
    return weak.get()?.preferenceScreen?.removePreference(appCleanCategoryPreference)
}
