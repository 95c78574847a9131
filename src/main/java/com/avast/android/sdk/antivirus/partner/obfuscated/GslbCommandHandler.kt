/*
 * Applies numbered commands from a gslb response header to an HttpDnsCore and to versions kept in
 * SharedPreferences, and builds the request headers that report those versions back.
 * onGslbHeaderReceived extracts the host, drops the call while a command for that host is pending,
 * and hands processGslbCommands to executor.execute. That method parses the commands, sorts them
 * by version and feeds them to a GslbMachine, then runs the global commands it returns before the
 * host commands. Stored versions and the per-host force-local-DNS flag are what buildGslbHeaders
 * reads, so outgoing headers change only as commands are applied.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.SharedPreferences
import android.text.format.DateUtils

import com.heytap.common.bean.DnsType
import com.heytap.common.util.TimeUtilKt
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.command.GslbMachine

import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

class GslbCommandHandler(
    private val httpDnsCore: HttpDnsCore
) {

    companion object {

        /**
         * Stored global version, sent as the second half of the TAP-GSLB header; it reads 0 until
         * command 5 succeeds.
         */
        val GLOBAL_VERSION_KEY = "gslb_cmd_ver_global"

        private const val GLOBAL_EXEC_TIME_KEY = "gslb_cmd_ver_global_exec_time"

        /**
         * Each per-host version key is this prefix followed by the host name.
         */
        val HOST_VERSION_KEY_PREFIX = "gslb_cmd_ver_host_"

        /**
         * Gives log names only to codes 1 through 6; any other code prints as its number, so 9
         * becomes "9".
         */
        private fun commandToName(cmd: Int): String {
            return when (cmd) {
                1 -> "CMD_RESET_DN_UNIT_SET_1"
                2 -> "CMD_FORCE_LOCAL_DNS_2"
                3 -> "CMD_RESET_IP_LIST_3"
                4 -> "CMD_DIRECT_DN_UNIT_SET_4"
                5 -> "CMD_RESET_DN_LIST_5"
                6 -> "CMD_RESUME_HTTP_DNS_6"
                else -> cmd.toString()
            }
        }
    }

    private val deviceResource = httpDnsCore.j()

    private val logger = deviceResource.e()

    private val executor = deviceResource.d()

    /**
     * Maps a host to the header value being processed for it; an entry exists from putIfAbsent
     * inside the task until that task's finally removes it.
     */
    private val pendingHosts = ConcurrentHashMap<String, String>()

    private val prefs = deviceResource.f()

    /**
     * Makes global commands from concurrent tasks run one at a time.
     */
    private val lock = Any()

    @Throws(MalformedURLException::class)
    fun onGslbHeaderReceived(
        url: String?,
        headerValue: String
    ) {
        // A null or empty URL returns without logging.
        if (url.isNullOrEmpty()) {
            return
        }
        val safeUrl: URL = if (url.startsWith("https://") || url.startsWith("http://")) {
            URL(url)
        } else {
            URL("https://${url}")
        }
        val host = safeUrl.host ?: ""
        val commands = headerValue.split(";")
        if (commands.isEmpty() || host.isEmpty()) {
            logger.log("Glsb Command Handler", "gslb headerValue or host is null or empty ")
            return
        }

        // Checked before queuing, so a repeated header for a busy host is logged and dropped
        // rather than queued.
        if (pendingHosts.containsKey(host)) {
            val pendingCmd = pendingHosts[host]
            logger.log("Glsb Command Handler", "$host gslb cmd:$pendingCmd is running")
            return
        }

        executor.execute {
            // putIfAbsent is the atomic guard: of two tasks queued for one host, only one that
            // finds no entry processes; the finally clears the entry even if parsing throws.
            val exist = pendingHosts.putIfAbsent(host, headerValue)
            if (exist.isNullOrEmpty()) {
                try {
                    processGslbCommands(safeUrl, commands)
                } finally {
                    pendingHosts.remove(host)
                }
            }
        }
    }

    private fun processGslbCommands(url: URL?, gslbCommands: List<String>) {
        val host = url?.host ?: ""
        // Commands 2 and 6 write this key and buildGslbHeaders reads it; the machine is given its
        // negation.
        val localDnsFlag = prefs.getBoolean("gslb_force_local_dns_$host", false)
        val localDns = localDnsFlag
        logger.log("Glsb Command Handler", "origin commands is $gslbCommands")
        logger.log(
            "Glsb Command Handler",
            "forceLocalDns status: $localDns, hostVersion:${getHostVersion(host)}, " +
                    "global version:${getGlobalVersion()}"
        )
        val machine = GslbMachine(
            getHostVersion(host),
            getGlobalVersion(),
            host,
            !localDns
        )

        // each command is "cmd,version[,args...]"; shorter entries are skipped
        gslbCommands.mapNotNull {
            // For "4,12,a,b,c" this gives cmd 4, version 12 and args [a, b, c]; trailing empty
            // parts are dropped, so "1,7," has two parts. A non-numeric cmd or version throws
            // NumberFormatException and ends the whole batch.
            val parts = it.split(Regex(",")).dropLastWhile { part -> part.isEmpty() }
            if (parts.size >= 2) {
                val cmd = parts[0].toInt()
                val version = parts[1].toLong()
                val args = parts.toMutableList()
                args.removeAt(0)
                args.removeAt(0)
                GslbCommandInfo(cmd, version, args)
            } else {
                null
            }
        }.sortedWith(VersionComparator()).forEach {
            machine.a(it)
        }

        // Global commands run before any host command.
        val globalCommands = machine.c()
        logger.log("Glsb Command Handler", "available global commands is $globalCommands")
        globalCommands.forEach {
            executeGlobalCommand(host, it)
        }
        val hostCommands = machine.b()
        logger.log("Glsb Command Handler", "available host commands is $hostCommands")
        hostCommands.forEach {
            executeHostCommand(host, it)
        }
    }

    private fun executeGlobalCommand(host: String, cmd: GslbCommandInfo) {
        logger.log(
            "Glsb Command Handler",
            "execute Global Command:${commandToName(cmd.cmd)} info:$cmd"
        )
        synchronized(lock) {
            // Only code 5 acts here, and the global version is stored only when v(true, true)
            // returns true; other codes are just logged.
            when (cmd.cmd) {
                5 -> {
                    val reset = httpDnsCore.v(true, true)
                    if (reset) {
                        setGlobalVersion(prefs, cmd.version)
                    }
                }
            }
        }
    }

    private fun executeHostCommand(host: String, cmdForExec: GslbCommandInfo) {
        // Each host command runs only when q(host) returns true for this host.
        val allow = httpDnsCore.q(host)
        if (!allow) {
            logger.log("Glsb Command Handler", "ignore host cmd by not in the white list")
            return
        } else {
            logger.log(
                "Glsb Command Handler",
                "will execute host cmd:${commandToName(cmdForExec.cmd)} info:$cmdForExec"
            )
        }

        // Codes 1, 3 and 4 store the version only when their call returns true; 2 sets and 6
        // clears the force-local flag and both always store the version; other codes do nothing.
        when (cmdForExec.cmd) {
            1 -> {
                val isReset = httpDnsCore.u(host, true)
                if (isReset) {
                    setHostVersion(prefs, host, cmdForExec.version)
                }
            }

            2 -> {
                prefs.edit().putBoolean("gslb_force_local_dns_$host", true).apply()
                setHostVersion(prefs, host, cmdForExec.version)
            }

            3 -> {
                val isReset = httpDnsCore.y(host, true)
                if (isReset) {
                    setHostVersion(prefs, host, cmdForExec.version)
                }
            }

            4 -> {
                val args = cmdForExec.args
                // At least three args are required, but only the first is passed on.
                if (HttpUtils.intValue(args?.size) >= 3) {
                    val ip = HttpUtils.stringValue(args!![0])
                    // Expiry is one hour past the value of TimeUtilKt.b().
                    val expire: Long = TimeUtilKt.b() + DateUtils.HOUR_IN_MILLIS
                    val isReset = httpDnsCore.x(
                        host,
                        ip,
                        expire,
                        DnsType.TYPE_HTTP.value().toString(),
                        true
                    )
                    if (isReset) {
                        setHostVersion(prefs, host, cmdForExec.version)
                    }
                }
            }

            6 -> {
                prefs.edit().putBoolean("gslb_force_local_dns_$host", false).apply()
                setHostVersion(prefs, host, cmdForExec.version)
            }
        }
    }

    fun buildGslbHeaders(host: String): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        headers["TAP-GSLB"] = ""
        // With host version 3 and global version 7 this is "3,7"; with nothing stored it is "0,0".
        headers["TAP-GSLB"] = "${getHostVersion(host)},${getGlobalVersion()}"
        // LOCAL-DNS is sent only while the host's force flag is true.
        if (prefs.getBoolean("gslb_force_local_dns_$host", false)) {
            headers["LOCAL-DNS"] = "1"
        }
        return headers
    }

    fun getGlobalVersion(): Long {
        return prefs.getLong(GLOBAL_VERSION_KEY, 0L)
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk asynchronously.
     */
    fun setGlobalVersion(sharedPrefs: SharedPreferences, newVersion: Long) {
        sharedPrefs.edit().putLong(GLOBAL_VERSION_KEY, newVersion).apply()
    }

    fun getHostVersion(host: String): Long {
        return prefs.getLong("$HOST_VERSION_KEY_PREFIX$host", 0L)
    }

    fun setHostVersion(sharedPrefs: SharedPreferences, host: String, newVersion: Long) {
        sharedPrefs.edit().putLong("$HOST_VERSION_KEY_PREFIX$host", newVersion).apply()
    }

    /**
     * Sorts commands by version in ascending order; the command code plays no part.
     */
    private class VersionComparator : Comparator<GslbCommandInfo> {
        override fun compare(
            info1: GslbCommandInfo?,
            info2: GslbCommandInfo?
        ): Int {
            return info1!!.version.compareTo(info2!!.version)
        }
    }
}
