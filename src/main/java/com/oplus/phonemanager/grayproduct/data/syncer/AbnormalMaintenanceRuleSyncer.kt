/*
 * Pushes lists of blocked and safe apps, and settings changes, to the com.oplus.athena.database
 * content provider through ContentProviderClient.call with the method update_malicious_list. Each
 * of the four overridden sync methods first checks isSyncEnabled and returns 2 when it is off.
 * Otherwise each builds BlockRule entries or a settings bundle and hands them to
 * syncFinalAbnormalMaintenanceListToAthena or callUpdateMalicious. Those two return a success
 * boolean, which toSyncResult converts. The companion holds the shared provider URI, the protocol
 * constants and a cached capability probe.
 */
package com.oplus.phonemanager.grayproduct.data.syncer

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.BlockRule
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.toSyncResult
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.GrayProductFeature

/**
 * 异常维护设置项同步
 */

class AbnormalMaintenanceRuleSyncer : BlockRuleSyncer {

    /**
     * 从安全白名单移除（如用户取消标记应用为安全）
     */
    override suspend fun syncOnAppsRemovedFromAllowed(blockRuleList: List<BlockRule>): Int {
        if (!isSyncEnabled()) {
            // 2：不支持该能力
            return 2
        }
        // Removed rules are sent unchanged with replaceAll false and fromUser true, so every batch
        // goes out with the type updateSectionFromUser.
        val isSuccess = syncFinalAbnormalMaintenanceListToAthena(
            context = BaseApplication.getAppContext(),
            blockRuleList = blockRuleList,
            replaceAll = false,
            fromUser = true,
        )
        return toSyncResult(isSuccess)
    }

    /**
     * 安全白名单变更（如用户标记应用为安全）
     */
    override suspend fun syncOnAppsAllowed(allowedList: List<String>): Int {
        if (!isSyncEnabled()) {
            return 2
        }
        // Each allowed package becomes a rule with riskType 0 and no components. This lets the
        // provider receive it in the same package-to-int form as a blocked rule.
        val needSyncList = allowedList.map {
            BlockRule(it, riskType = 0, componentList = null)
        }
        val isSuccess = syncFinalAbnormalMaintenanceListToAthena(
            context = BaseApplication.getAppContext(),
            blockRuleList = needSyncList,
            replaceAll = false,
            fromUser = true,
        )
        return toSyncResult(isSuccess)
    }

    /**
     * 异步同步规则列表（标记为 suspend）
     */
    override suspend fun syncBlockRules(blockRuleList: MutableList<BlockRule>, safeApps: List<String>, replaceAll: Boolean): Int {
        if (!isSyncEnabled()) {
            PhoneManagerLog.info(TAG, "syncSwitchChanged() ability not support!")
            return 2
        }

        // 合并被拦截应用和安全应用列表
        blockRuleList.addAll(safeApps.map {
            BlockRule(it, riskType = 0, componentList = null)
        })
        // The safe apps above are appended to the caller's own mutable list, so that list still
        // holds them after return. fromUser keeps its default of false, so batches not sent as
        // replaceAll use updateSection.
        val isSuccess = syncFinalAbnormalMaintenanceListToAthena(
            context = BaseApplication.getAppContext(),
            blockRuleList = blockRuleList,
            replaceAll = replaceAll,
        )
        return toSyncResult(isSuccess)
    }

    /**
     * 同步开关变更
     */
    override suspend fun syncSettings(isOn: Boolean): Int {
        if (!isSyncEnabled()) {
            PhoneManagerLog.info(TAG, "syncSwitchChanged() ability not support!")
            return 2
        }
        // The settings bundle carries only the updateSettings type and no package entries.
        val bundle = Bundle().apply {
            putString(EXTRA_KEY_UPDATE_TYPE, UPDATE_TYPE_SETTINGS)
        }
        return toSyncResult(callUpdateMalicious(BaseApplication.getAppContext(), bundle))
    }

    /**
     * 调用 updateMalicious
     */
    suspend fun callUpdateMalicious(context: Context, bundle: Bundle): Boolean = runCatching {
        // If no client can be acquired, the result is false without an exception. Any exception
        // from the call is logged and also gives false. The returned Bundle is ignored, so true
        // only means the call completed.
        val resolver = context.contentResolver
        val client = resolver.acquireUnstableContentProviderClient(uri)
            ?: return@runCatching false
        client.use {
            it.call(
                ATHENA_AUTHORITY,
                ATHENA_METHOD_UPDATE_MALICIOUS,
                null,
                bundle
            )
        }
        true
    }.onFailure { e ->
        PhoneManagerLog.error(TAG, "callUpdateMalicious error: $e")
    }.getOrDefault(false)

    /**
     * 判断是否支持普通拦截能力
     */
    override fun isSyncEnabled(): Boolean = GrayProductFeature.isGrayProductV2Support(BaseApplication.getAppContext())

