/*
 * Process-wide repository that passes cache lists straight to ApkCacheDao for insertion and
 * returns whatever the DAO reads back.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ApkCacheRepository private constructor(private val dao: ApkCacheDao) {

    fun saveCache(cache: List<ApkCache>) {
        dao.insertAll(cache)
    }

    fun loadCache(): List<ApkCache> {
        return dao.getAll()
    }

    companion object {
        @Volatile
        private var instance: ApkCacheRepository? = null

        /**
         * Double-checked lazy singleton: the DAO given on the first call is kept, and the argument
         * of any later call is ignored.
         */
        fun getOrCreate(apkCacheDao: ApkCacheDao): ApkCacheRepository {
            return instance ?: synchronized(RiskAppRepository::class.java) {
                instance ?: ApkCacheRepository(apkCacheDao).also { instance = it }
            }
        }
    }
}
