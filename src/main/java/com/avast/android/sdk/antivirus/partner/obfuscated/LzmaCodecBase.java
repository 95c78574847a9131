/*
 * Holds the short-valued probability tables, the four repeat-distance slots and the range decoder
 * that subclasses share, each sized by fixed dimensions. The constructor derives a position-state
 * mask from pb. reset() sets all of this state back to its starting values. The nested LenCoder
 * and LiteralCoder hold length and literal tables with their own reset methods, and LiteralCoder
 * adds an index helper.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.reflect.Array;

abstract class LzmaCodecBase {
    final short[] align = new short[16];
    final short[][] isMatch = ((short[][]) Array.newInstance(Short.TYPE, new int[]{12, 16}));
    final short[] isRep = new short[12];
    final short[] isRep0Long[] = ((short[][]) Array.newInstance(Short.TYPE, new int[]{12, 16}));
    final short[] isRepG0 = new short[12];
    final short[] isRepG1 = new short[12];
    final short[] isRepG2 = new short[12];
    /**
     * Ten tables whose sizes double every second entry, from 2 up to 32.
     */
    final short[][] posDecoders = new short[][]{new short[2], new short[2], new short[4], new short[4], new short[8], new short[8], new short[16], new short[16], new short[32], new short[32]};
    final short[] posSlot[] = ((short[][]) Array.newInstance(Short.TYPE, new int[]{4, 64}));
    final int posStateMask;
    final int[] repDistances = new int[4];
    final RangeDecoder rangeDecoder = new RangeDecoder();

    abstract class LenCoder {
        final short[] choice = new short[2];
        final short[] highCoder = new short[256];
        final short midCoder[][] = ((short[][]) Array.newInstance(Short.TYPE, new int[]{16, 8}));
        final short[][] lowCoder = ((short[][]) Array.newInstance(Short.TYPE, new int[]{16, 8}));

        LenCoder() {
        }

        /**
         * Refills choice, every low and mid row, and highCoder through ShortArrayUtils.fill. The
         * mid loop counts with lowCoder.length, which matches midCoder's 16 rows.
         */
        void reset() {
            ShortArrayUtils.fill(this.choice);
            int i = 0;
            while (i < this.lowCoder.length) {
                ShortArrayUtils.fill(this.lowCoder[i]);
                i++;
            }
            i = 0;
            while (i < this.lowCoder.length) {
                ShortArrayUtils.fill(this.midCoder[i]);
                i++;
            }
            ShortArrayUtils.fill(this.highCoder);
        }
    }

    abstract class LiteralCoder {
        private final int literalPosBits;
        private final int literalPosMask;

        LiteralCoder(int lc, int lp) {
            this.literalPosBits = lc;
            this.literalPosMask = (1 << lp) - 1;
        }

        /**
         * Keeps the top bits of prevByte, as many as the lc value stored in literalPosBits, and
         * adds the low lp bits of pos shifted above them. Example with lc = 3 and lp = 1: 180 >> 5
         * = 5, then (7 & 1) << 3 = 8, giving index 13.
         */
        final int getSubcoderIndex(int prevByte, int pos) {
            return (prevByte >> (8 - this.literalPosBits)) + ((this.literalPosMask & pos) << this.literalPosBits);
        }

        abstract class LiteralProbs {
            final short[] probs = new short[768];

            LiteralProbs() {
            }

            void reset() {
                ShortArrayUtils.fill(this.probs);
            }
        }
    }

    /**
     * Maps lengths 2 to 5 onto rows 0 to 3 and caps longer lengths at row 3; a length below 2
     * would give a negative row.
     */
    static final int getLenToPosState(int len) {
        return len < 6 ? len - 2 : 3;
    }

    /**
     * With pb = 2 the mask is 3, which keeps the two low bits of a position.
     */
    LzmaCodecBase(int pb) {
        this.posStateMask = (1 << pb) - 1;
    }

    /**
     * Zeros the four repeat distances, resets the range decoder, then fills every table, including
     * each row of the two-dimensional ones, so no state from earlier input carries over.
     */
    void reset() {
        this.repDistances[0] = 0;
        this.repDistances[1] = 0;
        this.repDistances[2] = 0;
        this.repDistances[3] = 0;
        this.rangeDecoder.reset();
        int i = 0;
        while (i < this.isMatch.length) {
            ShortArrayUtils.fill(this.isMatch[i]);
            i++;
        }
        ShortArrayUtils.fill(this.isRep);
        ShortArrayUtils.fill(this.isRepG0);
        ShortArrayUtils.fill(this.isRepG1);
        ShortArrayUtils.fill(this.isRepG2);
        i = 0;
        while (i < this.isRep0Long.length) {
            ShortArrayUtils.fill(this.isRep0Long[i]);
            i++;
        }
        i = 0;
        while (i < this.posSlot.length) {
            ShortArrayUtils.fill(this.posSlot[i]);
            i++;
        }
        i = 0;
        while (i < this.posDecoders.length) {
            ShortArrayUtils.fill(this.posDecoders[i]);
            i++;
        }
        ShortArrayUtils.fill(this.align);
    }
}
