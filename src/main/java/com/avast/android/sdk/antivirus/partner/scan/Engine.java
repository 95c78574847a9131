/*
 * Contract for a loadable, copyable engine that answers chunk requests and exposes name and item
 * lists.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import java.util.List;

public interface Engine {
    void load(byte[] data, int length);

    Engine copy() throws InstantiationException;

    void setListener(IntSet listener);

    void close();

    PackedBuffer.FlaggedData request(PackedBuffer.ChunkInfo input);

    List getNames();

    List getItems();
}
