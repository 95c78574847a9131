/*
 * Hosts the system-clear detail list for one category. onCreate stores the category number from
 * the intent extra, or 0 when absent, in an activity-scoped ScanSelectionState and titles the
 * screen from it. It then shows CategorySystemClearFragment, while search stays off and the home
 * button acts like back.
 */
package com.oplus.phonemanager.clear.systemresource.detail

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSelectionState
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.category.CategoryBaseActivity

class SystemClearDetailListActivity : CategoryBaseActivity() {
    companion object {
        private const val EXTRA_CATEGORY = "category_system_clear"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val delegate: ScanSelectionState = ViewModelProvider(this).get(ScanSelectionState::class.java)
        val intent = intent
        if (intent != null) {
            delegate.loadType(intent.getIntExtra(EXTRA_CATEGORY, 0))
            setTitle(delegate.getTypeName(this))
        }
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation, which keeps the restored instance from being replaced.
        if (savedInstanceState == null) {
            showCategoryFragment()
        }
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    private fun showCategoryFragment() {
        val category = CategorySystemClearFragment()
        // Making it the primary navigation fragment lets back presses pop its child fragment back
        // stack first.
        supportFragmentManager.beginTransaction().replace(R.id.main_frame, category)
            .setPrimaryNavigationFragment(category).commit()
    }

    /**
     * Home, the toolbar up arrow, follows the same path as the back key, and other items go to the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
