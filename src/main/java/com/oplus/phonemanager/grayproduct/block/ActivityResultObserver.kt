/*
 * Opens the single-block detail screen through an activity result registry and, when that screen
 * returns with one specific result code and a refresh flag, resets the view model's last sync
 * time. The observer must be added to a lifecycle so onCreate runs before openSingleActivity,
 * because the launcher is only assigned there. The tag is the registry key, so each registered
 * instance needs its own tag.
 */
package com.oplus.phonemanager.grayproduct.block

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.block.viewmodel.BlockViewModel

/**
 * 通过 [ActivityResultRegistry] 打开详情页并处理其返回结果
 *
 * @param tag 注册结果回调时使用的 key
 */
class ActivityResultObserver(
    private val resultRegistry: ActivityResultRegistry,
    private val vm: BlockViewModel,
    private val tag: String
) : DefaultLifecycleObserver {
    /**
     * Assigned only in onCreate, so calling openSingleActivity before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    /**
     * 单个拦截的详情页
     */
    fun openSingleActivity(bundle: Bundle?) {
        PhoneManagerLog.debug(TAG, "open single activity")
        val intent = Intent("com.oplus.phonemanager.grayproduct.SINGLE_BLOCK_DETAIL").apply {
            // Limits the implicit action intent to this app's own package, so only a matching
            // activity inside the app can receive it.
            setPackage(BaseApplication.appContext.packageName)
            if (bundle != null) {
                putExtras(bundle)
            }
        }
        resultLauncher.launch(intent)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // 注册详情页返回结果的回调
        resultLauncher =
            resultRegistry.register(tag, owner, ActivityResultContracts.StartActivityForResult()) {
                // Runs on each result delivered for this tag while the owner is active.
                handleUserFinish(it)
            }
    }

    private fun handleUserFinish(result: ActivityResult) {
        // Results with any other code, including a plain cancel, are ignored and nothing is
        // refreshed.
        if (result.resultCode == 200921) {
            val needRefresh =
                result.data?.getBooleanExtra("need_refresh", false) ?: false
            PhoneManagerLog.debug(TAG, "onUserFinish, needRefresh: $needRefresh")
            if (needRefresh) {
                vm.resetLastSyncTime()
            }
        }
    }

    companion object {
        private const val TAG = "ActivityResultObserver"
    }
}
