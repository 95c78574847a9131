/*
 * Finds groups of near-duplicate photos from per-image feature vectors. Vectors come either
 * precomputed through addCache or from the near-duplicate client through addBitmapAndCompute, and
 * each is kept by path along with a quality score. scan gathers paths and vectors into two
 * index-aligned lists, getGroupList clusters them with a stack-driven flood fill under a distance
 * threshold, and scan then turns every group of two or more into PhotoGroupInfo objects.
 * Clustering progress is written to the DAO on cancel and from time to time, and
 * addSimilarPhotoCache reloads it so a later run resumes. addSimilarPhotoCache copies vectors at
 * load time, so features must be added before it is called.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op.scan

import android.graphics.Bitmap
import com.avast.android.sdk.antivirus.partner.obfuscated.DupInputSlot
import com.avast.android.sdk.antivirus.partner.obfuscated.NearDupClient
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageNearDupFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.entity.PhotoGroupInfo
import com.oplus.phonemanager.common.entity.PhotoItemInfo
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.BitmapInfo
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.SimilarCacheInfo
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.SimilarCacheInfoDaoInterface
import java.io.File
import java.util.Collections
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

internal class SimilarPhotoScanner : PhotoScanner() {
    /**
     * The id returned here is stamped on the category, on every group and on every item that scan
     * builds.
     */
    override fun getCategoryId(): Int {
        return 14
    }

    /**
     * Volatile because cancel may be called from another thread while getGroupList runs; the flag
     * is polled in both clustering loops and again in scan.
     */
    @Volatile
    private var isCancel = false

    /**
     * Feature vectors and scores keyed by image path; the two maps are always written together, so
     * a path with a vector also has a score.
     */
    private val imageFeatureMap = ConcurrentHashMap<String, FloatArray>()
    private val imageScoreMap = ConcurrentHashMap<String, Float>()

    /**
     * Vectors used on a resumed run, keyed by the paths loaded from the DAO; a path with no known
     * vector maps to an empty array.
     */
    private val imageCacheFeatureMap = ConcurrentHashMap<String, FloatArray>()

    /**
     * Accepts a precomputed result when its score counts as low quality or its vector has exactly
     * IMAGE_FEATURE_LENGTH entries, but only if the vector is non-empty. A low-quality entry whose
     * vector has a different length is still recorded in addToCacheMap and returns true, yet it
     * never enters the feature maps, so scan never groups it.
     */
    fun addCache(bitmapInfo: BitmapInfo): Boolean {
        val path = bitmapInfo.path
        val score = bitmapInfo.score
        val feature = bitmapInfo.featureList
        if (LowQualityPhotoScanner.isLowQuality(score) || feature.size == IMAGE_FEATURE_LENGTH) {
            if (feature.isNotEmpty()) {
                if (feature.size == IMAGE_FEATURE_LENGTH) {
                    imageFeatureMap[path] = feature
                    imageScoreMap[path] = score
                }
                addToCacheMap[path] = bitmapInfo
                return true
            }
        }
        PhoneManagerLog.debug(TAG, "addCache() false size:" + feature.size)
        return false
    }

    /**
     * Returns the stored vector for a path already in addToCacheMap without calling the client;
     * that early return does not touch imageFeatureMap. Otherwise a single-image request goes to
     * the client, and only the first vector of the response is used and stored with the score. A
     * missing client, an empty response or any exception yields an empty array, which calDist
     * treats as never similar.
     */
    fun addBitmapAndCompute(path: String, bitmap: Bitmap, score: Float, client: NearDupClient?): FloatArray {
        if (addToCacheMap.containsKey(path)) {
            val bitmapInfo = addToCacheMap[path]
            if (bitmapInfo != null) {
                return bitmapInfo.featureList
            }
        }
        if (client == null) {
            return FloatArray(0)
        }
        return try {
            val builder = DupInputSlot.DupOptions.Builder()
            builder.setRunType(0)
            builder.setAutoRecycle(false)
            builder.setAutoCompress(true)
            val dupOptions = builder.build()
            val input = mutableListOf<DupInputSlot.DupImage>()
            input.add(DupInputSlot.DupImage(path, null, bitmap))
            val response = client.findNearDuplicates(input, options = dupOptions)
            if (response != null) {
                val featureList = response.featureList
                if (featureList != null) {
                    val floatArray = featureList[0]
                    if (floatArray != null) {
                        imageFeatureMap[path] =
                            floatArray
                        imageScoreMap[path] = score
                        return floatArray
                    }
                }
            }
            FloatArray(0)
        } catch (e: Exception) {
            PhoneManagerLog.error(
                TAG,
                "addBitmapAndCompute() use similar sdk with ${StringUtils.maskPath(path)} throw ${e.message}"
            )
            FloatArray(0)
        }
    }
    /**
     * Same single-image request as the path overload, under a fixed tag, but the vector is only
     * returned. Nothing is stored, so the image takes no part in scan.
     */
    fun addBitmapAndCompute(bitmap: Bitmap?, client: NearDupClient?): FloatArray {
        if (bitmap == null || client == null) {
            return FloatArray(0)
        }
        return try {
            val builder = DupInputSlot.DupOptions.Builder()
            builder.setRunType(0)
            builder.setAutoRecycle(false)
            builder.setAutoCompress(true)
            val dupOptions = builder.build()
            val input = mutableListOf<DupInputSlot.DupImage>()
            input.add(DupInputSlot.DupImage("1", null, bitmap))
            val response = client.findNearDuplicates(input, options = dupOptions)
            if (response != null) {
                val featureList = response.featureList
                if (featureList != null) {
                    val floatArray = featureList[0]
                    if (floatArray != null) {
                        return floatArray
                    }
                }
            }
            FloatArray(0)
        } catch (e: Exception) {
            PhoneManagerLog.error(
                TAG,
                "addBitmapAndCompute() use similar sdk with throw ${e.message}"
            )
            FloatArray(0)
        }
    }

    /**
     * When resuming, the tag order comes from the DAO records, so it matches the indices saved in
     * the cached centered, clustered and candidate arrays. Otherwise it is the key order of
     * imageFeatureMap.
     */
    override fun scan(): PhotoCategoryInfo {
        val tagList = mutableListOf<String>()
        val featureList = mutableListOf<FloatArray>()
        val useMap = if (useCache) imageCacheFeatureMap else imageFeatureMap
        tagList.addAll(if (useCache) cacheTagList else useMap.keys)
        // featureList[k] belongs to tagList[k]; getGroupList and the cached arrays rely on this
        // index alignment.
        featureList.addAll(tagList.map { useMap[it] ?: floatArrayOf() })
        if (featureList.size != 0 && tagList.size != 0) {
            PhoneManagerLog.debug(
                TAG,
                "scan() size: ${imageFeatureMap.size}, cache size: ${imageCacheFeatureMap.size}"
            )
            val result = getGroupList(tagList, featureList)
            val photoGroupInfoList: MutableList<PhotoGroupInfo> = Collections.synchronizedList(mutableListOf())
            val photoCategoryInfo = PhotoCategoryInfo()
            // A cancel that landed during grouping returns an empty category without its id; the
            // partial progress was already saved by getGroupList.
            if (isCancel) {
                return photoCategoryInfo
            }

            photoCategoryInfo.mCategoryId = getCategoryId()
            var photoCount = 0
            if (result != null) {
                for (i in result) {
                    val group = PhotoGroupInfo()
                    group.mCategoryId = getCategoryId()
                    group.mItemList =
                        Collections.synchronizedList(mutableListOf<PhotoItemInfo>())
                    var totalSize = 0L
                    var latestTime = 0L
                    val groupSize = i.size
                    for (id in 0 until groupSize) {
                        val pictureDetail = i[id]
                        val photo = PhotoItemInfo()
                        photo.mIsBest = false
                        photo.mCategoryId = getCategoryId()
                        photo.mImagePath = pictureDetail
                        // Scores default to 0 for paths that never got one. File.length and
                        // lastModified return 0 for a missing file, so such a file adds nothing to
                        // the size or time totals.
                        photo.mScore = imageScoreMap[pictureDetail] ?: 0f
                        val file = File(pictureDetail)
                        val size = file.length()
                        photo.mFileSize = size
                        photo.mIdGroup = id
                        totalSize += size
                        val time = file.lastModified()
                        latestTime = max(latestTime, time)
                        photo.mTime = time
                        group.mItemList.add(photo)
                    }

                    // One-member groups, meaning images with no near duplicate, are dropped and
                    // not counted in mCount.
                    if (group.mItemList.size > 1) {
                        group.mItemList.sortWith(SortByScore())
                        // Whichever item SortByScore puts first becomes the best one of the group.
                        group.mItemList[0].mIsBest = true
                        group.mBestId = 0
                        group.mTime = latestTime
                        group.mTotalSize = totalSize
                        // The index is taken from the full result list, which still includes the
                        // dropped singletons, so kept groups can have gaps in mIdGroup.
                        group.mIdGroup = result.indexOf(i)
                        photoCount += group.mItemList.size
                        photoGroupInfoList.add(group)

                    }
                }

            }
            photoCategoryInfo.mCount = photoCount
            photoGroupInfoList.sortWith(SortByGroupTime())
            photoCategoryInfo.mGroupList = photoGroupInfoList
            return photoCategoryInfo
        }
        PhoneManagerLog.debug(TAG, "scan() no similar pic")
        return PhotoCategoryInfo()
    }

    fun cancel() {
        PhoneManagerLog.debug(TAG, "cancel()")
        isCancel = true
    }

    /**
     * The fields below hold clustering state restored from the DAO; getGroupList works on them in
     * place when useCache is set.
     */
    private var cacheSeedIdx = 0
    private var useCache = false
    private var similarCacheInfoDao: SimilarCacheInfoDaoInterface? = null
    private var cacheCentered = arrayOfNulls<Boolean>(0)
    private var cacheClustered = arrayOfNulls<Boolean>(0)
    private val cacheCandidate = Stack<Int>()
    private val cacheTempResult = ArrayList<String>()
    private val cacheTagList = ArrayList<String>()
    private val cacheResult = arrayListOf<ArrayList<String>>()

    /**
     * Rebuilds getGroupList's state from one saved record per path, at the same index. A non-zero
     * centerNum means the path was already placed in a group: completed groups are rebuilt by
     * centerNum, and records flagged as in-result form the group that was interrupted. For
     * example, A and B with centerNum 1 plus C with centerNum 2 in-result give cacheResult [[A,
     * B]] and cacheTempResult [C]. An empty table leaves useCache false, so scan clusters from
     * scratch.
     */
    fun addSimilarPhotoCache(similarCacheInfoDao: SimilarCacheInfoDaoInterface) {
        this.similarCacheInfoDao = similarCacheInfoDao
        val cacheAll = similarCacheInfoDao.loadAll()
        if (cacheAll.isEmpty()) {
            PhoneManagerLog.warn(TAG, "addSimilarPhotoCache() not use cache")
            return
        }
        useCache = true
        val cacheSize = cacheAll.size
        val centerMap = hashMapOf<Int, ArrayList<String>>()
        cacheCentered = arrayOfNulls(cacheSize)
        cacheClustered = arrayOfNulls(cacheSize)
        for (i in 0 until cacheSize) {
            val cacheInfo = cacheAll[i]
            cacheTagList.add(cacheInfo.path)
            // Vectors are copied only for paths already in imageFeatureMap; a path with no vector
            // gets an empty array and cannot join any group.
            if (imageFeatureMap.containsKey(cacheInfo.path)) {
                imageCacheFeatureMap[cacheInfo.path] = imageFeatureMap.getOrDefault(cacheInfo.path, floatArrayOf())
            } else {
                imageCacheFeatureMap[cacheInfo.path] = floatArrayOf()
            }
            if (cacheInfo.centerNum != 0) {
                cacheCentered[i] = true
                if (!cacheInfo.isInResult) {
                    if (centerMap.containsKey(cacheInfo.centerNum)) {
                        centerMap[cacheInfo.centerNum]?.add(cacheInfo.path)
                    } else {
                        centerMap[cacheInfo.centerNum] = arrayListOf(cacheInfo.path)
                    }
                }
            }
            cacheClustered[i] = cacheInfo.isCluster

            if (cacheInfo.isCandidate) {
                // Candidates are pushed in record order, rebuilding the stack of indices that were
                // still waiting to be expanded.
                cacheCandidate.push(i)
            }
            if (cacheInfo.isInResult) {
                cacheTempResult.add(cacheInfo.path)
            }
        }
        // HashMap iteration decides the order of the restored groups.
        for (center in centerMap.values) {
            cacheResult.add(center)
        }
        PhoneManagerLog.debug(
            TAG,
            "addSimilarPhotoCache() load cache all size: $cacheSize, center size: ${cacheCentered.size}, cluster size: ${cacheClustered.size}, candidate size: ${cacheCandidate.size}, tempResult size: ${cacheTempResult.size}, result group size: ${cacheResult.size}"
        )
    }

    /***
     * [getGroupList]
     * @param tagList key for featureList
     * @param featureList 特征值
     */
    private fun getGroupList(tagList: List<String>, featureList: List<FloatArray>): List<List<String>>? {
        PhoneManagerLog.debug(TAG, "getGroupList()")
        if (featureList.isEmpty()) {
            return null
        }
        // Without a cache every structure starts empty; with one, the restored objects are used
        // and updated directly, so cacheResult itself is returned.
        val result =
            if (useCache) cacheResult else ArrayList<ArrayList<String>>()
        val feaSize = featureList.size

        val centered =
            if (useCache) cacheCentered else arrayOfNulls<Boolean>(feaSize)
        val clustered =
            if (useCache) cacheClustered else arrayOfNulls<Boolean>(feaSize)
        val cDeque = if (useCache) cacheCandidate else Stack<Int>()
        var seedIdx = 0

        if (useCache) {
            // Finishes the interrupted group first. Its first entry is the seed index of that
            // group, the pending candidates are expanded against later indices, and the completed
            // list is added to result before the main loop resumes from that seed.
            if (cacheTempResult.isNotEmpty()) {
                val tempList = cacheTempResult
                seedIdx = tagList.indexOf(tempList[0])
                while (!cDeque.empty()) {
                    val candidateIdx = cDeque.pop()
                    if (centered[candidateIdx] == true) {
                        continue
                    }
                    for (idx in (seedIdx + 1) until feaSize) {
                        if (candidateIdx == idx) {
                            continue
                        }
                        if (clustered[idx] != true) {
                            val dist = calDist(featureList[candidateIdx], featureList[idx])
                            if (dist < SIMILAR_THRESHOLD) {
                                cDeque.push(idx)
                                clustered[idx] = true
                            }
                        }
                    }

                    tempList.add(tagList[candidateIdx])
                    centered[candidateIdx] = true
                }
                result.add(tempList)
            }
        }
        var timeDis = 0L

        // Each unplaced index seeds a new group. The stack then gathers everything within
        // SIMILAR_THRESHOLD of any member, so chains link transitively: if A is near B and B is
        // near C, all three share a group even when A and C are far apart. Only indices after the
        // seed are scanned, because every earlier one is already clustered.
        for (i in seedIdx until feaSize) {
            if (isCancel) {
                cacheSimilarInfo(tagList, clustered, cDeque, arrayListOf(), result)
                return result
            }

            // After more than GROUP_CACHE_THRESHOLD distance computations, progress is saved at
            // the next group boundary, where the stack is empty and there is no partial group.
            if (timeDis > GROUP_CACHE_THRESHOLD) {
                cacheSimilarInfo(tagList, clustered, cDeque, arrayListOf(), result)
                timeDis = 0
            }
            if (centered[i] == true) {
                continue
            }
            // Clustered means claimed by some group and no longer to be compared; centered means
            // already expanded and added to that group's list.
            clustered[i] = true
            val tmpList = ArrayList<String>()
            cDeque.push(i)
            groupCenter@ while (true) {
                if (isCancel) {
                    // A cancel in mid-group saves the partial tmpList as well, so the next run can
                    // finish it from its seed.
                    cacheSimilarInfo(tagList, clustered, cDeque, tmpList, result)
                    return result
                }
                var candidate: Int
                // Pops stale entries that were already expanded; an empty stack means the group is
                // complete, and it is added even when it has only the seed.
                do {
                    if (cDeque.empty()) {
                        result.add(tmpList)
                        break@groupCenter
                    }
                    candidate = cDeque.pop()
                } while (centered[candidate] == true)

                for (s in (i + 1) until feaSize) {
                    if (candidate == s) {
                        continue
                    }
                    if (clustered[s] != true) {
                        timeDis++
                        val dist = calDist(featureList[candidate], featureList[s])
                        if (dist < SIMILAR_THRESHOLD) {
                            cDeque.push(s)
                            clustered[s] = true
                        }
                    }
                }

                tmpList.add(tagList[candidate])
                centered[candidate] = true
            }
        }
        // A finished pass clears the saved progress so the next run starts fresh.
        similarCacheInfoDao?.deleteAll()
        PhoneManagerLog.debug(TAG, "getGroupList() end")
        return result
    }

    /**
     * Writes one record per tag at its index. Completed groups get numbers 1 to n, the partial
     * group gets n + 1 and unplaced paths get 0, which addSimilarPhotoCache reads back as not
     * centered. For example, two completed groups give the partial group the number 3.
     */
    private fun cacheSimilarInfo(
        tagList: List<String>,
        clustered: Array<Boolean?>,
        deque: Stack<Int>,
        temp: ArrayList<String>,
        result: ArrayList<ArrayList<String>>
    ) {
        PhoneManagerLog.debug(
            TAG,
            "cacheSimilarInfo() candidate size: ${deque.size}, temp result: ${temp.size}, result group:${result.size}"
        )
        val cacheList = arrayListOf<SimilarCacheInfo>()
        val centerMap = hashMapOf<String, Int>()
        val candidateSet = deque.toHashSet()
        var idx = 0
        for (list in result) {
            idx++
            for (path in list) {
                centerMap[path] = idx
            }
        }
        for (path in temp) {
            centerMap[path] = idx + 1
        }
        // Despite its name, path is the running index into tagList; it matches the indices in
        // clustered and in the candidate set.
        var path = 0
        for (p in tagList) {
            cacheList.add(
                SimilarCacheInfo(
                    p, centerMap[p] ?: 0, clustered[path] ?: false, candidateSet.contains(path), temp.contains(p)
                )
            )
            path++
        }
        similarCacheInfoDao?.insertList(cacheList)
    }

    /**
     * Distance is 1 minus the dot product. A dot product of 0.97 gives 0.03, below
     * SIMILAR_THRESHOLD, so the images group; 0.9 gives 0.1, so they do not. An empty vector
     * yields 1 and never matches.
     */
    fun calDist(vector1: FloatArray, vector2: FloatArray): Float {
        if (vector1.isEmpty() || vector2.isEmpty()) {
            return 1f
        }
        var sum = 0f
        val size = vector1.size
        for (i in 0 until size) {
            sum += vector1[i] * vector2[i]
        }
        return 1 - sum
    }

    /**
     * The client lives in the companion object and is shared by all instances. It is created once
     * with the threshold and config type 1, and returns null while it is unavailable or reports
     * invalid info; in that case the created client stays stored.
     */
    fun createClient(): NearDupClient? {
        if (client == null) {
            client = NearDupClient(BaseApplication.appContext)
            val builder = ImageNearDupFeature.DupParameters.Builder()
            builder.setThreshold(SIMILAR_THRESHOLD)
            builder.setConfigType(1)
            val para = builder.build()
            client?.setOptions(para)
        }
        if (client?.isAvailable() != true || client?.info?.isValid() == false) {
            PhoneManagerLog.error(TAG, "createClient() not support")
            return null
        }

        return client
    }

    /**
     * Closing clears the shared client for every instance; the next createClient builds a new one.
     */
    fun destroy() {
        client?.close()
        client = null
    }

    companion object {
        private const val TAG = "SimilarPhotoScanner"

        /**
         * The number of distance computations allowed between periodic progress saves in
         * getGroupList.
         */
        private const val GROUP_CACHE_THRESHOLD = 10000000L
        private const val SIMILAR_THRESHOLD = 0.05f

        private var client: NearDupClient? = null
        /**
         * The vector length addCache requires before it stores a vector for grouping.
         */
        const val IMAGE_FEATURE_LENGTH = 256
    }
}
