/*
 * Checks packages and junk entries against a path whitelist, and strips whitelisted paths from
 * SdkTrashInfo objects while keeping their sizes consistent. setContext must run first; the public
 * checks then call initWhitelist, which registers an UpdateObserver and builds the shared
 * whitelistCache. Trash filtering goes filterTrash, then filterSubInfo, then filterPaths, which
 * uses resolvePath and whitelistCache.match, and every removed path or sub entry is subtracted
 * from its owner's mSize. Whitelist updates reaching the observer rebuild the cache through
 * refreshWhitelist.
 */
package com.oplus.phonemanager.clear.whitelist

import android.annotation.SuppressLint
import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileFinder
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateManagerStub
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo
import com.oplus.phonemanager.updatelib.UpdateListener
import com.oplus.phonemanager.updatelib.UpdateResult
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * 白名单管理类
 */
@SuppressLint("StaticFieldLeak")
object WhiteListKeeper {

    private const val TAG = "whitelist.WhiteListKeeper"
    private const val INIT = 2
    private const val STORAGE_EMULATED = "/storage/emulated"
    private const val DATA_USER = "data/user"

    private val initState = AtomicInteger(0)

    /**
     * Set only through setContext; loadCache and refreshWhitelist read it without checking, so
     * they need setContext to have run.
     */
    private lateinit var context: Context

    /**
     * Created on first access and shared by every lookup.
     */
    val whitelistCache: WhitelistRuleCache by lazy {
        WhitelistRuleCache()
    }

    fun loadCache() {
        whitelistCache.createCache(context)
    }

    /**
     * 判断应用是否属于白名单
     * @param pkg 应用包名
     * @return true：若应用属于白名单，false 其他情况
     */
    fun isPkgWhitelisted(pkg: String): Boolean {
        initWhitelist()
        return whitelistCache.containsPkg(pkg)
    }

    /**
     * 识别 Trash 对象，是否满足路径白名单成员
     * @param trash Trash 对象
     * @return true：Trash 对象满足路径白名单成员，false：其他情况
     */
    fun isTrashWhitelisted(trash: SdkTrashInfo): Boolean {
        initWhitelist()
        return filterTrash(trash)
    }

    /**
     * 将 Trash 对象中的满足路径白名单成员对应的 Path 内容删除，更新 Trash 对象的大小
     * @param trash Trash 对象
     * @return true：Trash 对象的大小为 0，进一步说明该 Trash 满足路径白名单成员，false：其他情况
     */
    fun filterPaths(trash: SdkTrashInfo, isSub: Boolean): Boolean {
        if (!::context.isInitialized) {
            return false
        }
        if (trash.mSize <= 0) {
            return false
        }
        val paths = trash.mPaths
        // Walks from the end so that removeAt does not shift entries still to be visited; null
        // entries are skipped.
        for (index in paths.lastIndex downTo 0) {
            val path = paths[index] ?: continue
            val fullPath = resolvePath(context, path)
            val cache = whitelistCache
            val match = cache.match(context, fullPath)
            // Any match kind removes the whole path, including a path that only contains a rule.
            // Example: mSize 100 with matched paths of 40 and 60 drops to 0, so the method returns
            // true.
            if (match != RuleMatchResult.NoMatch) {
                val size = DuplicateFileFinder.getFileSize(File(fullPath))
                paths.removeAt(index)
                trash.mSize -= size
            }
        }
        return trash.mSize <= 0
    }

    /**
     * 将 Trash 对象的子 Trash 列表中的满足白名单成员的子 Trash 对象移除，更新当前 Trash 对象的大小
     * @param trash Trash 对象
     * @return true：Trash 对象的子 Trash 列表为空，false：其他情况
     */
    fun filterSubInfo(trash: SdkTrashInfo): Boolean {
        val bundle = trash.mBundle
        // A missing bundle, no list under this key or an empty list leaves the trash unchanged and
        // gives false.
        val subList = bundle?.getParcelableArrayList<SdkTrashInfo>("TrashInfo_sub_list")
            ?: return false
        if (subList.isEmpty()) {
            return false
        }
        val originSize = trash.mSize
        for (index in subList.lastIndex downTo 0) {
            val subTrash: SdkTrashInfo = subList[index]
            val size = subTrash.mSize
            // Runs on every sub, so subs that are only partly whitelisted still shrink.
            val isInWhiteList = filterPaths(subTrash, true)
            if (isInWhiteList) {
                subList.removeAt(index)
            }
            // The sub's shrink is carried into the parent. Example: parent 300 and a sub of 100
            // whose paths all match give release 100 and parent 200, and the sub is removed.
            val release = size - subTrash.mSize
            trash.mSize -= release
        }
        val lastDelta = originSize - trash.mSize
        if (lastDelta > 0) {
            PhoneManagerLog.debug(
                TAG, "filterFromSubInfo ${StringUtils.mask(trash.mPackageName)}, "
                        + "lastDelta= $lastDelta"
            )
        }
        // True only when every sub entry was removed.
        return subList.isEmpty()
    }

    /**
     * 过滤垃圾对象内的白名单文件
     * @param trash 垃圾对象
     * @return true：Trash 对象的子 Trash 列表为空，false：其他情况
     */
    fun filterTrash(trash: SdkTrashInfo): Boolean {
        return filterSubInfo(trash)
    }

    /**
     * Paths under /storage/emulated or starting with data/user or /data/user are kept as they are; any other
     * path is taken as relative to external storage, so Download/a becomes that root plus
     * /Download/a.
     */
    fun resolvePath(context: Context, path: String): String =
        if (path.startsWith(STORAGE_EMULATED) || path.startsWith(DATA_USER) ||
            path.startsWith(File.separator + DATA_USER)
        ) {
            path
        } else {
            WhiteRule.getExternalStoragePath(context) + File.separator + path
        }

    @Synchronized
    fun setContext(context: Context) {
        this.context = context
    }

    @Synchronized
    fun initWhitelist() {
        if (!::context.isInitialized) {
            return
        }
        if (initState.get() != INIT) {
            PhoneManagerLog.debug(TAG, "initWhitelist")
            UpdateManagerStub.registerUpdateListener(UpdateObserver())
            loadCache()
            initState.set(INIT)
        }
    }

    fun refreshWhitelist() {
        PhoneManagerLog.debug(TAG, "refreshWhitelist")
        whitelistCache.refresh(context)
    }

    class UpdateObserver : UpdateListener {

        /**
         * Other update kinds are ignored.
         */
        override fun onUpdateFinish(updateResult: UpdateResult) {
            if (updateResult is UpdateResult.Whitelist) {
                refreshWhitelist()
            }
        }
    }
}
