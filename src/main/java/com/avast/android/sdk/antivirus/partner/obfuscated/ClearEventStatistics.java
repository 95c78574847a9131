/*
 * Gathers counters, byte sizes and start/end timestamps from the cleaning screens into holder
 * objects, turns them into String maps and sends each map as one custom event through
 * StatisticsReporter. Most holders are filled by callers through public fields or setters and sent
 * by a report method; MainScanStatistics also derives per-scan durations and a longest-duration
 * total from its timestamps. Some senders run their work inside TaskExecutor.execute, others send
 * on the calling thread. Maps kept in fields hold their entries between reports, so a second
 * report resends earlier keys along with any new ones.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.phonemanager.clear.utils.StorageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders for the "SafeCenter_QL" analytics events. Each one turns counters, sizes and times into
 * a String-to-String map and passes it to StatisticsReporter.reportCustomEvent.
 */
public class ClearEventStatistics {
    /**
     * Writes only the event id to the debug log; the map argument is not read, so parameter values
     * never reach the log.
     */
    public static void printMapLog(String eventId, HashMap<String, String> map) {
        PhoneManagerLog.debug("ClearStatisticsConst", "printMapLog() eventId: " + eventId);
    }

    /**
     * Collects per-position click tallies, item counts and sizes in one map under keys prefixed
     * click_, count_ and size_, all sent together as a single QL_scene event.
     */
    public static class ClickStatistics {
        private HashMap<String, String> mMaps = new HashMap<>();

        /**
         * Increments the stored tally for the position, starting at 1 when no entry exists; e.g.
         * two calls with pos 3 leave click_3 as "2". The stored string is parsed with
         * Integer.parseInt, so the tally must stay within int range.
         */
        public void addClick(int pos) {
            String key = "click_" + pos;
            long count = 1;
            String storedCount = mMaps.get(key);
            if (!TextUtils.isEmpty(storedCount)) {
                int oldNum = Integer.parseInt(storedCount);
                count = oldNum + 1;
            }
            mMaps.put(key, String.valueOf(count));
        }

        /**
         * Replaces any earlier value for this position rather than adding to it.
         */
        public void setCount(int pos, int count) {
            String key = "count_" + pos;
            mMaps.put(key, String.valueOf(count));
        }

        /**
         * Also overwrites, keyed size_ plus the position.
         */
        public void setSize(int pos, long size) {
            String key = "size_" + pos;
            mMaps.put(key, String.valueOf(size));
        }

