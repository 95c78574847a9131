/*
 * Loads a detection database from raw bytes and matches APK fingerprints against it. The
 * constructor splits the bytes into a dictionary of 32-bit words and a packed query index, and
 * QueryIndex validates every query once up front. findMatches then walks the index with a
 * QueryCursor, decoding each delta-coded header in file order and skipping disabled queries. It
 * evaluates each remaining query's terms against the fingerprint, and each hit becomes a
 * MatchResult holding the query id and a copy of the header.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.VarIntReader;

import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QueryDatabase {

    /**
     * Header of a single query in the QueryIndex.
     */
    public static class QueryHeader {
        /**
         * length is the byte size of the header parsed last. groupId and fraction keep their
         * previous values when the flags say they are unchanged, so one instance must be reused
         * across consecutive parses.
         */
        public int length = 0;
        public int flags = 0;
        public int groupId = 0;
        public int fraction = 0;

        public QueryHeader() {
        }

        public QueryHeader(QueryHeader other) {
            this.length = other.length;
            this.flags = other.flags;
            this.groupId = other.groupId;
            this.fraction = other.fraction;
        }

        public int getLength() {
            return length;
        }

        /**
         * Parses query header from data.
         *
         * @param data Data
         * @param offset Offset at which parsing starts
         * @param queryId Query Id of last parsed query
         * @return Query Id of parsed query
         */
        public int parse(byte[] data, int offset, int queryId) {
            // Layout: varint flags, then an id delta unless EVQF_NEXT_QUERY_ID is set (delta 1
            // then), then groupId and fraction unless their SAME flags are set. Example: with
            // previous id 5, flags 0x10 gives id 6, while flags 0 with delta varint 3 gives id 8.
            // Headers must therefore be parsed in file order, starting from id 0.
            int nextQueryId;
            length = 0;
            VarIntReader iflags = VarIntReader.read(data, offset, 4);
            flags = iflags.getValue();
            length += iflags.getSize();

            if (!hasFlag(QueryFlag.EVQF_NEXT_QUERY_ID)) {
                VarIntReader inextQueryId = VarIntReader.read(data, length + offset, 4);
                nextQueryId = inextQueryId.getValue();
                length += inextQueryId.getSize();
            } else
                nextQueryId = 1;

            queryId += nextQueryId;

            if (!hasFlag(QueryFlag.EVQF_SAME_GROUP_ID)) {
                VarIntReader igroupId = VarIntReader.read(data, length + offset, 4);
                groupId = igroupId.getValue();
                length += igroupId.getSize();
            }

            if (!hasFlag(QueryFlag.EVQF_SAME_FRACTION)) {
                VarIntReader iFraction = VarIntReader.read(data, offset + length, 4);
                fraction = iFraction.getValue();
                length += iFraction.getSize();
            }
            return queryId;
        }

        /**
         * Returns true whether header has set the flag.
         *
         * @param flag Flag
         * @return True whether header has the flag, false otherwise
         */
        public boolean hasFlag(QueryFlag flag) {
            // EVQF_DISABLED has mask 0 and cannot be tested as a bit, so it means that none of the
            // four filter bits (FILTER_MASK, 0xF) is set. For example, flags 0x30 is disabled and
            // 0x32 is not.
            if (flag != QueryFlag.EVQF_DISABLED)
                return (flags & flag.getMask()) != 0;
            else
                return (flags & QueryHeader.QueryFlag.FILTER_MASK) == 0;
        }

        /**
         * Whether the new detection flag is set.
         */
        public boolean isNewDetection() {
            return hasFlag(QueryFlag.EVQF_NEW_DETECTION);
        }

        /**
         * Enum of all possible flags.
         */
        public enum QueryFlag {
            EVQF_DISABLED(0x0),
            EVQF_FILTER_QUERY(0x1),
            EVQF_FULL_DETECTION(0x2),
            EVQF_FEED(0x4),
            EVQF_SHIELDS_ONLY(0x8),
            EVQF_NEXT_QUERY_ID(0x10),
            EVQF_SAME_GROUP_ID(0x20),
            EVQF_SAME_FRACTION(0x40),
            EVQF_NEW_DETECTION(0x200),
            ;

            public static final int FILTER_MASK = QueryFlag.EVQF_FILTER_QUERY.getMask() |
                    QueryFlag.EVQF_FULL_DETECTION.getMask() |
                    QueryFlag.EVQF_FEED.getMask() |
                    QueryFlag.EVQF_SHIELDS_ONLY.getMask();

            public int mask;

            private QueryFlag(int mask) {
                this.mask = mask;
            }

            public static QueryFlag[] allFlags() {
                return new QueryFlag[] {
                        EVQF_DISABLED,
                        EVQF_FILTER_QUERY,
                        EVQF_FULL_DETECTION,
                        EVQF_FEED,
                        EVQF_SHIELDS_ONLY,
                        EVQF_NEXT_QUERY_ID,
                        EVQF_SAME_GROUP_ID,
                        EVQF_SAME_FRACTION,
                        EVQF_NEW_DETECTION,
                };
            }

            public int getMask() {
                return mask;
            }
        }
    }

    /**
     * Dictionary of values referenced by query terms.
     */
    public static class Dictionary {
        /**
         * Each word is XORed with a fixed constant at load, so get returns the decoded value. Its
         * argument is a word index, not a byte offset.
         */
        public final int[] words;

        public Dictionary(final byte[] data) {
            this.words = ByteUtils.toIntArray(data, 0, data.length);
            for (int i = 0; i < words.length; i++)
                words[i] ^= 0x55555555;
        }

        public int get(int index) {
            return words[index];
        }

        public int size() {
            // Byte count of the words, e.g. 3 words give 12; validateQuery checks dictionary
            // references against this.
            return words.length << 2;
        }
    }

    /**
     * Container for all queries.
     */
    public static class QueryIndex {
        /**
         * Indexed by the fingerprint width vfMask (1, 2 or 4) to trim a dictionary word to 0xFF,
         * 0xFFFF or all 32 bits, so comparisons use values of the same width.
         */
        public static final int VALUE_MASKS[] = new int[] {
                0x00000000,
                0x000000FF,
                0x0000FFFF,
                0xFFFFFFFF,
                0xFFFFFFFF,
        };

        public final byte[] data;
        public final Dictionary dictionary;

        public QueryIndex(final byte[] data, Dictionary dictionary) throws InstantiationException {
            this.data = data;
            this.dictionary = dictionary;

            // Each query is a varint total length, a header, then term bytes. A length running
            // past the array, or a malformed term, throws InstantiationException, so a bad file is
            // rejected before any matching.
            int readOffset = 0;
            int lastValue = 0;

            QueryHeader header = new QueryHeader();

            while (readOffset < data.length) {
                VarIntReader keyLength = VarIntReader.read(data, readOffset, 4);
                readOffset += keyLength.getSize();
                final int queryEnd = readOffset + keyLength.getValue();
                if (queryEnd > data.length)
                    throw new InstantiationException("Query validation failed. (invalid query size)");
                // The single header carries the id, group and fraction forward from the previous
                // query, just as nextCursor does later.
                lastValue = header.parse(data, readOffset, lastValue);
                readOffset += header.getLength();
                final int dataLength = keyLength.getValue() - header.getLength();

                // isFinal is true only for the query that ends exactly at the array end, which
                // allows the relaxed bound for its last term.
                if (!validateQuery(data, readOffset, dataLength, 544, this.dictionary.size(), data.length - queryEnd == 0))
                    throw new InstantiationException("Query validation failed - invalid term at offset: " + readOffset);

                readOffset += dataLength;
            }
        }

        /**
         * A term is a flags byte, a varint fingerprint index, then a value. Bits 0-1 give the
         * width code, bits 2-3 the operator, bit 4 negation and bits 5-7 the value size: 0-4 means
         * that many inline bytes, and 5-7 means a 1-3 byte dictionary index.
         */
        public static boolean validateQuery(byte[] data, int startOffset, int length, int maxValue, int dictionaryBytes, boolean isFinal) {
            int value;
            int nextOffset = startOffset + length;
            byte flags;
            int valueSize;
            while (startOffset < nextOffset) {
                flags = data[startOffset++];
                VarIntReader keyLength = VarIntReader.read(data, startOffset, 2);
                value = keyLength.getValue();
                startOffset += keyLength.getSize();

                int size;
                // Codes 0-2 are accepted; code 3 maps to OP_RESERVED and falls into the default
                // case, which fails validation.
                QueryOperator operator = QueryOperator.fromCode((flags >>> 2) & 3);
                switch (operator) {
                    case OP_EQUAL:
                    case OP_LESS:
                    case OP_AND:
                        if ((flags & 3) == 3) // value width code 3 is invalid
                            return false;

                        int sizeFlag = (flags >>> 5) & 7;
                        // Example: flags 0xA5 gives sizeFlag 5 (a one-byte dictionary index),
                        // operator code 1 (less) and width code 1.
                        size = sizeFlag > 4 ? sizeFlag - 4 : sizeFlag;
                        valueSize = ByteUtils.readPartialInt(data, startOffset, size);
                        startOffset += size;

                        if (sizeFlag > 4) {
                            // A dictionary index must address a whole word: with 12 dictionary
                            // bytes, index 2 (bytes 8-11) passes and index 3 fails.
                            if (4 * valueSize >= dictionaryBytes)
                                return false;
                            else if (4 * valueSize + 4 > dictionaryBytes)
                                return false;
                        }

                        // value plus inline size may not exceed maxValue. The one exception is the
                        // last term of the final query, which may use a 4-byte value and overshoot
                        // by up to 3. With maxValue 544 the usual limit is value 540, but 541-543
                        // pass there.
                        if ((size + value) > maxValue && !(isFinal && startOffset == nextOffset && size == 4 && (size + value) <= (maxValue + 3))) {
                            return false;
                        }
                        break;

                    default:
                        return false;
                }
            }
            return true;
        }

        public QueryCursor newCursor() {
            return new QueryCursor();
        }

        /**
         * Advances in place from nextOffset: reads the length varint, parses the header into the
         * cursor's own header starting from its previous id, then sets dataStart, dataLength and
         * nextOffset. A null cursor starts fresh at offset 0; any other cursor must come from
         * earlier calls so the delta-coded id stays correct.
         */
        public QueryCursor nextCursor(QueryCursor iter) {
            if (iter == null) {
                iter = new QueryCursor();
            }

            iter.keyOffset = iter.nextOffset;
            final VarIntReader keyLength = VarIntReader.read(data, iter.keyOffset, 4);
            final int headerOffset = iter.keyOffset + keyLength.getSize();

            iter.value = iter.header.parse(data, headerOffset, iter.value);

            iter.dataStart = headerOffset + iter.header.getLength();
            iter.dataLength = keyLength.getValue() - (iter.dataStart - headerOffset);
            iter.nextOffset = iter.dataStart + iter.dataLength;
            return iter;
        }

        /**
         * Terms form a conjunction evaluated in order. Each term asks the fingerprint for the
         * value at index vfi with width vfMask, compares it with the inline or dictionary value
         * and optionally negates the result, and the loop stops at the first false. A query with
         * no terms matches.
         */
        public boolean matches(QueryCursor iter, ApkFingerprint fingerprint) {
            boolean result = true;
            boolean negate = false;

            int offset = iter.dataStart;
            final int end = iter.dataStart + iter.dataLength;

            int sizeFlag;
            int valueSize;
            int value;
            while (result && (offset < end)) {
                byte flags = data[offset++];
                final VarIntReader keyLength = VarIntReader.read(data, offset, 4);
                final int vfi = keyLength.getValue();
                offset += keyLength.getSize();

                sizeFlag = (flags >>> 5) & 7;
                // Width codes 0-2 give vfMask 1, 2 or 4. validateQuery has already rejected code
                // 3, which keeps the VALUE_MASKS lookup in range.
                final int vfMask = 1 << (flags & 3);
                if (sizeFlag <= 4) {
                    valueSize = sizeFlag;
                    value = ByteUtils.readPartialInt(data, offset, valueSize);
                } else {
                    valueSize = sizeFlag - 4;
                    value = dictionary.get(ByteUtils.readPartialInt(data, offset, valueSize));
                    value = value & QueryIndex.VALUE_MASKS[vfMask];
                }

                offset += valueSize;
                final int pValue = fingerprint.readValue(vfi, vfMask);

                QueryOperator operator = QueryOperator.fromCode((flags >>> 2) & 3);
                switch (operator) {
                    case OP_EQUAL:
                        result = (pValue == value);
                        break;
                    case OP_LESS:
                        result = (ByteUtils.compareOrdered(pValue, value) < 0);
                        break;
                    case OP_AND:
                        result = ((pValue & value) != 0);
                        break;
                }

                // Bit 4 inverts the term after comparison, so EQUAL becomes not-equal and AND
                // becomes no common bits.
                negate = ((flags & 16) == 16);
                if (negate)
                    result = !result;
            }
            return result;
        }

        public boolean hasNext(QueryCursor iter) {
            // A fresh cursor starts at 0 and reaches data.length after the last query, so an empty
            // index yields nothing.
            return iter != null && iter.nextOffset < data.length;
        }

        /**
         * Cursor for traversing the QueryIndex.
         */
        public static class QueryCursor {
            public int keyOffset = 0;
            public int nextOffset = 0;
            public int value = 0;
            public QueryHeader header = new QueryHeader();
            public int dataStart = 0;
            public int dataLength = 0;

            public boolean isDisabled() {
                return header.hasFlag(QueryHeader.QueryFlag.EVQF_DISABLED);
            }
        }

        /**
         * Query operators.
         */
        public enum QueryOperator {
            OP_EQUAL(0x0),       /// <(pValue == value)
            OP_LESS(0x1),        /// <(pValue < value)
            OP_AND(0x2),         /// <(pValue & value) != 0
            OP_RESERVED(0x3),    /// <reserved, no comparison

            ;
            /**
             * Filled once in the static block from every constant; the 2-bit operator field always
             * maps to one of the four entries.
             */
            public static final Map<Integer, QueryOperator> OPERATORS_BY_CODE = new HashMap<>();

            static {
                for (QueryOperator operator : EnumSet.allOf(QueryOperator.class))
                    OPERATORS_BY_CODE.put(operator.getCode(), operator);
            }

            public final int code;

            QueryOperator(int code) {
                this.code = code;
            }

            public static QueryOperator[] allOperators() {
                return new QueryOperator[]{
                        OP_EQUAL,
                        OP_LESS,
                        OP_AND,
                        OP_RESERVED,
                };
            }

            public int getCode() {
                return code;
            }

            public static QueryOperator fromCode(int code) {
                return OPERATORS_BY_CODE.get(code);
            }
        }
    }

    /**
     * Result of a matched query.
     */
    public static class MatchResult {
        public int queryId;

        public QueryHeader payload;

        public MatchResult(int queryId, QueryHeader payload) {
            this.queryId = queryId;
            // The header is copied because the cursor reuses its header object for the next query;
            // keeping the reference would make every result show the last header parsed.
            this.payload = new QueryHeader(payload);
        }

        public QueryHeader getPayload() {
            return payload;
        }

        public byte[] toBytes() {
            String sig = "Android:Evo-gen [Trj]"
                    + "|+AG" + queryId
                    + "|" + VirusAlgorithm.AV_VIRUS_ALGO_EVOAPK;
            // Encoded with the platform default charset.
            return sig.getBytes(Charset.defaultCharset());
        }
    }

    public final QueryIndex index;

    /**
     * Constructs a query database from raw bytes.
     *
     * @param data Raw bytes
     * @throws InstantiationException Whether data are not valid.
     */
    public QueryDatabase(final byte[] data) throws InstantiationException {
        // Layout: 16 leading bytes are skipped, then a 4-byte dictionary size at offset 16, the
        // dictionary, a 4-byte query size and the queries, which must end exactly at the end of
        // data. Example: an 8-byte dictionary and 30 bytes of queries need 20 + 8 + 4 + 30 = 62
        // bytes.
        if (data == null || data.length < 20) {
            throw new InstantiationException("Data invalid. (null or size<16)");
        }
        int offset = 16;
        int nextOffset = offset + 4;
        int dictionarySize = ByteUtils.readIntLE(data, offset);
        // Rejects a negative size and any size that leaves no room for the 4-byte query size after
        // it.
        if (dictionarySize < 0 || data.length - nextOffset - 4 < dictionarySize) {
            throw new InstantiationException("Data invalid. (dictionary size invalid)");
        }
        offset = nextOffset;
        byte[] dictionaryData = new byte[dictionarySize];
        System.arraycopy(data, offset, dictionaryData, 0, dictionaryData.length);
        offset += dictionarySize;

        Dictionary dictionary = new Dictionary(dictionaryData);
        nextOffset = offset + 4;

        int querySize = ByteUtils.readIntLE(data, offset);
        if (data.length != (nextOffset + querySize)) {
            throw new InstantiationException("Data invalid. (queries size invalid)");
        }
        offset = nextOffset;
        byte[] definitionData = new byte[querySize];
        System.arraycopy(data, offset, definitionData, 0, definitionData.length);

        this.index = new QueryIndex(definitionData, dictionary);
    }

    /**
     * Tries to match apk fingerprint with a single definitions file.
     *
     * @param fp Fingerprint
     * @return List of matches.
     */
    public List<MatchResult> findMatches(ApkFingerprint fp) {

        List<MatchResult> matches = new LinkedList<>();
        // A null fingerprint gives an empty list after logging, not an exception.
        if (fp == null) {
            EngineLog.info("Blob is null");
            return matches;
        }

        QueryIndex.QueryCursor iter = index.newCursor();
        while (index.hasNext(iter)) {
            iter = index.nextCursor(iter);
            // Disabled queries still pass through nextCursor so the running id stays correct; they
            // only skip evaluation.
            if (!iter.isDisabled() && index.matches(iter, fp)) {
                matches.add(new MatchResult(iter.value, iter.header));
            }
        }

        return matches;
    }
}
