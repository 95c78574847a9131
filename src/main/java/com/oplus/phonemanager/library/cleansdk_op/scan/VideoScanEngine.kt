/*
 * Scans installed packages for video files to clean, using rules parsed once per engine, and
 * reports progress through an IVideoScanListener. scanVideo runs init under a lock the first time
 * it is called. init loads the rule index, builds a SupportConfig, picks the packages to scan and
 * keeps one VideoCleanEntity per package. scanVideo then runs a VideoCleanScanner for each package
 * that has an entity, and runs it a second time with the multi flag for packages in the multi-app
 * list. Every result is gathered into one list that is handed to onScanFinish.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.getMultiAppList
import com.oplus.phonemanager.library.cleansdk_op.entities.VideoCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.index.IndexEntity
import com.oplus.phonemanager.library.cleansdk_op.parse.ParseEngine
import com.oplus.phonemanager.library.cleansdk_op.scan.scanners.SupportConfig
import com.oplus.phonemanager.library.cleansdk_op.scan.scanners.VideoCleanScanner
import com.oplus.phonemanager.library.cleansdk_op.trash.OpVideoInfo
import com.oplus.phonemanager.library.cleansdk_op.utils.PathHelper
import com.oplus.phonemanager.library.cleansdk_op.utils.getScanPackages

class VideoScanEngine constructor(context: Context) {
    companion object{
        private const val TAG = "VideoScanEngine"
    }
    private val appContext = context.applicationContext
    private lateinit var indexEntity: IndexEntity
    private lateinit var scanPackages : Set<String>
    /**
     * Stays null until init succeeds; while it is null, the get call returns null for every
     * package, so each one is skipped.
     */
    private var videoCleanEntityMap: Map<String, VideoCleanEntity>? = null
    private lateinit var supportConfig: SupportConfig
    private var isCancelled = false
    /**
     * Volatile so that the check after the synchronized block sees the value that another thread
     * wrote inside it.
     */
    @Volatile
    private var initStatus: ScanEngine.InitStatus = ScanEngine.InitStatus.IDLE

    /**
     * Returns FAILED only when parseIndex yields null; otherwise it fills the lateinit fields and
     * returns INITED, so scanVideo must call it before it reads them.
     */
    private fun init():ScanEngine.InitStatus{
        val startTime = System.currentTimeMillis()
        PathHelper.initPaths(appContext)
        val parseEngine = ParseEngine(appContext)
        val indexEntity = parseEngine.parseIndex("video_rules")?: return ScanEngine.InitStatus.FAILED
        this.indexEntity = indexEntity
        this.supportConfig = SupportConfig(appContext,indexEntity)
        // An index with no skip list gives an empty set, which selects the one-argument
        // getScanPackages call.
        val skipPackages = ArrayList<String>().apply {
            indexEntity.skipPackages?.let { addAll(it) }
        }.toSet()
        scanPackages = if(skipPackages.isNotEmpty()) {
            getScanPackages(appContext) { skipPackages.contains(it) }
        } else {
            getScanPackages(appContext)
        }
        // The predicate keeps only entities whose package is in scanPackages.
        videoCleanEntityMap = parseEngine.parseVideoCleanEntityMap(indexEntity){
            scanPackages.contains(it)
        }
        val costTime = System.currentTimeMillis() - startTime
        PhoneManagerLog.debug(TAG, "[init] cost=$costTime index.Version=${indexEntity.version}")
       return ScanEngine.InitStatus.INITED
    }

    fun scanVideo(listener: IVideoScanListener){
        // The lock makes concurrent first calls run init once. A FAILED status is never set back
        // to IDLE, so this instance does not retry a failed init.
        synchronized(this){
            if(initStatus == ScanEngine.InitStatus.IDLE){
                initStatus = init()
                PhoneManagerLog.debug(TAG, "[scan] init initStatus=$initStatus!")
            }
        }
        listener.onScanStart()
        if(initStatus != ScanEngine.InitStatus.INITED){
            PhoneManagerLog.error(TAG, "[scan] initStatus=$initStatus")
            listener.onScanFinish(FinishReason.INIT_ERROR, emptyList())
            return
        }
        // Cleared at the start of each scan so that a cancel from an earlier run does not stop
        // this one.
        isCancelled = false
        val resultList = ArrayList<OpVideoInfo>()
        val multiPkgs = getMultiAppList()
        for (pkg in scanPackages){
            if (isCancelled){
                listener.onScanFinish(FinishReason.CANCEL, emptyList())
                return
            }
            // A package without an entity is skipped with no onScanAppStart or onScanAppFinish
            // callback.
            val videoCleanEntity = videoCleanEntityMap?.get(pkg)?: continue
            listener.onScanAppStart(pkg, isCancelled)
            val scanner = VideoCleanScanner(appContext, pkg, videoCleanEntity)
            val singlePkgResult = scanner.scan(supportConfig, listener, false) {isCancelled}
            resultList += singlePkgResult
            var multiPkgResult: List<OpVideoInfo>? = null
            // Packages in getMultiAppList() are scanned a second time with the multi flag set. Both results
            // go into resultList.
            val isMultiSupport = multiPkgs.contains(pkg)
            if(isMultiSupport){
                multiPkgResult = scanner.scan(supportConfig, listener, true) { isCancelled }
                resultList += multiPkgResult
            }
            // The per-app callback gets both runs combined; for example, 2 single results and 1
            // multi result give 3 items.
            listener.onScanAppFinish(pkg, multiPkgResult?.let { singlePkgResult + it } ?: singlePkgResult, isCancelled)
        }
        // The loop checks for cancellation only before each package, so a cancel during the last
        // package is reported here as CANCEL, together with the partial results.
        if (isCancelled){
            listener.onScanFinish(FinishReason.CANCEL, resultList)
        } else {
            listener.onScanFinish(FinishReason.FINISH, resultList)
        }
    }
}
