package com.oplus.phonemanager.updatelib

import android.content.Context
import androidx.annotation.Keep
import java.io.File

@Keep
interface IUpdateManager {
    /**
     * 初始化
     */
    fun init(context: Context)

    /**
     * 检查更新
     * @param startType 检查更新类型
     */
    fun checkUpdate(startType: StartType)

    /**
     * 注册更新监听
     * @param listener 更新监听
     */
    fun registerUpdateListener(listener: UpdateListener)

    /**
     * 获取白名单文件
     * @param context Context
     * @return 白名单文件
     */
    fun getWhiteListFile(context: Context): File?

    /**
     * 更新Assets里内置数据
     */
    fun updateAssets(context: Context)

    /**
     * 内置配置的raw资源
     * @param configName 配置名
     * @return raw资源id，没有时为null
     */
    fun getConfigRawRes(configName: String): Int?

    /**
     * 推送触发的更新
     * @param onFinish 检查结束后回调0
     */
    fun checkUpdateForPush(onFinish: (Int) -> Unit)
}
