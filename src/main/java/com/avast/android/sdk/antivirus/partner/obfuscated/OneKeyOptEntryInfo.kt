/*
 * Defines the one-key optimisation entry. It is available whenever isEnabled is true. Its summary
 * arrives through onBind, not execute. A click opens an embedding placeholder activity in this
 * app's own package and then marks entry 1 as selected in the shared view model.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.isEmbeddingRegistered
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel

class OneKeyOptEntryInfo : CleanCardItem() {

    override fun getTitle(): String = BaseApplication.appContext.getString(R.string.one_key_opt_title)

    override fun getOrder(): Int = 1

    override fun isAvailable(context: Context): Boolean {
        return isEnabled
    }

    /**
     * Left empty: the summary for this entry is set only through onBind.
     */
    override fun execute(context: Context) {
    }

    /**
     * summaryRedId is used as a string resource id here. A null context or a missing string
     * returns before any state is touched.
     */
    override fun onBind(context: Context?, summaryRedId: Int) {
        val summary = context?.getString(summaryRedId)
        PhoneManagerLog.info("OneKeyOptEntryInfo", "updateSummary summary = $summary")
        summary ?: return

        stateHolder.value?.let {
            // The colour is written onto the held object on every call. postValue runs only when
            // the text differs, so a colour change alone is not posted.
            it.titleRes = R.color.summary_text_green_color
            if (summary != it.target) {
                it.target = summary
                stateHolder.postValue(it)
            }
        }
    }

    override fun getKey(): String = "ENTRY_one_key_opt"

    override fun getType(): Int = R.drawable.one_key_opt_icon

    override fun isDismissible(): Boolean = true

    override fun reportClick(context: Context) {
        if (!isRefreshNeeded) {
            PhoneManagerLog.info("OneKeyOptEntryInfo", "entry return because of click too quick!")
            return
        }

        super.reportClick(context)
        markShown()

        try {
            val intent = Intent("oplus.intent.action.EMBEDDING_PLACE_HOLDER").apply {
                setPackage(context.packageName)
                putExtra(
                    "extra_from",
                    "ENTRY_one_key_opt"
                )
                // Adds FLAG_ACTIVITY_NEW_TASK only when embedding is not registered; otherwise the
                // activity starts in the caller's task.
                if (!isEmbeddingRegistered()) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            PhoneManagerLog.error(
                "OneKeyOptEntryInfo",
                e.toString()
            )
        }

        // The safe cast yields null when the key is absent or holds another type. In that case
        // both view-model updates below are skipped.
        val viewModel =
            DataInjectorUtils
                .getSharedVm("main_entry_summary") as? EntryInfoViewModel

        viewModel?.selectEntryUniqueId?.postValue(1)
        // If this entry (id 1) was the paused one, the paused id is reset to 0. This runs whether
        // or not the launch above succeeded. postValue is asynchronous, so value here may not yet
        // reflect earlier posts.
        if (viewModel?.pausedEntryUniqueId?.value == 1) {
            viewModel.pausedEntryUniqueId.postValue(0)
        }
    }

    companion object {
    }
}
