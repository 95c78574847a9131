/*
 * Contract that supplies four data-access objects; each implementation decides how every store is
 * created and whether instances are shared.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface ConfigSource {
    public abstract fun memoryOptimizeDao(): DayScheduleStore

    public abstract fun diskFragmentDao(): DiskFragmentDao

    public abstract fun touchDataDao(): TouchDataDao

    public abstract fun storageCardDao(): ItemStore
}
