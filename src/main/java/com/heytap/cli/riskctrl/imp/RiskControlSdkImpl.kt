/*
 * Runs a one-time background setup of the risk-control storage layer, and on any later init call
 * checks whether the stored strategy has expired and wipes it. initSdk atomically moves initState
 * from 0 to 1, so only one caller starts setup. That caller initializes MMKV and builds the
 * RiskControlRepository and a RiskControlHolder over it on the background dispatcher, then sets
 * state 2 and notifies the listener. Every other call notifies its listener at once and launches
 * checkResetAll, which acts only after state 2 is reached and a non-blank strategy id is stored.
 */
package com.heytap.cli.riskctrl.imp

import android.app.Application
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.OnInitializedListener
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskControlHolder
import com.heytap.cli.riskctrl.imp.data.RiskControlRepository
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

private const val LOG_TAG = "RiskControlSdkImpl"

internal class RiskControlSdkImpl private constructor() {
    companion object {
        private val INSTANCE by lazy { RiskControlSdkImpl() }
    }

    /**
     * 0 means setup has not started, 1 means setup is running and 2 means the repository is ready;
     * checkResetAll reads the repository only at 2.
     */
    private val initState = AtomicInteger(0)
    private lateinit var repository: RiskControlRepository
    private var resetController: RiskControlHolder? = null

    /**
     * 初始化SDK kotlin函数回调的监听器
     * @param application 上下文
     * @param multiProcessMode 是否是多进程
     * @param onInitializedListener 初始化完成回调
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun initSdk(
        application: Application,
        multiProcessMode: Boolean,
        onInitializedListener: OnInitializedListener
    ) {
        // Only the caller that wins the 0 to 1 swap runs setup; a concurrent second call sees 1
        // and takes the else branch.
        if (initState.compareAndSet(0, 1)) {
            GlobalScope.launch {
                withContext(DispatcherProvider.background()) {
                    // MMKV has to be initialized before the repository is built, because its
                    // fields open their stores with mmkvWithID during construction.
                    MMKV.initialize(application)
                    repository = RiskControlRepository(multiProcessMode)
                    resetController = RiskControlHolder(repository)
                }
                // This is set only after the withContext block returns, so state 2 means
                // repository and resetController are both assigned.
                initState.set(2)
                onInitializedListener.onInitialized()
            }
        } else {
            onInitializedListener.onInitialized()
            PhoneManagerLog.error(LOG_TAG, "initSdk: Duplicate init operation")
            GlobalScope.launch {
                checkResetAll()
            }
        }
    }

    // 检查数据重置
    private fun checkResetAll(): Boolean {
        // Guards the lateinit repository, since reading it before setup finishes would throw
        // UninitializedPropertyAccessException.
        if(initState.get() != 2) {
            PhoneManagerLog.warn(LOG_TAG, "checkResetAll: SDK is not initialized")
            return false
        }
        val currStrategyId = repository.strategyInfo.currStrategyId
        // With no stored strategy there is nothing to expire, so the expiry time is never
        // consulted.
        if(currStrategyId.isNullOrBlank()){
            return false
        }
        if (RiskControlHolder.isExpired(repository.strategyInfo.currStrategyExpireTime)) {
            PhoneManagerLog.info(LOG_TAG, "checkResetAll: need resetAll")
            repository.resetAll()
            return true
        }
        return false
    }

}
