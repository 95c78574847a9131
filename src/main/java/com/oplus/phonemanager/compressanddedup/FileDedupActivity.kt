/*
 * Screen for file dedup results. It shows a loading view, asks FileDedupViewModel to check before
 * scanning, and when either the list-loaded or the empty LiveData turns true it hides the loader
 * and attaches one FileDedupFragment. It also reports the "from" intent extra as a statistics
 * event. When back is pressed, it asks the fragment to refresh.
 */
package com.oplus.phonemanager.compressanddedup

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.LoadingHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.compressanddedup.viewmodel.FileDedupViewModel

class FileDedupActivity : BaseActivity() {

    companion object {
        private const val TAG = "FileDedupActivity"
        private const val FRAGMENT_TAG = "FileDedupActivity"
    }

    private val viewModel by viewModels<FileDedupViewModel>()

    private lateinit var containerView: View
    private lateinit var loadingLayout: LoadingHelper

    /**
     * Stays null until the list is ready, so onBackPressed refreshes nothing before then.
     */
    private var fileDedupFragment: FileDedupFragment? = null
    /**
     * Held per activity instance and false again after recreation, which is why
     * setCategoryFileFragment first looks up an existing fragment by tag.
     */
    private var hasInitFragment = false

    override fun shouldUseBlackNavBar(): Boolean = false
    override fun getNavBarColorOverride(): Int = 0
    override fun isFullScreenSupported(): Boolean = false

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, and only once the fragment exists.
        fileDedupFragment?.refreshData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_compress_layout)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        findViewById<View>(com.oplus.phonemanager.common.R.id.divider_line).apply {
            visibility = View.GONE
        }
        // Bound and hidden at once; loadDedupData shows it right after.
        loadingLayout = LoadingHelper().also {
            it.bind(this)
            it.hide()
        }
        containerView = findViewById(R.id.app_compress_container)

        // The inset value passed back becomes the container's top padding.
        AppBarUtil.setupOnUiThread(this) { insets ->
            containerView.setPadding(0, insets, 0, 0)
        }
        initView()
        val from = intent.getStringExtra("from")
        // The event is sent only when the intent carries a "from" string.
        if (from != null) {
            val reportEventEntity = LinkedHashMap<String, String>()
            reportEventEntity["dedup_from"] = from
            StatisticsReporter.reportKvMap(this, "compress_and_dedup_from", reportEventEntity)
            PhoneManagerLog.debug(TAG, "[onCreate] from=$from")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returning true marks every menu selection as handled, not just home.
        return true
    }

    private fun initView() {
        PhoneManagerLog.debug(TAG, "[initView]")
        observeLiveData()
        loadDedupData()
    }

    private fun observeLiveData() {
        // The list is shown once it is loaded, or at once when the service can't be bound.
        val showList = Observer<Boolean> {
            // A false value is ignored, so the loader stays up until one of the two LiveData
            // reports true.
            if (it) {
                showLoadingDialog(false)
                setCategoryFileFragment()
            }
        }
        viewModel.hasInitList.observe(this, showList)
        viewModel.emptyLive.observe(this, showList)
    }

    private fun loadDedupData() {
        showLoadingDialog(true)
        viewModel.checkBeforeScan()
    }

    private fun setCategoryFileFragment() {
        PhoneManagerLog.debug(TAG, "[setCategoryFileFragment] hasInitFragment=$hasInitFragment")
        // Both LiveData may deliver true, and an observer gets the current value when it starts.
        // This flag keeps the fragment from being set up twice.
        if (hasInitFragment) return
        hasInitFragment = true
        // Reusing a fragment that the manager already holds under FRAGMENT_TAG avoids adding a
        // second copy after the activity is recreated.
        fileDedupFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? FileDedupFragment
        fileDedupFragment ?: run {
            PhoneManagerLog.debug(TAG, "[setCategoryFileFragment] fileDedupFragment == null")
            fileDedupFragment = FileDedupFragment().also { fragment ->
                supportFragmentManager.beginTransaction()
                    .replace(R.id.app_compress_container, fragment, FRAGMENT_TAG)
                    .commit()
            }
        }
    }

    /**
     * true shows the loader and hides the container, and false does the reverse.
     */
    private fun showLoadingDialog(show: Boolean) {
        PhoneManagerLog.debug(TAG, "[showLoadingDialog] show = $show")
        if (show) {
            loadingLayout.show()
            containerView.visibility = View.GONE
        } else {
            loadingLayout.hide()
            containerView.visibility = View.VISIBLE
        }
    }
}
