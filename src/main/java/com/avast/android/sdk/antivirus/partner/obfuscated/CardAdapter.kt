/*
 * Supplies a looping carousel of cards whose list values are card type codes. Each holder reads
 * the code, sets a title and a description, and fills a stub slot with a layout for that type. The
 * adapter inflates the same item layout either at its own size or forced to fill the parent, and
 * wraps it in a CardViewHolder. The holder remembers the content it last inflated and that
 * content's layout id, so rebinding to the same type reuses the view and a different type swaps it
 * in place.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.Color
import android.graphics.drawable.VectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.common.R

class CardAdapter(list: List<Int>) : LoopAdapter<Int, CardAdapter.CardViewHolder>(list) {

    override fun createNormalView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_cardview, parent, false)
    }

    override fun createMatchParentView(parent: ViewGroup, viewType: Int): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cardview, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun createViewHolder(view: View?): CardViewHolder {
        return CardViewHolder(view!!)
    }

    inner class CardViewHolder(itemView: View) : BannerViewHolder<Int>(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val descView: TextView = itemView.findViewById(R.id.tv_desc)
        /**
         * A ViewStub can be inflated only once, and a second inflate throws IllegalStateException,
         * so the first inflated content is kept and later binds reuse or replace it.
         */
        private val contentStub: ViewStub = itemView.findViewById(R.id.content_stub)
        /**
         * Content currently in the slot and the layout it came from; null and 0 until the first
         * bind that inflates.
         */
        private var contentView: View? = null
        private var contentLayout = 0

        private fun inflateContent(layout: Int): View {
            val current = contentView
            // Same layout as last time: the existing view is returned without inflating again.
            if (current != null && contentLayout == layout) return current
            val view = if (current == null) {
                // First use: inflating the stub replaces it in the hierarchy with the content.
                contentStub.layoutResource = layout
                contentStub.inflate()
            } else {
                // Later swaps put the new content at the old one's index, with its layout params,
                // in the stub's former parent, so the content keeps its place.
                val parent = current.parent as ViewGroup
                val index = parent.indexOfChild(current)
                parent.removeViewAt(index)
                LayoutInflater.from(parent.context).inflate(layout, parent, false).also {
                    // Keeps the id the stub gave its first content, so lookups by that id still
                    // find the swapped view.
                    if (contentStub.inflatedId != View.NO_ID) it.id = contentStub.inflatedId
                    parent.addView(it, index, current.layoutParams)
                }
            }
            contentView = view
            contentLayout = layout
            return view
        }

        override fun bind(type: Int?, position: Int) {
            // Codes outside the three constants bind nothing, leaving whatever the holder showed
            // before.
            when(type) {
                TYPE_CARD_CLEAR_SHELF -> bindClearShelfCard()
                TYPE_CARD_CLEAR_BOOST -> bindClearBoostCard()
                TYPE_CARD_CLEAR_WIDGET -> bindClearWidgetCard()
            }
        }

        private fun bindClearShelfCard() {
            inflateContent(R.layout.item_clear_shelf_card)
            titleView.text = itemView.context.getString(R.string.card_storage_clear)
            descView.text = itemView.context.getString(R.string.card_storage_clear)
        }

        private fun bindClearBoostCard() {
            titleView.text = itemView.context.getString(R.string.card_name_clear_boost)
            descView.text = itemView.context.getString(R.string.recommend_summary_clear_boost_compose_widget)
            inflateContent(R.layout.item_clear_boost_compose_widget_card)
        }

        private fun bindClearWidgetCard() {
            val content = inflateContent(R.layout.item_clear_widget_card)
            titleView.text = itemView.context.getString(R.string.card_storage_clear)
            descView.text = itemView.context.getString(R.string.card_storage_clear)
            // Tinting is skipped if the content has no such view or drawable; only vector
            // drawables are tinted white.
            content.findViewById<ImageView>(R.id.storage_iv_used_widget)?.drawable?.apply {
                if (this is VectorDrawable) {
                    DrawableCompat.setTint(this, Color.WHITE)
                }
            }
        }
    }

    companion object {
        const val TYPE_CARD_CLEAR_SHELF = 1
        const val TYPE_CARD_CLEAR_WIDGET = 2
        const val TYPE_CARD_CLEAR_BOOST = 3
    }
}
