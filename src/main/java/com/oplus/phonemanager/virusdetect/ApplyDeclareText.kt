/*
 * Sets the result screen's declaration text view from a string resource.
 */
package com.oplus.phonemanager.virusdetect

suspend fun applyDeclareText(
    fragment: ScanResultFragment,
    resId: Int
) {
    getDeclareText(fragment).setText(resId)
}
