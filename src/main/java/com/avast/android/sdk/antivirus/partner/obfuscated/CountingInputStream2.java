package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.InputStream;

/**
     * Input stream that does byte counting.
     */
    public abstract class CountingInputStream2 extends InputStream {

        private long bytesRead;

        /**
         * Updates internal position by self.
         */
        protected void skipInternal(int n) {
            countBytes(n);
        }

        /**
         * Add count for number of bytes read to the stream byte count.
         * Ensure correct counting for EOF (-1)
         */
        protected void countBytes(long read) {
            if(read != -1) {
                this.bytesRead += read;
            }
        }
    }
