/*
 * Keeps the on-device ad-signature and ad-block-record tables consistent with installed apps,
 * exposing them through one shared repository instance. `getOrCreate` builds the instance once
 * from two store objects; every later call returns that same instance. Almost every read or write
 * goes through `executeSafely`, which logs failures and returns a fallback (0, empty list, empty
 * string or Unit) instead of throwing; `countBlockRecordsSince` is the one call that lets errors
 * reach the caller. `initDataBase` uses the repository's own methods to drop signatures of
 * uninstalled packages, drop signature versions that don't match the installed version, and then
 * purge old block records.
 */
package com.oplus.phonemanager.addefender.data.database.repository

import android.content.pm.PackageManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderBlockRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderBlockRecordDaoDsl
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderAppSig
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageListStore
import com.avast.android.sdk.antivirus.partner.obfuscated.SigKeyUtil
import com.oplus.phonemanager.common.BaseApplication

/**
 * 广告防御存储库单例类
 *
 * 采用双重检查锁定模式(DCL)实现线程安全的懒加载单例模式，提供对AppAdSigDao和AdBlockRecordDao的统一访问接口
 * 除拦截计数查询外，数据库操作均捕获异常并返回安全降级结果
 */
class AdDefenderRepository private constructor(
    private val appAdSigDao: PackageListStore,
    private val adBlockRecordDao: AdDefenderBlockRecordDaoDsl
) {

    companion object {
        /**
         * Log tag shared by every debug and error message this repository writes.
         */
        private const val TAG = "AdDefenderRepository"

        @Volatile
        private var INSTANCE: AdDefenderRepository? = null

        /**
         * 获取或创建单例实例
         *
         * 线程安全的懒加载实现，确保整个应用生命周期内只存在一个实例
         *
         * @param appAdSigDao AppAdSig数据库访问对象
         * @param adBlockRecordDao AdBlockRecord数据库访问对象
         * @return AdDefenderRepository单例实例
         */
        fun getOrCreate(
            appAdSigDao: PackageListStore,
            adBlockRecordDao: AdDefenderBlockRecordDaoDsl
        ): AdDefenderRepository {
            // The first null check skips locking once the instance exists. The arguments of any
            // call after the first are ignored, so the first caller's stores are used for the
            // whole process.
            return INSTANCE ?: synchronized(AdDefenderRepository::class.java) {
                // The second check runs under the class lock, so two threads that both saw null
                // can't each build an instance.
                INSTANCE ?: AdDefenderRepository(appAdSigDao, adBlockRecordDao).also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * 执行数据库操作并处理异常
     *
     * 统一的异常处理包装器，捕获所有数据库操作异常并返回安全降级结果
     *
     * @param T 操作返回类型
     * @param operation 数据库操作函数
     * @param errorMethod 错误方法名称(用于日志记录)
     * @param default 异常时返回的安全降级值
     * @return 操作结果，或异常时返回安全降级值
     */
    private fun <T> executeSafely(
        operation: () -> T,
        errorMethod: String,
        default: T
    ): T {
        // `runCatching` turns any thrown error into the fallback. Only the method name is logged,
        // not the exception, so the cause isn't recorded.
        return runCatching { operation.invoke() }
            .onFailure { PhoneManagerLog.error(TAG, "DataBase error: $errorMethod") }
            .getOrDefault(default)
    }

    /**
     * 根据版本号过滤黑名单数据
     *
     * 比较目标版本号与安装的版本号进行判断
     * - 目标 < 安装：小版本过期数据，删除
     * - 目标 == 安装：当前版本，保留
     * - 目标 > 安装：大版本数据，除列表最后一个元素外全部删除
     *
     * @param installVerCode 安装的版本号
     * @param sigVerCodeList 版本数据列表
     * @return 需要删除的版本数据列表
     */
    private fun filterSigVerCode(
        installVerCode: Long,
        sigVerCodeList: List<Long>
    ): List<Long> {
        // Collects the version codes that the caller should delete; versions left out of it are
        // kept.
        val outOfDateSigVerCodeList = mutableListOf<Long>()
        // The copy is iterated and also used for `last()`, which compares by position, so the
        // caller's list order decides which newer version survives.
        val sigMutableList = sigVerCodeList.toMutableList()

        // An empty list skips the loop, so `last()` is never called on an empty list and nothing
        // is returned for deletion.
        sigMutableList.forEach { version ->
            when {
                // 情况1: 小版本 → 删除过期数据
                version < installVerCode -> {
                    // Example: installed version 5 with list [3, 5, 7, 9] marks 3 here. Version 5
                    // matches no branch and stays.
                    outOfDateSigVerCodeList.add(version)
                }
                // 情况3: 大版本 → 删除除最后一个元素外的所有数据
                version > installVerCode -> {
                    // 检查是否是最后一个元素
                    if (version != sigMutableList.last()) {
                        // Continuing the example, 7 is marked and 9 is kept because it equals the
                        // last element. Any earlier entry with the same value as the last one is
                        // also kept.
                        outOfDateSigVerCodeList.add(version)
                    }
                    // 最后一个元素保留，不添加到删除列表
                }
                // 情况2: 版本一致 → 保留当前版本数据
                // 不需要处理，直接保留
            }
        }

        // In the example the result is [3, 7].
        return outOfDateSigVerCodeList
    }

    /**
     * 初始化和维护广告防御签名数据库
     *
     * 核心功能：
     * 1. 移除未安装应用的签名数据
     * 2. 清理过期版本的签名数据
     * 3. 清理过期的广告拦截记录
     *
     * 执行逻辑：
     * 1. 获取当前已安装且通过筛选的应用列表
     * 2. 比对数据库中的应用签名列表，删除未安装应用的数据
     * 3. 遍历保留的应用，清理其不匹配安装版本的签名数据
     * 4. 删除过期的广告拦截记录
     *
     */
    suspend fun initDataBase() {
        // Only the two caught exception types are handled here. Any other exception propagates out
        // of this suspend call.
        try {
            PhoneManagerLog.debug(TAG, "checkDataBase..")

            // The application context is read from a static holder, so this must run after the
            // application has set it.
            val context = BaseApplication.appContext
            // A sorted set removes duplicate package names and gives the set operations below. If
            // the lookup fails, it is empty, and both the removal and the version sync do nothing.
            val appsWithAdSigList = getAppsWithAdSig().toSortedSet()
            // The installed set keeps only non-system packages that `PackageUtils` reports as
            // installed. Because of this, signatures stored for system apps fall into the removal
            // set below.
            val appsInstalledList = context
                .packageManager
                .getInstalledPackages(0)
                .filter {
                    // Each package is checked twice through `PackageUtils`, once for the system
                    // flag and once for installed state.
                    !PackageUtils.isSystemApp(
                        context,
                        it.packageName
                    ) && PackageUtils.isPackageInstalled(
                        BaseApplication.appContext,
                        it.packageName
                    )
                }
                .map { it.packageName }
                .toSortedSet()

            // 移除未安装应用的数据
            val pkgToRemove = appsWithAdSigList.minus(appsInstalledList)
            // `pkgToRemove` is the set difference: packages that have stored signatures but aren't
            // in the filtered installed set.
            deleteAppAllAdSig(pkgToRemove.toList())
            // This log runs even when the removal fails and `deleteAppAllAdSig` returns 0, so it
            // lists the packages that were targeted, not confirmed deletions.
            PhoneManagerLog.debug(TAG, "initDataBase, removed package: ${StringUtils.toLogString(pkgToRemove)}")

            // 维护已安装应用的版本同步
            appsWithAdSigList.forEach { pkg ->
                if (appsInstalledList.contains(pkg)) {
                    // If a package is uninstalled between the scan and this lookup,
                    // `NameNotFoundException` ends the whole method. The remaining packages and
                    // the block-record purge are then skipped.
                    val verCode = context.packageManager.getPackageInfo(pkg, 0).longVersionCode
                    // A failed lookup returns an empty list, so that package has no versions to
                    // delete.
                    val dbVerCodes = getAppSigVersions(pkg)
                    // The installed version code is the reference that decides which stored
                    // versions count as expired.
                    val expired = filterSigVerCode(verCode, dbVerCodes)
                    // Deletions happen one version at a time. A failure is logged and skipped
                    // without stopping the loop.
                    expired.forEach {
                        // Each call goes through `executeSafely`, so its returned count is ignored
                        // here.
                        deleteAppAdSigByVersion(pkg, it)
                    }
                }
            }

            // 清理过期的拦截记录
            deleteAppBlockRecordOutDate()
        } catch (e: PackageManager.NameNotFoundException) {
            // Only a fixed message is logged; the exception detail is discarded.
            PhoneManagerLog.error(TAG, "Error during initDataBase")
        } catch (e: IllegalStateException) {
            // Handled the same as the missing-package case: the cleanup stops and the error is
            // logged.
            PhoneManagerLog.error(TAG, "Error during initDataBase")
        }
    }

    /**
     * 删除指定版本的应用广告签名数据
     *
     * @param pkgName 应用包名
     * @param longVersionCode 应用版本号
     * @return 删除的记录数量，异常时返回0
     */
    fun deleteAppAdSigByVersion(pkgName: String, longVersionCode: Long) = executeSafely(
        { appAdSigDao.countVersionMatches(pkgName, longVersionCode) },
        "deleteAppAdSigByVersion", 0
    )

    /**
     * 删除指定包名列表中应用的所有广告签名数据
     *
     * @param pkgNameList 要删除的应用包名列表
     * @return 删除的记录数量，异常时返回0
     */
    fun deleteAppAllAdSig(pkgNameList: List<String>) = executeSafely(
        { appAdSigDao.countExcludedPackages(pkgNameList) },
        "deleteAppAllAdSig", 0
    )

    /**
     * 删除指定包名列表中应用的广告拦截记录
     *
     * @param pkgNameList 要删除的应用包名列表
     * @return 删除的记录数量，异常时返回0
     */
    fun deleteAppBlockRecord(pkgNameList: List<String>) = executeSafely(
        { adBlockRecordDao.removePackages(pkgNameList) },
        "deleteAppBlockRecord", 0
    )

    /**
     * 清除过期的广告拦截记录
     *
     * @return 删除的记录数量，异常时返回0
     */
    fun deleteAppBlockRecordOutDate() = executeSafely(
        { adBlockRecordDao.deleteOld() },
        "deleteAppBlockRecordOutDate", 0
    )

    /**
     * 获取允许广告拦截的应用签名数据
     *
     * 签名结构：
     * Map<PkgName, Map<PkgVerCode, Sig>>
     *
     * @return 允许拦截的应用签名映射表，异常时返回空Map
     */
    fun getAllowedAppsAdSig() = SigKeyUtil.toSigMap(
        executeSafely<List<AdDefenderAppSig>>(
            { appAdSigDao.getAppsAdSigList(getAppsWithAdSigAllowed()) },
            "getAllowedAppsAdSig", emptyList()
        )
    )

    /**
     * 获取指定应用的所有签名版本号
     *
     * @param pkgName 应用包名
     * @return 该应用的所有版本号列表，异常时返回空列表
     */
    fun getAppSigVersions(
        pkgName: String
    ) = executeSafely(
        { appAdSigDao.getVersionCodes(pkgName) },
        "getAppSigVersions", emptyList()
    )

    /**
     * 获取指定应用列表的广告签名数据
     *
     * 签名结构说明:
     * Map<PkgName, Map<PkgVerCode, Sig>>
     *
     * @param pkgNameList 应用包名列表
     * @return 应用签名映射表，异常时返回空Map
     */
    fun getAppsAdSig(pkgNameList: List<String>) = SigKeyUtil.toSigMap(
        executeSafely<List<AdDefenderAppSig>>(
            { appAdSigDao.getAppsAdSigList(pkgNameList) },
            "getAppsAdSig", emptyList()
        )
    )

    /**
     * 获取所有包含广告签名的应用包名列表
     *
     * @return 包含广告签名的应用包名列表，异常时返回空列表
     */
    fun getAppsWithAdSig(): List<String> = executeSafely(
        { appAdSigDao.allPackageNames },
        "getAppsWithAdSig", emptyList()
    )

    /**
     * 获取允许广告拦截的应用包名列表
     *
     * @return 允许拦截的应用包名列表，异常时返回空列表
     */
    fun getAppsWithAdSigAllowed(): List<String> = executeSafely(
        { appAdSigDao.includedPackages },
        "getAppsWithAdSigAllowed", emptyList()
    )

    /**
     * 获取禁止广告拦截的应用包名列表
     *
     * @return 禁止拦截的应用包名列表，异常时返回空列表
     */
    fun getAppsWithAdSigDisallowed() = executeSafely(
        { appAdSigDao.excludedPackages },
        "getAppsWithAdSigDisallowed",
        emptyList()
    )

    /**
     * 获取自指定时间戳后的广告拦截计数
     *
     * @param startTime 起始时间戳
     * @return 自指定时间戳后的广告拦截数量
     * @throws Exception 数据库操作异常会直接抛出，由调用者处理
     */
    fun countBlockRecordsSince(startTime: Long) = adBlockRecordDao.getCountSince(startTime)

    /**
     * 获取禁止广告拦截的应用签名数据
     *
     * 签名结构说明:
     * Map<PkgName, Map<PkgVerCode, Sig>>
     *
     * @return 禁止应用的签名映射表，异常时返回空Map
     */
    fun getDisallowedAppsAdSig() = SigKeyUtil.toSigMap(
        executeSafely<List<AdDefenderAppSig>>(
            { appAdSigDao.getAppsAdSigList(getAppsWithAdSigDisallowed()) },
            "getDisallowedAppsAdSig", emptyList()
        )
    )

    /**
     * 获取指定应用版本的签名内容
     *
     * 查询指定应用包名和版本号对应的广告签名信息
     *
     * @param pkgName 应用包名
     * @param lVersionCode 应用版本号
     * @return 对应版本的签名内容字符串，未找到时返回空字符串，异常时返回空字符串
     */
    fun getTargetAppSignature(
        pkgName: String, lVersionCode: Long
    ) = executeSafely(
        { appAdSigDao.getSignature(pkgName, lVersionCode) ?: "" },
        "getTargetAppSignature", ""
    )

    /**
     * 批量插入应用广告签名数据
     *
     * 将应用签名映射表转换为实体列表并批量插入数据库
     *
     * @param appSigPairs 待插入的应用签名映射表
     * @return 成功插入记录的ID列表，异常时返回空列表
     */
    fun insertAppAdSigMap(appSigPairs: Map<String, Map<Long, Pair<String, String>>>): List<Long> {
        // The map conversion runs outside `executeSafely`, so an exception during conversion
        // reaches the caller instead of becoming an empty list.
        val itemList = SigKeyUtil.toAppSigs(appSigPairs)
        // On failure the caller gets an empty list and can't tell which entries, if any, were
        // written.
        return executeSafely(
            { appAdSigDao.getVersionCodesOf(itemList) },
            "insertAppAdSigMap", emptyList()
        )
    }

    /**
     * 插入单条广告拦截记录
     *
     * @param recordItem 要插入的广告拦截记录对象
     * @return 成功插入记录的ID，异常时返回0
     */
    fun insertAppBlockRecord(recordItem: AdDefenderBlockRecord) = executeSafely(
        { adBlockRecordDao.insertItem(recordItem) },
        "insertAppBlockRecord", 0L
    )

    /**
     * 更新应用禁止广告拦截状态
     *
     * 设置指定应用是否允许广告拦截功能，异常时不执行任何操作
     *
     * @param pkgList 要更新状态的应用包名列表
     * @param allow 要写入的状态值
     */
    fun updateAppDisallowState(pkgList: List<String>, allow: Boolean) = executeSafely(
        { appAdSigDao.updateAllowed(pkgList, allow) },
        "updateAppDisallowState", Unit
    )
}
