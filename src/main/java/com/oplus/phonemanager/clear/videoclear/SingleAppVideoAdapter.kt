/*
 * Shows a selectable list of video files, one row per file, each with a thumbnail, title, duration
 * and a size-and-date summary. The adapter holds the caller's own list: setData replaces its
 * contents in place, and reads go through getVideoInfo, which turns out-of-range positions into
 * null. Selection lives in each VideoInfo's mIsSelected as 1 or 0. Both the row checkbox and
 * setItemSelected write it and then report to the FileEventListener. Thumbnails load through
 * Glide, and a frame that comes back entirely black is loaded again on the main thread, tagged
 * with the row holder so that detaching the row cancels it.
 */
package com.oplus.phonemanager.clear.videoclear

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageAndTimeUtils
import com.bumptech.glide.request.RequestOptions
import com.avast.android.sdk.antivirus.partner.obfuscated.FontSizeUtils
import com.bumptech.glide.request.transition.Transition
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.bumptech.glide.request.target.CustomViewTarget
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseSelectableAdapter
import com.bumptech.glide.Glide
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.videoclear.data.VideoInfo
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.R as CommonR

class SingleAppVideoAdapter(
    private val context: Context,
    private val videoList: ArrayList<VideoInfo>,
    private val listener: FileEventListener,
    private val recyclerView: RecyclerView,
) : BaseSelectableAdapter<RecyclerView.ViewHolder>(context, recyclerView) {
    /**
     * Callbacks to the owner for a tap on a row and for each selection change, whether it comes
     * from the checkbox or from setItemSelected.
     */
    interface FileEventListener {
        fun onFileClick(qvi: VideoInfo)
        fun onSelectionChanged(qvi: VideoInfo, isSelected: Boolean)
    }

    /**
     * Main-looper handler for thumbnail reloads; its messages are tagged with the row holder so
     * they can be removed one row at a time.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Fills a string resource with the size and date, then parses the result as HTML so the
     * summary can carry markup.
     */
    private fun buildSummary(size: String, date: String): Spanned {
        val html = BaseApplication.appContext.getString(
            R.string.adapter_summary_size_with_line, size, date)
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Copies every pixel into an array of width times height ints and tests each one for opaque
     * black; a 100x50 bitmap needs 5000 ints. A bitmap with no pixels counts as black, because all
     * on an empty array is true.
     */
    fun isBlackBitmap(bitmap: Bitmap): Boolean {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels.all { it == Color.BLACK }
    }

    /**
     * A null or empty list returns early and keeps the current rows. Otherwise the backing list is
     * cleared and refilled in place, which also changes the ArrayList passed to the constructor,
     * and then the whole list is redrawn.
     */
    fun setData(fileList: List<VideoInfo>?) {
        if (fileList.isNullOrEmpty()) return
        PhoneManagerLog.error("SingleAppVideoAdapter",
            "[setData] qviList ${videoList.size}, fileList ${fileList.size}")
        videoList.clear()
        videoList.addAll(fileList)
        notifyDataSetChanged()
    }

    /**
     * Only the value 1 counts as selected here, and positions outside the list read as unselected.
     */
    override fun isItemSelected(position: Int): Boolean =
        getVideoInfo(position)?.mIsSelected == 1

    override fun getItemCount(): Int = videoList.size

    override fun getItemViewType(position: Int): Int = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Negative positions are logged and skipped before any list access.
        if (position < 0) {
            PhoneManagerLog.error("SingleAppVideoAdapter", "[onBindViewHolder] position $position")
            return
        }
        val vh = holder as ViewHolder
        val info = getVideoInfo(position) ?: run {
            PhoneManagerLog.error("SingleAppVideoAdapter", "[onBindViewHolder] itemQvi is null")
            return
        }

        // The index is in range here, since getVideoInfo just returned non-null for it.
        val path = videoList[position].mIconPath
        val placeholder = CommonR.drawable.common_file_video_icon

        // Decodes the video at path as a bitmap from the frame at 1 microsecond (Glide's frame
        // option takes microseconds) and center-crops it. The generic video icon is shown both
        // while loading and on failure.
        Glide.with(context).asBitmap()
            .placeholder(placeholder)
            .error(placeholder)
            .load(path)
            .apply(RequestOptions().centerCrop().frame(1L))
            .into(object : CustomViewTarget<ImageView, Bitmap>(vh.iconView) {

                override fun onResourceCleared(placeholder: Drawable?) {
                    view.setImageDrawable(null)
                    placeholder?.let { view.setImageDrawable(it) }
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // A black frame is not shown. Instead a plain reload is posted with the holder
                    // as token at the current uptime, so it runs on a later main-loop pass unless
                    // the row detaches first.
                    if (isBlackBitmap(resource)) {
                        // An all-black frame: load the thumbnail again through the activity
                        mainHandler.postAtTime({
                            val hostContext = this@SingleAppVideoAdapter.context
                            // The reload uses the activity as Glide's host, and only while that
                            // activity is neither finishing nor destroyed. With any other context
                            // nothing reloads and the row is left as it is.
                            if (hostContext is Activity && !hostContext.isFinishing && !hostContext.isDestroyed) {
                                Glide.with(hostContext).asBitmap()
                                    .placeholder(placeholder)
                                    .load(path)
                                    .error(placeholder)
                                    .into(view)
                            }
                        }, vh, SystemClock.uptimeMillis())
                    } else {
                        view.setImageBitmap(resource)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    view.setImageDrawable(null)
                    errorDrawable?.let { view.setImageDrawable(it) }
                }
            })

        vh.titleView.text = info.mTitle

        val durationMs = info.mDuration
        val dur = StorageAndTimeUtils.formatDuration(durationMs, false)
        // An empty formatted duration hides both the text and its container; otherwise both are
        // made visible.
        if (TextUtils.isEmpty(dur)) {
            vh.timeView.visibility = View.GONE
            vh.timeLayout.visibility = View.GONE
        } else {
            vh.timeView.text = dur
            vh.timeLayout.visibility = View.VISIBLE
            vh.timeView.visibility = View.VISIBLE
        }

        val sizeStr = StorageAndTimeUtils.formatSize(context, info.mSize)
        val dateStr = StorageAndTimeUtils.formatDate(info.mDateAdded)
        // Size and date share one summary line, which is why the separate date view is hidden.
        vh.sizeView.text = buildSummary(sizeStr, dateStr)
        vh.dateView.visibility = View.GONE

        vh.itemView.setOnClickListener { listener.onFileClick(info) }
        // The old listener is removed before the new one is set. The new one writes 1 or 0 into
        // mIsSelected before notifying the listener, so isItemSelected already sees the new state
        // during the callback.
        vh.checkBox.setOnStateChangeListener(null)
        vh.checkBox.setOnStateChangeListener { checkBox, _ ->
            info.mIsSelected = if (checkBox.isChecked) 1 else 0
            listener.onSelectionChanged(info, checkBox.isChecked)
        }
        // Any value above 0 shows as checked, while isItemSelected counts only 1.
        vh.checkBox.setChecked(info.mIsSelected > 0)

        // Style the item according to its position in the list
        PreferenceGroupPosition.applyPositionToView(vh.itemView, PreferenceGroupPosition.computePosition(videoList.size, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.video_item_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Drops the pending reloads posted for this row only.
        mainHandler.removeCallbacksAndMessages(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        val vh = holder as ViewHolder
        // Clearing the Glide request keeps a late thumbnail from landing in the reused row.
        Glide.with(context).clear(vh.iconView)
    }

    /**
     * Writes 1 or 0 first and then reports the change; an out-of-range position does nothing.
     */
    override fun setItemSelected(position: Int, isSelected: Boolean) {
        getVideoInfo(position)?.mIsSelected = if (isSelected) 1 else 0
        getVideoInfo(position)?.let { listener.onSelectionChanged(it, isSelected) }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.item_icon)
        val titleView: TextView = itemView.findViewById(R.id.item_title)
        /**
         * The duration text size is set in pixels from what FontSizeUtils returns for 9.0f and 2,
         * overriding the layout's size.
         */
        val timeView: TextView = itemView.findViewById<TextView>(R.id.item_time).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontSizeUtils.getSuitableTextSize(this.context, 9.0f, 2))
        }
        val sizeView: TextView = itemView.findViewById(R.id.item_size)
        val dateView: TextView = itemView.findViewById(R.id.item_date)
        val checkBox: COUICheckBox = itemView.findViewById(R.id.item_checkbox)
        val timeLayout: LinearLayout = itemView.findViewById(R.id.item_time_view)

        override fun getDividerAlignView(): View = titleView

        /**
         * Every row reports the adapter's full item count as its group size.
         */
        override fun getGroupItemCount(): Int = itemCount

        override fun getDividerInset(): Int = this@SingleAppVideoAdapter.dividerPadding
    }

    /**
     * Returns null for any position outside 0 to size minus one; with 5 videos, position 5 gives
     * null.
     */
    fun getVideoInfo(position: Int): VideoInfo? =
        videoList.getOrNull(position)
}
