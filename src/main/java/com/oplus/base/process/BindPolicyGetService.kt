/*
 * Gets the service proxy for a caller and writes it into the shared ret holder. If no proxy is
 * held yet and the connection is unbound, it releases the connection and yields null. Otherwise it
 * waits up to 30 seconds on the connection's condition, then reads pendingRequest, which can still
 * be null if no connect signal came in time.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ProcessService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

internal class BindPolicyGetService(
    private val connection: ProcessConnection,
    private val ret: Ref.ObjectRef<ProcessService?>,
) : () -> Unit {
    override fun invoke() {
        if (connection.pendingRequest == null) {
            if (!connection.isBound) {
                connection.release()
                ret.element = null
                return
            }
            connection.condition.await(
                30L,
                TimeUnit.SECONDS
            )
        }
        ret.element = connection.pendingRequest
    }
}
