/*
 * Holds returned tag entries and indexes them by tag code; with duplicate codes, the last entry
 * wins.
 */
package com.oplus.dcc.internal.biz.tag

import androidx.annotation.Keep
import com.oplus.dcc.internal.biz.tag.pojo.TagInfo

@Keep
data class TagsResponse(
    val tagInfoList: List<TagInfo>?,
) {
    /** 根据 [TagInfo.tagCode] 聚合标签。 */
    fun getAggregateTagsByTagCode(): Map<String, TagInfo>? {
        return tagInfoList?.associateBy { it.tagCode }
    }
}
