package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

/**
 * The virus result list's recommendation card (clean up, optimise the system) under a result:
 * the card's binding is the page's, and it shows while the page lets it (setVisible / setRecommendVisible).
 */
class VirusRecommendCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var binding: ViewDataBinding? = null
    private var visible = false
    private var recommendData: List<Any> = emptyList()
    var itemAlpha = 1f

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun setRecommendVisible(visible: Boolean) {
        setVisible(visible)
        notifyDataSetChanged()
    }

    fun setBinding(binding: ViewDataBinding?) {
        this.binding = binding
    }

    fun setRecommendData(data: List<Any>) {
        recommendData = data
    }

    override fun getItemCount(): Int = if (visible && binding != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = binding!!.root
        (root.parent as? ViewGroup)?.removeView(root)
        return CardHolder(binding!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.alpha = itemAlpha
    }

    class CardHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root), COUIRecyclerView.c {
        override fun drawDivider(): Boolean = false
    }
}
