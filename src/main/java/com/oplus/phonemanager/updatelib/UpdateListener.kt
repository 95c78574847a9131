package com.oplus.phonemanager.updatelib

import androidx.annotation.Keep

/**
 * 升级监听
 */
@Keep
interface UpdateListener {

    /**
     * 升级检测完成，会回调这个方法。默认不做处理。
     */
    @Keep
    fun onCheckUpdateEnd() {
    }

    /**
     * 升级完成，会回调这个方法。
     */
    @Keep
    fun onUpdateFinish(updateResult: UpdateResult)
}
