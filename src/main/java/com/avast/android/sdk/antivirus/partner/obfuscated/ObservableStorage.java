package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps a SettingsStore, hands out copies made by merge(null, x), and tells weakly held listeners
 * about each insert, change or delete.
 */
public abstract class ObservableStorage implements SettingsStore {
    public SettingsStore store = null;
    /**
     * Listeners are keyed by hashCode, so two listeners with equal hash codes share one slot. Weak
     * references mean registering does not keep a listener alive.
     */
    public Map<Integer, WeakReference<DownloadListener>> listeners = new ConcurrentHashMap();
    /**
     * Routes storage events to every registered listener using the type codes 1 to 6 set in the
     * constructor.
     */
    public DownloadListener dispatcher = new DownloadListener() {
        @Override
        public void onMapChanged(Map<String, DownloadInfo> map) {
            ObservableStorage.this.notifyMapListeners(map, 5);
        }

        @Override
        public void onDeleted(String str, DownloadInfo dk) {
            ObservableStorage.this.notifyListeners(str, dk, 3);
        }

        @Override
        public void onInserted(String str, DownloadInfo dk) {
            ObservableStorage.this.notifyListeners(str, dk, 1);
        }

        @Override
        public void onMapInserted(Map<String, DownloadInfo> map) {
            ObservableStorage.this.notifyMapListeners(map, 4);
        }

        @Override
        public void onMapDeleted(Map<String, DownloadInfo> map) {
            ObservableStorage.this.notifyMapListeners(map, 6);
        }

        @Override
        public void onChanged(String str, DownloadInfo dk) {
            ObservableStorage.this.notifyListeners(str, dk, 2);
        }
    };
    public final int insertType;
    public final int changeType;
    public final int deleteType;
    public final int mapInsertType;
    public final int mapChangeType;
    public final int mapDeleteType;

    public ObservableStorage(SettingsStore settingsStore) {
        insertType = 1;
        changeType = 2;
        deleteType = 3;
        mapInsertType = 4;
        mapChangeType = 5;
        mapDeleteType = 6;
        this.store = settingsStore;
    }

    /**
     * Only keys of map with non-null values are kept. [0] merges each new value into the one from
     * map2 (null when absent) and is for storing. [1] holds merge(null, new) copies for listeners.
     * map2 must be non-null when map has entries.
     */
    public final Map<String, DownloadInfo>[] splitMaps(Map<String, DownloadInfo> map, Map<String, DownloadInfo> map2) {
        HashMap[] mapArr = {new HashMap(), new HashMap()};
        Map<String, DownloadInfo> map3 = mapArr[0];
        Map<String, DownloadInfo> map4 = mapArr[1];
        if (map != null && !map.isEmpty()) {
            for (String str : map.keySet()) {
                DownloadInfo downloadInfo = map2.get(str);
                DownloadInfo downloadInfo2 = map.get(str);
                if (downloadInfo2 != null) {
                    map3.put(str, merge(downloadInfo, downloadInfo2));
                    map4.put(str, merge(null, downloadInfo2));
                }
            }
        }
        return mapArr;
    }

    @Override
    public DownloadInfo get(String key) {
        // Returns merge(null, stored) rather than the stored object; a missing key yields null.
        DownloadInfo stored = this.store.get(key);
        DownloadInfo result = null;
        if (stored != null) {
            result = merge(null, stored);
        }
        return result;
    }

    @Override
    public Map<String, DownloadInfo> getAll() {
        // copyMap drops entries with null values.
        return copyMap(this.store.getAll());
    }

    @Override
    public void put(String key, DownloadInfo dk) {
        putInternal(key, dk);
    }

    @Override
    public void putAll(Map<String, DownloadInfo> map) {
        // Null or empty input does nothing. Every key is reported to listeners as a map change,
        // including keys not yet in the store.
        if (map != null && !map.isEmpty()) {
            Map<String, DownloadInfo>[] mapArr = splitMaps(map, this.store.getAll());
            this.store.putAll(mapArr[0]);
            this.dispatcher.onMapChanged(mapArr[1]);
        }
    }

    @Override
    public void putDefault(String key, DownloadInfo dk) {
        // Same path as put: an existing key is overwritten and reported as a change.
        putInternal(key, dk);
    }

    /**
     * An existing slot is replaced only when its referent was collected. A live listener with the
     * same hash code keeps the slot.
     */
    public void registerListener(DownloadListener downloadListener) {
        synchronized (this.listeners) {
            int hashCode = downloadListener.hashCode();
            if (!this.listeners.containsKey(Integer.valueOf(hashCode))) {
                DebugLog2.log("oaps_sdk_storage", "register: listener: " + downloadListener.toString());
                this.listeners.put(Integer.valueOf(hashCode), new WeakReference<>(downloadListener));
                return;
            }
            WeakReference<DownloadListener> weakReference = this.listeners.get(Integer.valueOf(hashCode));
            if (weakReference == null || weakReference.get() == null) {
                DebugLog2.log("oaps_sdk_storage", "weak register: listener: " + downloadListener.toString());
                this.listeners.put(Integer.valueOf(hashCode), new WeakReference<>(downloadListener));
            }
        }
    }

