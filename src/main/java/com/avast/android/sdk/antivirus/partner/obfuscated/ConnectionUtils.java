package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.analytics.sender.proto.Connection;

import java.util.Objects;

/**
 * Compares the connections of analytics records.
 */
public final class ConnectionUtils {

    /**
     * Same origin and addresses; the send and reception times may differ.
     */
    public static boolean isSameConnection(Connection first, Connection second) {
        return Objects.equals(first.getOrigin(), second.getOrigin())
                && Objects.equals(first.getIp(), second.getIp()) && Objects.equals(first.getIp6(), second.getIp6());
    }
}
