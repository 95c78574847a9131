/*
 * Shows the block overview as preferences backed by a BlockViewModel. The view model is taken from
 * DatabaseHolder under a shared key, or else scoped to the activity. The switch writes through the
 * view model, and observed LiveData writes the switch and the record rows back. Each resume
 * fetches the switch state and, if needed, the latest data. Record rows report to an
 * ActivityResultObserver created in onCreate, before any row can exist, and the toolbar menu lives
 * as long as the fragment's view.
 */
package com.oplus.phonemanager.grayproduct.block

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBlockCountRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.BasePreferenceFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.GrayProductStatistics
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.allow.AllowedAppActivity
import com.oplus.phonemanager.grayproduct.block.viewmodel.BlockViewModel
import com.oplus.phonemanager.grayproduct.block.widget.ProgressPreference

/**
 * The block overview's content, the start of nav_block: the header, the block switch, the apps
 * blocked most in the recent days with their counts (each opens its records), and the way to all
 * of them; the toolbar's menu (menu_block_toolbar) opens the allowed apps.
 */
class BlockOverviewFragment : BasePreferenceFragment() {
    /** The view model that BlockOverviewActivity shares under its key. */
    private val blockViewModel: BlockViewModel by lazy {
        // Falls back to an activity-scoped view model when nothing of that type is stored under
        // the key.
        DatabaseHolder.serviceCache[SHARE_KEY] as? BlockViewModel
            ?: ViewModelProvider(requireActivity())[BlockViewModel::class.java]
    }
    private lateinit var resultObserver: ActivityResultObserver
    private var switchPreference: COUISwitchPreference? = null
    private var recordCategory: PreferenceCategory? = null
    private var showAllPreference: Preference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, before onViewCreated starts the observer that hands it to each row,
        // so the lateinit is always set by then.
        resultObserver = ActivityResultObserver(requireActivity().activityResultRegistry, blockViewModel, "overview")
        lifecycle.addObserver(resultObserver)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        addPreferencesFromResource(R.xml.preference_block_overview)
        switchPreference = findPreference<COUISwitchPreference>(KEY_SWITCH)?.apply {
            // Returning true lets the preference take the new value; the statistic is reported
            // before the view model changes the state.
            setOnPreferenceChangeListener { _, newValue ->
                val isOn = newValue as Boolean
                GrayProductStatistics.reportBlockSwitch(isOn)
                blockViewModel.turnSwitchState(isOn, true)
                true
            }
        }
        // If the XML lacks this key, the field stays null and showBlockCounts draws nothing.
        recordCategory = findPreference(KEY_RECORDS)
        showAllPreference = findPreference<Preference>(KEY_SHOW_ALL)?.apply {
            setOnPreferenceClickListener {
                NavHostFragment.findNavController(this@BlockOverviewFragment).navigate(R.id.blockAllFragment, null)
                true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        blockViewModel.blockSwitchOn.observe(viewLifecycleOwner) { isOn ->
            switchPreference?.isChecked = isOn
            switchPreference?.setSummary(
                if (isOn) R.string.grayproduct_overview_block_switch_open else R.string.grayproduct_overview_block_switch_closed
            )
        }
        blockViewModel.completeBlockRecordCountList.observe(viewLifecycleOwner) { showBlockCounts(it) }
        // Tied to viewLifecycleOwner, so the provider is removed with the view and coming back to
        // this page doesn't add the menu twice.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_block_toolbar, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Other items, such as Up, return false so the activity handles them.
                if (menuItem.itemId != R.id.allowlist) return false
                startActivity(Intent(requireContext(), AllowedAppActivity::class.java))
                return true
            }
        }, viewLifecycleOwner)
    }

    override fun onResume() {
        super.onResume()
        // Fetched on every resume, so changes made on other pages show when the user returns.
        blockViewModel.fetchSwitchState()
        blockViewModel.fetchLatestDataIfNeed()
        // Posted: after the statement is agreed this runs while the layout is still inflating.
        listView.post { (activity as? BlockOverviewActivity)?.updateScroll(listView) }
    }

    private fun showBlockCounts(records: List<AppBlockCountRecord>) {
        val category = recordCategory ?: return
        // The category is rebuilt from scratch on each emission, so rows never pile up.
        category.removeAll()
        // Uses AppBlockCountRecord's own ordering. With 7 records, 5 rows are shown and the
        // show-all entry appears; with exactly 5 it stays hidden; with none the whole category is
        // hidden.
        records.sorted().take(MAX_SHOWN).forEach { record ->
            category.addPreference(ProgressPreference(requireContext()).apply {
                /**
                 * The package name is the row's key.
                 */
                key = record.pkgName
                setAppInfo(record.appName, AppIcons.getAppIcon(requireContext(), record.pkgName))
                setPkgName(record.pkgName)
                setBlockCount(record.blockCount)
                setListener(resultObserver)
            })
        }
        category.isVisible = records.isNotEmpty()
        showAllPreference?.isVisible = records.size > MAX_SHOWN
    }

    /** The page shows no dialog of its own, so none waits for the enter animation. */
    fun showPendingDialog() {}

    /**
     * Always true, as this page never shows a dialog.
     */
    fun isDialogNotShowing(): Boolean = true

    companion object {
        private const val SHARE_KEY = "key_share_block_overview"
        private const val KEY_SWITCH = "key_block_switch"
        private const val KEY_RECORDS = "key_block_records"
        private const val KEY_SHOW_ALL = "key_block_show_all"
        /**
         * Also the threshold for the show-all entry: it appears only when there are more records
         * than this.
         */
        private const val MAX_SHOWN = 5
    }
}
