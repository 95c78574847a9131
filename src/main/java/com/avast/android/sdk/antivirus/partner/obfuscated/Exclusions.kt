package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.aiengine.AIEngineActivity
import com.oplus.phonemanager.idleoptimize.aiengine.AIEngineStatusPreference
import com.oplus.phonemanager.idleoptimize.aiengine.AppOptimizePreference

/**
 * The AI performance engine's page: its status (optimizing, or done) and the apps it optimized,
 * from the result that the hosting [AIEngineActivity] read.
 */
class Exclusions : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.ai_engine_preference, rootKey)
        val bean = (activity as? AIEngineActivity)?.optimizeBean ?: return
        findPreference<AIEngineStatusPreference>("ai_engine_status")?.setOptimizeBean(bean)
        val appsPreference = findPreference<AppOptimizePreference>("ai_engine_apps")
        // The apps row shows only when the engine names optimized apps.
        if (bean.uiOptPkgs.isNullOrEmpty()) {
            appsPreference?.isVisible = false
        } else {
            appsPreference?.setOptimizeBean(bean)
        }
    }
}
