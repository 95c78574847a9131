/*
 * Fetches a named system service's IBinder by reflectively calling ServiceManager.checkService,
 * and yields null on any exception.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.IBinder
import java.lang.reflect.Method

object ServiceManagerHelper {

    /**
     * 获取名为ServiceManager的类，反射调用类中的checkService方法，返回能和服务通信IBinder接口。
     */
    @JvmStatic
    fun getServiceBinder(name: String?): IBinder? {
        return try {
            val serviceManager = Class.forName("android.os.ServiceManager")
            val checkService: Method = serviceManager.getDeclaredMethod("checkService", String::class.java)
            checkService.setAccessible(true)
            val result = checkService.invoke(serviceManager, name)
            when (result) {
                // Anything that is not an IBinder, null included, becomes null.
                !is IBinder -> null
                else -> result
            }
        } catch (e: Exception) {
            // A missing class or method and any invocation error are logged, then null is
            // returned.
            PhoneManagerLog.error("AospServiceManager", "checkService", e)
            null
        }
    }
}
