/*
 * Binds a list of apps into selectable RecyclerView rows that show the name, a less-use summary,
 * the icon, a size and a checkbox. When fragmentType is "restore", every read and write uses the
 * restore-checked flag of AppInfo; any other value uses the uninstall-checked flag. Selection can
 * change through setItemSelected, the checkbox listener or a row click. Each of these writes the
 * flag on the shared AppInfo and then reports onAppSelected or onAppUnselected to the view model,
 * if there is one. The adapter changes list entries in place and reads them back on every bind.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.appuninstall.viewmodel.BaseAppViewModel
import java.util.Locale

class AppBatchAdapter(
    private var context: Context,
    private var fragmentType: String,
    private var appRestoreInfoList: MutableList<out AppInfo?>,
    private val appRestoreViewModel: BaseAppViewModel?,
    recyclerView: RecyclerView
) : BaseSelectableAdapter<RecyclerView.ViewHolder>(context, recyclerView) {
    /**
     * The count includes null entries, which getAppInfo returns as null and which bind and select
     * calls then skip.
     */
    override fun getItemCount(): Int {
        return appRestoreInfoList.size
    }

    /**
     * Ids are the positions themselves, so an app's id changes if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * This is the same view id that AppViewHolder looks up for its checkBox.
     */
    override fun checkboxId(): Int {
        return R.id.app_item_checkbox
    }

    /**
     * Returns null, not false, when the position is out of range or the entry is null.
     */
    override fun isItemSelected(position: Int): Boolean? {
        return if (fragmentType == "restore") {
            getAppInfo(position)?.isRestoreChecked()
        } else {
            getAppInfo(position)?.isUninstallChecked()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_app_uninstall, parent, false)
        return AppViewHolder(view)
    }

    /**
     * Selecting reports onAppSelected and deselecting reports onAppUnselected, the same pairing as
     * onCheckChanged and onItemClick.
     */
    override fun setItemSelected(
        position: Int,
        selected: Boolean
    ) {
        // A null appInfo is logged and skipped, and the view model hears nothing.
        val appInfo = getAppInfo(position)
        if (appInfo == null) {
            PhoneManagerLog.debug("AppBatchAdapter", "[notifyStateChange] appInfo is null")
            return
        }
        if (fragmentType == "restore") {
            appInfo.setRestoreChecked(selected)
        } else {
            appInfo.setUninstallChecked(selected)
        }
        if (selected) {
            appRestoreViewModel?.onAppSelected(appInfo)
        } else {
            appRestoreViewModel?.onAppUnselected(appInfo)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // onCreateViewHolder only ever creates AppViewHolder, so this cast holds.
        val appViewHolder = holder as AppViewHolder
        val appInfo = getAppInfo(position)
        if (appInfo == null) {
            PhoneManagerLog.debug("AppBatchAdapter", "[onBindViewHolder] appInfo is null")
            return
        }
        appViewHolder.titleTextView.text = appInfo.getAppName()
        appViewHolder.lessUseSummaryView.text = appInfo.getLessUseSummary()
        // The tag holds package name followed by user id, for example "com.a" and 0 give "com.a0".
        // The tag holds package name followed by the clone flag, for example "com.a" and false give "com.afalse".
        if (appInfo.getPackageName() + appInfo.isMultiApp() != appViewHolder.iconView.tag) {
            appRestoreViewModel?.loadIcon(appViewHolder.iconView, appInfo.getPackageName(), appInfo.isMultiApp())
            appViewHolder.iconView.tag = appInfo.getPackageName() + appInfo.isMultiApp()
        }
        // Restore rows show the plain size. Uninstall rows of apps with a clone show the size
        // including the clone plus a suffix.
        if (fragmentType == "restore") {
            appViewHolder.summaryView.text = SizeFormatter.formatSize(
                context, appInfo.getSize()
            )
        } else {
            appViewHolder.summaryView.text =
                if (appInfo.hasMultiApp) SizeFormatter.formatSize(
                    context, appInfo.getSizeWithMultiApp()
                ) + getMultiAppSuffix(context) else SizeFormatter.formatSize(
                    context, appInfo.getSize()
                )
        }
        // The new listener captures this bind's appInfo, replacing the one captured for whatever
        // app the holder showed before.
        appViewHolder.checkBox.setOnStateChangeListener(null)
        appViewHolder.checkBox.setOnStateChangeListener { checkBox: COUICheckBox, state: Int ->
            onCheckChanged(
                appInfo, checkBox, state
            )
        }
        appViewHolder.checkBox.setChecked(
            if (fragmentType == "restore") appInfo.isRestoreChecked() else appInfo.isUninstallChecked()
        )
        // The row's place in the group is computed from itemCount and position, so its look
        // depends on where it sits in the list.
        PreferenceGroupPosition.applyPositionToView(
            appViewHolder.itemView,
            PreferenceGroupPosition.computePosition(itemCount, position)
        )
        bindClick(appViewHolder, appInfo)
    }

    /**
     * Any index outside 0 until size gives null; for example, position 5 in a five-item list.
     */
    fun getAppInfo(position: Int): AppInfo? {
        return if (position in appRestoreInfoList.indices) appRestoreInfoList[position] else null
    }

    /**
     * Chinese and Japanese locales get the suffix with no leading space, while e.g. "en" gets " "
     * plus the string.
     */
    private fun getMultiAppSuffix(context: Context): String {
        return if (Locale.getDefault().language.startsWith(
                "zh"
            ) || Locale.getDefault().language.startsWith("ja")
        ) {
            context.getString(R.string.app_uninstall_include_multi_app)
        } else {
            " " + context.getString(R.string.app_uninstall_include_multi_app)
        }
    }

    /**
     * The flag is taken from checkBox.isChecked and then read back from appInfo, so the view model
     * call matches what appInfo stores.
     */
    private fun onCheckChanged(
        appInfo: AppInfo,
        checkBox: COUICheckBox,
        checkedState: Int
    ) {
        val selected: Boolean
        if (fragmentType == "restore") {
            appInfo.setRestoreChecked(checkBox.isChecked)
            selected = appInfo.isRestoreChecked()
        } else {
            appInfo.setUninstallChecked(checkBox.isChecked)
            selected = appInfo.isUninstallChecked()
        }
        if (selected) {
            appRestoreViewModel?.onAppSelected(appInfo)
        } else {
            appRestoreViewModel?.onAppUnselected(appInfo)
        }
    }

    private fun bindClick(
        appViewHolder: AppViewHolder,
        appInfo: AppInfo
    ) {
        // Set again on each bind so that the click acts on the app the holder currently shows.
        appViewHolder.itemView.setOnClickListener {
            onItemClick(appViewHolder, appInfo, it)
        }
    }

    private fun onItemClick(
        viewHolder: AppViewHolder,
        appInfo: AppInfo,
        view: View
    ) {
        // Any state other than SELECT_ALL counts as unselected, so a click from it selects.
        if (viewHolder.checkBox.state == COUICheckBox.SELECT_ALL) {
            // Both branches set the checkbox state directly, then update the flag and the view
            // model to match.
            viewHolder.checkBox.state = COUICheckBox.SELECT_NONE
            if (fragmentType == "restore") {
                appInfo.setRestoreChecked(false)
            } else {
                appInfo.setUninstallChecked(false)
            }
            if (appRestoreViewModel != null) {
                appRestoreViewModel.onAppUnselected(appInfo)
            }
        } else {
            viewHolder.checkBox.state = COUICheckBox.SELECT_ALL
            if (fragmentType == "restore") {
                appInfo.setRestoreChecked(true)
            } else {
                appInfo.setUninstallChecked(true)
            }
            if (appRestoreViewModel != null) {
                appRestoreViewModel.onAppSelected(appInfo)
            }
        }
    }

    /**
     * Inner, so getGroupItemCount reads the adapter's current itemCount.
     */
    inner class AppViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.app_info_icon)
        val titleTextView: TextView = itemView.findViewById(R.id.title_app_name)
        val lessUseSummaryView: TextView = itemView.findViewById(R.id.clear_less_use_summary)
        val summaryView: TextView = itemView.findViewById(R.id.summery_app_info)
        val checkBox: COUICheckBox = itemView.findViewById(R.id.app_item_checkbox)

        /**
         * Dividers line up with the title text rather than the icon.
         */
        override fun getDividerAlignView(): View = titleTextView

        override fun getGroupItemCount(): Int = itemCount
    }

    companion object
}
