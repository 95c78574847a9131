/*
 * Visibility hook for ad widgets; implementers that do not override it ignore the call.
 */
package com.oplus.phonemanager.common.ad

interface AdVisibility {
    fun setVisibleStatus(isVisible: Boolean) {
    }
}
