package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.HashSet;
import java.util.Set;

/**
 * The heuristic submits that a name pool asks for, each by its name index, group value and submit
 * type. A new table asks for none.
 */
public class EntryTable {

    private final Set<String> requested = new HashSet<>();

    public boolean shouldSubmit(int index, int value, byte type) {
        synchronized (requested) {
            return requested.contains(index + ":" + value + ":" + type);
        }
    }
}
