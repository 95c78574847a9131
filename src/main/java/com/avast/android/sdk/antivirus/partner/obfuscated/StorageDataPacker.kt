/*
 * Fills a storage card through DSLCoder from StorageCardManager readings: used size clamped at 0,
 * usage ratio, and formatted used and total sizes. onPack places the percent sign by layout
 * direction, then picks one of two layouts: under isSdkVersion30() the used and total sizes appear
 * as separate texts with all percentage views hidden, otherwise a detail line plus a whole-number
 * percentage. In both cases it then sets a progress value out of 100, a usage-based drawable for
 * card type 110, and a background chosen by card type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.view.View
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.phonemanager.common.R
import com.oplus.smartenginehelper.dsl.DSLCoder
import kotlin.math.round

/**
 * 存储卡片打包
 *
 */
class StorageDataPacker(
    private var context: Context,
    private var cardType: Int
) : BaseDataPack() {

    /**
     * 根据卡片类型来获取不同的背景色
     */
    fun getBackgroundColor(type: Int): String {
        // Type 110 gets the general card background; every other type gets the storage one.
        return if (type == 110) {
            "@color/bg_card"
        } else {
            "@color/storage_card_bg_card"
        }
    }

    /**
     * 根据使用率进行生成不同颜色的图片
     * @param progress 使用率，单位为%
     */
    fun getProgressDrawable(progress: Int): String {
        // The threshold is inclusive for the load drawable: 89 stays normal, 90 switches.
        return if (progress < 90) {
            "@drawable/ic_card_storage_progress_normal"
        } else {
            "@drawable/ic_card_storage_progress_load"
        }
    }


    override fun onPack(coder: DSLCoder): Boolean {
        PhoneManagerLog.debug(TAG, "[onPack]")
        //使用空间，每次写入当前使用空间，并且小于0，则直接以0的方式写入
        val usedSpace = StorageCardManager.getUsedSize(this.context).coerceAtLeast(0L)
        // Takes the clamped size, so a negative reading counts as 0 bytes used; the result is
        // treated below as a fraction of 1.
        val storagePercent = StorageCardManager.getUsageRatio(this.context, usedSpace)
        val usedStorageFormat = StorageCardManager.getUsedSizeText(this.context, usedSpace)
        // Holds the formatted total size, which becomes the detail string's second argument.
        val freeSpaceFormat = StorageCardManager.getFormattedTotalSize(this.context)
        val storageCardDetail = context.getString(
            R.string.storage_card_detail,
            usedStorageFormat,
            freeSpaceFormat
        )
        //使用百分号的情况阿拉伯语需要，对百分号进行移动位置
        if (AppManagerUtils.isRtl()) {
            coder.setVisibility("storage_tv_used_percent_sign_rtl", View.VISIBLE)
            coder.setVisibility("storage_tv_used_percent_sign", View.GONE)
        } else {
            coder.setVisibility("storage_tv_used_percent_sign_rtl", View.GONE)
            coder.setVisibility("storage_tv_used_percent_sign", View.VISIBLE)
        }
        // This branch hides both percent sign views again, overriding the layout-direction choice
        // above.
        if (isSdkVersion30()) {
            coder.setTextViewText(
                "storage_tv_used",
                StorageCardManager.getUsedSizeText(context, usedSpace)
            )
            coder.setTextViewText(
                "storage_tv_used_flag",
                context.getString(com.oplus.phonemanager.idleoptimize.R.string.card_storage_used_flag)
            )
            coder.setTextViewText(
                "storage_tv_state",
                context.getString(
                    com.oplus.phonemanager.idleoptimize.R.string.card_storage_total_size,
                    StorageCardManager.getFormattedTotalSize(context)
                )
            )
            coder.setVisibility(
                "storage_tv_used",
                View.VISIBLE
            )
            coder.setVisibility(
                "storage_tv_used_flag",
                View.VISIBLE
            )
            coder.setVisibility(
                "storage_tv_used_percent",
                View.GONE
            )
            coder.setVisibility(
                "storage_tv_used_percent_sign_rtl",
                View.GONE
            )
            coder.setVisibility(
                "storage_tv_used_percent_sign",
                View.GONE
            )
        } else {
            coder.setTextViewText(
                "storage_tv_state",
                storageCardDetail
            )
            // Rounds to a tenth, then drops the tenth: 0.4567 gives 457, then 45.7, then 45.
            coder.setTextViewText(
                "storage_tv_used_percent",
                (round(storagePercent * 1000).toFloat() / 10).toInt().toString()
            )
        }
        //当数据集有进度判断的情况，不要在xml中使用不要在xml中设置max、progressDrawable等可能会影响进度状态的样式
        val progress = (storagePercent * 100).toInt()
        // Progress truncates without rounding, so 0.4999 shows the text 50 but progress 49.
        coder.setProgress("storage_progress", progress)
        //设置最大进度
        coder.setProgressMax("storage_progress", 100)
        //卡片类型为110时设置进度条图片
        if (cardType == 110) {
            // Receives the truncated progress, so 0.8999 gives 89 and keeps the normal drawable.
            coder.setProgressDrawable("storage_progress", getProgressDrawable(progress))
        }
        //背景，根据卡片类型进行区分
        coder.setBackground("storage_normal", getBackgroundColor(cardType))
        return true
    }

    companion object {
        private const val TAG = "StorageDataPacker"
    }
}
