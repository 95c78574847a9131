package com.oplus.phonemanager.library_virus.sdk_brarilia.util

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import androidx.lifecycle.Observer

object ScanStateHelper {



    /**
     * 三种扫描状态
     */
    object State {
        /**
         * 空闲
         */
        const val IDLE = 0

        /**
         * 扫描中
         */
        const val SCANNING = 1

        /**
         * 更新中
         */
        const val UPDATING = 2
    }


    /**
     * 当前扫描状态
     */
    private var scanState = State.IDLE


    /**
     * 扫描状态变更观察者队列
     */
    private val stateObservers by lazy {
        ArrayList<Observer<Int>>()
    }



    /**
     * 判断是否正在扫描中
     *
     * @return Boolean true:是;false:否
     */
    @JvmStatic
    fun isScanning(): Boolean = scanState == State.SCANNING

    /**
     * 判读是否正在升级中
     * @return Boolean true:是;false:否
     */
    @JvmStatic
    fun isUpdating(): Boolean = scanState == State.UPDATING

    /**
     * 标记升级完成
     */
    @JvmStatic
    @Synchronized
    fun markEndUpdating() {

        val equals = scanState == State.UPDATING

        PhoneManagerLog.debug("ScanStateHelper", "markEndUpdating result=$equals")

        // Only an update can be ended this way; a call while scanning leaves the state unchanged.
        if (equals) {
            scanState = State.IDLE


            notifyObservers()
        }
    }


    /**
     * 标记扫描完成
     */
    @JvmStatic
    @Synchronized
    fun markEndScanning() {
        // Only a scan can be ended this way; a call while updating leaves the state unchanged.
        if (scanState == State.SCANNING) {
            scanState = State.IDLE
            notifyObservers()
        }
    }


    /**
     * 通知扫描状态观察者
     */
    private fun notifyObservers() {
        // Called only from synchronized code; a copy is walked, since BrariliaScanner's observer
        // removes itself when it is called.
        stateObservers.toList().forEach {
            it.onChanged(scanState)
        }
    }


    /**
     * 添加扫描状态变更观察者
     *
     * @param observer Observer<Int>
     */
    @JvmStatic
    @Synchronized
    fun addObserver(observer: Observer<Int>) {
        stateObservers.add(observer)
    }

    /**
     * 移除扫描状态变更观察者
     *
     * @param observer Observer<Int>
     */
    @JvmStatic
    @Synchronized
    fun removeObserver(observer: Observer<Int>) {
        stateObservers.remove(observer)
    }

    /**
     * 尝试标记开始扫描
     * @return Boolean true:标记成功;false:标记失败
     */
    @JvmStatic
    fun tryMarkScanning(): Boolean {
        // Succeeds from IDLE or SCANNING and notifies in both cases; fails only while UPDATING, so
        // a scan never starts during an update.
        synchronized(ScanStateHelper::class.java) {
            PhoneManagerLog.debugLazy("ScanStateHelper") { "tryMarkScanning with state: $scanState" }
            if (scanState != State.UPDATING) {
                scanState = State.SCANNING
                notifyObservers()
                return true
            }
        }
        return false
    }

    /**
     * 尝试标记开始升级
     *
     * @return Boolean true:标记成功;false:标记失败
     */
    @JvmStatic
    fun tryMarkUpdating(): Boolean {
        // Mirror of tryMarkScanning: fails only while SCANNING.
        synchronized(ScanStateHelper::class.java) {
            PhoneManagerLog.debugLazy("ScanStateHelper") { "tryMarkUpdating with state: $scanState" }
            if (scanState != State.SCANNING) {
                scanState = State.UPDATING
                notifyObservers()
                return true
            }
        }
        return false
    }
}
