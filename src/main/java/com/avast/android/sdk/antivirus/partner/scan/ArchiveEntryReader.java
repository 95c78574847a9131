package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntKeyedArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Handles reading content from different stream sources
 */
public class ArchiveEntryReader {

	public static final int BUF_SMALL_SIZE = 128; // "peek" the file content
	public static final int BUF_LARGE_SIZE = 65536; // for reading the content
	public static final int BUF_MEDIUM_SIZE = 16 * 1024; // raw content source
	public static final int OVERLAP_SIZE = 512; // overlap between successive BUF_LARGE_SIZE chunks

	/**
	 * Buffers are cached per id, so readers built with the same id get the same arrays and
	 * overwrite each other's contents. Lookups are not synchronized; only put and remove lock the
	 * cache.
	 */
	public static final IntKeyedArray largeBufferCache = new IntKeyedArray(4);
	public static final IntKeyedArray mediumBufferCache = new IntKeyedArray(4);
	public static final IntKeyedArray smallBufferCache = new IntKeyedArray(4);
	public static final IntKeyedArray overlapBufferCache = new IntKeyedArray(4);

	public enum SourceMode {
		MODE_NONE, MODE_FILE, MODE_ZIP_FILE;

		public static SourceMode[] all() {
			return new SourceMode[] {MODE_NONE, MODE_FILE, MODE_ZIP_FILE};
		}
	}

	// general information abut the read content
	public long bytesRead = 0;
	public int entriesUnpacked = 0;

	// content size variables
	public int readLength;
	public int dataLength;
	public int overlapLength;

	// status holders
	public SourceMode mode;
	public boolean finished;

	// content source holders
	public InputStream stream;
	public File file;
	public ApkArchive zipArchive;
	public Enumeration zipEntries;
	public ApkArchive.ApkFileOptions currentEntry;

	// buffers
	public byte[] buffer;
	public byte[] chunk;
	public byte[] overlapBuffer;
	public byte[] readBuffer;

	/**
	 * Builds a reader on the buffers cached for this id and allocates and caches any that are
	 * missing. It throws if the overlap buffer (16384 + 512 = 16896 bytes) could not fit at the
	 * start of the 65536-byte buffer, where readWithOverlap copies it.
	 */
	public ArchiveEntryReader(int id) throws InstantiationException {
		if (BUF_LARGE_SIZE < (BUF_MEDIUM_SIZE + OVERLAP_SIZE)) {
			throw new InstantiationException("Instantiation failed");
		}

		// initialize class variables
		mode = SourceMode.MODE_NONE;
		finished = false;
		stream = null;
		file = null;
		zipArchive = null;
		zipEntries = null;
		currentEntry = null;
		dataLength = 0;

		// process the supplied size params
		// large message buffer
		buffer = (byte[]) largeBufferCache.get(id);
		if (buffer == null) {
			buffer = new byte[BUF_LARGE_SIZE];
			synchronized (largeBufferCache) {
				largeBufferCache.put(id, buffer);
			}
		}
		readLength = 0;

		// small read buffer
		readBuffer = (byte[]) smallBufferCache.get(id);
		if (readBuffer == null) {
			readBuffer = new byte[BUF_SMALL_SIZE];
			synchronized (smallBufferCache) {
				smallBufferCache.put(id, readBuffer);
			}
		}

		// small message byte buffer
		chunk = (byte[]) mediumBufferCache.get(id);
		if (chunk == null) {
			chunk = new byte[BUF_MEDIUM_SIZE];
			synchronized (mediumBufferCache) {
				mediumBufferCache.put(id, chunk);
			}
		}
		overlapLength = 0;

		// large overlap buffer
		overlapBuffer = (byte[]) overlapBufferCache.get(id);
		if (overlapBuffer == null) {
			overlapBuffer = new byte[(BUF_MEDIUM_SIZE + OVERLAP_SIZE)];
			synchronized (overlapBufferCache) {
				overlapBufferCache.put(id, overlapBuffer);
			}
		}
	}

	/**
	 * Drops the cached arrays for this id. Readers that already hold them keep their references,
	 * and the next constructor with this id allocates new ones.
	 */
	public static void releaseBuffers(int id) {
		if (largeBufferCache.get(id) != null) {
			synchronized (largeBufferCache) {
				largeBufferCache.remove(id);
			}
		}

		if (smallBufferCache.get(id) != null) {
			synchronized (smallBufferCache) {
				smallBufferCache.remove(id);
			}
		}

		if (mediumBufferCache.get(id) != null) {
			synchronized (mediumBufferCache) {
				mediumBufferCache.remove(id);
			}
		}

		if (overlapBufferCache.get(id) != null) {
			synchronized (overlapBufferCache) {
				overlapBufferCache.remove(id);
			}
		}
	}

