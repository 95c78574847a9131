/*
 * Extends ProcessConnectionBase and adds companion helpers that Java callers can reach as plain
 * static methods through JvmStatic. Each helper takes the connection as an explicit argument.
 * Their types cover its binding state: an Android ServiceConnection, the current and pending
 * ProcessService requests, a bound flag, a java.util.concurrent Condition for waiting, and a
 * release step.
 */
package com.oplus.base.process

import android.content.ServiceConnection
import com.avast.android.sdk.antivirus.partner.obfuscated.ProcessService
import java.util.concurrent.locks.Condition

internal class ProcessConnection : ProcessConnectionBase() {
    companion object {
        @JvmStatic
        fun getConnection(connection: ProcessConnection): ServiceConnection = throw NullPointerException()

        @JvmStatic
        fun setPendingRequest(connection: ProcessConnection, request: ProcessService): Unit = throw NullPointerException()

        @JvmStatic
        fun getCurrentRequest(connection: ProcessConnection): ProcessService? = throw NullPointerException()

        @JvmStatic
        fun getPendingRequest(connection: ProcessConnection): ProcessService? = throw NullPointerException()

        @JvmStatic
        fun isBound(connection: ProcessConnection): Boolean = throw NullPointerException()

        @JvmStatic
        fun getCondition(connection: ProcessConnection): Condition = throw NullPointerException()

        @JvmStatic
        fun release(connection: ProcessConnection): Unit = throw NullPointerException()
    }
}
