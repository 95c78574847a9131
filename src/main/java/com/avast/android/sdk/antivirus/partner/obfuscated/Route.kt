/*
 * Describes one connection path: the target address, the proxy and the resolved socket address,
 * plus a mutable failure count.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.net.InetSocketAddress
import java.net.Proxy

class Route {
    val address: RouteAddress

    val proxy: Proxy

    val socketAddress: InetSocketAddress

    /**
     * Left out of equals and hashCode, so routes that differ only in failures compare equal.
     */
    var failureCount: Int = 0

    constructor(address: RouteAddress, proxy: Proxy, socketAddress: InetSocketAddress) {
        this.address = address
        this.proxy = proxy
        this.socketAddress = socketAddress
    }

    /**
     * True only for an HTTP-type proxy when the address also names a proxy host.
     */
    val usesHttpProxy: Boolean
        get() = address.proxyHost != null && proxy.type() == Proxy.Type.HTTP

    override fun equals(other: Any?): Boolean {
        return other is Route
                && other.address == address
                && other.proxy == proxy
                && other.socketAddress == socketAddress
    }

    override fun hashCode(): Int {
        // Uses the 17/31 scheme over the same three fields that equals checks.
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun toString(): String {
        // Shows only the socket address.
        return "Route{$socketAddress}"
    }
}
