/*
 * Builds a scene-clean card for photo category 1, which the class comment calls continuous-shot
 * photos. initCard sets the key and starts the card hidden. scanCard fills the title, size,
 * thumbnail and summary from PhotoCategoryManager and decides whether the card is shown.
 * refreshCardInfo later re-reads the same category and hides the card through SceneManager once it
 * is empty. A click opens PhotoDetailListActivity for the same category.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.photoclear.PhotoDetailListActivity
import com.oplus.phonemanager.clear.sceneclean.SceneManager

/**
 * 连拍照片
 */
class ContinuousShotPhotoCard : SceneCard() {
    override fun scanCard(
        context: Context,
        listener: KeyRemover
    ) {
        setTitle(context.resources.getString(R.string.clear_photo_continuous_category_title))
        setButtonText(context.resources.getString(R.string.clear_scene_button_to_clean))
        val clearPhotoManager = PhotoCategoryManager.getInstance()
        // category 1: continuous shot photos
        val category = clearPhotoManager.getCategory(1)
        // A missing category gives size 0 and count 0, which the threshold below treats as too
        // small to show.
        setSize(category?.totalSize ?: 0)
        val count = category?.mCount ?: 0
        // The thumbnail is the first item of the first group; with no group or no item, the image
        // path is left unchanged.
        if (category != null && !category.mGroupList.isNullOrEmpty()) {
            val groupInfo = category.mGroupList[0]
            if (!groupInfo?.mItemList.isNullOrEmpty()) {
                val photoItemInfo = category.mGroupList[0].mItemList[0]
                setImagePath(photoItemInfo?.mImagePath)
            }
        }
        val ignoredCard = SceneUtil.isCardIgnored(context, key)
        sizeText = TrashClearUtils.formatFileSize(context, size)
        PhoneManagerLog.debug(TAG, "scan key = $key, size = $size, count = $count, ignoreCard=$ignoredCard")
        summary = context.resources.getQuantityString(
            R.plurals.clear_scene_picture_summary,
            count,
            count,
            SizeFormatter.formatSize(context, size)
        )
        // 小于100MB的扫描结果不提示
        if (ignoredCard || (count < 30 && size < NumberUtils.multiply(100, 1048576L))) {
            isEnableShow = false
        } else {
            isEnableShow = true
        }
        // Called last, after every field and the visibility flag are set.
        listener.removeKey(context, key)
        PhoneManagerLog.debug(TAG, "scan end key = $key mEnableShow = $isEnableShow")
    }

    /**
     * scanCard, the ignore check and hideCard all read key, so it must be set here before they
     * run.
     */
    override fun initCard(context: Context) {
        key = "continuousshotphoto"
        order = 4
        setNeedRefresh(true)
        isEnableShow = false
    }

    /**
     * 点击卡片
     */
    override fun onCardClick(context: Context) {
        openDetailList(context)
    }

    /**
     * 跳转到详情页
     */
    fun openDetailList(context: Context) {
        val intentToPhotoDetail = Intent()
        intentToPhotoDetail.setClass(context, PhotoDetailListActivity::class.java)
        intentToPhotoDetail.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intentToPhotoDetail.putExtra("category", 1)
        intentToPhotoDetail.putExtra("fromScene", true)
        // Nothing starts when context is not an Activity, because as? yields null and the call is
        // skipped.
        try {
            (context as? Activity)?.startActivityForResult(
                intentToPhotoDetail,
                12
            )
        } catch (e: ClassNotFoundException) {
            PhoneManagerLog.error(TAG,"start activity ClassNotFoundException")
        }
    }

    companion object {
        private const val TAG = "ContinuousShotPhotoCardInfo"
    }

    /**
     * Unlike scanCard, this never changes isEnableShow and applies no 30-photo or 100 MiB
     * threshold. A zero size or zero count hides the card instead.
     */
    override fun refreshCardInfo(context: Context) {
        val clearPhotoManager = PhotoCategoryManager.getInstance()
        val category = clearPhotoManager.getCategory(1)
        setSize(category?.totalSize ?: 0)
        val count = category?.mCount ?: 0
        if (size > 0 && count > 0) {
            if (category != null && !category.mGroupList.isNullOrEmpty()) {
                val groupInfo = category.mGroupList[0]
                if (!groupInfo?.mItemList.isNullOrEmpty()) {
                    val photoItemInfo = category.mGroupList[0].mItemList[0]
                    setImagePath(photoItemInfo?.mImagePath)
                }
            }
            PhoneManagerLog.debug(TAG,  "updateDescription size = $size, count = $count")
            sizeText = TrashClearUtils.formatFileSize(context, size)
            summary = context.resources.getQuantityString(
                R.plurals.clear_scene_picture_summary,
                count,
                count,
                SizeFormatter.formatSize(context, size)
            )
        } else {
            SceneManager.getOrCreate(context).hideCard(context, key)
        }
    }
}
