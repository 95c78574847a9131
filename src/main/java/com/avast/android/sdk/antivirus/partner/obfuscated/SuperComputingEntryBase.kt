package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.res.Configuration
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity
import com.oplus.phonemanager.idleoptimize.landing.viewmodel.SuperComputingForVViewModel

/**
 * A card of the supercomputing page (Android 15): the page passes its lifecycle to every card in
 * order. By default the card's views are bound on start, its data loads on create, the loaded data
 * is drawn on resume, the data reloads on pause (the pull-down refresh) and the loading state shows
 * on destroy; a card that needs more overrides the lifecycle itself.
 */
abstract class SuperComputingEntryBase(val viewModel: SuperComputingForVViewModel) {

    /** The card's key in the page's loading bookkeeping. */
    open fun getEntryKey(): String = ""

    open fun initView(activity: SuperComputingFromVActivity) {}

    open fun initData(activity: SuperComputingFromVActivity) {}

    open fun refreshCardUI(activity: SuperComputingFromVActivity) {}

    open fun refreshData(activity: SuperComputingFromVActivity) {}

    open fun startLoadingUI(activity: SuperComputingFromVActivity) {}

    open fun onStart(activity: SuperComputingFromVActivity) = initView(activity)

    open fun onCreate(activity: SuperComputingFromVActivity) = initData(activity)

    open fun onResume(activity: SuperComputingFromVActivity) = refreshCardUI(activity)

    open fun onPause(activity: SuperComputingFromVActivity) = refreshData(activity)

    open fun onDestroy(activity: SuperComputingFromVActivity) = startLoadingUI(activity)

    open fun onConfigurationChanged(newConfig: Configuration) {}
}