    /**
     * A null obj sends nothing. Codes 1, 2 and 3 go to onInserted, onChanged and onDeleted, and
     * other codes are ignored. Slots whose listener was collected are removed while iterating.
     */
    public void notifyListeners(String str, Object obj, int i) {
        synchronized (this.listeners) {
            if (obj == null) {
                return;
            }
            Iterator<Map.Entry<Integer, WeakReference<DownloadListener>>> it = this.listeners.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<Integer, WeakReference<DownloadListener>> next = it.next();
                WeakReference<DownloadListener> value = next.getValue();
                DownloadListener downloadListener = value == null ? null : value.get();
                if (downloadListener != null) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i == 3) {
                                if (DebugLog2.isEnabled()) {
                                    DebugLog2.log("oaps_sdk_storage", "listener: " + downloadListener.toString() + "\n delete:  key: " + str + " value: " + obj.toString());
                                }
                                downloadListener.onDeleted(str, (DownloadInfo) obj);
                            }
                        } else if (DebugLog2.isEnabled()) {
                            DebugLog2.log("oaps_sdk_storage", "listener: " + downloadListener.toString() + "\n change:  key: " + str + " value: " + obj.toString());
                            downloadListener.onChanged(str, (DownloadInfo) obj);
                        } else {
                            downloadListener.onChanged(str, (DownloadInfo) obj);
                        }
                    } else if (DebugLog2.isEnabled()) {
                        DebugLog2.log("oaps_sdk_storage", "listener: " + downloadListener.toString() + "\n insert:  key: " + str + " value: " + obj.toString());
                        downloadListener.onInserted(str, (DownloadInfo) obj);
                    } else {
                        downloadListener.onInserted(str, (DownloadInfo) obj);
                    }
                } else {
                    if (DebugLog2.isEnabled()) {
                        DebugLog2.log("oaps_sdk_storage", "weak remove listener: " + downloadListener + "\ntype: " + i + " key: " + str + " value: " + obj.toString());
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * Map form of notifyListeners: 4 is insert, 5 is change, 6 is delete. A null map sends
     * nothing.
     */
    public void notifyMapListeners(Map<String, DownloadInfo> map, int i) {
        synchronized (this.listeners) {
            if (map == null) {
                return;
            }
            Iterator<Map.Entry<Integer, WeakReference<DownloadListener>>> it = this.listeners.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<Integer, WeakReference<DownloadListener>> next = it.next();
                WeakReference<DownloadListener> value = next.getValue();
                DownloadListener downloadListener = value == null ? null : value.get();
                if (downloadListener != null) {
                    if (i != 4) {
                        if (i != 5) {
                            if (i != 6) {
                                continue;
                            } else if (DebugLog2.isEnabled()) {
                                DebugLog2.log("oaps_sdk_storage", " listener: " + downloadListener.toString() + "\n map delete: key: " + map.size());
                                downloadListener.onMapDeleted(map);
                            } else {
                                downloadListener.onMapDeleted(map);
                            }
                        } else if (DebugLog2.isEnabled()) {
                            DebugLog2.log("oaps_sdk_storage", " listener: " + downloadListener.toString() + "\n map change: key: " + map.size());
                            downloadListener.onMapChanged(map);
                        } else {
                            downloadListener.onMapChanged(map);
                        }
                    } else if (DebugLog2.isEnabled()) {
                        DebugLog2.log("oaps_sdk_storage", " listener: " + downloadListener.toString() + "\n map insert: key: " + map.size());
                        downloadListener.onMapInserted(map);
                    } else {
                        downloadListener.onMapInserted(map);
                    }
                } else {
                    if (DebugLog2.isEnabled()) {
                        DebugLog2.log("oaps_sdk_storage", "weak remove listener: " + downloadListener + "\nmap type: " + i + " map delete: key: " + map.size());
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * Combines an old value, which may be null, with a new one. With null first it makes the
     * copies handed to callers and listeners.
     */
    public abstract DownloadInfo merge(DownloadInfo dk, DownloadInfo dk2);

    /**
     * Always returns a new HashMap, empty for null or empty input; null values are skipped.
     */
    public final Map<String, DownloadInfo> copyMap(Map<String, DownloadInfo> map) {
        HashMap hashMap = new HashMap();
        if (map == null || map.isEmpty()) {
            return hashMap;
        }
        for (String str : map.keySet()) {
            DownloadInfo dk = map.get(str);
            if (dk != null) {
                hashMap.put(str, merge(null, dk));
            }
        }
        return hashMap;
    }

    /**
     * A null key or null value is ignored. The new value is merged with the stored one. An
     * existing key is written with put and reported as a change; a new key is written with
     * putDefault and reported as an insert. Listeners get a merge(null, ...) copy of what was
     * written.
     */
    public void putInternal(String key, DownloadInfo dk) {
        if (key == null) {
            return;
        }
        if (dk != null) {
            DownloadInfo downloadInfo = this.store.get(key);
            DownloadInfo merge = merge(downloadInfo, dk);
            if (downloadInfo != null) {
                this.store.put(key, merge);
                this.dispatcher.onChanged(key, merge(null, merge));
                return;
            }
            this.store.putDefault(key, merge);
            this.dispatcher.onInserted(key, merge(null, merge));
        }
    }
}
