/*
 * Lists scan flags, each holding a distinct single-bit mask, so a long value can combine several
 * flags and hasFlag tests one bit. FLAGS_BY_VALUE maps each mask back to its constant.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum ScanFlag
{
    FLAG_SCAN_ON_DEMAND(1),
    FLAG_SCAN_ON_INSTALL(2),
    FLAG_SCAN_REALTIME_SHIELD(4),
    FLAG_SCAN_AUTOMATIC(8),
    FLAG_SCAN_MESSAGE_SHIELD(16),
    FLAG_SCAN_MALWARE(32),
    FLAG_SCAN_ADDONS(64),
    FLAG_SCAN_STORAGE_SHIELD_READ(128),
    FLAG_SCAN_STORAGE_SHIELD_WRITE(256),
    FLAG_SCAN_LOCAL(512),
    FLAG_SCAN_DEEP_SCAN_DISABLED(1024);

    /**
     * Filled once by the static block below. The keys are boxed Long masks, so a lookup must pass
     * a Long, not an Integer.
     */
    public static final Map FLAGS_BY_VALUE = new HashMap();

    static
    {
        EnumSet enumSet = EnumSet.allOf(ScanFlag.class);
        Iterator it = enumSet.iterator();
        while(it.hasNext())
        {
            ScanFlag flag = (ScanFlag)it.next();
            FLAGS_BY_VALUE.put(flag.mask,  flag);
        }
    }

    public final long mask;

    ScanFlag(long mask)
    {
        this.mask = mask;
    }

    public static ScanFlag[] allConstants() {
        return new ScanFlag[]{
                FLAG_SCAN_ON_DEMAND, FLAG_SCAN_ON_INSTALL, FLAG_SCAN_REALTIME_SHIELD, FLAG_SCAN_AUTOMATIC,
                FLAG_SCAN_MESSAGE_SHIELD, FLAG_SCAN_MALWARE, FLAG_SCAN_ADDONS, FLAG_SCAN_STORAGE_SHIELD_READ,
                FLAG_SCAN_STORAGE_SHIELD_WRITE, FLAG_SCAN_LOCAL, FLAG_SCAN_DEEP_SCAN_DISABLED
        };
    }

    public final boolean hasFlag(long flags)
    {
        // For example, flags 33 contains FLAG_SCAN_ON_DEMAND (1) and FLAG_SCAN_MALWARE (32) but
        // not FLAG_SCAN_AUTOMATIC (8).
        return (mask & flags) != 0;
    }
}
