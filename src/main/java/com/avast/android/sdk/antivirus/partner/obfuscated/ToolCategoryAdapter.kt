/*
 * RecyclerView adapter that shows one card per tool category followed by a single footer row. Each
 * card has a title and a nested two-column grid of the category's tools. Binding reuses the nested
 * grid's layout manager, adapter and spacing decoration when a card holder is recycled. Spacing is
 * mirrored for right-to-left layouts. isToolVisible checks whether a tool cell is fully on screen,
 * and setCategories only replaces the backing list reference.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.toolbox.ui.DisableVerticalScrollGridLayoutManager

class ToolCategoryAdapter(mCategoryList: List<ToolCategory>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var categories = mCategoryList
    /**
     * Read once at construction, so a later change of layout direction does not reach existing
     * decorations.
     */
    private val isRtl = AppManagerUtils.isRtl()

    companion object {
        private const val TYPE_CARD = 0
        private const val TYPE_FOOTER = 1

    }

    // The categories come first, the footer is the last item.
    override fun getItemViewType(position: Int): Int {
        // With 3 categories, positions 0 to 2 are cards and position 3 is the footer.
        return when {
            position < getCategoryCount() -> TYPE_CARD
            else -> TYPE_FOOTER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The footer has no data to bind.
            TYPE_FOOTER -> {}
            else -> bindCategory(holder, position)
        }
    }

    private fun bindCategory(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against a footer holder reaching this path.
        if (holder !is CategoryViewHolder) return

        val category = categories[position]
        val categoryHolder = holder
        categoryHolder.titleView.text = holder.itemView.context.resources.getString(category.getTitle())
        categoryHolder.listView.run {
            // The grid layout manager with 2 columns is created only on the first bind, so
            // recycled holders keep theirs.
            if (layoutManager == null) {
                layoutManager = DisableVerticalScrollGridLayoutManager(holder.itemView.context, 2)
            }

            // A recycled holder may now show a different category, so its existing nested adapter
            // gets the new tool list and a full refresh.
            if (adapter == null) {
                adapter = ToolListAdapter(category.getToolItemList())
            } else {
                (adapter as ToolListAdapter).apply {
                    tools = category.getToolItemList()
                    notifyDataSetChanged()
                }
            }

            // Adding the decoration only once keeps repeated binds from stacking the same offsets.
            if (itemDecorationCount == 0) {
                addItemDecoration(GridSpacingDecoration())
            }
        }
    }

    /**
     * The extra row counted by getHeaderCount is the footer placed after the categories.
     */
    override fun getItemCount() = getHeaderCount() + getCategoryCount()

    private fun getHeaderCount() = 1

    private fun getCategoryCount() = categories.size

    inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The column comes from the cell's position in the nested grid, matching its 2
            // columns. Position 5 gives column 1. A position of -1 gives -1 and takes the non-zero
            // column branch.
            val column = parent.getChildAdapterPosition(view) % 2
            outRect.left = getLeftOffset(column, isRtl)
            outRect.right = getRightOffset(column, isRtl)
            // Every cell gets 8 dp below it.
            outRect.bottom =
                DensityUtil.dpToPx(8)
        }

        /**
         * In left-to-right layouts column 0 gets the 12 dp resource on the left and column 1 gets
         * the 24 dp resource. Right-to-left layouts swap these, and getRightOffset is the mirror
         * image.
         */
        private fun getLeftOffset(column: Int, isRTL: Boolean) = if (isRTL) {
            if (column == 0)
                BaseApplication.appContext.resources.getDimensionPixelSize(R.dimen.base_line_24_0_dp)
            else BaseApplication.appContext.resources.getDimensionPixelSize(R.dimen.base_line_12_0_dp)
        } else {
            if (column == 0)
                BaseApplication.appContext.resources.getDimensionPixelSize(R.dimen.base_line_12_0_dp)
            else BaseApplication.appContext.resources.getDimensionPixelSize(R.dimen.base_line_24_0_dp)
        }

        private fun getRightOffset(column: Int, isRTL: Boolean) = if (isRTL) {
            if (column == 0)
                BaseApplication.appContext.resources.getDimensionPixelSize(R.dimen.base_line_12_0_dp)
            else BaseApplication.appContext.resources.getDimensionPixelSize(R.dimen.base_line_24_0_dp)
        } else {
            if (column == 0) BaseApplication.appContext.resources.getDimensionPixelSize(R.dimen.base_line_24_0_dp)
            else BaseApplication.appContext.resources.getDimensionPixelSize(R.dimen.base_line_12_0_dp)
        }
    }

    // Returns true if the tool with the given click event id is fully visible in its category.
    fun isToolVisible(recyclerView: COUIRecyclerView, toolCategoryPos: Int, clickEventId: String) : Boolean {
        // Null when the category card is not currently laid out, which leads to false.
        val toolCategoryHolder = recyclerView.findViewHolderForLayoutPosition(toolCategoryPos)
        val toolRecyclerView = (toolCategoryHolder as? CategoryViewHolder)?.listView
        toolRecyclerView?.let {
            // Finds the first tool whose itemKey equals clickEventId.
            val toolIndex = (it.adapter as ToolListAdapter).tools.indexOfFirst { tool ->
                tool.itemKey == clickEventId
            }

            if (toolIndex != -1) {
                // Null when that tool cell is not laid out in the nested grid.
                val toolViewHolder = it.findViewHolderForLayoutPosition(toolIndex) as? ToolListAdapter.ToolViewHolder
                toolViewHolder?.run {
                    val rect = Rect()
                    // getLocalVisibleRect fills the rect with the part of the cell that is
                    // visible, in the cell's own coordinates.
                    itemView.getLocalVisibleRect(rect)
                    // Fully visible only when the visible size equals the cell's size. A 200x100
                    // cell with its bottom 60 px clipped gives height 40, so the result is false.
                    return this.itemView.width == (rect.right - rect.left) && this.itemView.height == (rect.bottom - rect.top)
                }
            }
        }

        // Reached when the card, the tool or its cell is missing.
        return false
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val listView: COUIRecyclerView = itemView.findViewById(R.id.list)
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * The footer view type gets the footer layout, and every other type gets a category card.
         */
        if (viewType == TYPE_FOOTER) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_list_footer_layout, parent, false)
            return FooterViewHolder(view)
        }
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_tool_category_item_layout, parent, false)
        return CategoryViewHolder(view)
    }

    fun setCategories(categoryList: List<ToolCategory>) {
        categories = categoryList
    }
}
