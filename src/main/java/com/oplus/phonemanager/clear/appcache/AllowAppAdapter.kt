/*
 * Shows a selectable list of apps from the keeper that `vm.getKeeper(isAllowed)` returns, and
 * keeps each row's selection in that keeper rather than in the views. Checkbox state changes write
 * selection back to the keeper. `setItemSelected(pos, …)` sends a "select" payload so only the
 * checkbox is refreshed on rebind. A full bind also starts an IO coroutine that loads the app's
 * label and icon, cancelling any load still running for that holder. For the `isAllowed` list,
 * checkboxes are shown only while `vm.getKeeper(true).isCountOne()` holds;
 * `animateCheckBoxVisibility` animates the change and `onViewAttachedToWindow` sets it without
 * animation.
 */
package com.oplus.phonemanager.clear.appcache

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearAllowedAppEntity
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseSelectableAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.getMultiApplicationIcon
import com.avast.android.sdk.antivirus.partner.obfuscated.getMultiApplicationName
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.AnimUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllowAppAdapter(
    recyclerView: RecyclerView,
    private val vm: AppAllowViewModel,
    private val isAllowed: Boolean
): BaseSelectableAdapter<AllowAppAdapter.ViewHolder>(recyclerView.context, recyclerView) {

    /**
     * Sizes in dp, converted to pixels on each bind with `ScreenUtils.dip2px`.
     */
    private val topMarginDp = 16f
    private val bottomMarginDp = 16f

    /**
     * Only the list built with `isAllowed` false gets extra spacing, chosen by `computePosition`:
     * 1 adds a top margin, 3 a bottom margin, 4 both, and any other result leaves both at 0.
     */
    private fun applyItemMargins(holder: ViewHolder, position: Int) {
        var topMargin = 0
        var bottomMargin = 0

        if (!isAllowed) {
            val positionType = PreferenceGroupPosition.computePosition(itemCount, position)

            when (positionType) {
                1 -> {
                    topMargin = ScreenUtils.dip2px(holder.itemView.context, topMarginDp)
                }

                3 -> {
                    bottomMargin = ScreenUtils.dip2px(holder.itemView.context, bottomMarginDp)
                }

                4 -> {
                    topMargin = ScreenUtils.dip2px(holder.itemView.context, topMarginDp)
                    bottomMargin = topMargin
                }
            }
        }

        // Top and bottom are always rewritten, including to 0, so a recycled view does not keep
        // margins from its previous position; left and right stay as they were.
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.setMargins(
            layoutParams.leftMargin,
            topMargin,
            layoutParams.rightMargin,
            bottomMargin
        )
    }

    fun setItemSelected(item: ClearAllowedAppEntity, selected: Boolean) {
        vm.getKeeper(isAllowed).setSelected(item, selected)
    }

    override fun getItemCount(): Int {
        return vm.getKeeper(isAllowed).appCount
    }

    /**
     * Falls back to the position when the keeper has no entity there; entities with equal hash
     * codes share an id.
     */
    override fun getItemId(position: Int): Long {
        val item = vm.getKeeper(isAllowed).getAppAt(position)
        return item?.hashCode()?.toLong() ?: position.toLong()
    }

    /**
     * Gives 46dp as pixels, negated in RTL layouts; for example, at density 2 this is 92px, or
     * -92px in RTL.
     */
    private fun getSlideDistance(holder: ViewHolder): Float {
        val direction = if (holder.itemView.layoutDirection == View.LAYOUT_DIRECTION_RTL) -1 else 1
        return (ScreenUtils.dip2px(BaseApplication.appContext, 46f) * direction).toFloat()
    }

    /**
     * Fades and slides the checkbox together over 300 ms. The listener makes the box visible at
     * the start, so a hide animation can be seen, and applies `VISIBLE` or `GONE` at the end.
     */
    fun animateCheckBoxVisibility(viewHolder: ViewHolder, isStatusEdit: Boolean) {
        val checkBox = viewHolder.checkBox
        val slideDistancePx = getSlideDistance(viewHolder)

        val alphaAnimator: ObjectAnimator
        val translateAnimator: ObjectAnimator
        val finalVisibility: Int

        if (isStatusEdit) {
            alphaAnimator = ObjectAnimator.ofFloat(checkBox, "alpha", 0f, 1f)
            translateAnimator = ObjectAnimator.ofFloat(checkBox, "translationX", slideDistancePx, 0f)
            finalVisibility = View.VISIBLE
        } else {
            alphaAnimator = ObjectAnimator.ofFloat(checkBox, "alpha", 1f, 0f)
            translateAnimator = ObjectAnimator.ofFloat(checkBox, "translationX", 0f, slideDistancePx)
            finalVisibility = View.GONE
        }

        AnimatorSet().apply {
            playTogether(alphaAnimator, translateAnimator)
            duration = 300L
            interpolator = AnimUtils.translateInterpolator
            addListener(VisibilityAnimatorListener(viewHolder, View.VISIBLE, finalVisibility))
        }.start()
    }

    override fun checkboxId(): Int = R.id.app_select
    /**
     * Null when the keeper holds no entity at `pos`.
     */
    override fun isItemSelected(pos: Int): Boolean? {
        return vm.getKeeper(isAllowed).getAppAt(pos)?.let { isItemSelected(it) }
    }

    /**
     * The "select" payload reaches the three-argument `onBindViewHolder`, which updates only the
     * checkbox.
     */
    override fun setItemSelected(pos: Int, selected: Boolean) {
        vm.getKeeper(isAllowed).setSelectedAt(pos, selected)
        notifyItemChanged(pos, "select")
    }

    fun canMultiSelect(): Boolean  =  true
    fun isSingleChoice(): Boolean  = false

    fun isItemSelected(item: ClearAllowedAppEntity): Boolean {
        return vm.getKeeper(isAllowed).isSelected(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = vm.getKeeper(isAllowed).getAppAt(position) ?: return
        // The listener is installed before the assignment below, which may fire it; the equality
        // check then keeps that assignment from writing back.
        holder.checkBox.setOnStateChangeListener { checkBox, _ ->
            // only write back when the stored state differs from the box
            if (isItemSelected(app) != checkBox.isChecked) {
                setItemSelected(app, checkBox.isChecked)
            }
        }
        holder.checkBox.isChecked = isItemSelected(app)
        val positionType = PreferenceGroupPosition.computePosition(itemCount, position)
        PreferenceGroupPosition.applyPositionToView(holder.itemView, positionType)

        applyItemMargins(holder, position)

        // In the allowed list a click toggles only when `isCountOne()` holds on keeper(true); in
        // the other list it always toggles. The state-change listener then stores the new
        // selection.
        holder.itemView.setOnClickListener {
            if (isAllowed) {
                if (vm.getKeeper(true).isCountOne()) {
                    holder.checkBox.isChecked = !holder.checkBox.isChecked
                }
            } else {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
            }
        }

        // Always consumes the long click. If `isCountOne()` does not yet hold on keeper(true),
        // this row is checked and that keeper's `countState` is set to 1; this uses keeper(true)
        // in both lists.
        holder.itemView.setOnLongClickListener {
            if (!vm.getKeeper(true).isCountOne()) {
                holder.checkBox.isChecked = true
                vm.getKeeper(true).countState.value = 1
            }
            true
        }

        // Cancelling the earlier job keeps a recycled holder from receiving a name or icon loaded
        // for its previous position.
        holder.loadJob?.cancel()
        holder.loadJob = vm.viewModelScope.launch(Dispatchers.IO) {
            // Entries ending in "_multi" are looked up through the multi-application helpers using
            // the name without the suffix; for example, "a.b_multi" is passed as "a.b".
            val pkgName = app.packageName.removeSuffix("_multi")
            val name = if (app.packageName.endsWith("_multi")) {
                getMultiApplicationName(pkgName)
            } else {
                AppLabels.getAppLabel(holder.itemView.context, app.packageName)
            }
            withContext(Dispatchers.Main) {
                holder.nameView.text = name
            }
            // The tag records which package's icon the view already shows, so rebinding the same
            // package skips reloading it.
            val tag = holder.itemView.getTag(R.id.app_icon)
            if (tag != app.packageName) {
                val appIcon = if (app.packageName.endsWith("_multi")) {
                    getMultiApplicationIcon(pkgName)
                } else {
                    PackageUtils.getAppIcon(app.packageName, holder.itemView.context)
                }
                withContext(Dispatchers.Main) {
                    holder.iconView.setImageDrawable(appIcon)
                    holder.itemView.setTag(R.id.app_icon, app.packageName)
                }
            }
        }
    }

    /**
     * Only the first payload is checked; any other payload, or none, triggers a full bind.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        val command = payloads.getOrNull(0)
        if (command == "select") {
            val isSelected = vm.getKeeper(isAllowed).getAppAt(position)?.let { isItemSelected(it) }
            // Setting the box only when it differs avoids firing the state-change listener
            // needlessly.
            if (isSelected != null && isSelected != holder.checkBox.isChecked) {
                holder.checkBox.isChecked = isSelected
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.clear_app_allowlist_allowed_item, parent, false)
        )
    }

    /**
     * Sets the allowed list's checkbox to match the current `isCountOne()` state without
     * animation; hidden boxes also get alpha 0 and the slide offset, so a later show animation
     * starts from a consistent state. The other list is left untouched.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val checkBox = holder.checkBox
        if (isAllowed) {
            val show = vm.getKeeper(true).isCountOne()
            checkBox.visibility = if (show) View.VISIBLE else View.GONE
            checkBox.alpha = if (show) 1f else 0f
            checkBox.translationX = if (!show) getSlideDistance(holder) else 0f
        }
    }

    inner class ViewHolder(itemView: View): BaseViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.app_name)
        val iconView: ImageView = itemView.findViewById(R.id.app_icon)
        val checkBox: COUICheckBox = itemView.findViewById(R.id.app_select)
        var loadJob: Job? = null

        /**
         * Adds 2dp of end padding to the checkbox.
         */
        init {
            val checkBoxPadding = ScreenUtils.dip2px(itemView.context, 2f)
            checkBox.setPaddingRelative(0, 0, checkBoxPadding, 0)
        }

        /**
         * Reports the adapter's whole item count as the group size.
         */
        override fun getGroupItemCount(): Int = itemCount
        override fun getDividerAlignView() = nameView
    }
}
