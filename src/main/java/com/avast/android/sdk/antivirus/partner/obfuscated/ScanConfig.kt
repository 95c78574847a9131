package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * 调用SCAN扫描引擎对扫描文件初始配置
 * @property engineId 扫描引擎ID
 * @property accessNetwork 是否允许访问网络
 * @property useCloudScan 是否采用云扫描
 * @property trigScene 触发场景
 * @property scanType  扫描类型
 * @property arg1  第一个附加参数
 * @property arg2  第二个附加参数
 */

data class ScanConfig(val engineId: Int, val accessNetwork: Boolean, var useCloudScan: Boolean, val trigScene: Int, val scanType: Int, val arg1 :String?, val arg2:String?) {

    override fun toString(): String {
        return "ScanConfig(engineId=" + engineId + ", accessNetwork=" + accessNetwork + ", useCloudScan=" + useCloudScan +
            ", trigScene=" + trigScene + ", scanType=" + scanType + ", arg1=" + ScanArgFormatter.formatFirstArg(arg1) +
            ", arg2=" + ScanArgFormatter.formatSecondArg(arg2)
    }
}
