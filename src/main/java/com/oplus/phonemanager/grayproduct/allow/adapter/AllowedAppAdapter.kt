/*
 * Shows the allowed-app list as a RecyclerView whose rows are read by position from the view
 * model's allowed data set. Each bind styles the row for its group position, applies the current
 * selection and edit-mode state, and starts a background load of the app label and icon. It also
 * wires long-press, click and checkbox listeners that write selection back into the data set and
 * the view model state. Long press switches edit mode on. animateItem slides the checkbox in or
 * out and clears every selection when leaving edit mode. A payload of "edit" re-applies only the
 * edit-mode visuals.
 */
package com.oplus.phonemanager.grayproduct.allow.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowedData
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DecorationProperty
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.RecyclerItemDecorations
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.allow.viewmodel.AllowedAppViewModel
import com.support.preference.R as PreferenceR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 白名单应用列表适配器
 */
class AllowedAppAdapter(context: Context, vm: AllowedAppViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The state values match the checkbox's integer states (checked 2, unchecked 0);
     * REFRESH_ALL_BUTTON is the value posted to dataUpdateState after each checkbox change.
     */
    companion object {
        private const val REFRESH_ALL_BUTTON = 4
        private const val STATE_CHECKED = 2
        private const val STATE_UNCHECKED = 0
    }

    private val viewModel = vm

    /**
     * Keyed by package name, so binding the same package again overwrites the earlier entry.
     */
    private val jobMap by lazy {
        HashMap<String, Job>()
    }

    /**
     * Built once and shared by every row; the dp values are converted to pixels with the
     * application context.
     */
    private val itemViewProperty: DecorationProperty by lazy {
        DecorationProperty().apply {
            this.paddingDefault = ScreenUtils.dip2px(BaseApplication.appContext, 12f)
            this.marginTop = ScreenUtils.dip2px(BaseApplication.appContext, 20f)
            this.paddingBottom = this.paddingTop
            this.horizontalMargin = ScreenUtils.dip2px(BaseApplication.appContext, 16f)
            this.dividerEnabled = false
        }
    }

    /**
     * Read once at construction and returned by every holder's getDividerInset.
     */
    private val dividerPadding =
        context.resources.getDimensionPixelSize(PreferenceR.dimen.coui_preference_divider_default_horizontal_padding)

    /**
     * The count comes from allowedCount while binds index getAllowedAppDataSet, so
     * onBindViewHolder guards against positions the set does not reach.
     */
    override fun getItemCount(): Int {
        return viewModel.allowed.allowedCount
    }

    /**
     * Only acts outside edit mode: it marks the row selected, copies the flag to the equal entry
     * in the data set, then turns edit mode on and consumes the press; in edit mode it returns
     * false so the press is not consumed.
     */
    private fun bindLongClick(holder: ViewHolder, data: AllowedData) {
        holder.itemView.setOnLongClickListener {
            if (!viewModel.state.isInEditMode()) {
                data.isSelected = true
                // find matches by equality, so the element stored in the set receives the flag
                // even if it is a different instance from data.
                viewModel.allowed.getAllowedAppDataSet().find { it == data }?.isSelected = data.isSelected
                viewModel.state.setEditMode(true)
                return@setOnLongClickListener true
            }
            return@setOnLongClickListener false
        }
    }

    /**
     * All three calls get the same edit flag, so outside edit mode the checkbox is unchecked, the
     * row is unselected and the checkbox is GONE whatever data.isSelected holds.
     */
    private fun bindState(holder: ViewHolder, data: AllowedData) {
        holder.updateCheckState(data.isSelected, viewModel.state.isInEditMode())
        holder.setSelectedState(data.isSelected, viewModel.state.isInEditMode())
        holder.setEditMode(viewModel.state.isInEditMode())
    }

    private fun loadAppInfo(
        context: Context,
        holder: ViewHolder,
        data: AllowedData
    ) {
        // The tag marks which package the recycled view currently shows; each result is applied
        // only if the tag still matches. Example: a row bound to A is rebound to B before A's icon
        // loads, the tag is now B, and A's icon is dropped.
        holder.itemView.tag = data.pkgName
        // Lookups run on the IO dispatcher in viewModelScope; the label is posted to the main
        // thread before the icon is fetched, so the name can appear first.
        val job = viewModel.viewModelScope.launch(Dispatchers.IO) {
            val pkgName = data.pkgName
            val softName = AppLabels.getAppLabel(context, pkgName)
            withContext(Dispatchers.Main) {
                if (holder.itemView.tag == data.pkgName) {
                    holder.nameView.text = softName
                }
            }
            val appIcon = AppIcons.getAppIcon(context, pkgName)
            withContext(Dispatchers.Main) {
                if (holder.itemView.tag == data.pkgName) {
                    holder.icon.setImageDrawable(appIcon)
                }
            }
        }
        jobMap[data.pkgName] = job
        job.start()
    }

    private fun bindStateListener(holder: ViewHolder, data: AllowedData) {
        // Ignores changes while the row is detached; otherwise it mirrors checked into the row's
        // selected flag, data and the matching set entry, then posts REFRESH_ALL_BUTTON.
        holder.checkBox.setOnStateChangeListener { _: COUICheckBox, i: Int ->
            if (!holder.itemView.isAttachedToWindow) {
                return@setOnStateChangeListener
            }
            holder.itemView.isSelected = i == STATE_CHECKED
            data.isSelected = (i == STATE_CHECKED)
            viewModel.allowed.getAllowedAppDataSet().find { it == data }?.isSelected = data.isSelected
            viewModel.state.dataUpdateState.postValue(REFRESH_ALL_BUTTON)
        }
    }

    private fun bindClick(holder: ViewHolder) {
        // In edit mode a tap flips the checkbox, and the state-change listener then records the
        // new selection; outside edit mode taps do nothing.
        holder.itemView.setOnClickListener {
            if (!viewModel.state.isInEditMode()) {
                return@setOnClickListener
            }
            // With edit passed as true the state simply toggles: 0 becomes updateCheckState(true,
            // true), which sets 2.
            holder.updateCheckState(
                !(holder.checkBox.state == STATE_CHECKED), true
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ViewHolder) {
            return
        }

        // elementAtOrNull returns null once position reaches the set's size; that case is logged
        // and the row is left unbound.
        val data = viewModel.allowed.getAllowedAppDataSet().elementAtOrNull(position)
        PhoneManagerLog.debug("AllowedAppAdapter", "onBindViewHolder: $position")
        if (data == null) {
            PhoneManagerLog.warn("AllowedAppAdapter", "invalid data position $position with size: $itemCount")
            return
        }

        // computePosition uses the row's index and the total count to pick the group-position
        // styling for the row background.
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView,
            PreferenceGroupPosition.computePosition(itemCount, position)
        )
        RecyclerItemDecorations.applyDecoration(
            holder.itemView,
            position,
            itemCount,
            itemViewProperty
        )
        val context = BaseApplication.appContext
        bindState(holder, data)
        loadAppInfo(context, holder, data)
        bindLongClick(holder, data)
        bindClick(holder)
        bindStateListener(holder, data)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_allowed_app, parent, false)
        return ViewHolder(view)
    }

    /**
     * 显示或隐藏复选框的动画。
     */
    fun animateItem(
        viewHolder: ViewHolder,
        isEnter: Boolean,
        curPos: Int,
        onAnimateEnd: () -> Unit,
    ) {
        val valueAnimator1: ObjectAnimator
        val valueAnimator2: ObjectAnimator
        // sign flips the offset for right-to-left layouts. Example: at density 3, maxDis is 138
        // px; entering slides from 138 to 0 while fading in, and in RTL from -138.
        val sign =
            if (viewHolder.itemView.layoutDirection == View.LAYOUT_DIRECTION_LTR) 1 else -1
        val maxDis = sign * ScreenUtils.dip2px(BaseApplication.appContext, 46f)
        if (isEnter) {
            valueAnimator1 =
                ObjectAnimator.ofFloat(viewHolder.checkBox, "alpha", 0.0f, 1.0f)
            valueAnimator2 =
                ObjectAnimator.ofFloat(viewHolder.checkBox, "translationX", maxDis.toFloat(), 0f)
        } else {
            valueAnimator1 =
                ObjectAnimator.ofFloat(viewHolder.checkBox, "alpha", 1.0f, 0.0f)
            valueAnimator2 =
                ObjectAnimator.ofFloat(viewHolder.checkBox, "translationX", 0f, maxDis.toFloat())
        }

        val animatorSet = AnimatorSet()
        // Fade and slide run together for 300 ms with the shared translate interpolator.
        animatorSet.playTogether(valueAnimator1, valueAnimator2)
        animatorSet.duration = 300L
        animatorSet.interpolator = AnimUtils.translateInterpolator
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The checkbox is made visible first so the exit animation can be seen; on exit
                // check and row selection clear at once, and on enter they are restored from the
                // data set at curPos, defaulting to false.
                viewHolder.checkBox.visibility = View.VISIBLE

                if (!isEnter) {
                    viewHolder.updateCheckState(false, false)
                    viewHolder.setSelectedState(false, false)
                } else {
                    val b = viewModel.allowed.getAllowedAppDataSet().elementAtOrNull(curPos)?.isSelected ?: false
                    viewHolder.setSelectedState(b, true)
                    viewHolder.updateCheckState(b, true)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // At the end the checkbox is synced with the data set; exiting then clears all
                // selections with selectAll(false) before setEditMode hides the checkbox, and
                // entering resets translation and alpha.
                viewHolder.updateCheckState(
                    viewModel.allowed.getAllowedAppDataSet().elementAtOrNull(curPos)?.isSelected ?: false,
                    isEnter
                )
                if (!isEnter) {
                    viewModel.allowed.selectAll(false)
                }
                viewHolder.setEditMode(isEnter)
                onAnimateEnd.invoke()
            }
        })
        animatorSet.start()
    }

    /**
     * Declared inner so it can read the adapter's dividerPadding and itemCount.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val icon: ImageView = itemView.findViewById(R.id.app_icon)
        val nameView: TextView = itemView.findViewById(R.id.app_name)
        val checkBox: COUICheckBox = itemView.findViewById(R.id.app_select_checkbox)

        override fun getDividerAlignView(): View {
            return nameView
        }

        override fun getDividerInset(): Int {
            return dividerPadding
        }

        override fun getGroupItemCount(): Int {
            return itemCount
        }

        fun updateCheckState(isSelected: Boolean, isEdit: Boolean) {
            // Checked only when the item is selected and edit mode is on; any other combination
            // gives unchecked.
            val state = if (isSelected && isEdit) STATE_CHECKED else STATE_UNCHECKED
            checkBox.state = state
        }

        fun setEditMode(isEdit: Boolean) {
            checkBox.visibility = if (isEdit) {
                // 确保进入编辑模式时，复选框可见并重置translationX/alpha，因为退出编辑模式的动画会改变它们
                checkBox.translationX = 0f
                checkBox.alpha = 1f
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        fun setSelectedState(isSelected: Boolean, isEdit: Boolean) {
            itemView.isSelected = isSelected && isEdit
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // RecyclerView's default for this overload calls the two-argument onBindViewHolder, so a
        // full bind always runs before the payload is handled.
        super.onBindViewHolder(holder, position, payloads)

        if (holder !is ViewHolder) {
            return
        }

        // Only the first payload is examined; anything other than "edit" adds nothing beyond the
        // full bind.
        when(payloads.getOrNull(0)) {
            "edit" -> {
                PhoneManagerLog.debug("AllowedAppAdapter", "onBindWithPayloads edit, $position")
                // Selection is read from the data set at this position, falling back to false when
                // out of range.
                val selected = viewModel.allowed.getAllowedAppDataSet().elementAtOrNull(position)?.isSelected ?: false
                holder.setEditMode(viewModel.state.isInEditMode())
                holder.updateCheckState(selected, viewModel.state.isInEditMode())
                holder.setSelectedState(
                    selected,
                    viewModel.state.isInEditMode()
                )
            }
            else -> Unit
        }
    }

}
