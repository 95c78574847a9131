/*
 * Manage the card status set by widget code: addCardStatus always appends a new entry,
 * findCardStatus returns the first match, and removeCard drops every match.
 */
package com.oplus.phonemanager.idleoptimize.optimize

import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataStatus

fun MutableSet<OptimizeDataStatus>.addCardStatus(widgetCode: String): OptimizeDataStatus {
    val dataStatus = OptimizeDataStatus()
    dataStatus.name = widgetCode
    this.add(dataStatus)
    return dataStatus
}

fun MutableSet<OptimizeDataStatus>.findCardStatus(widgetCode: String): OptimizeDataStatus? {
    return this.firstOrNull{
        it.name == widgetCode
    }
}

fun MutableSet<OptimizeDataStatus>.removeCard(widgetCode: String): Boolean {
    return this.removeIf {
        it.name == widgetCode
    }
}
