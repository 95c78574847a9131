/*
 * Suspends to return the context's RAM usage percent from getRamUsagePercent as a Float.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import android.content.Context

import com.oplus.phonemanager.idleoptimize.utils.getRamUsagePercent

internal class RamUsagePercentLoader(private val context: Context) {

    suspend fun load(): Float =
        context.getRamUsagePercent()

}
