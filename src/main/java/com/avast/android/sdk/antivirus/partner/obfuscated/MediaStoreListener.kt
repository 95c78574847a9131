package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.clear.videoclear.data.VideoCategory
import com.oplus.phonemanager.clear.videoclear.data.VideoInfo

/** Hears the media store's videos: each one as it is read, then the two categories they make. */
interface MediaStoreListener {
    fun onVideoFound(videoInfo: VideoInfo)

    fun onScanFinished(scanId: Int, screenRecordCategory: VideoCategory, galleryCategory: VideoCategory)
}
