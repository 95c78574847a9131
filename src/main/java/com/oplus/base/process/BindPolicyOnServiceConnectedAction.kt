/*
 * Runs when the service connects. It wraps the binder as a ProcessService proxy, stores the proxy
 * on the connection, clears the init result and then wakes every thread waiting on the
 * connection's condition.
 */
package com.oplus.base.process

import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.obfuscated.ProcessService
import kotlin.jvm.internal.Ref

internal class BindPolicyOnServiceConnectedAction(
    private val connection: ProcessConnection,
    private val binder: IBinder?,
    private val initRet: Ref.ObjectRef<String?>,
) : () -> Unit {
    override fun invoke() {
        connection.pendingRequest = ProcessService.ProcessServiceStub.asInterface(binder)
        connection.pendingRequest?.let {
            Meta()
            ExtraConst.clientId
        }
        initRet.element = null
        // This signal comes last so that threads blocked in the getter wake up only after
        // pendingRequest holds the new proxy.
        connection.condition.signalAll()
    }
}
