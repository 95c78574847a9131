/*
 * Shows the view model's allowable apps as a checkable RecyclerView list. A full bind styles the
 * row by its place in the group, sets the checkbox from isSelected, loads the app label and icon
 * on a background dispatcher, and attaches a click listener. That listener flips the selection in
 * the view model and on the checkbox together. A bind carrying the "edit" payload sets the
 * checkbox again from current data. The item view's tag holds the package name, so background
 * loads can tell whether the holder was rebound before they write their results.
 */
package com.oplus.phonemanager.grayproduct.allow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowableApp
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLogger
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DecorationProperty
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.RecyclerItemDecorations
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.allow.viewmodel.AllowedAppViewModel
import com.support.preference.R as PreferenceR
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllowableAppAdapter(context: Context, private val viewModel: AllowedAppViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared spacing settings handed to RecyclerItemDecorations for every row; built once on first
     * use, with pixel values converted from dp against the application context.
     */
    val itemViewProperty: DecorationProperty by lazy {
        with(DecorationProperty()) {
            paddingDefault = ScreenUtils.dip2px(BaseApplication.appContext, 12f)
            marginTop = ScreenUtils.dip2px(BaseApplication.appContext, 20f)
            paddingBottom = paddingTop
            horizontalMargin = ScreenUtils.dip2px(BaseApplication.appContext, 16f)
            dividerEnabled = false
            this
        }
    }

    /**
     * Background load job per package name; a later bind of the same package overwrites the
     * earlier map entry.
     */
    private val jobMap: HashMap<String, Job> by lazy {
        HashMap()
    }

    /**
     * Read once at construction and returned as every holder's divider inset.
     */
    private val dividerPadding = context.resources.getDimensionPixelSize(
        PreferenceR.dimen.coui_preference_divider_default_horizontal_padding
    )

    /**
     * The row count comes straight from the view model, so adapter positions index directly into
     * its allowable list.
     */
    override fun getItemCount() = viewModel.allowable.allowableCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_allowable_app, parent, false
        )
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only this adapter's ViewHolder has the icon, name and checkbox views to fill.
        if (holder !is ViewHolder) {
            return
        }
        val data = viewModel.allowable.getAllowableAt(position)
        log("onBindViewHolder: $position, isChecked: ${data?.isSelected}")
        // getAllowableAt can yield null for a position with no data, and the row is then left with
        // whatever it showed before.
        if (data == null) {
            AppLogger.warn(TAG, "invalid data position $position with size: $itemCount")
            return
        }
        val context = BaseApplication.appContext
        // The group position is computed from the row's index against itemCount, so first, middle
        // and last rows can be styled differently.
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView, PreferenceGroupPosition.computePosition(itemCount, position)
        )
        RecyclerItemDecorations.applyDecoration(
            holder.itemView, position, itemCount, itemViewProperty
        )
        holder.setChecked(data.isSelected)
        loadAppInfo(context, holder, data)
        bindClickListener(holder, data)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The super call runs the full bind first in every case. With "edit" as the first payload
        // the checkbox is set once more, and it shows unchecked when no data exists at that
        // position.
        if (holder !is ViewHolder) {
            return
        }
        if (payloads.getOrNull(0) != "edit") {
            return
        }
        log("onBindWithPayloads edit, $position")
        val data = viewModel.allowable.getAllowableAt(position)
        holder.setChecked(data?.isSelected ?: false)
    }

    private fun loadAppInfo(context: Context, holder: ViewHolder, data: AllowableApp) {
        // The tag records which package this holder now shows, and the coroutine compares against
        // it before touching any view.
        holder.itemView.tag = data.pkgName
        // Launched in the view model's scope rather than tied to the view, so label and icon
        // lookups run off the main thread.
        val job = viewModel.viewModelScope.launch(DispatcherProvider.background()) {
            val packageName = data.pkgName
            val softName = kotlin.run {
                AppLabels.getAppLabel(context, packageName)
            }

            // The holder may have been rebound to another app meanwhile
            withContext(DispatcherProvider.main()) {
                if (holder.itemView.tag == data.pkgName) {
                    holder.appName.text = softName
                }
            }

            // The icon is fetched only after the label has been posted, so the name can appear
            // before the icon.
            val drawable = kotlin.run {
                AppIcons.getAppIcon(context, packageName)
            }

            withContext(DispatcherProvider.main()) {
                if (holder.itemView.tag == data.pkgName) {
                    holder.appIcon.setImageDrawable(drawable)
                }
            }
        }
        jobMap[data.pkgName] = job
        job.start()
    }

    private fun bindClickListener(holder: ViewHolder, data: AllowableApp) {
        with(holder) {
            itemView.setOnClickListener {
                // The current checkbox state is read rather than data.isSelected, so the toggle
                // follows what the row shows. For example, a checked row (state 2) becomes
                // unselected in the view model and unchecked on screen.
                val checked = checkBox.state == STATE_CHECKED
                viewModel.allowable.updateApp(data.pkgName, data.appName, !checked)
                setChecked(!checked)
            }
        }
    }

    /**
     * An inner class, so it can read the adapter's dividerPadding and itemCount.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val appIcon: ImageView = itemView.findViewById(R.id.app_icon)
        val appName: TextView = itemView.findViewById(R.id.app_name)
        val checkBox: COUICheckBox = itemView.findViewById(R.id.app_select_checkbox)

        override fun getDividerInset() = dividerPadding

        override fun getDividerAlignView(): View {
            return appName
        }

        /**
         * The whole list counts as one group.
         */
        override fun getGroupItemCount() = itemCount

        fun setChecked(isChecked: Boolean) {
            checkBox.state = if (isChecked) STATE_CHECKED else STATE_UNCHECKED
        }
    }

    companion object {
        private const val TAG = "AllowableAppAdapter"
        /**
         * Checkbox state values written by setChecked and compared by the click listener.
         */
        private const val STATE_CHECKED = 2
        private const val STATE_UNCHECKED = 0

        private fun log(log: String) {
            AppLogger.debug(TAG, log)
        }
    }
}
