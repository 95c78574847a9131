/*
 * Callbacks for a video scan: each app's start and finish with its videos, then the full video
 * list when the scan finishes.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan

import com.oplus.phonemanager.library.cleansdk_op.trash.OpVideoInfo

interface IVideoScanListener {

    fun onScanStart()

    fun onScanFinish(reason:FinishReason, videoList:List<OpVideoInfo>)

    fun onScanAppStart(pkgName: String, isCanceled: Boolean = false)

    fun onScanAppFinish(pkgName: String, videoList: List<OpVideoInfo>, isCanceled: Boolean = false)

}
