package com.oplus.phonemanager.addefender.data.database

import com.avast.android.sdk.antivirus.partner.obfuscated.ae
import com.avast.android.sdk.antivirus.partner.obfuscated.c4
import com.avast.android.sdk.antivirus.partner.obfuscated.w3
import com.avast.android.sdk.antivirus.partner.obfuscated.x3
import com.avast.android.sdk.antivirus.partner.obfuscated.zd

class AdDefenderDatabaseEmptyImpl private constructor() : c4 {
    companion object {

        @Volatile
        private var instance: c4? = null

        fun getInstance(): c4 {
            // Double-checked locking on the volatile field yields a single instance.
            return instance ?: synchronized(AdDefenderDatabaseEmptyImpl::class) {
                instance ?: AdDefenderDatabaseEmptyImpl().also { instance = it }
            }
        }
    }

    /**
     * Each DAO is created on first access, and `c()` and `q()` then return that same object on
     * every call.
     */
    private val appAdSigDao = lazy { ae() }
    private val adBlockRecordDao = lazy { x3() }

    private fun getAdBlockRecordDao(): x3 {
        return adBlockRecordDao.value
    }

    private fun getAppAdSigDao(): ae {
        return appAdSigDao.value
    }

    override fun c(): w3 {
        return getAdBlockRecordDao()
    }

    override fun q(): zd {
        return getAppAdSigDao()
    }

}
