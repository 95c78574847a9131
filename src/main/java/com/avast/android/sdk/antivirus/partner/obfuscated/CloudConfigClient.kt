/*
 * Holds a name, an enabled flag, a concurrent string-to-string cache and a lazily resolved helper.
 * It exposes them through static companion accessors that take the client as an argument. All four
 * fields are lateinit or private, so outside code reaches them only through those accessors.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.ConcurrentHashMap

class CloudConfigClient {

    private lateinit var name:String

    private var enabled = false

    private lateinit var cache: ConcurrentHashMap<String, String>

    private lateinit var lazyInstance: LazyValue

    /**
     * Reads lazyInstance.value and casts it to Logger8. A value of another type throws
     * ClassCastException, and a call before lazyInstance is assigned throws
     * UninitializedPropertyAccessException.
     */
    private fun getLazyInstance(): Logger8 = lazyInstance.value as Logger8


    companion object{
        @JvmStatic
        fun getHelper(client: CloudConfigClient):Logger8{
            return client.getLazyInstance()
        }
        @JvmStatic
        fun getName(client: CloudConfigClient):String{
            return client.name
        }
        @JvmStatic
        fun isEnabled(client: CloudConfigClient):Boolean{
            return client.enabled
        }

        @JvmStatic
        fun getCache(client: CloudConfigClient):ConcurrentHashMap<String, String>{
            return client.cache
        }
    }

    fun getHeyCenter(): HeyCenter {
        throw NullPointerException()
    }

    fun getCloudConfigCtrl(): CloudConfigCtrl {
        throw NullPointerException()
    }

    fun isReady(): Boolean{
        throw NullPointerException()
    }
}
