/*
 * Wraps another SettingsStore so that each write is merged with the stored value through the
 * abstract merge and then announced to registered listeners. Reads and notifications hand out
 * merge(null, value) results instead of the stored objects. Single-key writes go through
 * putInternal, which reports either an insert or a change, while putAll merges a whole map and
 * reports one map change. Listeners are held weakly in a map keyed by hash code. The dispatcher
 * turns each event into a code from 1 to 6, and the notify methods route it to every live listener
 * and drop the collected ones.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ObservableStorage implements SettingsStore {
    /**
     * Delegate that holds the data: every read and write here goes to it, so it must be set, as
     * the constructor does, before any call.
     */
    public SettingsStore store = null;
    /**
     * Keyed by listener hashCode, so a second listener with the same hash code is not added while
     * the first is still reachable. Register and notify both lock this map.
     */
    public Map<Integer, WeakReference<DownloadListener>> listeners = new ConcurrentHashMap();
    /**
     * Internal event source used by the write paths. Each callback forwards to a notify method
     * with its code: insert 1, change 2, delete 3, map insert 4, map change 5, map delete 6.
     */
    public DownloadListener dispatcher = new DownloadListener() {
        @Override
        public void onMapChanged(Map<String, DownloadInfo> map) {
            ObservableStorage.this.notifyMapListeners(map, 5);
        }

        @Override
        public void onDeleted(String key, DownloadInfo downloadInfo) {
            ObservableStorage.this.notifyListeners(key, downloadInfo, 3);
        }

        @Override
        public void onInserted(String key, DownloadInfo downloadInfo) {
            ObservableStorage.this.notifyListeners(key, downloadInfo, 1);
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
        public void onChanged(String key, DownloadInfo downloadInfo) {
            ObservableStorage.this.notifyListeners(key, downloadInfo, 2);
        }
    };
    /**
     * Hold the same six codes that the dispatcher passes as literals, set once in the constructor.
     */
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
     * storedMap (null when absent) and is for storing. [1] holds merge(null, new) copies for
     * listeners. storedMap must be non-null when map has entries.
     */
    public final Map<String, DownloadInfo>[] splitMaps(Map<String, DownloadInfo> map, Map<String, DownloadInfo> storedMap) {
        HashMap[] mapArr = {new HashMap(), new HashMap()};
        Map<String, DownloadInfo> mergedMap = mapArr[0];
        Map<String, DownloadInfo> copiedMap = mapArr[1];
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                DownloadInfo storedInfo = storedMap.get(key);
                DownloadInfo newInfo = map.get(key);
                if (newInfo != null) {
                    mergedMap.put(key, merge(storedInfo, newInfo));
                    // Map listeners get merge(null, new), built from the passed value alone,
                    // whereas putInternal reports merge(null, merged), which includes the stored
                    // value.
                    copiedMap.put(key, merge(null, newInfo));
                }
            }
        }
        return mapArr;
    }

    @Override
    public DownloadInfo get(String key) {
        // Returns a merge(null, stored) result rather than the delegate's object, and null when
        // the key is absent.
        DownloadInfo stored = this.store.get(key);
        DownloadInfo result = null;
        if (stored != null) {
            result = merge(null, stored);
        }
        return result;
    }

    @Override
    public Map<String, DownloadInfo> getAll() {
        // copyMap drops entries whose value is null and turns a null result from the delegate into
        // an empty map.
        return copyMap(this.store.getAll());
    }

    @Override
    public void put(String key, DownloadInfo downloadInfo) {
        // put and putDefault behave the same here. Whether the delegate's put or putDefault runs
        // depends only on whether a value is already stored for the key.
        putInternal(key, downloadInfo);
    }

    @Override
    public void putAll(Map<String, DownloadInfo> map) {
        if (map != null && !map.isEmpty()) {
            // Reads the whole delegate map so each key can merge with its stored value. Listeners
            // always get onMapChanged, code 5, even when every key is new. A null or empty map
            // writes and notifies nothing.
            Map<String, DownloadInfo>[] mapArr = splitMaps(map, this.store.getAll());
            this.store.putAll(mapArr[0]);
            this.dispatcher.onMapChanged(mapArr[1]);
        }
    }

    @Override
    public void putDefault(String key, DownloadInfo downloadInfo) {
        putInternal(key, downloadInfo);
    }

    public void registerListener(DownloadListener downloadListener) {
        synchronized (this.listeners) {
            int hashCode = downloadListener.hashCode();
            // Example: registering listener L stores a weak slot under L.hashCode(). Registering L
            // again while it is reachable changes nothing. Once it has been collected, a new
            // registration replaces the empty slot.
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
     * A null info sends nothing. Codes 1, 2 and 3 go to onInserted, onChanged and onDeleted, and
     * other codes are ignored. Slots whose listener was collected are removed while iterating.
     */
    public void notifyListeners(String key, Object info, int type) {
        synchronized (this.listeners) {
            if (info == null) {
                return;
            }
            // Removing through the entry-set iterator is permitted on a ConcurrentHashMap, and the
            // lock keeps registration from running between these steps.
            Iterator<Map.Entry<Integer, WeakReference<DownloadListener>>> it = this.listeners.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<Integer, WeakReference<DownloadListener>> next = it.next();
                WeakReference<DownloadListener> value = next.getValue();
                DownloadListener downloadListener = value == null ? null : value.get();
                if (downloadListener != null) {
                    if (type != 1) {
                        if (type != 2) {
                            if (type == 3) {
                                if (DebugLog2.isEnabled()) {
                                    DebugLog2.log("oaps_sdk_storage", "listener: " + downloadListener.toString() + "\n delete:  key: " + key + " value: " + info.toString());
                                }
                                downloadListener.onDeleted(key, (DownloadInfo) info);
                            }
                        } else if (DebugLog2.isEnabled()) {
                            DebugLog2.log("oaps_sdk_storage", "listener: " + downloadListener.toString() + "\n change:  key: " + key + " value: " + info.toString());
                            downloadListener.onChanged(key, (DownloadInfo) info);
                        } else {
                            downloadListener.onChanged(key, (DownloadInfo) info);
                        }
                    } else if (DebugLog2.isEnabled()) {
                        DebugLog2.log("oaps_sdk_storage", "listener: " + downloadListener.toString() + "\n insert:  key: " + key + " value: " + info.toString());
                        downloadListener.onInserted(key, (DownloadInfo) info);
                    } else {
                        downloadListener.onInserted(key, (DownloadInfo) info);
                    }
                } else {
                    // A cleared weak reference means the listener was collected, so its slot is
                    // removed, and the log line prints null for it.
                    if (DebugLog2.isEnabled()) {
                        DebugLog2.log("oaps_sdk_storage", "weak remove listener: " + downloadListener + "\ntype: " + type + " key: " + key + " value: " + info.toString());
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * Codes 4, 5 and 6 go to onMapInserted, onMapChanged and onMapDeleted. Other codes skip live
     * listeners without removing them. A null map sends nothing, and every listener receives the
     * same map instance.
     */
    public void notifyMapListeners(Map<String, DownloadInfo> map, int type) {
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
                    if (type != 4) {
                        if (type != 5) {
                            if (type != 6) {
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
                        DebugLog2.log("oaps_sdk_storage", "weak remove listener: " + downloadListener + "\nmap type: " + type + " map delete: key: " + map.size());
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * Combines a stored value, which may be null, with a new one. merge(null, x) is also how
     * values for reads and listeners are produced, so it must accept a null first argument.
     */
    public abstract DownloadInfo merge(DownloadInfo oldInfo, DownloadInfo newInfo);

    /**
     * Never returns null: a null or empty input yields a new empty HashMap.
     */
    public final Map<String, DownloadInfo> copyMap(Map<String, DownloadInfo> map) {
        HashMap copy = new HashMap();
        if (map == null || map.isEmpty()) {
            return copy;
        }
        for (String key : map.keySet()) {
            DownloadInfo downloadInfo = map.get(key);
            if (downloadInfo != null) {
                copy.put(key, merge(null, downloadInfo));
            }
        }
        return copy;
    }

    public void putInternal(String key, DownloadInfo downloadInfo) {
        // A null key or a null info is ignored, with nothing stored and no listener notified.
        if (key == null) {
            return;
        }
        if (downloadInfo != null) {
            // Example: on an empty store, put(k, x) finds nothing, stores merge(null, x) with
            // putDefault and reports onInserted. A later put(k, y) finds that value, stores
            // merge(stored, y) with put and reports onChanged. The read and the write are separate
            // delegate calls with no lock around them.
            DownloadInfo storedInfo = this.store.get(key);
            DownloadInfo merged = merge(storedInfo, downloadInfo);
            if (storedInfo != null) {
                this.store.put(key, merged);
                this.dispatcher.onChanged(key, merge(null, merged));
                return;
            }
            this.store.putDefault(key, merged);
            this.dispatcher.onInserted(key, merge(null, merged));
        }
    }
}
