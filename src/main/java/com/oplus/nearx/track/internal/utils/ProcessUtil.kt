/*
 * Resolves the current process name by trying four sources in order and caching the first
 * non-empty result in a volatile field. The main-process flag and a file-name-friendly suffix are
 * both derived from that name. getProcessName is the entry point, and later calls return the
 * cached value without repeating any lookup.
 */
package com.oplus.nearx.track.internal.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import java.io.BufferedReader
import java.io.FileReader

object ProcessUtil {

    /**
     * An empty string means not resolved yet; writes are unsynchronized, so concurrent first calls
     * may each run the lookups before one result sticks.
     */
    @Volatile
    private var cachedProcessName: String = ""

    /**
     * Evaluated once on first access; true only when the resolved name equals the package name,
     * e.g. "com.example" but not "com.example:push".
     */
    val isMainProcess: Boolean by lazy {
        TrackConfig.getContext().getPackageName() == getProcessName()
    }

    /**
     * Returns the text after the first colon with any further colons turned into underscores, e.g.
     * "com.example:push:a" becomes "push_a"; a name without a colon, or any exception, yields the
     * whole name.
     */
    fun getSafeProcessName(): String {
        val name = getProcessName()
        return try {
            val index = HttpUtils.orZero(name.indexOf(":"))
            // Requiring index > 0 excludes both a missing colon and one at position zero.
            if (index > 0) {
                name.substring(index + 1).replace(":".toRegex(), "_")
            } else {
                name
            }
        } catch (e: Throwable) {
            name
        }
    }

    /**
     * 依次尝试多种方式获取进程名，结果会被缓存
     */
    fun getProcessName(): String {
        // A cache hit skips all four strategies.
        if (!TextUtils.isEmpty(cachedProcessName)) return cachedProcessName

        // 1. Application.getProcessName
        cachedProcessName = getProcessNameFromApplication() ?: ""

        // 2. Reflection (ActivityThread)
        if (TextUtils.isEmpty(cachedProcessName)) {
            cachedProcessName = getProcessNameByReflection()
        }

        // 3. Cmdline
        if (TextUtils.isEmpty(cachedProcessName)) {
            cachedProcessName = getProcessNameFromCmdline()
        }

        // 4. RunningApps
        if (TextUtils.isEmpty(cachedProcessName)) {
            val name = findProcessNameFromRunningApps()
            LogHelper.getLogger().debug("TrackExt", "get ProcessName by runningAppProcesses is $name")
            cachedProcessName = name
        }

        return cachedProcessName
    }

    private fun getProcessNameFromApplication(): String? {
        // A null result becomes "" in getProcessName, so the next strategy runs.
        val name = Application.getProcessName()
        if (name != null) {
            LogHelper.getLogger().debug("TrackExt", "ProcessName get by Application is $name")
        }
        return name
    }

    private fun getProcessNameByReflection(): String {
        var processName = ""
        try {
            // Loads the ActivityThread class without initializing it; any reflection failure
            // leaves the name empty for the next strategy.
            val clazz = Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
            val method = clazz.getDeclaredMethod("currentProcessName")
            method.isAccessible = true
            val result = method.invoke(null)
            // A non-String result is ignored, so the name stays empty.
            if (result is String) {
                processName = result
            }
        } catch (e: Throwable) {
            processName = ""
        }

        if (processName.isEmpty()) {
            LogHelper.getLogger().debug("TrackExt", "ProcessName get by Cmd is $processName")
        }
        return processName
    }

    private fun getProcessNameFromCmdline(): String {
        var processName = ""
        try {
            // use closes the reader even when reading throws; exceptions are swallowed and leave
            // the name empty.
            BufferedReader(FileReader("/proc/${android.os.Process.myPid()}/cmdline")).use { reader ->
                val line: String = reader.readLine()
                processName = if (TextUtils.isEmpty(line)) {
                    line
                } else {
                    // cmdline 以 '\0' 结尾，去掉首尾控制字符和空白
                    line.trim { it <= ' ' }
                }
            }
        } catch (e: Exception) {
            // Ignore
        }

        if (processName.isEmpty()) {
            LogHelper.getLogger().debug("TrackExt", "ProcessName get by Cmd is $processName")
        }
        return processName
    }

    private fun findProcessNameFromRunningApps(): String {
        // Starts from the package name, so that value is returned when no entry matches this pid
        // or the query throws.
        var processName = TrackConfig.getContext().getPackageName()
        try {
            val pid = android.os.Process.myPid()
            val manager = TrackConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Stops at the first process entry whose pid matches.
            for (processInfo in manager.runningAppProcesses) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName
                    break
                }
            }
        } catch (e: Throwable) {
            // Ignore
        }
        return processName
    }
}
