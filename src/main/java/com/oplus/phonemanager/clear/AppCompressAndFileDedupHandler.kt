/*
 * Asks the compress view model whether app compression is supported, reports the answer to the
 * fragment, and when it is supported posts the preference setup onto the main handler. The setup
 * builds a compression preference, adds it to the compress-and-dedup category, resets the view
 * model's state and then observes its status LiveData, passing each status to
 * AppCompressStatusHandler. The fragment is reached through a weak reference, so a collected
 * fragment or a missing activity ends the call.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneLifecycleRegistry
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import java.lang.ref.WeakReference

internal class AppCompressAndFileDedupHandler(
    private val weak: WeakReference<ClearPreferenceFragment>,
) {
    private operator fun invoke(fragment: ClearPreferenceFragment) {
        // Posted work can run after the fragment detaches, so a null context stops the setup
        // before the context!! below.
        if (fragment.context == null) {
            PhoneManagerLog.warn("ClearPreferenceFragment", "initAppCompress getContext null return!")
            return
        }

        PhoneManagerLog.info("ClearPreferenceFragment", "initAppCompress isSupport")
        val fileInfo =
            ClearNormalPreference.ClearPreferenceInfo(
                "pref_app_compress",
                fragment.getString(com.oplus.phonemanager.compressanddedup.R.string.app_compress_name),
                R.drawable.scene_app_compress
            )
        val preference = ClearNormalPreference(fragment.context!!).apply {
            setPreferenceInfo(fileInfo)
            setCleanable(fragment)
            setSummaryUpdated(false)
        }

        fragment.prepareCategory()
        fragment.compressDedupCategory?.addPreference(preference)

        fragment.appCompressViewModel.resetState()

        val statusHandler = AppCompressStatusHandler(fragment, weak, fileInfo, preference)
        // Observation is tied to the view lifecycle owner, so updates stop when the fragment's
        // view is destroyed.
        fragment.appCompressViewModel.statusLiveData()
            .observe(fragment.viewLifecycleOwner) { status ->
                statusHandler(status)
            }
    }

    suspend operator fun invoke() {
        weak.get()?.let { fragment ->
            if (fragment.activity == null) {
                PhoneManagerLog.info("ClearPreferenceFragment", "initAppCompress getActivity = null")
                return
            }
            fragment.appCompressViewModel.isCompressSupport().run {
                PhoneManagerLog.info("ClearPreferenceFragment", "initAppCompress compressSupport = $this")
                if (this) {
                    fragment.mainHandler.post {
                        invoke(fragment)
                    }
                } else {
                    SceneLifecycleRegistry.get()?.clear()
                }
                fragment.applyCompressSupport(this)
            }
        }
    }
}
