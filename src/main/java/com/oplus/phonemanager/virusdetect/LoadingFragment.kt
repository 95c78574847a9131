/*
 * Shows a loading spinner and text while a view model shared with the activity resets its scan
 * state, then waits for two boolean live values, engine ready and data updated, to both be true
 * before navigating to the result screen with a "virus_loaded" flag. onViewCreated starts the
 * flow, and startLoading registers one LoadingStateObserver per live value, tied to the view
 * lifecycle. Each observer rechecks both values whenever its own value turns true, so whichever
 * value is set last triggers the navigation. onDestroyView detaches both observers and clears the
 * fields, so a recreated view registers fresh ones.
 */
package com.oplus.phonemanager.virusdetect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.avast.android.sdk.antivirus.partner.obfuscated.findNavController
import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.progressbar.COUILoadingView
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel
import java.lang.ref.WeakReference

private const val TAG = "ScanResultFragment"

class LoadingFragment: Fragment() {

    private val viewModel: VirusScanViewModel by activityViewModels()

    private lateinit var mLoadingView: COUILoadingView
    private lateinit var mLoadingText: TextView
    private var engineInitObserver: Observer<Boolean>? = null
    private var dataLoadObserver: Observer<Boolean>? = null

    private fun setLoadingVisibility(visibility: Int) {
        mLoadingView.visibility = visibility
        mLoadingText.visibility = visibility
    }

    /**
     * Clears the infected-app list and resets the scan before observing, so old results are gone
     * before the ready flags are checked.
     */
    private fun startLoading(view: View) {
        setLoadingVisibility(View.VISIBLE)
        viewModel.infectedApps.clear()
        viewModel.resetScan("loading data")
        PhoneManagerLog.debug(TAG, "startLoadingData")
        // The null checks keep at most one observer per live value while the view exists;
        // onDestroyView clears these fields again.
        if (engineInitObserver == null) {
            val tmp =LoadingStateObserver(viewModel, view)
            viewModel.scanReadyLive.observe(viewLifecycleOwner, tmp)
            engineInitObserver = tmp
        }
        if (dataLoadObserver == null) {
            val tmp = LoadingStateObserver(viewModel, view)
            viewModel.dataUpdatedLive.observe(viewLifecycleOwner, tmp)
            dataLoadObserver = tmp
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vd_fragment_loading, container, false).apply {
            mLoadingView = findViewById(R.id.loadingView)
            mLoadingText = findViewById(R.id.textView)
        }
    }

    /**
     * Detaches the observers before the fields are nulled; without nulling, the next startLoading
     * would skip registration and the screen would never navigate.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        engineInitObserver?.let {
            viewModel.scanReadyLive.removeObserver(it)
        }
        dataLoadObserver?.let {
            viewModel.dataUpdatedLive.removeObserver(it)
        }
        engineInitObserver = null
        dataLoadObserver = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setValue is the LiveData main-thread setter, and it runs before startLoading registers
        // the observers.
        viewModel.enabledLive.setValue(true)
        startLoading(view)
    }

    // Navigates to the result screen once both the engine and the data are ready.
    class LoadingStateObserver(
        viewModel: VirusScanViewModel,
        view: View
    ): Observer<Boolean> {

        private val viewModelRef = WeakReference<VirusScanViewModel>(viewModel)

        private val viewRef = WeakReference(view)

        override fun onChanged(it: Boolean) {
            PhoneManagerLog.debug(TAG, "onChanged it=$it")
            if (it) {
                // The view model is held weakly, so if it has been collected the emission is
                // ignored.
                val viewModel = viewModelRef.get()?: return
                val engineReady = viewModel.scanReadyLive.value
                val dataLoaded = viewModel.dataUpdatedLive.value
                PhoneManagerLog.debug(TAG, "onChanged() engine init = $engineReady, data load = $dataLoaded")
                if (viewModel.scanReadyLive.value == true &&
                    viewModel.dataUpdatedLive.value == true
                ) {
                    // This removes only this instance, so the other observer stays on its live
                    // value until onDestroyView.
                    viewModel.dataUpdatedLive.removeObserver(this)
                    viewModel.scanReadyLive.removeObserver(this)
                    val args = Bundle().apply {
                        putBoolean("virus_loaded", true)
                    }
                    viewRef.get()?.let {
                        // Navigation happens only while the loading screen is the current
                        // destination, so a later true emission after leaving does not navigate a
                        // second time.
                        it.findNavController().let { navController ->
                            if (navController.currentDestination?.id == R.id.loadingFragment) {
                                navController.navigate(
                                    R.id.action_loadingFragment_toResultFragment,
                                    args
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
