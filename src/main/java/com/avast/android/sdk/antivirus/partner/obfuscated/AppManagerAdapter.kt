/*
 * Positions are laid out as an optional head row followed by the cards. getHeaderCount() gives the
 * offset between an adapter position and a card index. For example, with the head shown and three
 * cards, there are 4 items and position 2 maps to cards[1]. With the head hidden, position 2 maps
 * to cards[2]. Cards build their own views, and each view is placed into a plain FrameLayout
 * holder.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.oplus.phonemanager.R
import com.oplus.phonemanager.appmanager.AppManagerViewModel

/**
 * The app manager's list: the entries head (app updates with their count, all apps, uninstall,
 * app recovery), unless the view model hides it, then one item for each usage card.
 */
class AppManagerAdapter(
    private val viewModel: AppManagerViewModel,
    private val context: Context,
    private var redDotNum: Int?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEAD = 0
        private const val TYPE_CARD = 1
    }

    private val cards = mutableListOf<UsageCard<*>>()
    /**
     * The head's binding is remembered so that setRedDotNum can redraw the badge without rebinding
     * the list.
     */
    private var headBinding: AppManagerBinding? = null

    private class HeadHolder(val binding: AppManagerBinding) : RecyclerView.ViewHolder(binding.root)

    private class CardHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container)

    fun setCards(list: List<UsageCard<*>>) {
        cards.clear()
        cards.addAll(list)
        /**
         * The whole list is replaced, so every position is refreshed.
         */
        notifyDataSetChanged()
    }

    /**
     * This is read on each call, so a change to headViewGone shifts every card's position at the
     * next refresh.
     */
    fun getHeaderCount(): Int = if (viewModel.headViewGone) 0 else 1

    fun setRedDotNum(num: Int) {
        redDotNum = num
        headBinding?.let { bindRedDot(it) }
    }

    override fun getItemCount(): Int = getHeaderCount() + cards.size

    override fun getItemViewType(position: Int): Int =
        if (position < getHeaderCount()) TYPE_HEAD else TYPE_CARD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEAD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_app_manager_head, parent, false)
            // executePendingBindings runs the first bind right away, so the head's click listeners
            // are attached before it is shown.
            val binding = AppManagerBindingImpl(DataBindingUtil.getDefaultComponent(), view)
            binding.setViewModel(viewModel)
            binding.setContext(context)
            binding.executePendingBindings()
            return HeadHolder(binding)
        }
        // The holder is an empty container because each card supplies its own view at bind time.
        val container = FrameLayout(parent.context)
        container.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return CardHolder(container)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeadHolder -> {
                headBinding = holder.binding
                // The update row needs both the market and app updates to be enabled.
                holder.binding.headerLayout.visibility = visibleIf(viewModel.marketEnabled && viewModel.appUpdateEnabled)
                holder.binding.appListLayout.visibility = visibleIf(viewModel.allAppEnabled)
                holder.binding.actionLayout.visibility = visibleIf(viewModel.uninstallAppEnabled)
                holder.binding.appDetailLayout.visibility = visibleIf(viewModel.appRetrievalEnabled)
                bindRedDot(holder.binding)
            }

            is CardHolder -> {
                val card = cards[position - getHeaderCount()]
                card.detach()
                // A card's view is made once, on its first binding, and then shows the figures
                // that the card loaded before.
                val view = runCatching { card.getView() }.getOrNull()
                    ?: card.createView().also { card.updateViews() }
                // A recycled holder may still hold another card's view, which is removed first.
                holder.container.removeAllViews()
                holder.container.addView(view)
            }
        }
    }

    private fun bindRedDot(binding: AppManagerBinding) {
        // A null count is treated as 0, which hides the badge.
        val num = redDotNum ?: 0
        binding.redDotLayout.visibility = visibleIf(num > 0)
        (binding.redDotLayout.getChildAt(0) as? COUIHintRedDot)?.setPointNumber(num)
    }

    private fun visibleIf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
}
