/*
 * Base header holding a nullable traceId, parsed from incoming NotifyManager headers.
 */
package com.oplus.dcc.internal.biz.scenetouch.notify

import androidx.annotation.Keep

@Keep
open class MessageHeader(
    @Keep
    val traceId: String?,
) {
}
