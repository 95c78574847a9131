/*
 * One scan verdict with nullable names, a category, a classification, a numeric severity and an
 * optional inconclusive reason.
 */
package com.avast.android.sdk.antivirus.partner.detection

data class Detection(
        val name: String?,
        val fullName: String?,
        val category: Category,
        val classification: Classification,
        val severity: Long,
        val inconclusiveError: InconclusiveError?
) {
    companion object
}
