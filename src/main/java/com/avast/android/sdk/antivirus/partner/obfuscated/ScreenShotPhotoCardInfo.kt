/*
 * A scene card built from photo category 4. initCard sets its key and order 5 and starts it not
 * shown. scanCard fills the title, size, summary and preview image and decides whether the card
 * shows. refreshCardInfo later rebuilds the same texts or hides the card once the category is
 * empty. A click opens PhotoDetailListActivity for that category.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.photoclear.PhotoDetailListActivity
import com.oplus.phonemanager.clear.sceneclean.SceneManager

class ScreenShotPhotoCardInfo : SceneCard() {

    /**
     * Size and count fall back to 0 when the category is null. Only when both are positive are the
     * texts rebuilt; otherwise the card is hidden through SceneManager.
     */
    override fun refreshCardInfo(context: Context) {
        val photoScreenshotCategory = PhotoCategoryManager.getInstance().getCategory(4)
        mSize = photoScreenshotCategory?.totalSize ?: 0
        val mCount = photoScreenshotCategory?.mCount ?: 0
        if (mSize > 0 && mCount > 0) {
            if (photoScreenshotCategory != null && photoScreenshotCategory.mGroupList != null && photoScreenshotCategory.mGroupList.isNotEmpty()) {
                // The preview is the first item of the first group; any null or empty level leaves
                // the previous mImagePath unchanged.
                val categoryItem = photoScreenshotCategory.mGroupList[0]
                if (categoryItem != null && categoryItem.mItemList != null && categoryItem.mItemList.isNotEmpty()) {
                    mImagePath = photoScreenshotCategory.mGroupList[0].mItemList[0]?.mImagePath
                }
            }
            PhoneManagerLog.debug("ScreenShotPhotoCardInfo", "updateDescription size = $mSize, count = $mCount")
            mSizeText = TrashClearUtils.formatFileSize(context, mSize)
            // The plural form is chosen by count, with count and the formatted size as format
            // arguments.
            mSummary = context.resources.getQuantityString(
                R.plurals.clear_scene_picture_summary,
                mCount, mCount, SizeFormatter.formatSize(context, mSize)
            )
            return
        }
        // nothing left to show, drop the card
        SceneManager.getOrCreate(context).hideCard(context, mKey)
    }

    override fun initCard(context: Context) {
        mKey = KEY_SCREENSHOT_PHOTO
        mOrder = 5
        mNeedRefresh = true
        // The card starts hidden until scanCard sets mEnableShow.
        mEnableShow = false
    }

    override fun onCardClick(context: Context) {
        startDetailActivity(context)
    }

    override fun scanCard(context: Context, listener: KeyRemover) {
        mTitle = context.resources.getString(R.string.clear_photo_screenshot_category_title)
        mButtonText = context.resources.getString(R.string.clear_scene_button_to_clean)
        val photoScreenshotCategory = PhotoCategoryManager.getInstance().getCategory(4)
        mSize = photoScreenshotCategory?.totalSize ?: 0
        val mCount = photoScreenshotCategory?.mCount ?: 0
        if (photoScreenshotCategory != null && photoScreenshotCategory.mGroupList != null && photoScreenshotCategory.mGroupList.isNotEmpty()) {
            val categoryItem = photoScreenshotCategory.mGroupList[0]
            if (categoryItem != null && categoryItem.mItemList != null && categoryItem.mItemList.isNotEmpty()) {
                mImagePath = photoScreenshotCategory.mGroupList[0].mItemList[0]?.mImagePath
            }
        }
        val ignoreCard = SceneUtil.isCardIgnored(context, mKey)

        mSizeText = TrashClearUtils.formatFileSize(context, mSize)

        PhoneManagerLog.debug(
            "ScreenShotPhotoCardInfo",
            "scan key = $mKey, size = $mSize, count = $mCount, ignoreCard = $ignoreCard"
        )

        mSummary = context.resources.getQuantityString(
            R.plurals.clear_scene_picture_summary,
            mCount, mCount, SizeFormatter.formatSize(context, mSize)
        )

        // Shown only when not ignored and either at least 30 screenshots or at least 100 × 1048576
        // = 104,857,600 bytes. For example, 12 files totalling 150,000,000 bytes qualify, but 29
        // files totalling 50,000,000 bytes do not.
        mEnableShow =
            !ignoreCard && ((mCount >= 30) || mSize >= NumberUtils.multiply(100, 1048576L))

        // The key is removed through the listener on every scan, whether or not the card will
        // show.
        listener.removeKey(context, mKey)
        PhoneManagerLog.debug("ScreenShotPhotoCardInfo", "scan end key = $mKey mEnableShow = $mEnableShow")
    }

    fun startDetailActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, PhotoDetailListActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("category", 4)
        intent.putExtra("fromScene", true)
        try {
            // A context that is not an Activity turns the start into a silent no-op; otherwise a
            // result is requested under code 12.
            val activity = context as? Activity
            activity?.startActivityForResult(intent, 12)
        } catch (e: ClassNotFoundException) {
            PhoneManagerLog.warn("ScreenShotPhotoCardInfo","start activity ClassNotFoundException")
        }
    }

    companion object {
        const val KEY_SCREENSHOT_PHOTO = "screenshotphoto"
    }
}
