package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.customer.feedback.sdk.R
import com.oplus.phonemanager.opt.model.SystemOptViewModel

/**
 * Adapter over the view model's recommend list, with view type 4 for the title row and 5 for item
 * rows.
 */
class RecommendItemAdapter(context: Context, private val vm: SystemOptViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Divider inset for item rows, read once at construction from a dimension resource.
     */
    private val itemMargin = context.resources.getDimensionPixelSize(2131166676)
    /**
     * Applied to each row's alpha on every bind.
     */
    private var itemAlpha = 1f

    /**
     * Holder for one recommend row; it also supplies the divider rules its base class asks for.
     */
    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun getDividerAlignView(): View = title

        override fun drawDivider(): Boolean {
            // No divider is drawn until the row's alpha and both scales are back to 1.
            if (!itemView.isViewSettled) return false
            if (itemView is COUICardListSelectedItemLayout) {
                // bindingAdapterPosition - 1 skips the header, and itemCount - 1 is the number of
                // data rows; e.g. with 3 rows, the row at adapter position 1 gives
                // computePosition(3, 0). Only results 1 or 2 get a divider.
                val pos = PreferenceGroupPosition.computePosition(itemCount - 1, bindingAdapterPosition - 1)
                return pos == 1 || pos == 2
            }
            return true
        }

        override fun getDividerInset(): Int = itemMargin

        /**
         * Group size excludes the title row.
         */
        override fun getGroupItemCount(): Int = itemCount - 1

        /**
         * Views are looked up once per holder, so binds do not repeat findViewById.
         */
        val icon: ImageView = itemView.findViewById(R.id.item_icon)
        val title: TextView = itemView.findViewById(R.id.item_title)
        val summary: TextView = itemView.findViewById(R.id.item_summary)
        val button: Button = itemView.findViewById(R.id.item_btn)
    }

    /**
     * Holder for the title row; it never draws a divider.
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        override fun drawDivider(): Boolean = false

        val title: TextView = itemView.findViewById(R.id.title)
    }

    /**
     * Sets a fixed title string; a holder of any other type is left as it is.
     */
    private fun bindTitleViewHolder(holder: RecyclerView.ViewHolder, titlePosition: Int) {
        if (holder is TitleViewHolder) {
            holder.title.setText(2131886783)
        }
    }

    private fun bindItemViewHolder(holder: RecyclerView.ViewHolder, dataPosition: Int) {
        // Guards against a position outside the current list; the row is left unbound and a
        // warning is logged with the list size.
        if (dataPosition < 0 || dataPosition >= vm.getRecommendItemList().size) {
            PhoneManagerLog.warn("RecommendItemAdapter", "invalid record position: $dataPosition, records size: ${vm.getRecommendItemList().size}")
            return
        }
        if (holder !is ItemViewHolder) {
            return
        }

        val data = vm.getRecommendItemList()[dataPosition]
        with(holder) {
            icon.setImageResource(data.icon)
            // The icon resource id is also stored as a tag under item_icon, so it can be read back
            // from the view.
            itemView.setTag(R.id.item_icon, data.icon)
            title.text = data.title
            summary.text = data.summary
            // The listener captures this bind's data, so after recycling the button always acts on
            // the item currently shown.
            button.setOnClickListener { onItemClick(data, this, it) }
        }

        // Sets the row's card shape from its data index among itemCount - 1 rows; e.g. with 2
        // rows, indices 0 and 1 are passed with a count of 2.
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView,
            PreferenceGroupPosition.computePosition(
                itemCount - 1,
                dataPosition
            )
        )
    }

    private fun onItemClick(data: RecommendItem, holder: ItemViewHolder, view: View) {
        // The application context is used for the launch and for both statistics calls.
        val context = holder.itemView.context.applicationContext
        Intent(data.action).apply {
            setPackage("com.oplus.phonemanager")
            // CLEAR_TOP reuses an existing instance of the target activity in its task and
            // finishes the activities above it, instead of stacking a new copy.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("enter_from", "recommend_opt")
        }.let {
            AppControlIntents.startActivity(context, it)
        }

        // Only the clear action gets its own click id; every other action is reported under the
        // second id.
        val clickId = if ("oplus.intent.action.CLEAR_MAIN_ACTIVITY" == data.action) {
            "click_recommend_system_opt_to_clear"
        } else {
            "click_recommend_system_opt_to_vr"
        }
        StatisticsReporter.reportClick(holder.itemView.context.applicationContext, clickId)
        // The same click is also reported to the main-click channel, together with the action
        // string.
        StatisticsReporter.reportMainClick(
            holder.itemView.context.applicationContext,
            clickId,
            data.action,
            false
        )
    }

    /**
     * True only when the view is fully opaque and at unit scale on both axes.
     */
    private val View.isViewSettled: Boolean
        get() = (alpha == 1f && scaleX == 1f && scaleY == 1f)

    private fun getItemDataCount() = vm.getRecommendItemList().size

    /**
     * The header exists only when there is data, so an empty list gives itemCount 0 rather than a
     * lone title.
     */
    private fun getHeaderCount() =
        if (vm.getRecommendItemList().isNotEmpty()) {
            1
        } else {
            0
        }

    /**
     * e.g. 3 items give 4 rows: the header at 0 and data at 1 to 3.
     */
    override fun getItemCount(): Int = getHeaderCount() + getItemDataCount()

    // 4: title header, 5: recommend item
    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be the header, and only when the list is non-empty.
        return if (position < getHeaderCount()) {
            4
        } else {
            5
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Alpha is set on every bind, so a recycled view never keeps an earlier value.
        holder.itemView.alpha = itemAlpha
        val itemViewType = getItemViewType(position)
        if (itemViewType == 4) {
            bindTitleViewHolder(holder, position)
        } else {
            // Subtracting 1 relies on the header being at position 0, which holds whenever any
            // item row exists.
            bindItemViewHolder(holder, position - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 4 inflates the item layout.
        if (viewType == 4) {
            return TitleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    2131493328,
                    parent, false
                )
            )
        }
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                2131493327,
                parent, false
            )
        )
    }

    companion object
}
