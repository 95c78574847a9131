/*
 * Keeps process-wide lists in static maps: named lists keyed by string, typed lists keyed by
 * category, and a least-recently-used cache of lists keyed by string. The accessors are static
 * synchronized methods and share the class lock. Each put stores a LinkedList copy and each get
 * returns a fresh copy, so callers of these methods never hold the list the cache stores.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import android.util.LruCache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class ListCache {

    public static final HashMap stringLists = new HashMap();
    public static final HashMap secondaryLists = new HashMap();
    public static final HashMap tertiaryLists = new HashMap();


    /**
     * Android LruCache counts each entry as one unless sizeOf is overridden, so it holds at most
     * 1024 lists and evicts the least recently used one first.
     */
    public static final LruCache lruLists = new LruCache(1024);

    public static final HashMap typedLists = new HashMap();

    public static synchronized List getTypedList(FlaggedName.CATEGORIES type) {
        List typedList = (List)typedLists.get(type);
        // A key mapped to null and a missing key both give null.
        if (typedList == null)
            return null;
        return new LinkedList(typedList);
    }

    public static synchronized List getNamedList(String name) {
        List namedList = (List)stringLists.get(name);
        if (namedList == null)
            return null;
        return new LinkedList(namedList);
    }

    public static synchronized void clearAll() {
        stringLists.clear();
        secondaryLists.clear();
        tertiaryLists.clear();
        lruLists.evictAll();
        typedLists.clear();
    }

    public static synchronized void putTypedList(FlaggedName.CATEGORIES type, List listObject) {
        if (listObject == null)
            typedLists.put(type, null);
        else
            typedLists.put(type, new LinkedList(listObject));
    }

    public static synchronized void putNamedList(String name, List list) {
        if (list == null)
            stringLists.put(name, null);
        else
            stringLists.put(name, new LinkedList(list));
    }


    public static synchronized List getLruList(String key) {
        List list = (List)lruLists.get(key);
        if (list == null) {
            return null;
        } else {
            return new LinkedList(list);
        }
    }

    public static synchronized void putLruList(String name, List list) {
        // LruCache does not accept null values, so a missing list is stored as no entry
        if (list == null)
            lruLists.remove(name);
        else
            lruLists.put(name, new LinkedList(list));
    }
}