	/**
	 * Unlike markFinished, this also forgets the source and mode, so openFile or openZipArchive is
	 * needed before reading again.
	 */
	public void reset() {
		closeStream();
		finished = true;
		mode = SourceMode.MODE_NONE;
		file = null;
		zipArchive = null;
		zipEntries = null;
		currentEntry = null;
		readLength = 0;
		dataLength = 0;
		overlapLength = 0;
		bytesRead = 0;
		entriesUnpacked = 0;
	}

	/**
	 * Returns false and leaves the current state untouched when given null. Any stream left open
	 * from the previous source is closed.
	 */
	public boolean openZipArchive(ApkArchive zipArchive) {
		if (zipArchive == null) {
			return false;
		}
		this.file = null;
		this.zipArchive = zipArchive;
		this.zipEntries = zipArchive.entries();
		this.currentEntry = null;
		this.readLength = 0;
		this.dataLength = 0;
		this.overlapLength = 0;
		this.finished = false;
		closeStream();
		this.mode = SourceMode.MODE_ZIP_FILE;
		return true;
	}

	/**
	 * The file is not opened here; a read method opens it later.
	 */
	public boolean openFile(File file) {
		if (file == null) {
			return false;
		}
		this.file = file;
		this.zipArchive = null;
		this.zipEntries = null;
		this.currentEntry = null;
		this.readLength = 0;
		this.dataLength = 0;
		this.overlapLength = 0;
		this.finished = false;
		closeStream();
		this.mode = SourceMode.MODE_FILE;
		return true;
	}

