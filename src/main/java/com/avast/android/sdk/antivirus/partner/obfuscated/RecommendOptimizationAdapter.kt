/*
 * Shows at most one recommend-optimization row, driven by the virus scan view model. getItemCount
 * decides whether the row exists from the hidden and forceShow flags, the virus count and the scan
 * state. onCreateViewHolder builds the holder from a cached data binding, or inflates one and
 * caches it. onBindViewHolder applies the alpha and wires the view model into that binding once.
 * The lifecycle owner is held weakly, so the adapter does not keep it alive.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel

import java.lang.ref.WeakReference

class RecommendOptimizationAdapter(
    private val viewModel: VirusScanViewModel,
    owner: LifecycleOwnerRef,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val lifecycleOwner: WeakReference<LifecycleOwnerRef> = WeakReference(owner)

    private var binding: ViewDataBinding? = null
    private var hintView: TextView? = null
    private var hidden: Boolean = false

    private var forceShow: Boolean = false

    override fun getItemCount(): Int {
        // When hidden and not forced to show, no row is shown; otherwise the row appears only with
        // zero viruses and scan state 6.
        return if (hidden && forceShow.not()) {
            0
        } else {
            // Shown only on the optimize report view when no virus was found
            if (viewModel.getVirusCount() != 0) {
                0
            } else if (viewModel.getScanStateLive().e() == 6) {
                1
            } else 0
        }
    }

    /**
     * Every row uses the same view type.
     */
    override fun getItemViewType(position: Int): Int {
        return 0x5
    }

    /**
     * setForceShow and setHidden only change what getItemCount returns next; neither one notifies
     * the RecyclerView.
     */
    fun setForceShow(forceShow: Boolean) {
        this.forceShow = forceShow
    }

    fun setBinding(view: ViewDataBinding?) {
        binding = view
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.alpha = alpha
        binding?.let { vdListItemRecommendOptimizationBinding ->
            if (vdListItemRecommendOptimizationBinding.lifecycleOwner == null) {
                // If the weakly held owner is already gone, the binding keeps a null lifecycle
                // owner, and this block runs again on the next bind.
                vdListItemRecommendOptimizationBinding.setLifecycleOwner(lifecycleOwner.get())
                vdListItemRecommendOptimizationBinding.setVariable(BindingKeys.viewModel, viewModel)
                vdListItemRecommendOptimizationBinding.setVariable(BindingKeys.isChinaRegion, FeatureOption.isChinaRegion())
            }
            hintView?.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A binding given through setBinding, or inflated earlier, is reused instead of inflating
        // again.
        return binding?.run {
            RecommendViewHolder(this)
        } ?: RecommendViewHolder(DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.vd_list_item_recommend_optimization, parent, false)!!.also { binding = it })
    }

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    /**
     * The alpha is applied to the row's view on every bind, so a change shows once the row is
     * rebound.
     */
    var alpha: Float = 1.0f

    class RecommendViewHolder(itemView: ViewDataBinding) : RecyclerView.ViewHolder(itemView.root), COUIRecyclerView.c {
        override fun drawDivider(): Boolean {
            return false
        }
    }
}
