/*
 * Room database type whose only data access point is an ApkInfoDao.
 */
package com.brarilia.mavapi.apc.db;

import androidx.room.RoomDatabase;

public abstract class APCDatabase extends RoomDatabase {

    public abstract ApkInfoDao getApkInfoDao();
}
