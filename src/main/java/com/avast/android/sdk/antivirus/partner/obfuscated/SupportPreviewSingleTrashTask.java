/*
 * Scans the files matched by one wildcard scan path, recording each qualifying file as a
 * SupportPreviewResult and adding its size to the inherited totalSize. For each expanded path,
 * doScan first tries a disk cache, which getDiskCache returns only when two preference flags are
 * set. Otherwise scanDirectory walks the tree into pendingResults. These are cached under
 * cachePrefix plus the path when a prefix is set, then moved into results.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import com.oplus.phonemanager.clear.specialclear.model.SupportPreviewResult;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.helper.ListFilesHelperKt;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class SupportPreviewSingleTrashTask extends TrashScanTask {
    public CopyOnWriteArrayList<SupportPreviewResult> results = new CopyOnWriteArrayList<>();
    /**
     * Holds one path's fresh scan results; doScan moves them into results and clears this list
     * before the next path.
     */
    private final CopyOnWriteArrayList<SupportPreviewResult> pendingResults = new CopyOnWriteArrayList<>();
    private String cachePrefix;

    public SupportPreviewSingleTrashTask(String path) {
        super(path);
    }

    public SupportPreviewSingleTrashTask(String path, String cachePrefix) {
        this(path);
        this.cachePrefix = cachePrefix;
    }

    private CopyOnWriteArrayList<SupportPreviewResult> getDiskCache(String path) {
        if (TextUtils.isEmpty(path)) {
            PhoneManagerLog.warn("SupportPreviewSingleTrash", "[getDiskCache] path is empty!");
            return null;
        }
        // The cache is used only when both preference flags read true; each defaults to false, so
        // an unset flag means no cache.
        boolean isInvalid = SharedPreferencesUtil.getValue(FeatureOption.getAppContextValue(),
            "preview_cache_invalid_key", false);
        if (!isInvalid) {
            PhoneManagerLog.warn("SupportPreviewSingleTrash", "[getDiskCache] isCacheInvalid is false");
            return null;
        }
        boolean typeCacheInvalid = SharedPreferencesUtil.getValue(FeatureOption.getAppContextValue(),
            "special_app_data_change" + type, false);
        if (!typeCacheInvalid) {
            PhoneManagerLog.warn("SupportPreviewSingleTrash", "[getDiskCache] typeCacheInvalid : " + false + " , mType: " + type);
            return null;
        }
        CopyOnWriteArrayList<SupportPreviewResult> diskCache =
            (CopyOnWriteArrayList<SupportPreviewResult>) CacheManager.getInstance().get(cachePrefix + path);
        // Cached sizes are added to totalSize here, so a cache hit counts toward the total just as
        // a fresh scan does.
        if (diskCache != null && diskCache.size() != 0) {
            for (SupportPreviewResult result : diskCache) {
                totalSize += result.mSize;
            }
        }
        return diskCache;
    }

    @Override
    protected void doScan() {
        for (String path : WildcardPathExpander.expandWildcard(scanPath)) {
            // Cancellation is checked before each expanded path here; scanDirectory also hands
            // isCancelled to walkFiles.
            if(isCancelled()) {
                return;
            }
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File targetFile = new File(path);
            if (!targetFile.exists()) {
                continue;
            }
            CopyOnWriteArrayList<SupportPreviewResult> cacheList = getDiskCache(path);
            // An empty cached list counts as a miss, so that path is scanned again.
            if (cacheList != null && !cacheList.isEmpty()) {
                PhoneManagerLog.infoFormat("SupportPreviewSingleTrash", "use cache " +
                    cachePrefix + " %s", path, 0);
                results.addAll(cacheList);
                continue;
            }
            // 遍历文件
            scanDirectory(targetFile);
            if (!TextUtils.isEmpty(cachePrefix)) {
                PhoneManagerLog.infoFormat("SupportPreviewSingleTrash", "disk cache " +
                    cachePrefix + " %s", path, 0);
                CacheManager.getInstance().put(cachePrefix + path, pendingResults);
            }
            // The results must be copied before the clear, or this path's finds would be lost.
            results.addAll(pendingResults);
            pendingResults.clear();
        }
    }

    private Boolean isCancelled() {
        return cancelled;
    }

    private void scanDirectory(File file) {
        File[] files = file.listFiles();
        // listFiles returns null for a non-directory or an I/O error, so a plain file path or an
        // empty directory yields nothing.
        if (files == null || files.length == 0) {
            return;
        }
        ListFilesHelperKt.walkFiles(file, new Object(),
            this::isCancelled,
            pFile -> {
                final boolean isFile = pFile.isFile();
                final boolean isEmptyFile = pFile.getName().startsWith(".");
                // Skips directories, names starting with a dot and files of 1000 bytes or less; a
                // 1000-byte file is dropped, while a 1001-byte file goes on to fileFilter.
                if (!isFile || isEmptyFile || pFile.length() <= 1000) {
                    return kotlin.Unit.INSTANCE;
                }
                if (!fileFilter.accept(pFile)) {
                    return kotlin.Unit.INSTANCE;
                }
                final String relativePath = pFile.getAbsolutePath();
                SupportPreviewResult item = new SupportPreviewResult();
                item.mPath = relativePath;
                item.mGroupType = type;
                item.mSize = pFile.length();
                item.mExpireType = ExpireTypeCalculator.getExpireType(pFile.lastModified());
                pendingResults.add(item);
                totalSize += pFile.length();
                return kotlin.Unit.INSTANCE;
            }
        );
    }
}
