/*
 * Room database type exposing one AVKCCertDao for certificate records.
 */
package com.brarilia.mavapi.apc.filter.AVKCCertDB;

import androidx.room.RoomDatabase;

public abstract class AVKCCertDatabase extends RoomDatabase {

    public abstract AVKCCertDao getAvkcCertDao();
}
