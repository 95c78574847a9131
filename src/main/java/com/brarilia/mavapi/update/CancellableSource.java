package com.brarilia.mavapi.update;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/** A source that reports each read to its callbacks, which may end the download by throwing. */
class CancellableSource extends ForwardingSource {

    interface Callbacks {
        void beforeRead(long bytesReadSoFar) throws IOException;

        void afterRead(long bytesReadSoFar) throws IOException;
    }

    private final Callbacks callbacks;

    CancellableSource(Source delegate, Callbacks callbacks) {
        super(delegate);
        this.callbacks = callbacks;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        callbacks.beforeRead(0);
        long read = super.read(sink, byteCount);
        if (read > 0) {
            callbacks.afterRead(read);
        }
        return read;
    }
}