	public final void closeStream() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// intentionally blank
			}
			// The stream is cleared even if close failed, so the next read opens the source again.
			stream = null;
		}
	}

	/**
	 * returns the current entry in a sequential zip flow
	 * 
	 * @return zip entry wrapper
	 */
	public ApkArchive.ApkFileOptions getCurrentEntry() {
		return currentEntry;
	}

	/**
	 * returns the name of the file in a simple file flow and the zip entry filename in case of file being a zip file
	 * 
	 * @return name of the file
	 */
	public String getName() {
		switch (mode) {
			case MODE_FILE:
				return file.getName();
			case MODE_ZIP_FILE:
				// In zip mode this needs currentEntry, which only readNextEntry sets.
				return currentEntry.getName();
			default:
				return null;
		}
	}

	public long getBytesRead() {
		return bytesRead;
	}

	public int getEntriesUnpacked() {
		return entriesUnpacked;
	}

	public int getReadLength() {
		return readLength;
	}

	public int getDataLength() {
		return dataLength;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isZipArchive() {
		return SourceMode.MODE_ZIP_FILE.equals(mode);
	}

	/**
	 * Reads at most BUF_SMALL_SIZE (128) bytes from the start of the stream and then always closes
	 * it. Reads go through the 16 KiB chunk, so a first read of 16384 bytes copies 128 and drops
	 * the rest. The returned array is shared and fixed in length. Only the first readLength bytes
	 * are valid, and readLength is 0 after an IOException or when there is no stream.
	 */
	public final byte[] readIntoBuffer() {
		try {
			readLength = 0;
			while (stream != null) {
				// fill the chunk buffer
				int chunkSize = stream.read(chunk);
				if (chunkSize < 0) {
					// end of stream
					break; // while()
				}

				// append to message
				if (readLength + chunkSize <= readBuffer.length) {
					// read whole chunk
					System.arraycopy(chunk, 0, readBuffer, readLength, chunkSize);
					readLength = readLength + chunkSize;
					continue;
				}

				// fill out the message using whole chunk up to the limit
				System.arraycopy(chunk, 0, readBuffer, readLength, readBuffer.length - readLength);
				readLength = readLength + (readBuffer.length - readLength);
				break;
			}
		} catch (IOException e) {
			readLength = 0;
		} finally {
			closeStream();
		}

		return readBuffer;
	}

	/**
	 * reads the start of the next zip entry or of the file into the read buffer
	 * 
	 * @return byte array of file content
	 */
	public byte[] readNextEntry() {
		if (SourceMode.MODE_NONE.equals(mode)) {
			return null;
		}

		// init the stream
		switch (mode) {
		// A file is reopened from its start on every call, so file mode never runs out of entries.
		case MODE_FILE:
			try {
				stream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				// A source that cannot be opened still yields the read buffer, with readLength 0.
				stream = null;
			}
			break;
		case MODE_ZIP_FILE:
			// Each call advances to the next entry; null means all entries were consumed.
			if (!zipEntries.hasMoreElements()) {
				return null;
			}
			finished = false;
			currentEntry = (ApkArchive.ApkFileOptions) zipEntries.nextElement();
			try {
				stream = zipArchive.getInputStream(currentEntry);
			} catch (IOException e) {
				stream = null;
			}
			break;
		default:
			return null;
		}

		// read the file into the read buffer
		byte[] data = readIntoBuffer();
		bytesRead += (data != null) ? readLength : 0;
		return data;
	}

	/**
	 * Unlike reset, this keeps the source and mode. It also zeroes bytesRead and entriesUnpacked.
	 */
	public void markFinished() {
		closeStream();
		finished = true;
		readLength = 0;
		dataLength = 0;
		overlapLength = 0;
		bytesRead = 0;
		entriesUnpacked = 0;
	}

	/**
	 * Fills the 64 KiB buffer, starting with the carried-over overlap. When a chunk does not fit,
	 * the last 512 bytes of the buffer plus the chunk's leftover go to overlapBuffer and head the
	 * next call, so consecutive buffers share 512 bytes. Example: four full 16384-byte chunks fill
	 * 65536 exactly; a fifth copies 0 bytes, leaving overlapLength = 512 + 16384 = 16896.
	 */
	public final byte[] readWithOverlap() {
		try {
			// init the content buffer by overlapping one
			System.arraycopy(overlapBuffer, 0, buffer, 0, overlapLength);
			dataLength = overlapLength;

			// fill the content buffer
			int chunkSize = -1;
			while (stream != null) {
				// fill the chunk buffer
				chunkSize = stream.read(chunk);
				if (chunkSize < 0) {
					// end of stream
					break;
				}

				// append to message
				if (dataLength + chunkSize <= buffer.length) {
					// read whole chunk
					System.arraycopy(chunk, 0, buffer, dataLength, chunkSize);
					dataLength = dataLength + chunkSize;
					continue;
				}

				// fill out the message using whole chunk up to the limit
				int copy1Size = buffer.length - dataLength;
				System.arraycopy(chunk, 0, buffer, dataLength, copy1Size);
				dataLength = buffer.length;

				// recount overlap buffer
				System.arraycopy(buffer, (buffer.length - OVERLAP_SIZE), overlapBuffer, 0, OVERLAP_SIZE);

				// save the rest of chunk into overlap buffer
				System.arraycopy(chunk, copy1Size, overlapBuffer, OVERLAP_SIZE, chunkSize - copy1Size);
				overlapLength = OVERLAP_SIZE + (chunkSize - copy1Size);
				break;
			}

			// detect the end and close the stream
			if (chunkSize == -1) {
				closeStream();
				overlapLength = 0;
				finished = true;
			}
		} catch (IOException e) {
			// A read error ends the source and returns null rather than partial data.
			closeStream();
			dataLength = 0;
			overlapLength = 0;
			finished = true;
			return null;
		}

		return buffer;
	}

	public File unpackToTempFile() {
		if (SourceMode.MODE_NONE.equals(mode)) {
			return null;
		}

		// Uses currentEntry and zipArchive, so it needs zip mode after readNextEntry. The size
		// check runs before any temp file is created.
		if (currentEntry.getSize() > EngineProperties.MAX_FILE_SIZE) {
			EngineLog.info("Entry is large to create byte array");
			return null;
		}
		// init the stream
		InputStream is = null;
		FileOutputStream outputStream = null;
		byte[] localFileBuffer = new byte[BUF_LARGE_SIZE];

		File tmpFile = ByteUtils.createTempFile();
		try {
			if (tmpFile == null) {
				EngineLog.info("Cannot create tmp file");
				return null;
			}
			is = zipArchive.getInputStream(currentEntry);

			outputStream = new FileOutputStream(tmpFile, true);

			int bytesRead;
			// entriesUnpacked counts only entries that were copied completely.
			while ((bytesRead = is.read(localFileBuffer, 0, localFileBuffer.length)) > 0) {
				outputStream.write(localFileBuffer, 0, bytesRead);
			}

			entriesUnpacked++;
			return tmpFile;
		} catch (IOException e) {
			EngineLog.warningException(e, "Cannot unpack into tmp storage: %s", currentEntry.getName());
			// A partial temp file is removed on failure; a failed delete is only logged.
			boolean deleted = tmpFile.delete();
			if (!deleted) {
				EngineLog.warning("Cannot delete temp file: %s", tmpFile.getAbsolutePath());
			}
		} finally {

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					EngineLog.wtfException(e, "Cannot close inputStream for entry: %s", currentEntry.name);
				}
			}

			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					EngineLog.wtfException(e, "Cannot close outputStream for temp file: %s", tmpFile.getAbsolutePath());
				}
			}
		}

		return null;
	}
	
	public byte[] readNextChunk() {
		if (SourceMode.MODE_NONE.equals(mode)) {
			return null;
		}

		// init the stream
		if (stream == null) {
			switch (mode) {
			case MODE_FILE:
				try {
					stream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					stream = null;
					finished = true;
					dataLength = 0;
					return null;
				}
				break;
			case MODE_ZIP_FILE:
				try {
					stream = zipArchive.getInputStream(currentEntry);
				} catch (IOException e) {
					stream = null;
					finished = true;
					dataLength = 0;
					return null;
				}
				break;
			default:
				break;
			}
		}

		// read the file
		byte[] data = readWithOverlap();
		bytesRead += (data != null) ? dataLength : 0;
		return data;
	}

}
