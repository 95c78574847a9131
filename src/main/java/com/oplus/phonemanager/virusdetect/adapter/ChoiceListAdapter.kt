/*
 * Turns a list of scan results into rows of a multiple-choice dialog, each with a checkbox, app
 * icon, title and risk summary, and every row starts checked. getView inflates a row or reuses
 * one, keeping its ViewHolder in the view's tag, and bind then fills the row from the item at that
 * position. Checking and unchecking go through the adapter's checkedStates array, which both the
 * ViewHolder and countChecked read. Each toggle is then reported to the optional listener. When an
 * item has no name, its label is looked up on a background coroutine tied to the activity's
 * lifecycle and written to the row on the main dispatcher.
 */
package com.oplus.phonemanager.virusdetect.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskNameMap
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ChoiceListAdapter(
    private val context: Context,
    private val items: List<OplusScanResultEntity>
) : BaseAdapter() {

    /**
     * One flag per item, indexed by adapter position and sized once from items, so the adapter
     * must be rebuilt if the list changes length.
     */
    val checkedStates = BooleanArray(items.size) { true }
    var listener: OnItemCheckedListener? = null
        /**
         * Only setOnItemCheckedListener can assign this, and a null value turns off notification.
         */
        private set

    companion object {
        private const val TAG = "ChoiceListAdapter"
    }

    interface OnItemCheckedListener {
        fun onItemChecked(position: Int, isChecked: Boolean)
    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener?) {
        this.listener = listener
    }

    /**
     * Looks riskLabel up in the shared risk map and uses the first key of the inner map as a
     * string resource ID. A null or unknown label, or an empty inner map, falls back to the
     * generic risk-files string.
     */
    private fun getRiskTitle(riskLabel: String?): String {
        val riskMap = RiskNameMap.getMap()[riskLabel]  //NOSONAR
        val titleResId = riskMap?.keys?.let { it.firstOrNull() }

        return if (titleResId == null) {
            context.getString(R.string.vd_risk_files)
        } else {
            context.getString(titleResId)
        }
    }

    /**
     * Counts the checked rows; with three items where one was toggled off, this returns 2.
     */
    fun countChecked(): Int = checkedStates.count { it }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): OplusScanResultEntity = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * There is only one view type, so every recycled view holds this layout and a ViewHolder tag.
     */
    override fun getItemViewType(position: Int): Int = 0

    class ViewHolder(view: View) {
        private val iconView: ImageView = view.findViewById(R.id.alertdialog_choice_icon)
        val titleView: TextView = view.findViewById(android.R.id.text1)
        private val summaryView: TextView = view.findViewById(R.id.summary_text2)
        private val dividerView: ImageView = view.findViewById(R.id.item_divider)
        private val checkBox: COUICheckBox = view.findViewById(R.id.checkbox)
        /**
         * Holds the pending title lookup so that a rebind can cancel it before a late result
         * overwrites the title of the item now shown.
         */
        private var job: Job? = null

        private fun loadIcon(context: Context, pkg: String): Drawable? {
            // The size is read in pixels from a dimension resource, and the bundled default icon
            // is used when no app icon comes back for the package.
            val iconSize = context.resources.getDimensionPixelSize(R.dimen.vd_list_item_icon_size_new)
            return context.applicationContext.let { appContext ->
                AppIcons.getAppIcon(appContext, pkg, iconSize) ?: ContextCompat.getDrawable(context, R.drawable.vd_app_icon)
            }
        }

        private fun toggleCheckBox(position: Int, adapter: ChoiceListAdapter) {
            // The stored flag is the source of truth, so the new state comes from the array and
            // not from the checkbox widget.
            val newState = !adapter.checkedStates[position]
            adapter.checkedStates[position] = newState
            // 2: checked, 0: unchecked
            checkBox.setState(if (newState) 2 else 0)
            // The array is updated before the listener is called, so a listener that calls
            // countChecked already sees the new count.
            adapter.listener?.onItemChecked(position, newState)
            PhoneManagerLog.debug(TAG, "toggleCheckBoxState checkBox at position $position clicked, new state: $newState")
        }

        fun bind(view: View, position: Int, adapter: ChoiceListAdapter, context: Context) {
            // Stops any label lookup started for the item this holder showed before.
            job?.cancel()
            val isChecked = adapter.checkedStates[position]
            checkBox.setState(if (isChecked) 2 else 0)
            // Both click listeners are replaced on each bind so that they capture the current
            // position, and a recycled row toggles the right entry.
            view.setOnClickListener { toggleCheckBox(position, adapter) }
            checkBox.setOnClickListener { toggleCheckBox(position, adapter) }

            val item = adapter.getItem(position)
            val title = item.softName
            if (title.isNullOrEmpty()) {
                // lifecycleScope needs a LifecycleOwner, and AppCompatActivity is one, so the
                // lookup is cancelled when the activity is destroyed.
                if (context is AppCompatActivity) {
                    job = (context as LifecycleOwner).lifecycleScope.launch(DispatcherProvider.background()) {
                        val tempTitle = try {
                            // A null label falls back to the package name, so the generic string
                            // appears only when the lookup throws.
                            PackageUtils.getAppLabel(context.applicationContext, item.pkgName) ?: item.pkgName
                        } catch (e: Throwable) {
                            PhoneManagerLog.error(TAG, "bind title error $e")
                            null
                        }
                        (tempTitle ?: context.applicationContext.resources.getString(R.string.vd_risk_files)).let {
                            // Views may only be touched on the main thread, so the result is
                            // switched back from the background dispatcher.
                            withContext(DispatcherProvider.main()) {
                                titleView.text = it
                            }
                        }
                    }
                } else {
                    PhoneManagerLog.error(TAG, "Context is not an instance of AppCompatActivity")
                    titleView.text = context.getString(R.string.vd_risk_files)
                }
            } else {
                titleView.text = title
            }
            val summary = adapter.getRiskTitle(item.riskLabel)
            summaryView.text = summary

            val pkgName = item.pkgName
            val icon = loadIcon(context, pkgName)
            iconView.setImageDrawable(icon ?: context.getDrawable(R.drawable.vd_app_icon))
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.virus_select_dialog_multichoice, parent, false)
            // The holder is stored in the tag so that reused views skip the findViewById calls.
            holder = ViewHolder(view).also { view.tag = it }
        } else {
            holder = view.tag as ViewHolder
        }

        // view is non-null here, because both branches either inflate it or came with a
        // convertView.
        holder.bind(view!!, position, this, context)
        return view!!
    }
}
