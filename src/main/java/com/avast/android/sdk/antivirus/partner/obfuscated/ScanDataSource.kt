/*
 * Supplies a BlockRuleDao for info and an AllowRuleDao for reports.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ScanDataSource {
    fun getInfoSource(): BlockRuleDao
    fun getReportSource(): AllowRuleDao
}
