/*
 * Holds whitelist rules and package names loaded from a JSON file, and answers path and package
 * lookups against them. createCache reads the file returned by UpdateManagerStub and parses it
 * with Gson into WhitelistFileBean. It converts each rule with toWhiteRule and appends the package
 * strings, and match and containsPkg then scan those in-memory lists. Both lists are shared state
 * guarded by the instance monitor, and createCache only appends, so a reload should go through
 * refresh.
 */
package com.oplus.phonemanager.clear.whitelist

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateManagerStub
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException

class WhitelistRuleCache {

    companion object {
        private const val TAG = "whitelist.WhitelistRuleCache"
    }

    private val cache by lazy {
        ArrayList<WhiteRule>()
    }

    private val pkgCacheList by lazy {
        ArrayList<String>()
    }

    private fun clearCache() {
        getRuleCache().clear()
        getPkgCache().clear()
    }

    private fun getRuleCache(): ArrayList<WhiteRule> {
        return cache
    }

    private fun getPkgCache(): ArrayList<String> {
        return pkgCacheList
    }

    /**
     * Calling this twice without clearing doubles both lists. Read and parse failures are logged,
     * and the lists stay unchanged because nothing is added until fromJson returns.
     */
    @Synchronized
    fun createCache(context: Context) {
        try {
            val whiteListFile = UpdateManagerStub.getWhiteListFile(context)
            if (whiteListFile == null || !whiteListFile.exists()) {
                PhoneManagerLog.debug(
                    TAG,
                    "createCache whitelist truly not exists",
                )
                return
            }
            val bean = Gson().fromJson(whiteListFile.readText(), WhitelistFileBean::class.java) ?: return
            bean.rules?.forEach {
                getRuleCache().add(it.toWhiteRule())
            }
            // Gson may leave the field null when the JSON omits it
            bean.cache_rules?.let {
                getPkgCache().addAll(it)
            }
            PhoneManagerLog.debug(
                TAG,
                "create cache done, size ${getRuleCache().size}, version ${bean.version}, pkg size " +
                    "${getPkgCache().size}",
            )
        } catch (e: IOException) {
            PhoneManagerLog.error(TAG, "parse white list json failed", e)
        } catch (e: JsonParseException) {
            PhoneManagerLog.error(TAG, "parse white list json failed", e)
        }
    }

    /**
     * Returns the first non-NoMatch result in file order, so an earlier ParentMatch wins over a
     * later FullMatch; an empty cache gives NoMatch.
     */
    @Synchronized
    fun match(context: Context, path: String): RuleMatchResult {
        getRuleCache().forEach {
            val result = it.match(context, path)
            when (result) {
                RuleMatchResult.SubMatch, RuleMatchResult.FullMatch, RuleMatchResult.ParentMatch -> {
                    return result
                }
                RuleMatchResult.NoMatch -> {
                }
            }
        }
        return RuleMatchResult.NoMatch
    }

    /**
     * Exact, case-sensitive linear scan, under the same monitor that the writers hold.
     */
    fun containsPkg(pkg: String): Boolean {
        synchronized(this) {
            getPkgCache().forEach {
                if (it == pkg) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Clears before reloading, so a failed reload leaves the cache empty rather than keeping the
     * old rules; the monitor is reentrant, so calling createCache inside it does not block.
     */
    @Synchronized
    fun refresh(context: Context) {
        PhoneManagerLog.debug(TAG, "refresh cache")
        clearCache()
        createCache(context)
    }
}