        public void report(Context context) {
            // Nothing is sent when no click, count or size was recorded; the map is not cleared
            // afterwards, so a later report repeats every earlier key.
            if (!mMaps.isEmpty()) {
                StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "QL_scene", mMaps);
                printMapLog("QL_scene", mMaps);
            }
        }
    }

    /**
     * The public entry points only hand a lambda to TaskExecutor.execute; the private methods
     * build and send the map.
     */
    public static class VideoStatistics {
        private static void sendVideoClean(String videoname, int count, long size, Context context) {
            HashMap<String, String> params = new HashMap<>();
            params.put("video_clean_name", videoname);
            params.put("video_clean_num", String.valueOf(count));
            params.put("video_clean_size", String.valueOf(size));
            // Capacity and available space are read from StorageUtil when the task runs, not when
            // cleanVideo was called.
            params.put("video_clean_sd_full_capacity", String.valueOf(StorageUtil.getTotalDataSize(context)));
            params.put("video_clean_sd_available_size", String.valueOf(StorageUtil.getSdAvailableSize(context)));
            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "QL_video_clean", params);
            printMapLog("QL_video_clean", params);
        }

        private static void sendVideoEnter(Context context) {
            HashMap<String, String> params = new HashMap<>();
            // A fixed 1 marks a single entry; each call sends its own event rather than a running
            // total.
            params.put("video_enter", String.valueOf(1));
            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "QL_enter_video", params);
            printMapLog("QL_enter_video", params);
        }

        /**
         * Scan time and size are sent exactly as given, with no clamping.
         */
        private static void sendVideoScan(long scanTime, long scanSize, Context context) {
            HashMap<String, String> params = new HashMap<>();
            params.put("video_scan_time", String.valueOf(scanTime));
            params.put("video_scan_size", String.valueOf(scanSize));
            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "QL_video_scan", params);
            printMapLog("QL_video_scan", params);
        }

        static public void cleanVideo(Context context, String videoname, int count, long size){
            // The arguments are captured by value in the lambda, so later changes by the caller do
            // not reach the event.
            TaskExecutor.execute(() -> VideoStatistics.sendVideoClean(videoname, count, size, context));
        }

        static public void enterVideo(Context context)
        {
            TaskExecutor.execute(() -> VideoStatistics.sendVideoEnter(context));
        }

        static public void scanVideo(Context context, long scanTime, long scanSize)
        {
            TaskExecutor.execute(() -> VideoStatistics.sendVideoScan(scanTime, scanSize, context));
        }
    }

    /**
     * Public fields filled by the caller; report sends them as one QL_category event through
     * TaskExecutor.
     */
    public static class CategoryStatistics {
        public int categoryType;
        public long categoryNum;
        public long categorySize;
        public int sortType;
        /**
         * Public and kept across reports, so keys a caller adds before report are sent too; the
         * four category keys are overwritten on each send.
         */
        public HashMap<String, String> params = new HashMap<>();

        public void report(Context context) {
            // Only this instance is captured: the fields are read when the task runs, so values
            // set after report but before the task starts end up in the event.
            TaskExecutor.execute(() -> sendCategory(context));
        }

        private void sendCategory(Context context){
            params.put("category_type", String.valueOf(categoryType));
            params.put("category_size", String.valueOf(categorySize));
            params.put("category_num", String.valueOf(categoryNum));
            params.put("category_sort_type", String.valueOf(sortType));
            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "QL_category", params);
            printMapLog("QL_category", params);
        }
    }

    /**
     * Each call builds a new map, so nothing carries over between events.
     */
    public static class EventStatistics {
        /**
         * Sends under the caller-given event id; count and size are added only when positive, e.g.
         * count 0 and size 2048 give type, time_type and clean_size=2048 with no clean_count.
         */
        public void reportEvent(Context context, String id, int type, int timeType, int count, long size) {
            // A null context or an empty id logs a warning and sends nothing.
            if (context == null || TextUtils.isEmpty(id)) {
                PhoneManagerLog.warn("ClearStatisticsConst", "AppId is null");
                return;
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", String.valueOf(type));
            params.put("time_type", String.valueOf(timeType));
            if (count > 0) {
                params.put("clean_count", String.valueOf(count));
            }
            if (size > 0) {
                params.put("clean_size", String.valueOf(size));
            }

            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", id, params);
            printMapLog(id, params);
        }

        /**
         * Same guard and layout as reportEvent, but without a count and with the size under
         * clean_group_size.
         */
        public void reportGroupEvent(Context context, String id, int type, int timeType, long size) {
            if (context == null || TextUtils.isEmpty(id)) {
                PhoneManagerLog.warn("ClearStatisticsConst", "AppId is null");
                return;
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", String.valueOf(type));
            params.put("time_type", String.valueOf(timeType));
            if (size > 0) {
                params.put("clean_group_size", String.valueOf(size));
            }

            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", id, params);
            printMapLog(id, params);
        }
    }

    /**
     * The four out counters are public and raised by callers; reportExit copies the positive ones
     * into mMaps before sending.
     */
    public static class ExitStatistics {
        public int outBackCount = 0;
        public int outOptionCount = 0;
        public int outMenuCount = 0;
        public int outHomeCount = 0;
        private HashMap<String, String> mMaps = new HashMap<>();

        /**
         * Lets callers add extra keys that reportExit sends with the counters; a repeated key
         * replaces the earlier value.
         */
        public synchronized void putParam(String key, String value) {
            mMaps.put(key, value);
        }

        /**
         * Builds a fresh two-key map, independent of mMaps and the counters; a null context sends
         * nothing, while null type or size strings are put as they are.
         */
        public void reportClean(Context context, String id, String type, String cleanSize) {
            if (context == null) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("clean_type", type);
            params.put("clean_size", cleanSize);
            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", id, params);
            printMapLog(id, params);
        }

        public void reportSingle(Context context, String id, String key, String value) {
            // A null context or an empty value sends nothing; the key is not checked.
            if (context == null || TextUtils.isEmpty(value)) {
                return;
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put(key, value);

            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", id, params);
            printMapLog(id, params);

        }

        public void reportExit(Context context, String id) {
            // Zero counters are left out, but keys set by an earlier reportExit stay in mMaps,
            // since it is never cleared.
            if (outBackCount > 0) {
                putParam("out_back", String.valueOf(outBackCount));
            }
            if (outOptionCount > 0) {
                putParam("out_option", String.valueOf(outOptionCount));
            }
            if (outMenuCount > 0) {
                putParam("out_menu", String.valueOf(outMenuCount));
            }
            if (outHomeCount > 0) {
                putParam("out_home", String.valueOf(outHomeCount));
            }
            // mMaps itself is passed, not a copy.
            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", id, mMaps);
            printMapLog(id, mMaps);
        }
    }

    /**
     * Cache-screen totals in public fields, sent directly on the calling thread by report.
     */
    public static class CacheStatistics {
        public long totalSize;
        public long scanSelectSize;
        public long cleanSize;
        public long cleanCautiousCount;
        public int cleanClick;
        public long cleanItemClick;
        public long cleanItemSize;
        public int outBackCount;
        public int outOptionCount;
        public int outMenuCount;
        public int outHomeCount;
        public HashMap<String, String> params = new HashMap<>();

        public void report(Context context) {

            // The seven size and click values are always written, zeros included; only the out
            // counters are dropped when zero.
            params.put("total_size", String.valueOf(totalSize));

            params.put("scan_select_size", String.valueOf(scanSelectSize));

            params.put("clean_size", String.valueOf(cleanSize));

            params.put("clean_cautious_count", String.valueOf(cleanCautiousCount));

            params.put("clean_click", String.valueOf(cleanClick));

            params.put("clean_item_click", String.valueOf(cleanItemClick));

            params.put("clean_item_size", String.valueOf(cleanItemSize));

            if (outBackCount > 0) {
                params.put("out_back", String.valueOf(outBackCount));
            }
            if (outOptionCount > 0) {
                params.put("out_option", String.valueOf(outOptionCount));
            }
            if (outMenuCount > 0) {
                params.put("out_menu", String.valueOf(outMenuCount));
            }
            if (outHomeCount > 0) {
                params.put("out_home", String.valueOf(outHomeCount));
            }

            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "QL_cache", params);
            printMapLog("QL_cache", params);
        }
    }

    /**
     * Same layout as CacheStatistics, without scan_select_size and clean_cautious_count.
     */
    public static class AdviceStatistics {

        public long totalSize;
        public long cleanSize;
        public int cleanClick;
        public long cleanItemClick;
        public long cleanItemSize;
        public int outBackCount;
        public int outOptionCount;
        public int outMenuCount;
        public int outHomeCount;

        public HashMap<String, String> params = new HashMap<>();

        public void report(Context context) {
            params.put("total_size", String.valueOf(totalSize));

            params.put("clean_size", String.valueOf(cleanSize));

            params.put("clean_click", String.valueOf(cleanClick));

            params.put("clean_item_click", String.valueOf(cleanItemClick));

            params.put("clean_item_size", String.valueOf(cleanItemSize));

            if (outBackCount > 0) {
                params.put("out_back", String.valueOf(outBackCount));
            }

            if (outOptionCount > 0) {
                params.put("out_option", String.valueOf(outOptionCount));
            }

            if (outMenuCount > 0) {
                params.put("out_menu", String.valueOf(outMenuCount));
            }

            if (outHomeCount > 0) {
                params.put("out_home", String.valueOf(outHomeCount));
            }

            // Sent under the group id "20092" instead of the one the other builders use.
            StatisticsReporter.reportCustomEvent(context, "20092", "QL_advice", params);
            printMapLog("QL_advice", params);
        }
    }

    /**
     * Holds everything for one QL_main_id scan event: click tallies, disk and per-category sizes
     * and counts, and a start/end timestamp pair per scan type from which durations are derived.
     */
    public static class MainScanStatistics {
        public int clickCommon;
        public int clickShortCut;
        public int clickWechat;
        public int clickQq;
        public int clickWhatsapp;
        public int clickMessenger;
        public int clickInstagram;
        public int clickFacebook;

        public int clickCache;

        public int clickImage;
        public int clickVideo;
        public int clickApp;
        public int clickApk;
        public int clickAudio;
        public int clickDoc;
        public int clickLargeFile;
        public int clickDuplicateFile;
        public int clickSystemResource;
        public int clickMoveToSdcard;
        public int clickRecentlyDeleted;

        /**
         * clickSpare is not written by addClickCounts.
         */
        public int clickSpare;
        public int quitState;


        public long totalDiskSize;    //手机总磁盘大小
        public long availableDiskSize;    //手机可用磁盘大小
        public long scanCommonSize;
        public long scanCommonSizeFromOp;
        public long scanCacheSize;
        public long scanCacheSelectSize;
        public long clearShortCut;
        public long scanLessUseSize;
        public int scanLessUseNum;
        public String storageUsageTop;
        public long scanImageSize;
        public long scanVideoSize;
        public long scanAudioSize;
        public long scanDocSize;
        public long scanLargeSize;
        public long scanDuplicateSize;
        public long scanSystemClearSize;
        public int scanVideoNum;
        public int scanAudioNum;
        public int scanDocNum;
        public long scanLargeNum;
        public long scanDuplicateNum;
        public int scanSystemClearNum;
        /**
         * Default engine value sent as scan_engine unless a caller changes it.
         */
        public int scanEngine = 16;
        public long commonScanStart;
        public long commonScanEnd;
        public long cacheScanStart;
        public long cacheScanEnd;

        public long imageScanStart;
        public long imageScanEnd;
        public long videoScanStart;
        public long videoScanEnd;
        public long apkScanStart;
        public long apkScanEnd;
        public long audioScanStart;
        public long audioScanEnd;
        public long docScanStart;
        public long docScanEnd;
        public long largeFileScanStart;
        public long largeFileScanEnd;
        public long duplicateFileScanStart;
        public long duplicateFileScanEnd;
        public long spareScanStart;
        public long spareScanEnd;
        public long lessUseScanStart;
        public long lessUseScanEnd;

        /**
         * Set by addScanTimes to the longest duration among ten scan types, spare excluded; it is
         * not put in the map.
         */
        public long scanTotalTime;
        public String scanFrom;

        private void reportMainScan(Context context){
            HashMap<String, String> params = new HashMap<>();
            params.put("scan_engine", String.valueOf(scanEngine));
            // A null or empty source is replaced in the field as well, so it stays "other" for
            // later reads.
            if (TextUtils.isEmpty(scanFrom)) {
                scanFrom = "other";
            }
            params.put("scan_from", scanFrom);

            // addScanTimes runs first and updates scanTotalTime as a side effect.
            addScanTimes(params);
            addScanSizes(params);
            addClickCounts(params);

            int quitScanState = 0;
            // quitState collapses to a flag: values of 3 and up send "1", e.g. 2 sends "0" and 5
            // sends "1".
            if (quitState >=  3) {
                quitScanState = 1;
            }
            params.put("scan_quit_state", String.valueOf(quitScanState));


            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "QL_main_id", params);
            printMapLog("QL_main_id", params);
        }
        public void reportMainScanAsync(Context context) {
            MainScanStatistics statistics = this;
            // Captures this, so the fields are read when the task runs; changes made before then
            // are included.
            TaskExecutor.execute(() -> statistics.reportMainScan(context));
        }

        private void addClickCounts(HashMap<String, String> params) {
            // Each tally is sent only when positive; an absent key means zero.
            if (clickCommon > 0) {
                params.put("click_common", String.valueOf(clickCommon));
            }
            if (clickShortCut > 0) {
                params.put("click_short_cut", String.valueOf(clickShortCut));
            }
            if (clickWechat > 0) {
                params.put("click_wechat", String.valueOf(clickWechat));
            }
            if (clickQq > 0) {
                params.put("click_qq", String.valueOf(clickQq));
            }

            if (clickWhatsapp > 0) {
                params.put("click_whatsapp", String.valueOf(clickWhatsapp));
            }
            if (clickMessenger > 0) {
                params.put("click_messenger", String.valueOf(clickMessenger));
            }
            if (clickInstagram > 0) {
                params.put("click_instagram", String.valueOf(clickInstagram));
            }
            if (clickFacebook > 0) {
                params.put("click_facebook", String.valueOf(clickFacebook));
            }

            if (clickCache > 0) {
                params.put("click_cache", String.valueOf(clickCache));
            }

            if (clickImage > 0) {
                params.put("click_image", String.valueOf(clickImage));
            }
            if (clickVideo > 0) {
                params.put("click_video", String.valueOf(clickVideo));
            }

            if (clickApp > 0) {
                params.put("click_app", String.valueOf(clickApp));
            }

            if (clickApk > 0) {
                params.put("click_apk", String.valueOf(clickApk));
            }
            if (clickAudio > 0) {
                params.put("click_audio", String.valueOf(clickAudio));
            }
            if (clickDoc > 0) {
                params.put("click_doc", String.valueOf(clickDoc));
            }

            if (clickLargeFile > 0) {
                params.put("click_large_file", String.valueOf(clickLargeFile));
            }

            if (clickDuplicateFile > 0) {
                params.put("click_duplicate_file", String.valueOf(clickDuplicateFile));
            }

            if (clickSystemResource > 0) {
                params.put("click_system_resource", String.valueOf(clickSystemResource));
            }

            if (clickMoveToSdcard > 0) {
                params.put("click_move_to_sdcard", String.valueOf(clickMoveToSdcard));
            }

            if (clickRecentlyDeleted > 0) {
                params.put("click_recently_deleted", String.valueOf(clickRecentlyDeleted));
            }

        }

        /**
         * Each duration is end minus start in the timestamps' own unit; the debug log labels them
         * ms.
         */
        private void addScanTimes(HashMap<String, String> params) {
            long bottomTime = 0;//确认最小值
            long totalTime;

            long commonScanTime = commonScanEnd - commonScanStart;
            // A negative common or cache duration, e.g. start 500 with end still 0, is sent as -1.
            if (commonScanTime < bottomTime) {
                commonScanTime = -1;
            }
            params.put("scan_common_time", String.valueOf(commonScanTime));


            long cacheScanTime = cacheScanEnd - cacheScanStart;
            if (cacheScanTime < bottomTime) {
                cacheScanTime = -1;
            }
            params.put("scan_cache_time", String.valueOf(cacheScanTime));

            // The total starts as the larger of common and cache and then takes the largest of the
            // scans below, so it is the longest single duration, not a sum.
            totalTime = commonScanTime;
            if (cacheScanTime > commonScanTime) {
                totalTime = cacheScanTime;
            }

            long imageScanTime = imageScanEnd - imageScanStart;
            // The sent value is clamped to 0 when not positive, but the raw difference is what is
            // compared for the total, so a negative one never raises it.
            params.put("scan_image_time", String.valueOf(imageScanTime > bottomTime ? imageScanTime : bottomTime));
            if (imageScanTime > totalTime) {
                totalTime = imageScanTime;
            }

            long videoScanTime = videoScanEnd - videoScanStart;
            params.put("scan_video_time", String.valueOf(videoScanTime > bottomTime ? videoScanTime : bottomTime));
            if (videoScanTime > totalTime) {
                totalTime = videoScanTime;
            }

            long audioScanTime = audioScanEnd - audioScanStart;
            params.put("scan_audio_time", String.valueOf(audioScanTime > bottomTime ? audioScanTime : bottomTime));
            if (audioScanTime > totalTime) {
                totalTime = audioScanTime;
            }

            long docScanTime = docScanEnd - docScanStart;
            params.put("scan_doc_time", String.valueOf(docScanTime > bottomTime ? docScanTime : bottomTime));
            if (docScanTime > totalTime) {
                totalTime = docScanTime;
            }

            long lessUseScanTime = lessUseScanEnd - lessUseScanStart;
            params.put("scan_less_use_time", String.valueOf(lessUseScanTime > bottomTime ? lessUseScanTime : bottomTime));
            if (lessUseScanTime > totalTime) {
                totalTime = lessUseScanTime;
            }

            // Example: common 1200, cache -1, image 3000 and every other pair unset gives
            // scan_total_time 3000.
            params.put("scan_total_time", String.valueOf(totalTime));

            // scanTotalTime also covers the apk, large file and duplicate file scans, the reported total does not
            long apkScanTime = apkScanEnd - apkScanStart;
            if (apkScanTime > totalTime) {
                totalTime = apkScanTime;
            }

            // Continuing the example, a large file scan of 4500 leaves the sent total at 3000 but
            // sets scanTotalTime to 4500.
            long largeFileScanTime = largeFileScanEnd - largeFileScanStart;
            if (largeFileScanTime > totalTime) {
                totalTime = largeFileScanTime;
            }

            long duplicateFileScanTime = duplicateFileScanEnd - duplicateFileScanStart;
            if (duplicateFileScanTime > totalTime) {
                totalTime = duplicateFileScanTime;
            }

            scanTotalTime = totalTime;
            // Logs the raw differences, so values clamped in the map can show here as negative.
            PhoneManagerLog.debug("ClearStatisticsConst", "addScanTime common=" + commonScanTime + "ms, image=" + imageScanTime + "ms, video=" + videoScanTime
                    + "ms, cache=" + cacheScanTime + "ms, lessUse=" + lessUseScanTime + "ms, apk=" + apkScanTime + "ms, "
                    + "audio=" + audioScanTime + "ms, doc=" + docScanTime + "ms, large file=" + largeFileScanTime
                    + "ms, duplicate file=" + duplicateFileScanTime + "ms, total time=" + scanTotalTime + "ms.");
        }

        /**
         * Every size and count is written even when zero; storageUsageTop is put as is, null
         * included.
         */
        private void addScanSizes(HashMap<String, String> params) {

            params.put("tatal_disk_size", String.valueOf(totalDiskSize));

            params.put("available_disk_size", String.valueOf(availableDiskSize));

            params.put("scan_common_size", String.valueOf(scanCommonSize));
            params.put("scan_common_size_from_op", String.valueOf(scanCommonSizeFromOp));
            params.put("scan_cache_size", String.valueOf(scanCacheSize));

            params.put("scan_cache_select_size", String.valueOf(scanCacheSelectSize));
            params.put("clear_short_cut", String.valueOf(clearShortCut));
            params.put("scan_less_use_size", String.valueOf(scanLessUseSize));
            params.put("scan_less_use_num", String.valueOf(scanLessUseNum));

            params.put("storage_usage_top", storageUsageTop);

            params.put("scan_image_size", String.valueOf(scanImageSize));
            params.put("scan_video_size", String.valueOf(scanVideoSize));
            params.put("scan_audio_size", String.valueOf(scanAudioSize));
            params.put("scan_doc_size", String.valueOf(scanDocSize));
            params.put("scan_large_size", String.valueOf(scanLargeSize));
            params.put("scan_duplicate_size", String.valueOf(scanDuplicateSize));
            params.put("scan_system_clear_size", String.valueOf(scanSystemClearSize));

            params.put("scan_video_num", String.valueOf(scanVideoNum));
            params.put("scan_audio_num", String.valueOf(scanAudioNum));
            params.put("scan_doc_num", String.valueOf(scanDocNum));
            params.put("scan_large_num", String.valueOf(scanLargeNum));
            params.put("scan_duplicate_num", String.valueOf(scanDuplicateNum));
            params.put("scan_system_clear_num", String.valueOf(scanSystemClearNum));
        }

        public void reportScanTimes(Context context) {
            // Passes the raw start and end of each of the ten scan types, with no clamping or -1
            // substitution, separately from reportMainScan.
            StatisticsReporter.reportFunctionComplete(context, "scan_common_time", commonScanStart, commonScanEnd, "1");
            StatisticsReporter.reportFunctionComplete(context, "scan_cache_time", cacheScanStart, cacheScanEnd, "1");

            StatisticsReporter.reportFunctionComplete(context, "scan_image_time", imageScanStart, imageScanEnd, "1");
            StatisticsReporter.reportFunctionComplete(context, "scan_video_time", videoScanStart, videoScanEnd, "1");
            StatisticsReporter.reportFunctionComplete(context, "scan_audio_time", audioScanStart, audioScanEnd, "1");
            StatisticsReporter.reportFunctionComplete(context, "scan_doc_time", docScanStart, docScanEnd, "1");
            StatisticsReporter.reportFunctionComplete(context, "scan_less_use_time", lessUseScanStart, lessUseScanEnd, "1");
            StatisticsReporter.reportFunctionComplete(context, "scan_apk_time", apkScanStart, apkScanEnd, "1");
            StatisticsReporter.reportFunctionComplete(context, "scan_large_file_time", largeFileScanStart, largeFileScanEnd, "1");
            StatisticsReporter.reportFunctionComplete(context, "scan_duplicate_file_time", duplicateFileScanStart, duplicateFileScanEnd, "1");


        }

        /**
         * Sends a separate, smaller QL_main_id event on the calling thread, without the scan
         * fields and without printMapLog.
         */
        public static void reportOpSize(Context context, long opSize, long selectedDeepSize) {
            Map<String, String> params = new HashMap<>();
            params.put("op_size", String.valueOf(opSize));
            params.put("selected_deep_size", String.valueOf(selectedDeepSize));
            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "QL_main_id", params);
        }

        /**
         * Like reportOpSize, a standalone QL_main_id event; appVersion is put as given.
         */
        public static void reportIndexVersion(Context context, int indexVersion, String appVersion) {
            Map<String, String> params = new HashMap<>();
            params.put("index_version", String.valueOf(indexVersion));
            params.put("scanned_app_version", appVersion);
            StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "QL_main_id", params);
        }
    }


}
