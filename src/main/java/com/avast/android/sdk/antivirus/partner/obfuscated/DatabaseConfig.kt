package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * DatabaseConfig是数据库配置类，其中包括数据库名称,版本信息,数据库表名的列表
 *
 * @param dbName               数据库名称
 * @param dbVersion            数据库版本
 * @param dbTableClasses       数据库中所有的表名
 * @param mainIOCheck          is main io check
 */
class DatabaseConfig(
    val dbName: String, val dbVersion: Int, val dbTableClasses: Array<Class<out Any>>,
    val mainIOCheck: Boolean,
    val mDowngradeCallback: DatabaseCallback
) {

    /**
     * mainIOCheck defaults to false and a new DatabaseCallback is used.
     */
    constructor(dbName: String, dbVersion: Int, dbTableClasses: Array<Class<out Any>>) : this(
        dbName,
        dbVersion,
        dbTableClasses, false, DatabaseCallback()
    )

    /**
     * mainIOCheck defaults to false and the caller's downgrade callback is used.
     */
    constructor(dbName: String, dbVersion: Int, dbTableClasses: Array<Class<out Any>>, mDowngradeCallback: DatabaseCallback) : this(
        dbName,
        dbVersion,
        dbTableClasses, false, mDowngradeCallback
    )
}
