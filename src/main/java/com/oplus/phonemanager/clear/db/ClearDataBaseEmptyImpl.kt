package com.oplus.phonemanager.clear.db

import com.avast.android.sdk.antivirus.partner.obfuscated.cc5
import com.avast.android.sdk.antivirus.partner.obfuscated.ha0
import com.avast.android.sdk.antivirus.partner.obfuscated.hf6
import com.avast.android.sdk.antivirus.partner.obfuscated.hs5
import com.avast.android.sdk.antivirus.partner.obfuscated.j76
import com.avast.android.sdk.antivirus.partner.obfuscated.jj1
import com.avast.android.sdk.antivirus.partner.obfuscated.jl0
import com.avast.android.sdk.antivirus.partner.obfuscated.jn0
import com.avast.android.sdk.antivirus.partner.obfuscated.k76
import com.avast.android.sdk.antivirus.partner.obfuscated.kl0
import com.avast.android.sdk.antivirus.partner.obfuscated.lp0
import com.avast.android.sdk.antivirus.partner.obfuscated.mp0
import com.avast.android.sdk.antivirus.partner.obfuscated.un0
import com.avast.android.sdk.antivirus.partner.obfuscated.vn0
import com.avast.android.sdk.antivirus.partner.obfuscated.y26
import com.avast.android.sdk.antivirus.partner.obfuscated.yb4
import com.avast.android.sdk.antivirus.partner.obfuscated.yw
import com.avast.android.sdk.antivirus.partner.obfuscated.zw

/**
 * Single shared instance, reachable only through instance because the constructor is private.
 */
class ClearDataBaseEmptyImpl private constructor() : jn0 {

    /**
     * These five objects are each built on first access and reused for every later call.
     */
    private val clearInfoDao by lazy { vn0() }

    private val clearRecordDao by lazy { mp0() }

    private val clearAllowedAppDao by lazy { kl0() }

    private val unableDeleteCacheDao by lazy { k76() }

    private val bitmapInfoDao by lazy {
        zw()
    }

    companion object {
        @Volatile
        private var INSTANCE: jn0? = null

        val instance: jn0
            get() {
                // Reading the volatile field once into a local means the common path does a single
                // read when the instance already exists.
                var instance = INSTANCE
                if (instance == null) {
                    // The second check inside the lock stops two threads that both saw null from
                    // building two instances.
                    synchronized(ClearDataBaseEmptyImpl::class) {
                        instance = INSTANCE
                        if (instance == null) {
                            instance = ClearDataBaseEmptyImpl()
                            INSTANCE = instance
                        }
                    }
                }
                return instance!!
            }
    }


    override fun w(): un0 = clearInfoDao

    override fun j(): lp0 = clearRecordDao

    override fun n(): jl0 = clearAllowedAppDao

    override fun b(): yw = bitmapInfoDao

    override fun p(): j76 {
        return unableDeleteCacheDao
    }

    /**
     * From here on every accessor always returns null, so callers must accept a null result.
     */
    override fun a(): jj1? = null

    override fun d(): y26? = null

    override fun f(): hf6? = null

    override fun m(): ha0? = null

    override fun s(): yb4? = null

    override fun x(): cc5? = null

    override fun y(): hs5? = null
}
