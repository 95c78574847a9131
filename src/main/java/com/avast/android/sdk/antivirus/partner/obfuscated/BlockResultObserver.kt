/*
 * Registers an activity-result launcher when the lifecycle owner is created, and
 * openSingleActivity starts the block-detail screen through that launcher. When that screen
 * returns, handleResult may ask the view model to reset its last sync time. onCreate must run
 * before openSingleActivity, because the launcher is only assigned there.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultRegistry
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.block.viewmodel.BlockViewModel

class BlockResultObserver(private val resultRegistry: ActivityResultRegistry, private val vm: BlockViewModel, private val tag: String) : LifecycleObserverRef {
    /**
     * Assigned only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var resultLauncher: ResultLauncher<Intent>

    companion object {
        private const val TAG = "ActivityResultObserver"
    }

    override fun onCreate(owner: LifecycleOwnerRef) {
        // The tag is the registry key, so each observer sharing one registry needs its own tag.
        resultLauncher = resultRegistry.register(tag, owner, IntentResultContract()) { result: ActivityResult -> handleResult(result) }
    }

    private fun handleResult(result: ActivityResult) {
        // Only results with this exact result code are examined; any other code, including a
        // cancel, is ignored.
        if (result.resultCode == 200921) {
            // A missing data intent and a missing extra both give false, so no refresh happens.
            val needRefresh: Boolean = result.data?.getBooleanExtra("need_refresh", false) ?: false
            PhoneManagerLog.debug(TAG, "onUserFinish, needRefresh: $needRefresh")
            if (needRefresh) {
                vm.resetLastSyncTime2()
            }
        }
    }

    fun openSingleActivity(extra: Bundle?) {
        PhoneManagerLog.debug(TAG, "open single activity")
        val intent = Intent("com.oplus.phonemanager.grayproduct.SINGLE_BLOCK_DETAIL")
        // Restricting the implicit intent to this app's own package keeps it from resolving to
        // another app's activity.
        intent.setPackage(BaseApplication.appContext.packageName)
        if (extra != null) {
            intent.putExtras(extra)
        }
        // The outcome arrives later in handleResult through the callback registered in onCreate.
        resultLauncher.launch(intent)
    }
}
