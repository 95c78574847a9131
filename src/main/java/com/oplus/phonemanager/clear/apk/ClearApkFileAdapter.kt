/*
 * Shows the apk files of one ClearApkViewModel list, the installed or the uninstalled one as
 * chosen by isInstall, with one checkbox row per file. The adapter keeps no list of its own: it
 * asks the view model for the item count and for the file at each position, and selection is read
 * and written through the view model by the isItemSelected extension. A partial rebind only
 * refreshes the checkbox. A full bind fills in the text, decodes the icon on a background
 * coroutine and caches it on the ApkFile. Tapping a row opens a detail dialog through
 * DialogCrossActivity, and that dialog's neutral button calls deleteAction.
 */
package com.oplus.phonemanager.clear.apk

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.utils.ClearAdviceAlertInfo
import com.oplus.phonemanager.common.utils.DialogClearFileViewAttachInfo
import com.oplus.phonemanager.common.utils.DialogViewAttachInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When activityResultLauncher is null, tapping a row does nothing, because showDetailDialog only
 * launches through it.
 */
internal class ClearApkFileAdapter(
    context: Context,
    private val viewModel: ClearApkViewModel,
    private val deleteAction: (ApkFile) -> Unit,
    private val activityResultLauncher: ActivityResultLauncher<DialogLaunchData>?,
    private val isInstall: Boolean
) : RecyclerView.Adapter<ClearApkFileAdapter.ClearApkFileViewHolder>() {

    /**
     * getGroupItemCount returns the adapter's whole itemCount, so the base holder treats every
     * file row as part of one group.
     */
    inner class ClearApkFileViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.apk_icon)
        val nameView: TextView = itemView.findViewById(R.id.apk_name)
        val versionView: TextView = itemView.findViewById(R.id.apk_version)
        val sizeView: TextView = itemView.findViewById(R.id.apk_size)
        val checkBox: COUICheckBox = itemView.findViewById(R.id.item_checkbox)

        init {
            checkBox.setPaddingRelative(0, 0, 0, 0)
        }

        override fun getDividerInset(): Int {
            return horizontalPadding
        }

        override fun getDividerAlignView(): View {
            return nameView
        }

        override fun getGroupItemCount(): Int {
            return itemCount
        }
    }

    private val scope by lazy { CoroutineScope(DispatcherProvider.background()) }

    /**
     * Read once at construction and returned as the divider inset of every row.
     */
    private val horizontalPadding: Int =
        context.resources.getDimensionPixelSize(com.support.preference.R.dimen.coui_preference_divider_default_horizontal_padding)

    /**
     * The count is read from the view model summary on each call, so it follows the view model's
     * data without any copy held here.
     */
    override fun getItemCount(): Int {
        val summary = viewModel.getSummary(isInstall)
        return summary.count
    }

    /**
     * Every file row uses type 1, which differs from the 2 used by ClearApkTitleAdapter.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClearApkFileViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_item_clear_apk_file, parent, false)
        return ClearApkFileViewHolder(view).apply {
            // Tags the row as "list" under the apk_recycler_view key, whereas title rows are
            // tagged "title".
            itemView.setTag(R.id.apk_recycler_view, "list")
        }
    }

    override fun onBindViewHolder(
        holder: ClearApkFileViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is inspected. An empty payload list falls to the else branch,
        // which does a full bind.
        when (val firstPayload = payloads.getOrNull(0)) {
            "select" -> {
                // If the position no longer maps to a file, the checkbox keeps its current state.
                viewModel.getApkFileAt(isInstall, position)?.let {
                    holder.checkBox.isChecked = it.isItemSelected
                }
            }

            is List<*> -> if (firstPayload.getOrNull(0) == "drag_select") {
                // The drag payload is expected as ["drag_select", Boolean]. A missing or
                // non-Boolean second element leaves the checkbox unchanged.
                val dragIsChecked = firstPayload.getOrNull(1) as? Boolean
                dragIsChecked?.let {
                    holder.checkBox.isChecked = it
                }
            }

            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: ClearApkFileViewHolder, position: Int) {
        // A position with no file leaves the holder as it was last bound.
        val apkFile = viewModel.getApkFileAt(isInstall, position) ?: return
        val preferencePosition = PreferenceGroupPosition.computePosition(itemCount, position)
        PreferenceGroupPosition.applyPositionToView(holder.itemView, preferencePosition)

        // The click listener captures the file bound now, so it must be reset on every full bind.
        holder.itemView.setOnClickListener {
            val context = it.context
            showDetailDialog(context, apkFile)
        }

        holder.nameView.text = apkFile.name
        if (apkFile.versionName.isEmpty()) {
            holder.versionView.visibility = View.GONE
        } else {
            holder.versionView.text = holder.itemView.context.getString(
                R.string.clear_apk_item_version_name,
                apkFile.versionName
            )
            holder.versionView.visibility = View.VISIBLE
        }
        holder.sizeView.text = UnitConverter(holder.itemView.context).getUnitValue(apkFile.size)
        // Writes back only on a real change. If the isChecked assignment below invokes this
        // listener, the values already match and nothing is written.
        holder.checkBox.setOnStateChangeListener { cb, _ ->
            if (apkFile.isItemSelected != cb.isChecked) {
                apkFile.isItemSelected = cb.isChecked
            }
        }
        holder.checkBox.isChecked = apkFile.isItemSelected

        // Reloads when no icon is cached, or when it was decoded under the other theme. For
        // example, an icon decoded in light mode has isIconNightMode false, so after switching to
        // dark mode (true) the two differ and it is decoded again.
        if (apkFile.icon == null || apkFile.isIconNightMode != DarkModeUtils.isNightMode(holder.itemView.context)) {
            val nightMode = DarkModeUtils.isNightMode(holder.itemView.context)
            loadIcon(
                holder.itemView.context,
                apkFile,
                nightMode
            ) {
                // By the time decoding finishes, the holder may have been rebound to another file.
                // The file at its current bindingAdapterPosition must still be this one; an
                // exception from the lookup, such as for NO_POSITION, counts as a mismatch.
                if (runCatching { viewModel.getApkFileAt(isInstall, holder.bindingAdapterPosition) }.getOrNull() != apkFile) return@loadIcon
                // The decoded drawable is passed as the placeholder, and the bundled apk drawable
                // is the fallback for both the placeholder and the error cases.
                ImageLoader.getInstance()
                    .with(holder.itemView.context.applicationContext)
                    .setPlaceholderDrawable(apkFile.icon)
                    .setPlaceholderId(R.drawable.clear_preference_apk_file)
                    .setErrorId(R.drawable.clear_preference_apk_file)
                    .into(holder.iconView)

                // Records which drawable the row shows, so later binds can skip reloading the same
                // one.
                holder.itemView.setTag(R.id.apk_icon, apkFile.icon)
            }
        } else {
            // With a cached icon, the view is only updated when the drawable tagged on the row is
            // a different object.
            if (holder.itemView.getTag(R.id.apk_icon) != apkFile.icon) {
                ImageLoader.getInstance()
                    .with(holder.itemView.context.applicationContext)
                    .setPlaceholderDrawable(apkFile.icon)
                    .setPlaceholderId(R.drawable.clear_preference_apk_file)
                    .setErrorId(R.drawable.clear_preference_apk_file)
                    .into(holder.iconView)

                holder.itemView.setTag(R.id.apk_icon, apkFile.icon)
            }
        }
    }

    // Decodes the apk icon in the background, then caches it on the file and hands it to onIconLoaded.
    private fun loadIcon(
        context: Context,
        apkFile: ApkFile,
        isNightMode: Boolean,
        onIconLoaded: (Drawable) -> Unit
    ) {
        // Decoding runs on the shared background scope. The file fields and the callback are then
        // handled on the main dispatcher, the same thread that binds rows.
        scope.launch {
            val icon = AppIcons.getApkIcon(
                context,
                apkFile.path,
                R.drawable.clear_preference_apk_file
            )
            withContext(DispatcherProvider.main()) {
                apkFile.icon = icon
                // Stores the theme captured when the load started, so a theme change during
                // decoding causes another reload at the next bind.
                apkFile.isIconNightMode = isNightMode
                onIconLoaded(icon)
            }
        }
    }

    /**
     * A member extension that is visible only through this adapter. It delegates to the view
     * model, so a file's selection survives view recycling.
     */
    var ApkFile.isItemSelected: Boolean
        get() = viewModel.isFileSelected(this)
        set(value) {
            viewModel.setApkSelected(this, value)
        }

    /**
     * Changes the selection in the view model only. Visible checkboxes update on a later rebind,
     * for example one with a "select" payload.
     */
    fun setAllSelected(isAllSelected: Boolean) {
        viewModel.selectAllApks(isAllSelected, isInstall)
    }

    /**
     * The cancel text is read from common_card_cancel, and the neutral "delete" button calls
     * deleteAction with the tapped file.
     */
    private fun showDetailDialog(context: Context, apkFile: ApkFile) {
        val title = context.getString(R.string.clear_apk_dialog_title_detail)
        val windowTitle = context.getString(com.oplus.phonemanager.common.R.string.common_card_cancel)
        val button2Text = context.getString(R.string.clear_apk_delete)
        // Only the NEUTRAL result has a callback, so any other result does nothing here.
        val resultCallbackMap = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        val neutralAction = ClickAction {
            deleteAction(apkFile)
        }
        resultCallbackMap[DialogCrossActivity.ResultType.NEUTRAL] = neutralAction

        activityResultLauncher?.let {
            // The alert info carries the formatted name, size, date and path strings. The view
            // info maps them to view ids in the detail layout.
            DialogCrossActivity.launchWithResult(
                context,
                DialogCrossData(
                    startType = DialogCrossActivity.StartType.FILE_DETAIL,
                    title = title,
                    negativeText = windowTitle,
                    neutralText = button2Text,
                    alertInfo = ClearAdviceAlertInfo(
                        name = context.getString(
                            com.oplus.phonemanager.common.R.string.clear_apk_item_detail_name,
                            apkFile.title
                        ),
                        size = context.getString(
                            com.oplus.phonemanager.common.R.string.clear_apk_item_detail_size,
                            UnitConverter(context).getUnitValue(apkFile.size)
                        ),
                        createTime = context.getString(
                            com.oplus.phonemanager.common.R.string.clear_apk_item_detail_create_time,
                            apkFile.date
                        ),
                        path = context.getString(
                            com.oplus.phonemanager.common.R.string.clear_apk_item_detail_path,
                            apkFile.path
                        )
                    ),
                    viewInfo = DialogViewAttachInfo(
                        contentViewId = com.oplus.phonemanager.common.R.layout.layout_apk_file_detail,
                        clearFileViewInfo = DialogClearFileViewAttachInfo(
                            fileNameId = R.id.apk_name,
                            fileSizeId = R.id.apk_size,
                            fileDateId = com.oplus.phonemanager.common.R.id.apk_create_time,
                            filePathId = com.oplus.phonemanager.common.R.id.apk_path
                        )
                    )
                ),
                it,
                resultCallbackMap,
            )
        }
    }
}
