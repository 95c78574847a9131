/*
 * Data record of package and component names with two integer types. Only vioType is mutable.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class WidgetsCleanCloudEntity(
    val packageName: String,
    val componentName: String,
    val opType: Int,
    var vioType: Int
)
