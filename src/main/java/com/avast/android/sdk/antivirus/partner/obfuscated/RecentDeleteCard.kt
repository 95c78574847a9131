/*
 * Builds a scene card from the photo category manager's category 5. readCategory copies that
 * category's size, count, first image and summary into the card, and scanCard decides from them
 * whether the card may show. refreshCardInfo hides the card once the category has emptied, and a
 * click opens the photo list for that category.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.photoclear.PhotoDetailListActivity
import com.oplus.phonemanager.clear.sceneclean.SceneManager

/**
 * The recently deleted photos (the photo scan's category 5), shown as the screenshot card is.
 */
class RecentDeleteCard : SceneCard() {

    /**
     * The card starts hidden, and only scanCard can turn isEnableShow on.
     */
    override fun initCard(context: Context) {
        key = "recentdelete"
        order = 6
        setNeedRefresh(true)
        isEnableShow = false
    }

    override fun scanCard(context: Context, listener: KeyRemover) {
        title = context.getString(R.string.clear_scene_recent_delete_image_title)
        buttonText = context.getString(R.string.clear_scene_button_to_clean)
        val count = readCategory(context)
        // Shown only if the user has not ignored this key and the category holds 30 or more items
        // or reaches the size bound; 12 items below that bound stay hidden.
        isEnableShow = !SceneUtil.isCardIgnored(context, key) &&
            (count >= 30 || size >= NumberUtils.multiply(100, 1048576L))
        listener.removeKey(context, key)
    }

    override fun refreshCardInfo(context: Context) {
        if (readCategory(context) <= 0 || size <= 0) SceneManager.getOrCreate(context).hideCard(context, key)
    }

    private fun readCategory(context: Context): Int {
        val category = PhotoCategoryManager.getInstance().getCategory(5)
        // A missing category reads as size 0 and count 0, with no image.
        size = category?.totalSize ?: 0
        val count = category?.mCount ?: 0
        imagePath = category?.mGroupList?.firstOrNull()?.mItemList?.firstOrNull()?.mImagePath
        sizeText = TrashClearUtils.formatFileSize(context, size)
        summary = context.resources.getQuantityString(
            R.plurals.clear_scene_picture_summary, count, count, SizeFormatter.formatSize(context, size)
        )
        return count
    }

    override fun onCardClick(context: Context) {
        // Started only when context is an Activity; request code 12 brings the result back to that
        // activity.
        val intent = Intent(context, PhotoDetailListActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("category", 5)
            .putExtra("fromScene", true)
        (context as? Activity)?.startActivityForResult(intent, 12)
    }
}
