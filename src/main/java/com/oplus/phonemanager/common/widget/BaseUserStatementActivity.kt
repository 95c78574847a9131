package com.oplus.phonemanager.common.widget

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.jo2
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

abstract class BaseUserStatementActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "BaseUserStatementActivity"
    }

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private fun statementOnBottomButtonClick() {
        // Tied to the activity lifecycle, so the change is dropped if the activity is destroyed
        // first; force stays false.
        lifecycleScope.launch {
            onAdvanceFunctionChanged(true)
        }
    }


    /**
     * Default does nothing; subclasses supply the behavior.
     */
    protected open fun onAdvanceFunctionChanged(enable: Boolean, force: Boolean = false) {

    }

    protected open fun finishWithResult() {

    }

    // Runs the task in a coroutine and logs failures instead of rethrowing them.
    private fun safeLaunch(task: suspend () -> Unit) {
        lifecycleScope.launch {
            runCatching {
                withContext(DispatcherProvider.background()) {
                    task()
                }
            }.onFailure {
                Logger9.error(TAG, "safeLaunch error $it")
            }
        }
    }

    protected fun onPermissionCheckFinish() {
        lifecycleScope.launch {
            // The factory lookup can return null, in which case nothing runs.
            Injector.injectFactory<jo2>()?.e(FeatureOption.getAppContextNonNull(), false, false)
        }
    }

    protected fun updateVirusDataBase() {
        lifecycleScope.launch {
            // Skipped without error when no instance is injected.
            Injector.injectFactory<ScanComponent>()?.tryAutoUpdateVirusDb()
        }
    }
}
