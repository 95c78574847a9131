package com.oplus.phonemanager.library.oplusscan.interfaces

import android.content.Context
import com.oplus.phonemanager.library.oplusscan.impl.OScannerImpl
import java.io.File
import java.io.IOException

/**
 * 扫描器接口
 */
interface OScanner {
    companion object {
        /**
         * One OScannerImpl is created lazily on first use and shared by every caller of instance.
         */
        private val oScannerImpl: OScannerImpl by lazy { OScannerImpl() }

        val instance: OScanner
            get() {
                return oScannerImpl
            }
    }

    /**
     * 初始化扫描器
     *
     * @param context 上下文
     * @param loggable 是否开启日志
     * @param assetRulePath 资产目录下规则相对路径
     * @throws IOException 当读取失败时
     */
    @Throws(IOException::class)
    fun init(context: Context, loggable: Boolean, assetRulePath: String)

    /**
     * 扫描一个apk文件
     *
     * @param file File对象，包括文件名和绝对路径
     * @param callback 扫描状态变化回调
     */
    fun scanFile(file: File, callback: OScannerCallback)


    /**
     *扫描多个apk,
     *@param fileList 多个apk文件，包含路径信息
     *@param callback 扫描状态变化回调
     */
    fun scanFiles(fileList: List<File>, callback: OScannerCallback)

    /**
     * 强制停止扫描
     */
    fun forceCancelScan()
}
