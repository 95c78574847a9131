/*
 * Shows the app-control card as a list of one or two rows, each reporting a count read from the
 * view model's LiveData. When sensitive-permission control is available, row 0 shows the gray-list
 * app count and row 1 shows the intercepted risky-behavior count. Otherwise a single combined row
 * shows the gray-list count. Each bind sets the row's position styling, click target and margins,
 * then shows the current LiveData value. It then re-registers an observer under the weakly held
 * lifecycle owner, so later value changes rewrite the bound holder's text and red dot.
 */
package com.oplus.phonemanager.virusdetect.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskAppRepository
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.RiskAppUtil
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel
import java.lang.ref.WeakReference

/**
 * 功能描述：应用控制
 */
class AppControlCardItemAdapter(
    private val vm: VirusScanViewModel,
    lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position codes handed to PreferenceGroupPosition.applyPositionToView, one per row kind; they
     * never change the view type.
     */
    companion object {
        private const val TYPE_APP_CONTROL = 4
        private const val TYPE_SENSITIVE_PERMISSION = 1
        private const val TYPE_RISK_BEHAVIOR_INTERCEPT = 3
    }

    /**
     * Copied onto every item view in onBindViewHolder, so a new value shows only after the rows
     * are bound again.
     */
    var alpha = 1f
    /**
     * Held weakly so the adapter does not keep the owner alive; once it is cleared, binding skips
     * observer registration but still shows the current values.
     */
    private val lifecycleOwner = WeakReference(lifecycleOwner)
    private fun updateAppCount(holder: AppControlCardViewHolder, appCount: Int?) {
        // Null hides the whole row, zero shows the no-app text, and any positive count picks a
        // plural form; for example, 3 selects the plural for quantity 3 and formats 3 into it.
        if (appCount == null) {
            //未获取到
            holder.itemView.visibility = View.GONE
        } else if (appCount == 0) {
            //无应用
            holder.itemView.visibility = View.VISIBLE
            holder.contentView?.setText(R.string.vd_app_control_no_app)
        } else {
            holder.itemView.visibility = View.VISIBLE
            holder.contentView?.text = holder.itemView.context.resources.getQuantityString(
                R.plurals.vd_app_control_app_count,
                appCount,
                appCount
            )
        }
    }

    private fun updateRedDot(holder: AppControlCardViewHolder, showRedDot: Boolean) {
        //显示小红点
        holder.redDot?.setPointMode(if (showRedDot) 1 else 0)
    }

    private fun updateInterceptCount(holder: AppControlCardViewHolder, count: Int?) {
        // A missing value counts as no intercepts, so the row shows the no-record text and the red
        // dot is off.
        val finalCount = count ?: 0
        holder.contentView?.text = if (finalCount > 0) {
            holder.itemView.context.resources.getQuantityString(
                R.plurals.risk_behavior_intercept_count, finalCount, finalCount
            )
        } else {
            holder.itemView.context.resources.getString(R.string.risk_behavior_intercept_no_record)
        }
        updateRedDot(holder, finalCount > 0)
    }

    /**
     * 绑定无拆分的adapter
     */
    private fun bindAppControlItem(holder: AppControlCardViewHolder) {
        // Single-row mode, used when the split is unsupported: this row takes margins on both
        // sides because no second row follows.
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView,
            TYPE_APP_CONTROL
        )

        holder.itemView.setOnClickListener {
            onAppControlClick(holder, it)
        }

        // Shows the current value right away; later changes arrive through the observer registered
        // in onBindViewHolder.
        updateAppCount(holder, vm.grayListCountLive.value)

        // 设置上下间距
        holder.itemView.layoutParams =
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = margin
                bottomMargin = margin
            }
    }

    private fun onAppControlClick(
        holder: AppControlCardViewHolder,
        view: View
    ) {
        RiskAppRepository.getInstance().openAppControlCenter(holder.itemView.context)
    }

    /**
     * 绑定风险行为拦截adapter
     */
    private fun bindInterceptItem(holder: AppControlCardViewHolder) {
        // Row 1 of the split layout; it has no top margin, so it sits directly under the
        // sensitive-permission row, and its bottom margin closes the pair.
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView,
            TYPE_RISK_BEHAVIOR_INTERCEPT
        )

        holder.itemView.setOnClickListener {
            onInterceptClick(holder, this, it)
        }

        holder.titleView?.setText(R.string.risk_behavior_intercept)

        updateInterceptCount(holder, vm.riskDialogLive.value)
        // 由于下面没有其他元素, 需设置底部margin
        holder.itemView.layoutParams =
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = 0
                bottomMargin = margin
            }
    }

    /**
     * Read once from application resources on first use and shared by all three bind paths.
     */
    private val margin: Int by lazy {
        BaseApplication.appContext.resources.getDimensionPixelOffset(R.dimen.vd_app_control_item_margin_vertical)
    }

    private fun onInterceptClick(
        holder: AppControlCardViewHolder,
        adapter: AppControlCardItemAdapter,
        view: View
    ) {
        // Opens the risky-behavior screen with an explicit package, so only that package can
        // handle the action.
        AppControlIntents.startActivity(
            holder.itemView.context,
            Intent("com.oplus.securitypermission.appcontrolcenter.RISKY_BEHAVIOR_INTERCEPT").apply {
                setPackage("com.oplus.securitypermission")
            })
        // Only when there were pending intercepts, the record time is saved and the LiveData is
        // cast to MutableLiveData and reset to 0. The observer then switches the row to the
        // no-record text and turns off the red dot.
        if ((adapter.vm.riskDialogLive.value ?: 0) > 0) {
            RiskAppUtil.saveBlockRecordTime()
            (adapter.vm.riskDialogLive as MutableLiveData<Int>).postValue(0)
        }
    }

    /**
     * 绑定敏感权限控制adapter
     */
    private fun bindSensitivePermissionItem(holder: AppControlCardViewHolder) {
        // Row 0 of the split layout; it gets only a top margin and relies on the intercept row
        // below for the bottom margin.
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView,
            TYPE_SENSITIVE_PERMISSION
        )

        holder.itemView.setOnClickListener {
            onSensitivePermissionClick(holder, it)
        }

        holder.titleView?.setText(R.string.sensitive_permission_control)

        updateAppCount(holder, vm.grayListCountLive.value)

        // 由于下面还有其他元素, 无需设置底部margin
        holder.itemView.layoutParams =
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = margin
                bottomMargin = 0
            }
    }

    private fun onSensitivePermissionClick(
        holder: AppControlCardViewHolder,
        view: View
    ) {
        AppControlIntents.startActivity(
            holder.itemView.context,
            Intent("com.oplus.securitypermission.appcontrolcenter.SENSITIVE_PERMISSIONS_CONTROL").apply {
                setPackage("com.oplus.securitypermission")
            })
    }

    /**
     * Every row shares one layout and holder; the type constants are only passed to PreferenceGroupPosition.applyPositionToView.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_APP_CONTROL
    }

    /**
     * Only holders created by onCreateViewHolder are AppControlCardViewHolder, so the safe cast
     * always matches for this adapter's rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.alpha = alpha

        (holder as? AppControlCardViewHolder?)?.run {
            if (isSupportAppControlSplit) {
                if (position == 0) {
                    bindSensitivePermissionItem(this)
                } else {
                    bindInterceptItem(this)
                }
            } else {
                bindAppControlItem(this)
            }
            // Position 0 always tracks the gray-list count, matching both the combined row and the
            // split's first row; position 1 tracks the intercept count.
            lifecycleOwner.get()?.let {
                if (position == 0) {
                    with(vm.grayListCountLive) {
                        // Removes every observer this owner has on the LiveData before adding one,
                        // so rebinding does not stack observers. Only the most recently bound
                        // holder for each position receives updates.
                        removeObservers(it)
                        observe(it) { number ->
                            updateAppCount(this@run, number)
                        }
                    }
                } else {
                    with(vm.riskDialogLive) {
                        removeObservers(it)
                        observe(it) { count ->
                            updateInterceptCount(this@run, count)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_app_control_card, parent, false)
        return AppControlCardViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Returns 0 when app control V2 is off, which hides the card entirely; otherwise it
        // returns 2 for the split layout or 1 for the combined row.
        return if (vm.isAppControlV2Enabled()) {
            if (isSupportAppControlSplit) 2 else 1
        } else {
            0
        }
    }

    /**
     * Computed once per adapter, so getItemCount and the bind paths always agree on the layout for
     * the adapter's lifetime.
     */
    private val isSupportAppControlSplit: Boolean by lazy {
        RiskAppRepository.getInstance().isSensitivePermissionControlAvailable(BaseApplication.appContext)
    }

    inner class AppControlCardViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        val titleView: TextView? = itemView.findViewById(R.id.app_control_card_title)
        val contentView: TextView? = itemView.findViewById(R.id.app_control_card_content)
        private val arrowView: ImageView? = itemView.findViewById(R.id.app_control_jump_arrow)
        val redDot: COUIHintRedDot? = itemView.findViewById(R.id.red_dot)

        override fun a() = dividerDefaultHorizontalPadding

        override fun b() = arrowView

        /**
         * Stays -1, and so draws no divider, unless the item view is a
         * COUICardListSelectedItemLayout. In that case the computed position from the item count
         * and this holder's adapter position must be 1 or 2 for a divider to be drawn.
         */
        override fun drawDivider(): Boolean {
            var positionValue: Int = -1
            if (itemView is COUICardListSelectedItemLayout) {
                positionValue = PreferenceGroupPosition.computePosition(
                    itemCount,
                    bindingAdapterPosition
                )
            }
            return positionValue == 1 || positionValue == 2
        }

        override fun e() = titleView

        override fun f() = dividerDefaultHorizontalPadding
    }
}
