/*
 * Sends analytics for scene cards under the SafeCenter_QL category. Go and ignore taps each send a
 * custom event keyed by card_id, then a main-click report carrying the same card name.
 * Second-level deletions send a custom event with the card id and the count and size of cleared
 * files, then log that map.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.util.HashMap;

public class SceneCardStatistics {

    public void sendGoEvent(Context context, String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("card_id", name);
        StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "scene_card_go_event", map);
        // The card name is reported twice, once in the custom event map and once as the main-click
        // detail, always with false as the last argument.
        StatisticsReporter.reportMainClick(context, "scene_card_go_event", name, false);
    }

    public void sendIgnoreEvent(Context context, String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("card_id", name);
        StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL", "scene_card_ignore_event", map);
        StatisticsReporter.reportMainClick(context, "scene_card_ignore_event", name, false);
    }

    /**
     * 添加二级删除统计数据
     */
    public void updateSecondDeleteStatistics(Context context, String firstLevelDetail,
                                             int deleteItemSize, long deletedSize) {
        HashMap<String, String> map = new HashMap<>();
        map.put("card_id",
                firstLevelDetail);
        // Count and size are converted with String.valueOf because the event map holds only
        // strings.
        map.put("clear_file_count",
                String.valueOf(deleteItemSize));
        map.put("clear_file_size",
                String.valueOf(deletedSize));
        StatisticsReporter.reportCustomEvent(context, "SafeCenter_QL",
                "QL_scene_card_second_level_delete", map);
        PhoneManagerLog.debug("SceneStatistics",
                "updateSecondDeleteStatistics() eventId: QL_scene_card_second_level_delete, map: " + map);
    }
}
