/*
 * Carries one risk entry as an Android Parcelable. writeToParcel writes the eight fields in
 * declaration order, and the Parcel constructor reads them back in that same order. Any field that
 * is added, removed or moved must change in both places together. The companion named CREATOR is
 * what the framework uses to rebuild single instances and arrays.
 */
package com.oplus.phonemanager.virusdetect.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The last two fields have defaults, so callers can build an entry from the first six values. The
 * string fields may be null, and null passes through the parcel unchanged.
 */
data class OplusScanResultRisk(
        /**
         * 产品显示
         */
        val productList: Int,
        /**
         * 风险级别
         */
        val riskLevel: Int,
        /**
         * 风险类型
         */
        val riskType: Int,
        /**
         * 风险名称
         */
        val riskName: String?,
        /**
         * 风险名称描述
         */
        val riskNameDesc: String?,
        /**
         * 风险描述
         */
        val riskDescription: String?,
        var originType: Int = -1,
        var riskLabel: String? = ""
) : Parcelable {
    // 在反序列化过程中，需要创建一个新的构造函数来接受Parcel对象
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()
    )

    // 实现Parcelable接口，描述框架的内容
    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written.
        return 0
    }

    // 在序列化过程中，需要将对象的属性写入到包裹中
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Must match the read order in the Parcel constructor, or the fields come back shifted.
        parcel.writeInt(productList)
        parcel.writeInt(riskLevel)
        parcel.writeInt(riskType)
        parcel.writeString(riskName)
        parcel.writeString(riskNameDesc)
        parcel.writeString(riskDescription)
        parcel.writeInt(originType)
        parcel.writeString(riskLabel)
    }

    // 定义一个伴生对象，用于帮助框架创建实例
    companion object CREATOR : Parcelable.Creator<OplusScanResultRisk> {

        // 从包裹中创建一个对象实例
        override fun createFromParcel(parcel: Parcel): OplusScanResultRisk {
            // Delegates to the Parcel constructor, which reads the fields in write order.
            return OplusScanResultRisk(parcel)
        }

        // 返回一个指定长度的数组
        override fun newArray(size: Int): Array<OplusScanResultRisk?> {
            // Returns an array of the requested size, with every slot null.
            return arrayOfNulls(size)
        }
    }
}
