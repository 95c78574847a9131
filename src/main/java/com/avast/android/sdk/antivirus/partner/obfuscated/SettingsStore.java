/*
 * Keyed store of DownloadInfo values with single and bulk reads and writes, plus a separate
 * putDefault write.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Map;

public interface SettingsStore {

    DownloadInfo get(String key);

    Map<String, DownloadInfo> getAll();

    void setAll(Map<String, DownloadInfo> map);

    void put(String key, DownloadInfo info);

    void putDefault(String key, DownloadInfo info);

}
