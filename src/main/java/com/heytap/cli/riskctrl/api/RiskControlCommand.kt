/*
 * Holds one risk-control command aimed at a module and makes it Parcelable. writeToParcel and the
 * Parcel constructor must keep one field order: module name, action name, expire time, extra data,
 * command id.
 */
package com.heytap.cli.riskctrl.api

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * 风控指令
 */
data class RiskControlCommand(
    val moduleName: String,          // 模块名
    val actionType: RiskControlAction, // 行动类型
    val expireTime: Long,            // 过期时间
    val extraData: String? = null,   // 备注信息
    val commandId: String = UUID.randomUUID().toString() // 指令ID，自动生成
) : Parcelable {
    
    // Parcelable实现
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        RiskControlAction.valueOf(parcel.readString() ?: "UNDEFINED"),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString() ?: UUID.randomUUID().toString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(moduleName)
        // Stored by enum name, not actionCode, so reading uses valueOf; a null name falls back to
        // UNDEFINED.
        parcel.writeString(actionType.name)
        parcel.writeLong(expireTime)
        parcel.writeString(extraData)
        // Written so the ID survives unparceling; only a null read generates a new one.
        parcel.writeString(commandId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Android looks up CREATOR as a static field, which JvmField provides.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RiskControlCommand> = object : Parcelable.Creator<RiskControlCommand> {
            override fun createFromParcel(parcel: Parcel): RiskControlCommand {
                return RiskControlCommand(parcel)
            }

            override fun newArray(size: Int): Array<RiskControlCommand?> {
                return arrayOfNulls(size)
            }
        }
    }
}
