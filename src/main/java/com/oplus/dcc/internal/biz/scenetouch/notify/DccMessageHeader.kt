/*
 * Adds appId and awarenessId to MessageHeader; NotifyManager serializes it outward.
 */
package com.oplus.dcc.internal.biz.scenetouch.notify

import androidx.annotation.Keep

@Keep
class DccMessageHeader(traceId: String, val appId: String?, val awarenessId: String?) :
    MessageHeader(traceId) {
}
