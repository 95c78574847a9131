/*
 * Binds a list of CertificateBean to rows whose layout comes from itemLayout, which
 * onCreateViewHolder inflates, so a subclass changes only the layout. An image file stored under
 * the app's files directory in string_super_computing takes precedence over a bundled drawable id.
 * Row clicks are set or cleared on every bind.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.CertifiedImageActivity
import com.oplus.phonemanager.idleoptimize.landing.dao.CertificateBean

/**
 * The supercomputing page's certificates (the older page's two-column grid): each shows its top
 * title, title and image; a certificate with a detail image opens it in CertifiedImageActivity.
 */
open class CertifiedItemAdapter(
    private val context: Context,
    private val items: List<CertificateBean>
) : RecyclerView.Adapter<CertifiedItemAdapter.CertifiedViewHolder>() {

    /**
     * Open so that a subclass can supply another row layout with the same three view ids.
     */
    protected open val itemLayout: Int = R.layout.item_certificate

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertifiedViewHolder =
        CertifiedViewHolder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false))

    override fun onBindViewHolder(holder: CertifiedViewHolder, position: Int) {
        val bean = items[position]
        holder.topTitle.text = bean.topTitle
        holder.title.text = bean.title
        val image = bean.image
        // A non-empty file name wins; otherwise a positive resource id is used, and with neither
        // the icon is left as it is.
        if (!image.isNullOrEmpty()) {
            Glide.with(context).load(context.filesDir.absolutePath + "/string_super_computing/" + image)
                .into(holder.icon)
        } else {
            val imageId = bean.imageId
            if (imageId != null && imageId > 0) holder.icon.setImageResource(imageId)
        }
        val detail = bean.detailImage
        if (!detail.isNullOrEmpty()) {
            // The detail image's file name reaches CertifiedImageActivity as "image_name".
            holder.itemView.setOnClickListener {
                context.startActivity(
                    Intent(context, CertifiedImageActivity::class.java).putExtra("image_name", detail)
                )
            }
        } else {
            // Holders are reused, so without clearing, a row with no detail image would still open
            // the image of the bean that last used this holder.
            holder.itemView.setOnClickListener(null)
        }
    }

    class CertifiedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val topTitle: TextView = itemView.findViewById(R.id.tv_top_title)
        val title: TextView = itemView.findViewById(R.id.tv_title)
    }
}
