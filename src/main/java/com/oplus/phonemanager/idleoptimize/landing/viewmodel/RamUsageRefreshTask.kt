package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider

import java.util.TimerTask

import kotlinx.coroutines.launch

internal class RamUsageRefreshTask(
    private val model: SuperComputingForVViewModel,
    private val context: Context
) : TimerTask() {
    override fun run() {
        // The timer thread only launches work. Refreshing runs on DispatcherProvider.background() in viewModelScope,
        // ending with the view model.
        model.viewModelScope.launch(DispatcherProvider.background()) {
            model.loadRamUsagePercent(context)
        }
    }

}
