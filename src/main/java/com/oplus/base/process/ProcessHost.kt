/*
 * Gives callers a static, module-internal lookup, typed to return a host's ProcessConnectionBase
 * or null.
 */
package com.oplus.base.process

class ProcessHost {
    companion object {
        @JvmStatic
        internal fun getBase(processHost: ProcessHost): ProcessConnectionBase? = throw NullPointerException()
    }
}
