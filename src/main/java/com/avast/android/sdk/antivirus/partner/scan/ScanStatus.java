/*
 * Scan status codes exposed to the Wire protobuf runtime; their wire values are neither contiguous
 * nor ordered by declaration.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum  ScanStatus implements WireEnum {

    STATUS_SUCCESS(0),

    STATUS_INVALID_ARGUMENT(22),

    STATUS_TIMED_OUT(138),

    STATUS_INVALID_QUICK_HASH(114),

    STATUS_UNAVAILABLE_TRY_AGAIN(11);

    ScanStatus(int value) {
        this.value = value;
    }

    public final int value;

    /**
     * Supplies the number written on the wire; the adapter maps constants by this value, not by
     * ordinal.
     */
    @Override
    public int getValue() {
        return value;
    }

    public static ScanStatus[] all() {
        return new ScanStatus[] {
          STATUS_SUCCESS, STATUS_INVALID_ARGUMENT, STATUS_TIMED_OUT, STATUS_INVALID_QUICK_HASH,
          STATUS_UNAVAILABLE_TRY_AGAIN
        };
    }

    /**
     * Encodes and decodes through getValue, so changing a number changes the protocol.
     */
    public static final ProtoAdapter<ScanStatus> ADAPTER = ProtoAdapter.newEnumAdapter(ScanStatus.class);
}
