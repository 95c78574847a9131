package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.utils.ProcessUtil

/**
 * The tracking SDK's process-wide settings: its context (set by the first of its providers to
 * start, or by TrackApi's init), the environment and region it reports to, and the switches that
 * allow it to use the network and upload.
 */
object TrackConfig {

    @Volatile
    private var context: Context? = null

    /** The app id the SDK was started with (the first TrackApi initialised). */
    @Volatile
    var appId: Long = 0L

    @Volatile
    var env: TrackEnv = TrackEnv.RELEASE

    @Volatile
    var region: String = ""

    @Volatile
    var debugMode: Boolean = false

    /** Whether the user has agreed to the statement that lets the SDK send data. */
    @Volatile
    var ctaOpen: Boolean = true

    /** Whether events may be uploaded at all. */
    @Volatile
    var uploadEnabled: Boolean = true

    /** Whether a process other than the main one keeps its own event database. */
    @Volatile
    var trackInSubProcess: Boolean = false

    @Volatile
    var gatewayUpdateEnabled: Boolean = false

    /** The path segment between the upload host's version and the app id. */
    @Volatile
    var uploadPathSegment: String = "track"

    @JvmStatic
    fun getContext(): Context = checkNotNull(context) { "the tracking SDK has no context yet" }

    @JvmStatic
    fun hasContext(): Boolean = context != null

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context
    }

    @JvmStatic
    fun isMainProcess(): Boolean = ProcessUtil.isMainProcess

    /** Events are uploaded from the main process; the others hand their uploads to it. */
    @JvmStatic
    fun isUploadProcessEnabled(): Boolean = isMainProcess()

    /** Events are stored in this process when it is the main one, or when sub-processes may keep their own. */
    @JvmStatic
    fun isTrackInCurrentProcess(): Boolean = isMainProcess() || trackInSubProcess

    @JvmStatic
    fun isUploadEnabled(): Boolean = uploadEnabled && ctaOpen

    @JvmStatic
    fun isCtaOpen(): Boolean = ctaOpen

    @JvmStatic
    fun canUseNetwork(): Boolean = ctaOpen

    /** Put before the names of the SDK's database and preferences files. */
    @JvmStatic
    fun getStoragePrefix(): String = ""
}
