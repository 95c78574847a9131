/*
 * Shows the About settings screen from an XML preference resource and makes its open-source entry
 * open the open-source statement activity. The resource must be added in onCreatePreferences
 * before setupPreferences runs, because the binding looks the entry up by key. Once the view
 * exists, the list gets bottom padding and nested scrolling is switched off.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.preference.COUIJumpPreference
import com.oplus.phonemanager.R
import com.oplus.phonemanager.settings.OpenSourceStatementActivity

class AboutFragment : BasePreferenceFragment() {
    private lateinit var viewModel: CleanupState
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_about)
        // NewInstanceFactory builds the model through its no-argument constructor, and the model
        // is kept for as long as this fragment's ViewModel store lives.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(CleanupState::class.java)
        setupPreferences()
    }

    private fun setupPreferences() {

        bindOpenSourcePreference()

    }

    private fun bindOpenSourcePreference() {
        // The !! throws if the resource has no "About_open_source" key, and the cast throws if
        // that entry is not a COUIJumpPreference.
        findPreference<Preference>("About_open_source")!!.apply {
            (this as COUIJumpPreference).setOnPreferenceClickListener {
                val context = requireContext()
                openSourceStatement(context)
                // Returning true tells the preference framework the click has been handled.
                true
            }
        }
    }

    private fun openSourceStatement(context: Context) {
        AppControlIntents.startActivity(context, Intent(context, OpenSourceStatementActivity::class.java))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // dip2px is given the activity, so the padding step is skipped while the fragment has
        // none.
        if(activity != null){
            //add padding in for bottom
            val recyclerView: RecyclerView? = listView
            // Only the bottom edge gets padding: 30 dp, turned into pixels for the screen's
            // density.
            recyclerView?.setPadding(0,0,0,ScreenUtils.dip2px(this.activity, 30.0f))
            recyclerView?.run { 
                setNestedScrollingEnabled(false)
            }
        }
    }

    companion object {
    }

}
