/*
 * Adapts a scan state and a name pool to the Engine interface by forwarding each call to one of
 * them: load, setListener, getItems and close go to the state, and request goes to the name pool.
 * getNames is the only method that transforms data, turning the state's snapshot of one-based
 * indices into zero-based chunk descriptors. Copies are built by calling copy() on both parts
 * rather than sharing them.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.scan.IntSet.IntIterator;
import com.avast.android.sdk.antivirus.partner.scan.PackedBuffer.ChunkInfo;

import java.util.LinkedList;
import java.util.List;

public class BaseDetector implements Engine {
    public final PackedBuffer names;
    public final ScanState state;

    /**
     * The state is checked before the buffer, so when both are null the reported error names the
     * state.
     */
    public BaseDetector(ScanState scanState, PackedBuffer packedBuffer) throws InstantiationException {
        if (scanState == null) {
            throw new InstantiationException("Invalid input engine. (null)");
        }
        this.state = scanState;
        if (packedBuffer == null) {
            throw new InstantiationException("Invalid input name pool. (null)");
        }
        this.names = packedBuffer;
    }

    /**
     * The new detector holds the results of copy() on the other one's state and name pool rather
     * than its references; copy() below relies on this.
     */
    public BaseDetector(BaseDetector baseDetector) throws InstantiationException {
        if (baseDetector == null) {
            throw new InstantiationException("Invalid instance to copy state from. (null)");
        }
        this.state = baseDetector.state.copy();
        this.names = baseDetector.names.copy();
    }

    @Override
    public void close() {
        // Only the state is reset; the name pool is left as it is.
        this.state.reset();
    }

    @Override
    public Engine copy() throws InstantiationException {
        return new BaseDetector(this);
    }

    @Override
    public List getItems() {
        return this.state.entries();
    }

    @Override
    public List getNames() {
        // The result is an empty list, never null, when the snapshot is null or empty. For
        // example, a snapshot of {0, 3, 7} yields chunks for indices 2 and 6, each tagged with the
        // string algorithm's bytes.
        List chunks = new LinkedList();
        IntSet snapshot = this.state.snapshot();
        if (!(snapshot == null || snapshot.isEmpty())) {
            IntIterator it = snapshot.iterator();
            while (it.hasNext()) {
                int next = it.next();
                // Zero entries are skipped; the stored indices are one-based.
                if (next != 0) {
                    chunks.add(new ChunkInfo(next - 1, null, VirusAlgorithm.AV_VIRUS_ALGO_STRING.getBytes()));
                }
            }
        }
        return chunks;
    }

    @Override
    public void load(byte[] data, int length) {
        this.state.write(data, length);
    }

    @Override
    public PackedBuffer.FlaggedData request(ChunkInfo chunkInfo) {
        // Name lookups are answered entirely by the name pool, independent of the scan state.
        return this.names.appendExtra(chunkInfo);
    }

    @Override
    public void setListener(IntSet ids) {
        this.state.load(ids);
    }
}
