/*
 * Holds the top tips card views for one activity and binds text, icon and click handling into
 * them. A holder is created either from a ViewStub or from a container that is already known. A
 * ViewStub is inflated into a card container, which is registered in a companion map keyed by
 * activity. initViews fills an empty container with the card layout once, so a reused container
 * keeps its children and only has its view references looked up again. The companion functions
 * find, read the tag of, test the visibility of and unregister an activity's container without
 * needing a holder.
 */
package com.oplus.phonemanager.common.toptipscard

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.avast.android.sdk.antivirus.partner.obfuscated.OnCardClickListener
import com.oplus.phonemanager.common.R

class TopTipsCardViewHolder private constructor(
    val activity: Activity
) {
    private val context: Context = activity

    private lateinit var cardContainer: FrameLayout

    private lateinit var ivIcon: ImageView  // 卡片图标
    private lateinit var tvContent: TextView    // 卡片内容文本
    private lateinit var btnIgnore: TextView    // 忽略按钮
    private lateinit var btnAction: TextView    // 操作按钮

    val cardView: ViewGroup
        get() = cardContainer

    /**
     * 初始化卡片布局
     */
    constructor(activity: Activity, viewStub: ViewStub) : this(activity) {
        val container = findContainer(activity)
        if (viewStub.parent == null && container != null) {
            cardContainer = container
        } else {
            viewStub.layoutResource = getLayoutId()
            cardContainer = viewStub.inflate().findViewById(getContainerId())
            containerMap[activity] = cardContainer
        }
        initViews()
    }

    constructor(activity: Activity, container: FrameLayout) : this(activity) {
        cardContainer = container
        initViews()
    }

    fun initViews() {
        // A freshly inflated container has no children, so it is hidden, given top padding and
        // filled once. A reused container skips this step and keeps its current visibility.
        if (cardContainer.childCount == 0) {
            cardContainer.visibility = View.GONE
            val top = activity
                .resources
                .getDimensionPixelOffset(R.dimen.top_tips_layout_top_margin)
            cardContainer.setPadding(0, top, 0, 0)
            // 自动绑定卡片布局
            LayoutInflater.from(context)
                .inflate(R.layout.top_tips_card, cardContainer, true)
        }
        // 初始化视图引用
        ivIcon = cardContainer.findViewById(R.id.icon)
        tvContent = cardContainer.findViewById(R.id.content)
        btnIgnore = cardContainer.findViewById(R.id.ignore)
        btnAction = cardContainer.findViewById(R.id.action)
    }

    fun setIconResource(@DrawableRes iconId: Int) {
        ivIcon.setImageResource(iconId)
    }

    /**
     * The tag set on the container here is what getContainerTag later returns for this activity.
     */
    fun bindCard(
        viewTag: String,
        titleText: String?,
        positiveText: String?,
        negativeText: String?,
        listener: OnCardClickListener
    ) {
        // 设置卡片标签
        cardContainer.tag = viewTag

        // 配置内容和按钮
        tvContent.text = titleText
        btnIgnore.text = positiveText
        btnAction.text = negativeText

        // 设置点击监听
        btnIgnore.setOnClickListener { listener.onCardClose() }
        btnAction.setOnClickListener { listener.onCardClick() }
    }

    companion object {
        // 每个Activity对应的卡片容器
        private val containerMap = mutableMapOf<Activity, FrameLayout>()

        fun getLayoutId(): Int = R.layout.top_tips_card_container

        fun getContainerId(): Int = R.id.card_container

        fun findContainer(activity: Activity): FrameLayout? = containerMap[activity]

        fun getContainerTag(activity: Activity): String? {
            return findContainer(activity)?.tag as? String
        }

        /**
         * Both checks are needed. A container that is VISIBLE but not yet laid out has height 0
         * and counts as not showing. With no registered container the result is false.
         */
        fun isCardShowing(activity: Activity): Boolean {
            return findContainer(activity)?.visibility == View.VISIBLE && findContainer(activity)?.height != 0
        }

        fun removeContainer(activity: Activity) {
            containerMap.remove(activity)
        }
    }

}
