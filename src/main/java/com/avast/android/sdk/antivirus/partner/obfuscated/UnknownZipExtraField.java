/*
 * Keeps a zip extra field's raw bytes under a fixed header id, with one copy for the local header
 * and one for the central directory.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Arrays;

import org.apache.commons.compress.archivers.zip.ZipShort;

public final class UnknownZipExtraField implements ZipExtraData {
   private static final ZipShort HEADER_ID = new ZipShort(44225);
   private byte[] localFileData;
   private byte[] centralDirectoryData;

   @Override
   public ZipShort getHeaderId() {
      return HEADER_ID;
   }

   @Override
   public void parseFromCentralDirectoryData(byte[] buffer, int offset, int length) {
      this.centralDirectoryData = Arrays.copyOfRange(buffer, offset, offset + length);
      // Central directory bytes fill the local data only when none was parsed yet, so they never
      // overwrite bytes taken from the local header.
      if (this.localFileData == null) {
         this.parseFromLocalFileData(buffer, offset, length);
      }

   }

   @Override
   public void parseFromLocalFileData(byte[] buffer, int offset, int length) {
      this.localFileData = Arrays.copyOfRange(buffer, offset, offset + length);
   }
}
