package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Exposes four stores; each getter returns a non-null store.
 */
public interface ConfigSource {
    public abstract fun getSettings(): DayScheduleStore

    public abstract fun getDisplayInfo(): DiskFragmentDao

    public abstract fun getLimits(): TouchDataDao

    /**
     * Returns an ItemStore, whatever the name suggests.
     */
    public abstract fun getTimeout(): ItemStore
}
