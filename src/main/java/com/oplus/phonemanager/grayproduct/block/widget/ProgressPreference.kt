/*
 * A list row that shows one app's icon, name and blocked-count text, and hands a tap to an
 * observer that opens that app's detail. Callers store data through the setters; onBindViewHolder
 * then fetches the row's views and renders the stored values, so calling a setter alone does not
 * refresh a row already on screen. A tap packs the package name and count into a Bundle for the
 * listener, and does nothing while no listener is set.
 */
package com.oplus.phonemanager.grayproduct.block.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.BidiFormatter
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.block.ActivityResultObserver

class ProgressPreference : COUIPreference {
    private var appIcon: Drawable? = null  // 应用图标
    private var appName: String? = null    // 应用名称
    private var pkgName: String? = null    // 包名
    private var blockCount: Int = 0        // 拦截数量
    /**
     * These lateinit views are assigned only in bindViews; updateViews reads them, which is safe
     * only because it is called after bindViews in onBindViewHolder.
     */
    private lateinit var appIconIv: ImageView  // 应用图标视图
    private lateinit var appNameTv: TextView   // 应用名称视图
    private lateinit var blockCountTv: TextView // 拦截数量视图
    private lateinit var jumpArrowIv: ImageView // 跳转箭头视图
    private lateinit var itemView: View     // 项视图
    private lateinit var barrierView: View  // 障碍视图

    private var listener: ActivityResultObserver? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutResource = R.layout.item_block_count
    }

    private fun bindViews(viewHolder: PreferenceViewHolder) {
        itemView = viewHolder.itemView
        // The casts are unchecked, so a layout without these ids, or with views of another type,
        // throws during bind.
        appIconIv = viewHolder.findViewById(R.id.app_icon) as ImageView
        appNameTv = viewHolder.findViewById(R.id.app_name) as TextView
        blockCountTv = viewHolder.findViewById(R.id.app_block_count) as TextView
        barrierView = viewHolder.findViewById(R.id.barrier)
        jumpArrowIv = viewHolder.findViewById(R.id.jump_arrow) as ImageView

        viewHolder.itemView.setOnClickListener{ onItemClick(it) }
    }

    private fun onItemClick(view: View) {
        listener?.let {
            val bundle = Bundle()
            // The keys pkg_name and block_count are what the receiving side reads; pkgName can
            // still be null if setPkgName was never called or was given null.
            bundle.putString("pkg_name", pkgName)
            bundle.putInt("block_count", blockCount)
            it.openSingleActivity(bundle)
        }
    }

    private fun updateViews(context: Context) {
        // Counts above 999 are replaced by a fixed upper-limit string; for example, 1500 shows
        // that string while 999 goes through the plural text with 999. Zero and negative values
        // also take the plural branch.
        val blockCountText = if (blockCount > 999) {
            // Wrapping with BidiFormatter keeps the count text in its own direction when it is
            // placed in right-to-left layouts.
            BidiFormatter.getInstance()
                .unicodeWrap(
                    BaseApplication.appContext.resources.getString(R.string.grayproduct_block_count_upper_limit_title)
                )
        } else {
            BidiFormatter.getInstance().unicodeWrap(
                BaseApplication.appContext.resources.getQuantityString(
                    R.plurals.grayproduct_block_count, blockCount,
                     blockCount
                )
            )
        }
        blockCountTv.text = blockCountText

        appIconIv.setImageDrawable(appIcon)
        appNameTv.text = appName
    }
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        bindViews(holder)

        updateViews(holder.itemView.context)
    }

    /**
     * The setters only store values; they appear on screen at the next bind.
     */
    open fun setAppInfo(appName: String, appIcon: Drawable?) {
        this.appName = appName
        this.appIcon = appIcon
    }

    open fun setPkgName(pkgName: String?) {
        this.pkgName = pkgName
    }

    open fun setBlockCount(blockCount: Int) {
        this.blockCount = blockCount
    }

    /**
     * The listener is only read when the row is tapped, so it can be swapped or cleared at any
     * time before a tap.
     */
    open fun setListener(listener: ActivityResultObserver?) {
        this.listener = listener
    }

    companion object
}
