package com.oplus.dcc.internal.biz.tag.pojo

import androidx.annotation.Keep

/**
 * 标签信息。
 *
 * @property tagValue 标签值。
 * @property tagType 标签值类型。
 *               1：String 类型
 *               2：Long 类型
 *               3：Double 类型
 * @property tagLocation 标签值存储位置。
 *                   "1"：本地存储
 *                   "2"：服务端存储
 * @property tagId 标签 ID。
 * @property tagCode 标签编号。
 */
@Keep
data class TagInfo(
    val tagId: Int,
    var _tagValue: Any?,
    val duid: String?,
    val oneid: String?,
    val hour: Int?,
    val dayNo: String?,
    val tagType: TagType,
    val tagLocation: TagLocation,
    val tagCode: String,
) {
    // 按 tagType 转换后的标签值，直接是 Long/Double/String 类型而不需要传递一个 Class 类型去转换。
    var tagValue: Any?
        get() = when (tagType) {
            // A raw value of the wrong kind reads as null instead of throwing. A Number is
            // truncated, so 2.9 under LONG reads as 2.
            TagType.LONG -> (_tagValue as? Number)?.toLong()
            TagType.DOUBLE -> (_tagValue as? Number)?.toDouble()
            TagType.STRING -> _tagValue as? String
        }
        set(value) = run { _tagValue = value }

    /**
     * Both the raw and the converted value are printed, so a type mismatch shows up as
     * tagValue=null.
     */
    override fun toString(): String {
        return "TagInfo(tagId=$tagId, _tagValue=$_tagValue, duid=$duid, oneid=$oneid, hour=$hour, dayNo=$dayNo, " +
            "tagType=$tagType, tagLocation=$tagLocation, tagCode='$tagCode', tagValue=$tagValue)"
    }
}
