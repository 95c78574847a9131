package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.HashMap

/**
 * 清扫记录实体类
 * */
data class ClearRecord(
    val id: Int = 0,
    val from: Int,
    val time: Long,
    val trashInfo: HashMap<Int, Long>

) {
}
