package com.avast.android.sdk.antivirus.partner.obfuscated

import android.icu.text.DecimalFormat
import android.os.Bundle
import android.text.format.DateUtils
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.SubAppOptimizeDetailActivity

/**
 * One optimized app's detail: the junk it freed, the days it was optimized, its share of the
 * power use and its last optimization, as the hosting [SubAppOptimizeDetailActivity] read them.
 */
class SubAppOptimizeDetailFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.sub_app_optimize_preference, rootKey)
        val host = activity as? SubAppOptimizeDetailActivity ?: return
        findPreference<Preference>("sub_app_fluency")?.summary =
            getString(R.string.ai_permformace_engine_optimize_apps_fluency, host.junkRate)
        findPreference<Preference>("sub_app_days")?.summary =
            getString(R.string.ai_permformace_engine_optimize_day_count, host.optDays)
        // A power rate of -1 means the engine gave none: its row is hidden. Rates are shares, as the
        // list writes the junk rate (0.##%).
        findPreference<Preference>("sub_app_power")?.apply {
            isVisible = host.powerRate >= 0
            summary = getString(R.string.ai_permformace_engine_optimize_power_consumption, DecimalFormat("0.##%").format(host.powerRate))
        }
        findPreference<Preference>("sub_app_last")?.apply {
            isVisible = host.optLaunchTime > 0
            summary = DateUtils.formatDateTime(context, host.optLaunchTime,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        }
    }
}
