/*
 * Defines the AI engine entry: isAvailable shows it only when two feature flags are on, the user
 * is the system user and total RAM is at least 5 GB. execute writes the help text and green colour
 * into the object held by stateHolder. reportClick opens the AI engine activity by explicit
 * component. execute does nothing until stateHolder already holds a value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

import com.oplus.phonemanager.common.feature.FeatureOption

class AiEngineInfo : CleanCardItem() {

    override fun getTitle(): String = AppContext.context.getString(R.string.aies_entry_title)

    override fun getOrder(): Int = 6

    /**
     * Uses whole gigabytes, so 5.9 GB of RAM rounds down to 5 and passes, while 4.9 GB rounds down
     * to 4 and fails.
     */
    private fun isMemoryOn(context: Context): Boolean {
        val totalMemoryGb: Long = getTotalMemoryGb(context)
        Log.d(TAG, "isMemoryOn: $totalMemoryGb")

        return totalMemoryGb >= 5
    }

    override fun isAvailable(context: Context): Boolean {
        val isAiEngineV2Supported: Boolean = FeatureOption.isSupportAIEngineV2
        val isSystemUser: Boolean = SystemUserChecker.isSystemUser(context)
        PhoneManagerLog.info(
            TAG,
            "FeatureOption.isSupportAIEngineV2:" + isAiEngineV2Supported + " isSystemUser:" + isSystemUser
        )
        // All conditions must hold, and && short-circuits, so memory is only queried once the
        // flags and the user check pass.
        return FeatureOption.isAiEngineFeatureEnabled
                && isAiEngineV2Supported
                && isSystemUser && isMemoryOn(context)
    }

    override fun execute(context: Context) {
        val style = stateHolder.value ?: return

        val summaryString = AppContext.context.getString(R.string.home_page_aies_help)
        // Posts only when the text changes, so repeated calls do not re-notify observers.
        if (summaryString != style.target) {
            style.target = summaryString
            style.titleRes = R.color.summary_text_green_color
            stateHolder.postValue(style)
        }
    }

    fun getTotalMemoryGb(context: Context): Long {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val totalMemoryBytes = memoryInfo.totalMem
        // 1024*1024*1024 is 1073741824 and still fits in an Int. Long division truncates, so
        // 8000000000 bytes gives 7.
        val totalMemoryGb = totalMemoryBytes / (1024 * 1024 * 1024)
        return totalMemoryGb
    }

    override fun getKey(): String = "ENTRY_aiengine"

    override fun getType(): Int = R.drawable.home_page_aies_icon

    override fun isDismissible(): Boolean = true

    override fun reportClick(context: Context) {
        // The click is dropped, and only logged, while isRefreshNeeded is false.
        if (!isRefreshNeeded) {
            PhoneManagerLog.info(TAG, "entry return because of click too quick!")
            return
        }
        super.reportClick(context)
        markShown()

        try {
            val intent = Intent()
            intent.setComponent(
                ComponentName(
                    "com.oplus.phonemanager",
                    "com.oplus.phonemanager.idleoptimize.aiengine.AIEngineActivity"
                )
            )
            intent.putExtra("from_entrance", "from_phone_manager")
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            PhoneManagerLog.error(TAG, "[entry] error: $e")
        }
    }

    companion object {
        private const val TAG = "AiEngineInfo"
    }
}
