/*
 * Feeds a RecyclerView from AllowListViewModel's map of allowed apps to check states. The map
 * gives both the row order and each row's observable check state. Binding fills a row's text by
 * entry type and region and starts a background icon load tracked per holder in jobMap. It then
 * re-subscribes the row to its app's state, and boundApps drops callbacks meant for an app the
 * holder no longer shows. Clicks and long clicks drive selection and delete mode in the view
 * model. animateCheckBoxVisibility slides and fades the checkbox in or out, and icon jobs are
 * cancelled on recycle or detach.
 */
package com.oplus.phonemanager.virusdetect.adapter

import android.animation.AnimatorSet
import android.animation.AnimatorListenerAdapter
import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemBindingBase
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskNameMap
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.BindingKeys
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils
import com.oplus.phonemanager.virusdetect.view.VirusTransitionManager
import com.oplus.phonemanager.virusdetect.viewmodel.AllowListViewModel
import com.oplus.phonemanager.virusdetect.viewmodel.ScanListItemViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.support.preference.R as PreferenceR
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllowListAdapter(activity: ComponentActivity, private val allowListViewModel: AllowListViewModel) : RecyclerView.Adapter<AllowListAdapter.ViewHolder>() {
    /**
     * Held weakly, so the adapter does not by itself keep the activity reachable. Its value
     * becomes each binding's lifecycle owner.
     */
    private val activityRef = WeakReference(activity)
    /**
     * Icon loads run in this scope and switch to the main dispatcher only to set the drawable.
     */
    private val scope = CoroutineScope(DispatcherProvider.background())
    /**
     * Read once at construction; every ViewHolder returns it as its divider inset.
     */
    private val horizontalPadding = activity.resources.getDimensionPixelSize(PreferenceR.dimen.coui_preference_divider_default_horizontal_padding)
    /**
     * One icon-load job per holder, so rebinding cancels the previous load before it can set an
     * icon for a different app.
     */
    private val jobMap by lazy { ConcurrentHashMap<RecyclerView.ViewHolder, Job>() }
    /**
     * Records which app each holder currently shows; observer callbacks compare against it and
     * ignore updates for an app the holder no longer displays.
     */
    private val boundApps = ConcurrentHashMap<ViewHolder, UserAllowedApp>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes the key set of the state map, so row order follows that map's
        // iteration order; elementAt walks the keys, so lookup cost grows with the position.
        val allowedApp = allowListViewModel.getAllowedAppStates().keys.elementAt(position)

        holder.binding?.let { binding ->
            binding.lifecycleOwner = activityRef.get()
            // Gives the layout's binding variables the view model and this row's app.
            binding.setVariable(BindingKeys.viewModel, allowListViewModel)
            binding.setVariable(BindingKeys.userAllowedApp, allowedApp)
        }

        // Initialize UI components
        configureItemView(holder, allowedApp)
        startIconLoading(holder, allowedApp)
        // Must run after the lifecycle owner is set above, because observeCheckState dereferences
        // the binding's lifecycleOwner with !!.
        observeCheckState(holder, allowedApp)
        // The group position derived from the total count and this position is applied to the item
        // view.
        PreferenceGroupPosition.applyPositionToView(holder.itemView, PreferenceGroupPosition.computePosition(itemCount, position))
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Holders attached after scrolling take delete mode's end state directly, without
        // animation. In delete mode the box is visible, opaque and unshifted; otherwise it is
        // hidden, transparent and offset by the translation distance, which is where an enter
        // animation starts.
        holder.checkBox.run {
            visibility = if (allowListViewModel.isDeleteInProgress()) View.VISIBLE else View.GONE
            alpha = if (allowListViewModel.isDeleteInProgress()) 1f else 0f
            translationX = if (allowListViewModel.isDeleteInProgress()) 0f else getTranslationDistance(holder)
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)

        // Stops an icon load still running for this holder and drops its entry from the map.
        jobMap[holder]?.cancel()
        jobMap.remove(holder)
    }

    /**
     * Uses the same map that onBindViewHolder indexes, so each position below this count has a
     * key.
     */
    override fun getItemCount(): Int = allowListViewModel.getAllowedAppStates().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The binding created here is found again inside ViewHolder through
        // DataBindingUtil.getBinding on the root view.
        val itemView = DataBindingUtil.inflate<ItemBindingBase>(LayoutInflater.from(parent.context), R.layout.vd_list_item_allowed_app, parent, false).root

        return ViewHolder(itemView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        // Cancels every pending icon load when the list is detached; the scope itself is not
        // cancelled here.
        jobMap.values.forEach { it.cancel() }
        jobMap.clear()
    }

    private fun bindItemContent(allowedApp: UserAllowedApp, holder: ViewHolder) {
        // Local entries show an app label looked up by pkgName; other entries treat pkgName as a
        // path and show only its file name. The type text is a generic string in the China region
        // and otherwise depends on isCounterfeit.
        if (allowedApp.isLocalType) {
            holder.name.text = PackageUtils.getAppLabel(BaseApplication.getAppContext(), allowedApp.pkgName)
            if (FeatureOption.isChinaRegion()) {
                holder.type.setText(CommonR.string.clear_application)
            } else {
                holder.type.setText(if (allowedApp.isCounterfeit) R.string.vd_counterfeit_files else R.string.vd_risk_files)
            }
        } else {
            holder.name.text = VirusCommonUtils.getFileNameFromPath(allowedApp.pkgName)
            if (FeatureOption.isChinaRegion()) {
                holder.type.setText(CommonR.string.clear_apk)
            } else {
                holder.type.setText(if (allowedApp.isCounterfeit) R.string.vd_counterfeit_package else R.string.vd_risk_package)
            }
        }

        // The label text is the first key of the RiskNameMap entry for riskLabel, or vd_risk_files
        // when there is none. Later steps override earlier ones: a game without ISBN replaces both
        // style and text even after the low-risk style was applied.
        if (FeatureOption.isChinaRegion()) {
            holder.label.visibility = View.VISIBLE
            holder.divider.visibility = View.VISIBLE
            holder.label.setText(RiskNameMap.getMap()[allowedApp.riskLabel]?.keys?.firstOrNull() ?: R.string.vd_risk_files)
            holder.label.setTextAppearance(R.style.AllowListSubtitleTextViewStyle)
            if (allowedApp.hasLowRisk()) {
                holder.label.setTextAppearance(R.style.AllowListRiskSubtitleTextViewStyleRisk);
            }
            if (allowedApp.isGameNoISBN()) {
                holder.label.setTextAppearance(R.style.AllowListRiskSubtitleTextViewStyleRisk);
                holder.label.setText(R.string.vd_risk_no_game_edition)
            }
        } else {
            holder.label.visibility = View.GONE
            holder.divider.visibility = View.GONE
        }

        // Selected apps get state 2 and others 0; visibility follows delete mode.
        holder.checkBox.run {
            visibility = if (allowListViewModel.isDeleteInProgress()) View.VISIBLE else View.GONE
            state = if (allowListViewModel.isSelected(allowedApp)) 2 else 0
        }
    }

    private fun configureItemView(holder: ViewHolder, allowedApp: UserAllowedApp) {
        bindItemContent(allowedApp, holder)

        holder.itemView.apply {
            setOnLongClickListener { onItemLongClick(this@AllowListAdapter, allowedApp, holder, it) }
            setOnClickListener { onItemClick(this@AllowListAdapter, allowedApp, it) }
            (layoutParams as RecyclerView.LayoutParams).let {
                // Only the first row gets a top margin: 10dp in delete mode and 13.67dp otherwise,
                // converted to pixels. The params are reassigned so the change is applied.
                it.topMargin = if (holder.adapterPosition == 0) {
                    ScreenUtils.dip2px(holder.itemView.context, if (allowListViewModel.isDeleteInProgress()) 10f else 13.67f)
                } else {
                    0
                }
                layoutParams = it
            }
        }
    }

    private fun onItemLongClick(adapter: AllowListAdapter, allowedApp: UserAllowedApp, holder: ViewHolder, it: View?): Boolean {
        // A long click enters delete mode by setting deleteState to 1 and preselects the pressed
        // app; the checkbox state is set directly so it shows at once. Returning true consumes the
        // event, so no click fires afterwards.
        if (!adapter.allowListViewModel.isDeleteInProgress()) {
            adapter.allowListViewModel.deleteState.value = 1
            adapter.allowListViewModel.setSelected(allowedApp, true)
            holder.checkBox.state = 2
        }

        return true
    }

    private fun onItemClick(adapter: AllowListAdapter, allowedApp: UserAllowedApp, it: View?) {
        // Outside delete mode a tap does nothing; inside it, the tap toggles the app's selection
        // in the view model.
        if (adapter.allowListViewModel.isDeleteInProgress()) {
            val isSelected = adapter.allowListViewModel.isSelected(allowedApp)
            adapter.allowListViewModel.setSelected(allowedApp, !isSelected)
        }
    }

    private fun startIconLoading(holder: ViewHolder, allowedApp: UserAllowedApp) {
        // Only non-null icons are set, so a failed load leaves whatever drawable the view already
        // had.
        val newJob = scope.launch(DispatcherProvider.background()) {
            val iconDrawable = ScanListItemViewModel.loadIcon(BaseApplication.getAppContext(), allowedApp.pkgName, allowedApp.isLocalType)
            withContext(DispatcherProvider.main()) {
                if (iconDrawable != null) {
                    holder.icon.setImageDrawable(iconDrawable)
                }
            }
        }

        // Cancels any earlier job for this holder before storing the new one.
        jobMap[holder]?.cancel()
        jobMap[holder] = newJob
    }

    private fun observeCheckState(holder: ViewHolder, allowedApp: UserAllowedApp) {
        // Updated before observing, so the guard below compares against the app just bound.
        boundApps[holder] = allowedApp
        // Removes this owner's earlier observers of this app's state so that rebinding the same
        // app does not stack duplicates. Observers on a previously bound app stay registered, and
        // the boundApps check filters them.
        allowListViewModel.getAllowedAppStates()[allowedApp]?.removeObservers(holder.binding?.lifecycleOwner!!)
        allowListViewModel.getAllowedAppStates()[allowedApp]?.observe(holder.binding?.lifecycleOwner!!) { if (boundApps[holder] == allowedApp) updateCheckState(holder, it) }
    }

    private fun updateCheckState(holder: ViewHolder, isChecked: Boolean?) {
        // true maps to state 2 and false to 0, matching bindItemContent.
        holder.checkBox.state = if (isChecked!!) 2 else 0
    }

    /**
     * Entering fades alpha from 0 to 1 and slides translationX from the distance to 0; leaving
     * reverses both. The listener makes the box visible as the animation starts and sets the
     * target visibility when it ends.
     */
    fun animateCheckBoxVisibility(viewHolder: ViewHolder, isEnter: Boolean) {
        val checkBox = viewHolder.checkBox
        val translationDistance = getTranslationDistance(viewHolder)

        val (fadeAnim, translateAnim, targetVisibility) = if (isEnter) {
            Triple(
                ObjectAnimator.ofFloat(checkBox, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(checkBox, "translationX", translationDistance, 0f),
                View.VISIBLE
            )
        } else {
            Triple(
                ObjectAnimator.ofFloat(checkBox, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(checkBox, "translationX", 0f, translationDistance),
                View.GONE
            )
        }

        AnimatorSet().apply {
            playTogether(fadeAnim, translateAnim)
            duration = CHECKBOX_ANIMATION_DURATION
            interpolator = VirusTransitionManager.translateInterpolator
            addListener(AnimationVisibilityListener(viewHolder, View.VISIBLE, targetVisibility))
        }.start()
    }

    private fun getTranslationDistance(viewHolder: ViewHolder): Float {
        // The sign flips in RTL, so the offset always points toward the layout's end side. For
        // example, 46dp at density 3 gives about 138px in LTR and about -138px in RTL.
        val rtlMultiplier = if (viewHolder.itemView.layoutDirection == View.LAYOUT_DIRECTION_RTL) -1 else 1

        return rtlMultiplier * ScreenUtils.dip2px(BaseApplication.getAppContext(), 46f).toFloat()
    }

    companion object {
        /**
         * Duration in milliseconds, shared by the fade and the slide.
         */
        private const val CHECKBOX_ANIMATION_DURATION = 300L
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * A layout missing any of these ids fails at construction with a NullPointerException.
         */
        val icon = itemView.findViewById<ImageView>(R.id.app_icon)!!
        val name = itemView.findViewById<TextView>(R.id.app_name)!!
        val type = itemView.findViewById<TextView>(R.id.app_type)!!
        val checkBox = itemView.findViewById<COUICheckBox>(R.id.remove_checkbox)!!
        val binding: ViewDataBinding? = DataBindingUtil.getBinding(itemView)
        val label = itemView.findViewById<TextView>(R.id.app_label)!!
        val divider = itemView.findViewById<TextView>(R.id.app_divider)!!

        /**
         * Dividers are inset by the padding read at construction and aligned to the name text; the
         * group size is the whole list.
         */
        override fun getDividerInset(): Int = horizontalPadding

        override fun getDividerAlignView(): View = name

        override fun getGroupItemCount(): Int = itemCount
    }

    inner class AnimationVisibilityListener(private val viewHolder: ViewHolder, private val startVisibility: Int, private val visibility: Int) : AnimatorListenerAdapter() {
        /**
         * Applies the target visibility, so a leave animation hides the box only after it has
         * faded out.
         */
        override fun onAnimationEnd(animation: Animator) {
            viewHolder.checkBox.visibility = visibility
        }

        override fun onAnimationStart(animation: Animator) {
            // Posted to the checkbox's message queue, so the start visibility is applied shortly
            // after the animation starts, not synchronously.
            viewHolder.checkBox.post { setVisibilityAsync(viewHolder, startVisibility) }
        }

        private fun setVisibilityAsync(viewHolder: ViewHolder, visibility: Int) {
            viewHolder.checkBox.visibility = visibility
        }
    }
}
