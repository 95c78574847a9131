package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.rc2
import com.avast.android.sdk.antivirus.partner.obfuscated.xu0
import java.util.Comparator

/**
 * Both arguments must be non-null, since !! throws NullPointerException on a null element.
 */
class DescendingSizeComparator<T : rc2?> : Comparator<T> {

    override fun compare(
        left: T,
        right: T
    ): Int = xu0.a(right!!.h(), left!!.h())
}
