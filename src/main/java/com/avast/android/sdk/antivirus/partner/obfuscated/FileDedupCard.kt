/*
 * Drives a scene card for duplicate files. scanCard fills the title, button text, icon, size and a
 * pluralised summary from TrackerRegistry and decides whether the card may show. refreshCardInfo
 * recomputes the size and summary later and hides the card when nothing is left. A click opens the
 * dedup screen. initCard sets the key that every other method uses and starts the card hidden, so
 * scanCard has to run before the card can appear.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.sceneclean.SceneManager

class FileDedupCard : SceneCard() {
    override fun refreshCardInfo(context: Context) {
        mSize = TrackerRegistry.sumInactiveSizes()
        val count = TrackerRegistry.countInactive()
        // Either total at zero or below means there is nothing to clean, so the card is removed
        // through SceneManager and the old size and description are left as they were.
        if (mSize <= 0 || count <= 0) {
            SceneManager.getOrCreate(context).hideCard(context, key)
            return
        }
        PhoneManagerLog.debug(TAG, "updateDescription size = $mSize, count = $count")
        setSizeText(TrashClearUtils.formatFileSize(context, mSize))
        // count both picks the plural form and fills the first placeholder; the formatted size
        // fills the second.
        description = context.resources.getQuantityString(
            R.plurals.clear_app_compress_scene_summary,
            count,
            count,
            SizeFormatter.formatSize(context, mSize)
        )
    }

    fun startFileDedupActivity(context: Context) {
        val intent = android.content.Intent()
        intent.setClassName(context, "com.oplus.phonemanager.compressanddedup.FileDedupActivity")
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("fromScene", true)
        intent.putExtra("from", "scene")
        try {
            // startActivityForResult needs an Activity, so from any other context nothing is
            // launched and nothing is logged.
            if (context !is android.app.Activity) return
            context.startActivityForResult(intent, 12)
        } catch (e: ClassNotFoundException) {
            PhoneManagerLog.error(TAG, "start activity error ClassNotFoundException")
        } catch (e: android.content.ActivityNotFoundException) {
            PhoneManagerLog.error(TAG, "start activity error ActivityNotFoundException")
        }
    }

    override fun initCard(context: Context) {
        key = "filededup"
        cardType = 8
        isShowDetail = true
        setIsScanable(true)
        isEnableShow = false
    }

    override fun onCardClick(context: Context) {
        startFileDedupActivity(context)
    }

    override fun scanCard(context: Context, keyRemover: KeyRemover) {
        title = context.resources.getString(R.string.clear_file_dedup_name)
        setButtonText(context.resources.getString(R.string.clear_file_dedup_scene_button))

        val isSupport = TrackerRegistry.currentItems() != null
        mSize = TrackerRegistry.sumInactiveSizes()

        val count = TrackerRegistry.countInactive()
        val ignoreCard = SceneUtil.isCardIgnored(context, key)
        //set icon and Description
        iconRes = R.drawable.scene_file_dedup
        setSizeText(TrashClearUtils.formatFileSize(context, mSize))
        PhoneManagerLog.debug(TAG, "scan key = $key, size = $sizeText, count = $count, isSupport = $isSupport, ignoreCard = $ignoreCard")
        description = context.resources.getQuantityString(
            R.plurals.clear_app_compress_scene_summary,
            count,
            count,
            SizeFormatter.formatSize(context, mSize)
        )
        // The card shows only when the user has not ignored it, TrackerRegistry has a current item
        // list, and the total is at least 100 * 1048576 = 104,857,600 in mSize's unit; a total of
        // 52,428,800, for example, keeps it hidden.
        isEnableShow = !ignoreCard && isSupport && mSize >= NumberUtils.multiply(100, 1048576L)
        // The key is handed to keyRemover whatever the outcome, including when the card stays
        // hidden.
        keyRemover.removeKey(context, key)
        PhoneManagerLog.debug(TAG, "scan end key = $key mEnableShow = $isEnableShow")
    }

    companion object {
        private const val TAG = "FileDedupCardInfo"
    }
}
