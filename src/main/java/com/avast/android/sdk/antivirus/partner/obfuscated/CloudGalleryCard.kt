/*
 * A scene card for the cloud gallery. initCard starts it hidden and unfinished. scanCard sets the
 * texts and, unless storage is low or full, decides whether the card is shown and then removes its
 * key through the listener. When storage is low or full, the scan returns with the card still
 * unfinished and hidden, and removeKey is not called. A click opens the cloud gallery only while
 * it is enabled.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.common.feature.FeatureOption

class CloudGalleryCard() : SceneCard() {

    companion object {
        private const val TAG = "CloudGalleryCardInfo"
    }

    override fun onAttach(context: Context) {

    }

    override fun initCard(context: Context) {
        setKey("cloudgallery")
        setScanFinished(false)
        setOrder(3)
        setEnableShow(false)
        setSize(-1L)
    }

    override fun onCardClick(context: Context) {
        PhoneManagerLog.debug(TAG, "onClickButtonOperation")
        if (CloudGalleryUtil.isCloudGalleryEnable(context)) {
            CloudGalleryUtil.openCloudGallery(context)
        }
    }

    override fun scanCard(context: Context, listener: KeyRemover) {
        PhoneManagerLog.debug(TAG, "scan start key = ${getKey()}")

        setTitle(context.resources.getString(R.string.scene_clean_card_title_cloudlgallery))
        setButtonText(context.resources.getString(R.string.clear_scene_btn_optimize_string))

        val storageLevel = StorageUtil.getStorageLevel()
        // The storage level counts as enough for any value other than the low and full thresholds.
        val isStorageLevelEnough = !("scene_storage_low_threshold" == storageLevel
            || "scene_storage_full_threshold" == storageLevel)
        if (isStorageLevelEnough) {
            val isCloudGalleryEnabled = CloudGalleryUtil.isCloudGalleryEnable(context)
            val galleryImageSize = SceneUtil.getGalleryImageSize(context)
            // Outside the China region the package check is treated as passed, but the card still
            // stays hidden there because enableShow also requires the China region.
            val galleryPkgInstalled = if (FeatureOption.isChinaRegion()) {
                PackageUtils.isPackageInstalled(context, "com.oneplus.gallery")
            } else {
                true
            }
            val cardIgnored = SceneUtil.isCardIgnored(context, getKey())
            PhoneManagerLog.debug(
                TAG,
                "imageSize = ${galleryImageSize}, ignoreCard = $cardIgnored"
            )

            setIconRes(R.drawable.scene_cloud_gallery_default)

            // The description shows 95% of the image size, e.g. 1000 bytes are formatted as 950,
            // and it is set only when the size is positive.
            if (galleryImageSize > 0) {
                val message = context.resources.getString(
                    R.string.scene_clean_card_description_cloudlgallery,
                    SizeFormatter.formatSize(
                        context,
                        (galleryImageSize * 0.95).toLong()
                    )
                )
                setDescription(message)
            }

            setScanFinished(true)

            setEnableShow((FeatureOption.isChinaRegion()
                    && !cardIgnored
                    && isCloudGalleryEnabled
                    && galleryImageSize > 0
                    && galleryPkgInstalled))

            // This runs only after scanFinished and enableShow have their final values.
            listener.removeKey(context, getKey())

            PhoneManagerLog.debug(TAG, "scan end key = ${getKey()} mEnableShow = ${isEnableShow()}")
        }
    }
}
