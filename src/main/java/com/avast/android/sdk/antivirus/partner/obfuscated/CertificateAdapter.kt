/*
 * Shows a fixed list of CertificateBean rows in the item_technique layout. Each bound row gets its
 * title and description, a grouped-card position derived from its index, and an icon. Glide loads
 * the icon from a file under filesDir/string_super_computing/ when the bean has an image name,
 * otherwise from a drawable id. The inner view holder reports group metadata drawn from the
 * adapter's item count.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garberex.appcompat.textview.COUITextView
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.dao.CertificateBean

class CertificateAdapter(private var context: Context, private var items: List<CertificateBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = items[position]
        // The cast holds because onCreateViewHolder only ever creates CertificateViewHolder.
        val viewHolder = holder as CertificateViewHolder
        // Text direction is forced to RTL only when the layout is RTL; otherwise the layout's own
        // setting is kept.
        if (isRtlLayout()) {
            viewHolder.title.setTextDirection(View.TEXT_DIRECTION_RTL)
            viewHolder.description.setTextDirection(View.TEXT_DIRECTION_RTL)
        }
        // The group position comes from the total count and the index, so the first and last rows
        // can be styled differently from the middle ones.
        val groupPosition = PreferenceGroupPosition.computePosition(itemCount, position)
        PreferenceGroupPosition.applyPositionToView(holder.itemView, groupPosition)
        viewHolder.title.text = bean.title
        viewHolder.description.text = bean.content
        val imagePath = bean.image
        val imageRes = bean.imageId
        // A non-empty file name takes priority over a resource id; when neither is usable, the
        // icon is left as it was.
        if (imagePath != null && imagePath.isNotEmpty()) {
            // For image "a.png" this loads filesDir + "/string_super_computing/a.png".
            val absolutePath = context.filesDir.absolutePath + "/string_super_computing/" + bean.image
            Glide.with(context).load(absolutePath)
                .into(viewHolder.icon)
            viewHolder.icon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.black_percent_90))
        } else if (imageRes != null && imageRes > 0) {
            Glide.with(context).load(context.getDrawable(imageRes))
                .into(viewHolder.icon)
            viewHolder.icon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.black_percent_90))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false so the RecyclerView itself attaches the row.
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_technique, parent, false)
        inflate.isForceDarkAllowed = true
        return CertificateViewHolder(inflate)
    }


    /**
     * Declared inner so getGroupItemCount can read the adapter's itemCount.
     */
    inner class CertificateViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val icon: ImageView = itemView.findViewById<ImageView>(R.id.iv_icon).apply {
            isForceDarkAllowed = true
        }
        val title: COUITextView = itemView.findViewById(R.id.tv_title)
        val description: COUITextView = itemView.findViewById(R.id.tv_des)

        override fun getHeaderCount(): Int {
            return 0
        }

        /**
         * Dividers line up with the title rather than the icon.
         */
        override fun getDividerAlignView(): View {
            return title
        }

        override fun getGroupItemCount(): Int {
            return itemCount
        }
    }

}
