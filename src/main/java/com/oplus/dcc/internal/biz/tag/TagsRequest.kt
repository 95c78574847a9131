/*
 * Request listing tag codes with a time window; beginTime defaults to seven days before endTime,
 * which defaults to the creation time.
 */
package com.oplus.dcc.internal.biz.tag

import android.text.format.DateUtils
import androidx.annotation.Keep

@Keep
data class TagsRequest(
    val tagCodes: List<String>,
    var beginTime: Long = -1,
    val endTime: Long = System.currentTimeMillis(),
) {
    init {
        // 未指定开始时间时取结束时间前 7 天。
        if (beginTime < 0) {
            beginTime = endTime - 7 * DateUtils.DAY_IN_MILLIS
        }
    }

    constructor(tagCodes: List<String>) : this(tagCodes, -1, System.currentTimeMillis())
}
