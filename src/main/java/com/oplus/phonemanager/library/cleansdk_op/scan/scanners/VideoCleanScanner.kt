/*
 * Scans one package's video files according to a VideoCleanEntity, across up to three areas:
 * public data, private data and public sdcard. Each area runs only if the SupportConfig allows it
 * and the scan has not been cancelled. Each rule in an area goes through VideoRuleScanner, and the
 * results are then filtered. In multi-app mode the public data and sdcard areas switch to their
 * multi-app roots, while private data keeps its single prefix. The whole scan is skipped when the
 * installed app version lies outside the rule's range.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan.scanners

import android.content.Context
import com.oplus.phonemanager.library.cleansdk_op.entities.VideoCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.rule.VideoRuleEntity
import com.oplus.phonemanager.library.cleansdk_op.scan.IVideoScanListener
import com.oplus.phonemanager.library.cleansdk_op.trash.OpVideoInfo
import com.oplus.phonemanager.library.cleansdk_op.utils.PathHelper
import com.oplus.phonemanager.library.cleansdk_op.utils.getVersionCode
import java.io.File

class VideoCleanScanner(private val context: Context, private val packageName: String, private val videoCleanEntity: VideoCleanEntity?) {

    /**
     * The public and private data prefixes include the package name, while the sdcard prefix is
     * the bare root.
     */
    private val publicDataPrefix =
        PathHelper.publicDataDir + File.separator + packageName
    private val privateDataPrefix =
        PathHelper.privateDataDir + File.separator + packageName
    private val publicSdcardPrefix = PathHelper.publicSdcardDir
    /**
     * The multi-app prefixes are lazy and only built when a multi-app scan reaches the matching
     * area.
     */
    private val publicDataMultiAppPrefix by lazy {
        PathHelper.multiPublicDataDir + File.separator + packageName
    }

    private val publicSdcardMultiAppPrefix by lazy {
        PathHelper.multiPublicSdcardDir
    }

    companion object {
        private const val TAG = "VideoCleanScanner"
    }

    /**
     * 判断应用版本是否在扫描规则支持范围内
     */
    private fun isVersionInRange(videoCleanEntity: VideoCleanEntity?): Boolean {
        // The version is looked up by the entity's own packageName; when that is null the version
        // is 0, so any minimum version above 0 rejects the app. Both bounds are inclusive: with
        // min 100 and max 200, version 150 passes and 250 fails.
        val curAppVersionCode = videoCleanEntity?.packageName?.let { getVersionCode(context, it) } ?: 0L
        videoCleanEntity?.minAppVersionThreshold?.versionCode?.let {
            if (curAppVersionCode < it) return false
        }
        videoCleanEntity?.maxAppVersionThreshold?.versionCode?.let {
            if (curAppVersionCode > it) return false
        }
        return true
    }

    private fun scanInternal(
        config: SupportConfig, listener: IVideoScanListener, isMultiApp: Boolean, isCancelled: Function0<Boolean>
    ): List<OpVideoInfo> {
        val result = mutableListOf<OpVideoInfo>()
        // Cancellation is checked between areas here and passed down to each rule scan.
        if (config.isSupportPublicData && !isCancelled()) {
            videoCleanEntity?.publicDataRules?.let {
                val videoInfoList = scanVideoRules(if (isMultiApp) publicDataMultiAppPrefix else publicDataPrefix, it, isCancelled)
                // The map call is used only for its side effect: only public data results get
                // marked as in the sandbox.
                videoInfoList.map {
                    it.isInSandbox = true
                }
                result.addAll(videoInfoList)
            }
        }

        if (config.isSupportPrivateData && !isCancelled()) {
            videoCleanEntity?.privateDataRules?.let {
                // Private data uses the same prefix whether or not isMultiApp is set.
                result.addAll(scanVideoRules(privateDataPrefix, it, isCancelled))
            }
        }

        if (config.isSupportPublicSdcard && !isCancelled()) {
            videoCleanEntity?.publicSdcardRules?.let {
                result.addAll(scanVideoRules(if (isMultiApp) publicSdcardMultiAppPrefix else publicSdcardPrefix, it, isCancelled))
            }
        }
        return result
    }

    private fun scanVideoRules(
        prefix: String, rules:List<VideoRuleEntity?>?, isCancelled: Function0<Boolean>
    ) = mutableListOf<OpVideoInfo>().apply {
        rules?.forEach {
            // Null entries in a rule list are skipped instead of failing the scan.
            if (it == null) return@forEach
            // An item is kept only if it has a positive size, a non-null playPath, and a groupPath
            // that the process can write to on disk.
            addAll(
                VideoRuleScanner(it).scanVideoRule(prefix, isCancelled)
                .filter { videoInfo ->
                    videoInfo.size > 0 && videoInfo.playPath != null && File(videoInfo.groupPath).canWrite()
                }
            )
        }
    }

    fun scan(
        config: SupportConfig, listener: IVideoScanListener, isMultiApp: Boolean, isCancelled: Function0<Boolean>
    ): List<OpVideoInfo> {
        // A null entity or an out-of-range version both give an empty list; the inner return exits
        // scan directly.
        return videoCleanEntity?.let { videoCleanEntity ->
            if (!isVersionInRange(videoCleanEntity)) return emptyList()
            scanInternal(config, listener, isMultiApp, isCancelled)
        } ?: emptyList()
    }

}
