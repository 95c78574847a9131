/*
 * Shows a progress bar while the view model loads optimization data from a content provider on a
 * background dispatcher. When the LiveData emits, the bar is hidden. A null value ends there;
 * otherwise the content fragment is swapped in and the bean is stored. Before it is stored, the
 * bean's package list is trimmed to apps that have a label.
 */
package com.oplus.phonemanager.idleoptimize.aiengine

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.Exclusions
import com.coloros.phonemanager.idleoptimize.landing.viewmodel.AiEngineViewModel
import com.coloros.phonemanager.idleoptimize.optimize.AiAppOptimizeBean
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.idleoptimize.R
import kotlinx.coroutines.launch

class AIEngineActivity : BaseActivity() {
    /**
     * Scoped to this activity, so the same view model instance survives configuration changes.
     */
    private val viewModel: AiEngineViewModel by lazy {
        ViewModelProvider(this).get(AiEngineViewModel::class.java)
    }
    private var progressBar: FrameLayout? = null
    /**
     * Assigned only by the observer below and read-only outside this class; it stays null until
     * the first non-null emission.
     */
    var optimizeBean: AiAppOptimizeBean? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_engine)
        progressBar = findViewById(R.id.ai_progress_bar)
        AppBarUtil.setupActivityToolbar(this, { handleIntEvent(it) }) { view -> onBackClicked(view) }
        viewModel.viewModelScope.launch(DispatcherProvider.background()) {
            viewModel.getContentProviderData(this@AIEngineActivity)
        }
        // The observer is bound to this activity's lifecycle and stops receiving values once the
        // activity is destroyed.
        viewModel.optimizeBeanLiveData.observe(this) {
            progressBar?.visibility = View.GONE
            // A null emission leaves the bar hidden with no content fragment.
            it ?: return@observe
            // commit() schedules the transaction rather than running it immediately, so the bean
            // is assigned before the fragment attaches.
            replaceContentFragment()
            optimizeBean = it
            // Keep only packages that resolve to a non-empty application label.
            optimizeBean?.uiOptPkgs = it.uiOptPkgs?.map {
                if (AppLabels.getAppLabel(this, it.pkgName).isNotEmpty()) it else null
            }?.filterNotNull()?.toCollection(ArrayList())
        }
    }

    private fun replaceContentFragment() {
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, Exclusions()).commit()
    }

    private fun handleIntEvent(code: Int) {
        // Nothing to do for this event.
    }

    private fun onBackClicked(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }
}
