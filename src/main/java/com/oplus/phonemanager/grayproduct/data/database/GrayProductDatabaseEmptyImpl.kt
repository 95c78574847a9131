package com.oplus.phonemanager.grayproduct.data.database

import com.avast.android.sdk.antivirus.partner.obfuscated.g6
import com.avast.android.sdk.antivirus.partner.obfuscated.h6
import com.avast.android.sdk.antivirus.partner.obfuscated.hf2
import com.avast.android.sdk.antivirus.partner.obfuscated.nx
import com.avast.android.sdk.antivirus.partner.obfuscated.ox

/**
 * Singleton data source whose DAOs are created lazily.
 */
class GrayProductDatabaseEmptyImpl private constructor() : hf2 {

    companion object {

        @Volatile
        private var instance: hf2? = null

        /**
         * Double-checked locking on the class creates a single instance even under concurrent
         * first calls.
         */
        fun getInstance(): hf2 {
            return instance ?: synchronized(GrayProductDatabaseEmptyImpl::class) {
                instance ?: GrayProductDatabaseEmptyImpl().also { instance = it }
            }
        }
    }

    /**
     * DAOs are built on first access and then reused for the life of the instance.
     */
    private val blockAppDao: ox by lazy { ox() }

    private val allowDao: h6 by lazy { h6() }

    override fun i(): nx {
        return blockAppDao
    }

    override fun r(): g6 {
        return allowDao
    }
}
