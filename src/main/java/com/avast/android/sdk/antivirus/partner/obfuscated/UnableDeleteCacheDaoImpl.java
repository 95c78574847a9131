/*
 * Keeps the database it is given; the interface it implements declares no methods, and
 * getRequiredConverters gives an empty list, so no type converters are needed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room store of unable_delete_cache.
 */
public final class UnableDeleteCacheDaoImpl implements UnableDeleteCacheDao {
    private final RoomDatabase database;

    public UnableDeleteCacheDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
