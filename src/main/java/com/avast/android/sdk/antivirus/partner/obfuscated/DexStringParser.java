/*
 * Reads a fixed-size header block from a random-access source and then gathers statistics about
 * the string table into one DexFileReader result. The constructor must run first, because it
 * builds that result from the first 112 bytes. parseStringTable then fills in the same object. It
 * first walks the type id table and marks each string it reaches with -1 in a local offsets array,
 * then counts the remaining strings, and finally calls the static helpers for length boundaries
 * and head/tail digests. The static initializer derives prefix-matching shortcuts from the
 * PACKAGE_PREFIXES table, and the type-string pass uses them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.EngineLog;
import com.avast.android.sdk.antivirus.partner.scan.SdkException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DexStringParser {

	public static final byte[] MAGIC = new byte[] {
		100, 101, 120, 10
	};

	/**
	 * Each entry is compared from its second byte onward against a string whose first byte is 'L'.
	 * The entry's position is also the index into result.typeCounts that a match increments, so
	 * reordering entries changes which counter each prefix feeds.
	 */
	public static final byte[][] PACKAGE_PREFIXES = new byte[][] {
		new byte[] {
			76, 97, 110, 100, 114, 111, 105, 100, 47, 97, 99, 99, 101, 115, 115, 105, 98,
			105, 108, 105, 116, 121, 115, 101, 114, 118, 105, 99, 101, 47
		}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 97, 99, 99, 111, 117, 110, 116, 115,
		47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 97, 110, 105, 109, 97, 116, 105, 111,
		110, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 97, 112, 112, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 97, 112, 112, 119, 105, 100, 103,
		101, 116, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 98, 108, 117, 101, 116, 111, 111, 116,
		104, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 99, 111, 110, 116, 101, 110, 116, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 100, 97, 116, 97, 98, 97, 115, 101,
		47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 100, 114, 109, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 103, 101, 115, 116, 117, 114, 101, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 103, 114, 97, 112, 104, 105, 99, 115,
		47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 104, 97, 114, 100, 119, 97, 114, 101,
		47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 105, 110, 112, 117, 116, 109, 101,
		116, 104, 111, 100, 115, 101, 114, 118, 105, 99, 101, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 108, 111, 99, 97, 116, 105, 111, 110,
		47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 109, 101, 100, 105, 97, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 109, 116, 112, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 110, 101, 116, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 110, 102, 99, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 111, 112, 101, 110, 103, 108, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 111, 115, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 112, 114, 101, 102, 101, 114, 101,
		110, 99, 101, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 112, 114, 105, 110, 116, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 112, 114, 105, 110, 116, 115, 101,
		114, 118, 105, 99, 101, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 112, 114, 111, 118, 105, 100, 101, 114,
		47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 114, 101, 110, 100, 101, 114, 115, 99,
		114, 105, 112, 116, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 115, 97, 120, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 115, 101, 99, 117, 114, 105, 116, 121,
		47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 115, 101, 114, 118, 105, 99, 101, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 115, 112, 101, 101, 99, 104, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 115, 117, 112, 112, 111, 114, 116, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 116, 101, 108, 101, 112, 104, 111,
		110, 121, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 116, 101, 115, 116, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 116, 101, 120, 116, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 116, 114, 97, 110, 115, 105, 116, 105,
		111, 110, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 117, 116, 105, 108, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 118, 105, 101, 119, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 119, 101, 98, 107, 105, 116, 47
	}, new byte[] {
		76, 97, 110, 100, 114, 111, 105, 100, 47, 119, 105, 100, 103, 101, 116, 47
	}, new byte[] {
		76, 100, 97, 108, 118, 105, 107, 47, 98, 121, 116, 101, 99, 111, 100, 101, 47
	}, new byte[] {
		76, 100, 97, 108, 118, 105, 107, 47, 115, 121, 115, 116, 101, 109, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 97, 119, 116, 47, 102, 111, 110, 116, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 98, 101, 97, 110, 115, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 105, 111, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 108, 97, 110, 103, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 109, 97, 116, 104, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 110, 101, 116, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 110, 105, 111, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 115, 101, 99, 117, 114, 105, 116, 121, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 115, 113, 108, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 116, 101, 120, 116, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 47, 117, 116, 105, 108, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 120, 47, 99, 114, 121, 112, 116, 111, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 120, 47, 109, 105, 99, 114, 111, 101, 100, 105, 116, 105,
		111, 110, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 120, 47, 110, 101, 116, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 120, 47, 115, 101, 99, 117, 114, 105, 116, 121, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 120, 47, 115, 113, 108, 47
	}, new byte[] {
		76, 106, 97, 118, 97, 120, 47, 120, 109, 108, 47
	}, new byte[] {
		76, 106, 117, 110, 105, 116, 47, 102, 114, 97, 109, 101, 119, 111, 114, 107, 47
	}, new byte[] {
		76, 106, 117, 110, 105, 116, 47, 114, 117, 110, 110, 101, 114, 47
	}, new byte[] {
		76, 111, 114, 103, 47, 97, 112, 97, 99, 104, 101, 47, 104, 116, 116, 112, 47
	}, new byte[] {
		76, 111, 114, 103, 47, 106, 115, 111, 110, 47
	}, new byte[] {
		76, 111, 114, 103, 47, 119, 51, 99, 47
	}, new byte[] {
		76, 111, 114, 103, 47, 120, 109, 108, 47
	}, new byte[] {
		76, 111, 114, 103, 47, 120, 109, 108, 112, 117, 108, 108, 47
	}
};

	/**
	 * Length of the shortest entry, used as a quick reject before any byte comparison. The
	 * initializer starts from 30, so the value can only fall below that if an entry is shorter.
	 */
	public static final int MIN_PREFIX_LENGTH;
	/**
	 * Holds each entry's second byte as a boxed Byte. The lookup in parseStringTable also passes a
	 * byte, which boxes to Byte, so contains matches only because both sides use the same boxed
	 * type.
	 */
	public static final Set PREFIX_INITIALS = new HashSet();

	static {
		int minLength = 30;

		for (byte[] prefix : PACKAGE_PREFIXES) {
			if (prefix.length < minLength) {
				minLength = prefix.length;
			}
			if (!PREFIX_INITIALS.contains(prefix[1])) { // second byte is initial letter after L
				PREFIX_INITIALS.add(prefix[1]);
			}
		}

		MIN_PREFIX_LENGTH = minLength;
	}

	public final RandomAccessInputStream source;
	/**
	 * Shared by the constructor and parseStringTable and returned by the latter. A second
	 * parseStringTable call adds to the same stringIndex and typeCounts totals instead of starting
	 * over.
	 */
	public final DexFileReader result;

	/**
	 * Reads the dex header from the given source
	 */
	public DexStringParser(RandomAccessInputStream source) throws SdkException, IOException {
		this.source = source;

		/* Read the dex header */
		byte[] data = source.read(0L, 112);

		// The full source length is passed along with the 112 header bytes.
		result = new DexFileReader(data, source.getLength());
	}

	public byte[] getRawBytes() {
		return result.header.getBytes();
	}

	/**
	 * Collects string length statistics, type prefix counts and digests of the string data
	 */
	public DexFileReader parseStringTable() throws SdkException, IOException {
		int stringCount = result.header.getStringIdsSize();

		// Each string id entry is 4 bytes, so a count whose table could not fit in the whole
		// source is rejected. The long cast stops overflow: 1073741824 * 4 in int arithmetic wraps
		// to 0 and would pass the check.
		if (stringCount < 0 || (long) stringCount * 4 > source.getLength()) {
			throw new SdkException("String ids size is corrupted: " + stringCount);
		}
		if (result.header.getTypeIdsSize() < 0 || (long) result.header.getTypeIdsSize() * 4 > source.getLength()) {
			throw new SdkException("Type ids size is corrupted: " + result.header.getTypeIdsSize());
		}

		/* Read entire stringIndexTable */
		byte[] stringIndexTable = source.read(result.header.getStringIdsOffset(), stringCount * 4);

		/* Read entire type index table */
		byte[] classIndexTable = source.read(result.header.getTypeIdsOffset(), result.header.getTypeIdsSize() * 4);

		// Only when class defs exist, reads the little-endian int 8 bytes into the class defs
		// area.
		if (result.header.getClassDefsSize() != 0) {
			byte[] partBytes = source.read(result.header.getClassDefsOffset() + 8, 4);
			result.classIndex = ByteUtils.readIntLE(partBytes, 0);
		}
		// Reads two consecutive little-endian ints starting 24 bytes into the data area.
		if (result.header.getDataSize() != 0) {
			byte[] partBytes = source.read(result.header.getDataOffset() + 24, 8);
			result.annotationIndex = ByteUtils.readIntLE(partBytes, 0);
			result.debugIndex = ByteUtils.readIntLE(partBytes, 4);
		}

		// With zero strings none of the length, prefix or digest fields below are set.
		if (stringCount > 0) {

			/* Build table of string offsets */
			int[] stringOffsets = ByteUtils.toIntArray(stringIndexTable, 0, stringCount * 4);

			/* Find first and last omitted string */
			int startOmittedStr = stringOffsets[0];
			// Both bounds are seeded from the first and last entries, and the loop then finds the
			// true minimum and maximum offsets whatever order the table uses.
			int endOmittedStr = stringOffsets[stringCount - 1];

			for (int i = 0; i < stringCount; i++) {
				if (startOmittedStr > stringOffsets[i]) {
					startOmittedStr = stringOffsets[i];
				}
				if (endOmittedStr < stringOffsets[i]) {
					endOmittedStr = stringOffsets[i];
				}
			}

			// A negative smallest offset would be an invalid read position, so it is rejected
			// before readRemaining.
			if (startOmittedStr < 0) {
				throw new SdkException("String offset is corrupted: " + startOmittedStr);
			}

			/* Read all the strings from start to end */
			byte[] omittedStrings = source.readRemaining(startOmittedStr);
			// The buffer must reach at least two bytes past the start of the highest-offset
			// string. For example, with offsets 1000 to 1500 it needs 502 bytes. Every buffer
			// position below is a file offset minus startOmittedStr.
			if (omittedStrings.length < (endOmittedStr - startOmittedStr + 2)) {
				throw new SdkException("String contents data are corrupted - size: " + omittedStrings.length + ", min " + "expected: " + (endOmittedStr - startOmittedStr + 2));
			}

			/* Remember the offset of the first string id */
			result.methodIndex = stringOffsets[0];

			/* Counts for string lengths of less then 255 characters */
			int[] lengthCounts = new int[255];

			/* Counts for string lengths of 255 and more */
			IntHistogram longStrCounts = new IntHistogram();

			// lastPrefix makes the next prefix search start at the most recent match. lastIndex is
			// the last typeCounts slot, which receives strings that match no prefix.
			int lastPrefix = 0, lastIndex = result.typeCounts.length - 1;

			/* Count the string lengths in the dictionary */
			for (int ind = 0; ind < result.header.getTypeIdsSize() * 4; ind += 4) {

				/* Read Index Id to find String id that is an offset */
				int offsetId = ByteUtils.readIntLE(classIndexTable, ind);

				/* Check such Id exists */
				if (offsetId >= 0 && offsetId < stringCount) {

					/* And offset is in a string table */
					int offset = stringOffsets[offsetId] - startOmittedStr;

					/* Mark this string as visited */
					stringOffsets[offsetId] = -1;

					/* Measure string length size part */
					int sLenSize = Leb128Reader.measureUleb128(omittedStrings, offset);
					// measureUleb128 returns 0 when the position is outside the buffer. The result
					// is then returned early with the counts gathered so far and no boundary or
					// digest values.
					if (sLenSize == 0) {
						EngineLog.debug("Error parsing ULEB data");
						return result;
					}

					/* Measure string length */
					offset = offset + sLenSize;
					// The length used is the number of bytes before the terminating zero; the
					// ULEB128 value itself is never decoded. A string with no terminator before
					// the buffer ends is counted as length 0.
					sLenSize = countBytesUntilNul(omittedStrings, offset);
					result.stringIndex += sLenSize;

					// Lengths 0 to 254 go into the array; anything longer goes into the histogram.
					if (sLenSize < 255) {
						lengthCounts[sLenSize] = lengthCounts[sLenSize] + 1;
					} else {
						longStrCounts.add(sLenSize);
					}

					/* Parse prefix */
					boolean prefixFound = false;
					// The cheap checks run first: the length must be at least the shortest prefix,
					// the first byte must be 'L', and the second byte must be a known initial.
					if (sLenSize >= MIN_PREFIX_LENGTH && omittedStrings[offset] == 'L' && PREFIX_INITIALS
						.contains(omittedStrings[offset + 1])) {
						// Circular search that tries each entry once, starting at lastPrefix. With
						// N entries and lastPrefix N-2, the order is N-2, N-1, 0, 1, and so on up
						// to N-3.
						int i = PACKAGE_PREFIXES.length, index = lastPrefix;

						while (i > 0) {
							byte[] prefix = PACKAGE_PREFIXES[index];
							if (ByteUtils.regionEquals(prefix, 1, omittedStrings, offset + 1, prefix.length - 1)) {
								// A slot holding -1 is never incremented. Because of the short
								// cast, a count of 32767 plus one wraps to -32768.
								if (result.typeCounts[index] != -1) {
									result.typeCounts[index] = (short) (result.typeCounts[index] + 1); // increase prefix
									// index
								}
								lastPrefix = index;
								prefixFound = true;
								break;
							}
							index = (index + 1) % PACKAGE_PREFIXES.length;
							i--;
						}
					}
					/* Didn't find prefix in array of interesting prefixes. Using last index. */
					if (!prefixFound && result.typeCounts[lastIndex] != -1) {
						result.typeCounts[lastIndex] = (short) (result.typeCounts[lastIndex] + 1);
					}
				}
			}

			/* Count the rest of strings of this dex */
			for (int i = 0; i < stringCount; i++) {

				/* Extract offset */
				int offset = stringOffsets[i];
				if (offset == -1) {
					continue;
				}

				/* Measure string length size part */
				offset = offset - startOmittedStr;
				int sLenSize = Leb128Reader.measureUleb128(omittedStrings, offset);
				if (sLenSize == 0) {
					EngineLog.debug("Error parsing ULEB data");
					return result;
				}

				/* Measure string length */
				offset = offset + sLenSize;
				sLenSize = countBytesUntilNul(omittedStrings, offset);
				result.stringIndex += sLenSize;

				if (sLenSize < 255) {
					lengthCounts[sLenSize] = lengthCounts[sLenSize] + 1;
				} else {
					longStrCounts.add(sLenSize);
				}
			}

			// Longest, shortest and median string length
			computeBoundaryIndices(result, stringCount, lengthCounts, longStrCounts);

			/* Prepare data offset */
			int iStart = endOmittedStr - startOmittedStr;

			/* Measure uleb128 size */
			int end = Leb128Reader.measureUleb128(omittedStrings, iStart);
			iStart = iStart + end;

			/* Measure string length */
			end = iStart + countBytesUntilNul(omittedStrings, iStart);

			/* Fill ends of data digest */
			computeHeadTailDigests(result, end, omittedStrings);
		}

		return result;
	}

	/**
	 * Sets protoIndex to the longest length, typeIndex to the shortest and fieldIndex to the
	 * median. For protoIndex, the histogram's last key wins when the histogram has entries;
	 * otherwise the highest non-empty bucket is used, and it stays -1 when there is none.
	 */
	public static void computeBoundaryIndices(DexFileReader result, int stringCount, int[] lengthCounts, IntHistogram longStrCounts) {
		// longest string length
		result.protoIndex = longStrCounts.size() != 0 ? longStrCounts.keyAt(longStrCounts.size() - 1) : -1;
		if (result.protoIndex == -1) {
			for (int i = lengthCounts.length - 1; i >= 0 ; i--) {
				if (lengthCounts[i] != 0) {
					result.protoIndex = i;
					break;
				}
			}
		}

		result.typeIndex = -1;

		for (int i = 0; i < lengthCounts.length ; i++) {
			if (lengthCounts[i] != 0) {
				result.typeIndex = i;
				break;
			}
		}

		/* If smaller bucket is empty - get the long string counts instead */
		if (result.typeIndex == -1 && longStrCounts.size() > 0) {
			result.typeIndex = longStrCounts.keyAt(0);
		}

		// A bucket's length is taken before checking whether the running total already exceeds
		// half. For stringCount 5 (half 2) with buckets 3:2, 4:1 and 7:2: length 3 gives total 2,
		// length 4 gives total 3, and at 7 the loop stops, so fieldIndex is 4.
		int strIndex = 0;
		int start_index = stringCount / 2;
		int i;
		for (i = 0; i < lengthCounts.length; i++) {
			if (lengthCounts[i] != 0) {
				if (strIndex > start_index) {
					break;
				}
				strIndex += lengthCounts[i];
				result.fieldIndex = i;
			}
		}
		// If the short buckets do not reach half the strings, the walk continues through the
		// histogram keys in their stored order.
		if (strIndex < start_index) {
			int[] lengths = longStrCounts.keys();
			i = 0;
			while (i < lengths.length) {
				if (strIndex > start_index) {
					break;
				}
				strIndex += longStrCounts.countAt(i);
				result.fieldIndex = lengths[i++];
			}
		}
	}

	/**
	 * Hashes the first min(512, end) bytes and the equally long block ending at end. When end is
	 * 512 or less, both blocks are the same bytes; for example, end 300 hashes bytes 0 to 299
	 * twice. When end is 0 or negative, neither digest is set.
	 */
	public static void computeHeadTailDigests(DexFileReader result, int end, byte[] omittedStrings) {
		DataHasher hashBuffer = new DataHasher();
		int iStart = end;
		int blockLen = Math.min(512, iStart);
		if (blockLen > 0) {
			hashBuffer.reset();
			hashBuffer.update(omittedStrings, 0, blockLen);
			result.codeIndex = hashBuffer.digest();
			hashBuffer.reset();
			hashBuffer.update(omittedStrings, iStart - blockLen, blockLen);
			result.dataIndex = hashBuffer.digest();
		}
	}

	/**
	 * Returns the count of bytes from startOffset up to the first zero byte. It also returns 0
	 * when no zero byte exists, which makes an unterminated string look empty.
	 */
	public static int countBytesUntilNul(byte[] sr, int startOffset) {
		int i = 0;

		while (startOffset < sr.length) {
			if (sr[startOffset] == '\0') {
				return i;
			}
			startOffset++;
			i++;
		}
		return 0;
	}

	public abstract static class Leb128Reader {
		/**
		 * Returns how many bytes the ULEB128 value at offset takes, or 0 if offset is outside the
		 * array. A byte with its high bit clear ends the value. The count is capped at 5 bytes and
		 * at the array end. For example, bytes 0x85 0x01 give 2, and a run of high-bit bytes gives
		 * 5 without an error.
		 */
		public static int measureUleb128(byte[] data, int offset) {
			if (offset < 0 || offset >= data.length) {
				return 0;
			}
			if ((data[offset] & 0x80) == 0) {
				return 1;
			}
			int start = offset;
			int end = Math.min(data.length - offset, 5) + offset;
			do {
				offset++;
			} while (((data[offset - 1] & 0x80) != 0) && (offset < end));
			return offset - start;
		}
	}

    public static int getPrefixCount() {
        return PACKAGE_PREFIXES.length;
    }
}
