/*
 * Clears the connection's pendingRequest, so code that reads it afterwards, such as the service
 * getter, sees null.
 */
package com.oplus.base.process

internal class BindPolicyHandleDisconnect(private val connection: ProcessConnection) :
    () -> Unit {
    override fun invoke() {
        if (connection.connection != null) {
            throw NullPointerException()
        }
        connection.pendingRequest = null
    }
}