    /**
     * 发送最终的异常维护列表，超过 seed 个时分批发送，默认一批发送1500个
     *
     * replaceAll 为 true 时，第一批使用 replaceAll，表示重新同步列表；
     * 否则 fromUser 为 true 时使用 updateSectionFromUser，其余使用 updateSection。
     *
     * @param context 上下文
     * @param blockRuleList 异常维护列表，BlockRule(key, value)
     * @param replaceAll 是否重新同步列表（只作用于第一批）
     * @param fromUser 是否由用户操作触发
     * @param seed 每批最多发送的个数
     */
    suspend fun syncFinalAbnormalMaintenanceListToAthena(
        context: Context = BaseApplication.getAppContext(),
        blockRuleList: List<BlockRule>,
        replaceAll: Boolean,
        fromUser: Boolean = false,
        seed: Int = ALLOW_MAX_IPC_SEND_SIZE
    ): Boolean = runCatching {
        val resolver = context.contentResolver
        val client = resolver.acquireUnstableContentProviderClient(uri)
            ?: return@runCatching false
        // The list text, which can be long, is built only if debug logging runs the lambda.
        PhoneManagerLog.debugLazy(TAG) {
            buildListLogMessage(blockRuleList)
        }
        client.use { provider ->
            if (blockRuleList.isNotEmpty() && blockRuleList.size > seed) {
                blockRuleList.chunked(seed)
                    .forEachIndexed { index, sectionSubList ->
                        val isFirstSection = (index == 0)
                        val bundle = Bundle().apply {
                            // 只有第一批才可能使用 replaceAll
                            putString(EXTRA_KEY_UPDATE_TYPE, getUpdateType(replaceAll, fromUser, isFirstSection))
                            // Package names are the bundle keys, so a package listed twice in one
                            // batch keeps only its last riskType.
                            for (item in sectionSubList) {
                                putInt(item.pkgName, item.riskType)
                            }
                        }
                        // Batches are sent one by one in order. An exception partway through stops
                        // the remaining batches and makes the method return false, although the
                        // earlier batches were already delivered.
                        provider.call(
                            ATHENA_AUTHORITY,
                            ATHENA_METHOD_UPDATE_MALICIOUS,
                            null,
                            bundle
                        )
                    }
            } else {
                val bundle = Bundle().apply {
                    // With replaceAll true and an empty list, this still sends a replaceAll bundle
                    // holding only the type key.
                    putString(EXTRA_KEY_UPDATE_TYPE, getUpdateType(replaceAll, fromUser, true))
                    for (item in blockRuleList) {
                        putInt(item.pkgName, item.riskType)
                    }
                }
                provider.call(
                    ATHENA_AUTHORITY,
                    ATHENA_METHOD_UPDATE_MALICIOUS,
                    null,
                    bundle
                )
            }
        }
        true
    }.onFailure { e ->
        PhoneManagerLog.error(TAG, "syncFinalAbnormalMaintenanceListToAthena error: $e")
    }.getOrDefault(false)

    /**
     * replaceAll takes precedence only on the first batch, and later batches fall through to the
     * fromUser check. For example, replaceAll true and fromUserAllow true give replaceAll for
     * batch 1 and updateSectionFromUser for batch 2.
     */
    private fun getUpdateType(replaceAll: Boolean, fromUserAllow: Boolean, isFirstBatch: Boolean): String {
        return when {
            replaceAll && isFirstBatch -> {
                UPDATE_TYPE_CLEAR
            }
            fromUserAllow -> {
                UPDATE_TYPE_SINGLE
            }
            else -> {
                UPDATE_TYPE_NORMAL
            }
        }
    }

    private fun buildListLogMessage(blockRuleList: List<BlockRule?>): String {
        return "syncFinalAbnormalMaintenanceList() size: ${blockRuleList.size}${", list:" + blockRuleList}"
    }

    companion object {
        private const val TAG = "AbnormalMaintenanceRuleSyncer"

        private const val ATHENA_PROVIDER_URI = "content://com.oplus.athena.database"
        private const val ATHENA_AUTHORITY = "com.oplus.athena.database"
        private const val ATHENA_METHOD_UPDATE_MALICIOUS = "update_malicious_list"
        private const val EXTRA_KEY_UPDATE_TYPE = "updateType"
        private const val UPDATE_TYPE_SETTINGS = "updateSettings"
        private const val UPDATE_TYPE_CLEAR = "replaceAll"
        private const val UPDATE_TYPE_SINGLE = "updateSectionFromUser"
        private const val UPDATE_TYPE_NORMAL = "updateSection"
        private const val ALLOW_MAX_IPC_SEND_SIZE = 1500

        /**
         * Process-wide cache for isBlockAbilitySupport. It stays null until a probe finishes
         * without an exception.
         */
        private var cachedBlockAbilitySupport: Boolean? = null

        /**
         * Parsed once on first use and shared by every instance and by the companion probe.
         */
        private val uri: Uri by lazy {
            Uri.parse(ATHENA_PROVIDER_URI)
        }

        /**
         * Probes support by making a real updateSettings call to the provider. If no client can be
         * acquired, false is cached. If an exception is thrown, false is returned but nothing is
         * cached, so the next call probes again.
         */
        fun isBlockAbilitySupport(context: Context): Boolean =
            runCatching {
                cachedBlockAbilitySupport ?: run {
                    var exist = false
                    context.applicationContext.contentResolver.acquireUnstableContentProviderClient(uri)?.use {
                        val bundle = Bundle().apply {
                            putString(
                                EXTRA_KEY_UPDATE_TYPE,
                                UPDATE_TYPE_SETTINGS
                            )
                        }
                        val callValue = it.call(
                            ATHENA_AUTHORITY,
                            ATHENA_METHOD_UPDATE_MALICIOUS,
                            null,
                            bundle
                        )
                        // Support is reported only when the returned Bundle holds boolean true
                        // under the key update_malicious_list. A null Bundle or a missing key
                        // counts as false.
                        exist = callValue?.getBoolean(ATHENA_METHOD_UPDATE_MALICIOUS) == true
                    }
                    cachedBlockAbilitySupport = exist
                    exist
                }.also { exist ->
                    PhoneManagerLog.info(TAG, "isBlockAbilitySupport exist=$exist")
                }
            }.onFailure { e ->
                PhoneManagerLog.error(TAG, "isBlockAbilitySupport error: $e")
            }.getOrDefault(false)
    }
}
