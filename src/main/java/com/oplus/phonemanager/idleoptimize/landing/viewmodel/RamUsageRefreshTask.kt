package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.avast.android.sdk.antivirus.partner.obfuscated.mi1

import java.util.TimerTask

import kotlinx.coroutines.launch

internal class RamUsageRefreshTask(
    private val model: SuperComputingForVViewModel,
    private val context: Context
) : TimerTask() {
    override fun run() {
        // The timer thread only launches work. Refreshing runs on mi1.b() in viewModelScope,
        // ending with the view model.
        model.viewModelScope.launch(mi1.b()) {
            model.refreshStorageItems(context)
        }
    }

}
