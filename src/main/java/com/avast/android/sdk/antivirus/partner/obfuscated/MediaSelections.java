/*
 * Builds MediaStore query parts from numeric file type codes. buildSelection returns a where
 * clause, getPathsForType returns the arguments for its placeholders, and getContentUri picks the
 * collection to query. For type 9 the three calls work as a set: the selection has one "?" for
 * each entry in SCREENSHOT_PATHS, and getPathsForType(9) returns that same array in the same
 * order. Type codes without a case get an empty selection, null arguments and the general files
 * collection.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

public class MediaSelections {
  private static final String[] SCREENSHOT_PATHS = {
    "/DCIM/Camera/Cshot/",
    "/Pictures/Screenshots/",
    "/DCIM/Screenshots/",
  };

  public static String buildSelection(int fileType) {
    // The builder starts empty, so a type code with no case below, such as 1, 2 or 4, returns ""
    // and adds no filter.
    final StringBuilder stringBuilder = new StringBuilder("");
    final String fileName = MediaColumns.DATA;
    switch (fileType) {
      // apk files
      case 16: {
        stringBuilder.append(MediaColumns.DISPLAY_NAME + " like '%.apk' or "
          + MediaColumns.DISPLAY_NAME + " like '%.apk.%'");
        break;
      }
      // screenshots
      case 9: {
        // With the three paths this gives three "not like" tests joined by " and ", which exclude
        // any path containing one of the screenshot folders.
        for (int i = 0; i < SCREENSHOT_PATHS.length; i++) {
          if (i != 0) {
            stringBuilder.append(" and ");
          }
          stringBuilder.append(fileName);
          // The SQL || operator wraps each bound path in % wildcards, so a folder matches anywhere
          // in the stored path.
          stringBuilder.append(" not like '%' || ? || '%'");
        }
        break;
      }
      // documents
      case 3: {
        for (String mimeType : FileClassifier.documentMimeTypes) {
          stringBuilder.append(MediaStore.Files.FileColumns.MIME_TYPE + "= '" + mimeType + "' OR ");
        }
        // Deleting from the last " OR " removes the trailing separator. The document MIME list
        // needs at least one entry, because otherwise lastIndexOf returns -1 and the delete
        // throws.
        stringBuilder.delete(stringBuilder.lastIndexOf(" OR "), stringBuilder.length());
        break;
      }
      // everything not covered by the other categories
      case 8: {
        // These tests exclude any path under an Android folder and any path containing "/.", which
        // catches names that begin with a dot.
        stringBuilder.append(fileName + " not like '%/Android/%'");
        stringBuilder.append(" and " + fileName + " not like '%/.%'");
        // This separator makes sure a trailing " and " is always there for the final delete, even
        // when every FileClassifier list is empty.
        stringBuilder.append(" and ");
        for (String likePattern : FileClassifier.databaseLikePatterns) {
          // Database and archive patterns are inserted as written, without added quotes, unlike
          // the MIME patterns below, so each entry must be a complete SQL literal.
          stringBuilder.append(fileName + " not like " + likePattern + " and ");
        }
        for (int categoryId : FileClassifier.categoryIds) {
          stringBuilder.append(MediaStore.Files.FileColumns.MEDIA_TYPE + " != " + categoryId + " and ");
        }
        for (String likePattern : FileClassifier.mediaMimeLikePatterns) {
          stringBuilder.append(MediaStore.Files.FileColumns.MIME_TYPE + " not like '" + likePattern + "' and ");
        }
        for (String mimePattern : FileClassifier.documentMimeTypes) {
          stringBuilder.append(MediaStore.Files.FileColumns.MIME_TYPE + " != '" + mimePattern + "' and ");
        }
        stringBuilder.delete(stringBuilder.lastIndexOf(" and "), stringBuilder.length());
        break;
      }
      // archives
      case 32: {
        for (String likePattern : FileClassifier.archiveLikePatterns) {
          stringBuilder.append(MediaColumns.DATA + " LIKE " + likePattern + " or ");
        }
        stringBuilder.delete(stringBuilder.lastIndexOf(" or "), stringBuilder.length());
        break;
      }
    }
    return stringBuilder.toString();
  }

  /**
   * Gets paths used for retrieving files through MediaStore.
   *
   * @param binFileType Used file type
   */
  public static String[] getPathsForType(int binFileType) {
    // Only type 9 needs selection arguments; null for every other type matches selections that
    // have no "?".
    switch (binFileType) {
      case 9:
        return SCREENSHOT_PATHS;
      default:
        return null;
    }
  }

  /**
   * Gets content uri which is used for retrieving paths from MediaStore.
   *
   * @param binFileType Used file type
   */
  public static Uri getContentUri(int binFileType) {
    // Screenshots (9) and type 1 share the image collection, so the screenshot folder filter runs
    // against images only.
    switch (binFileType) {
      case 9:
      case 1:
        return MediaStoreHelper.imageUri;
      case 4:
        return MediaStoreHelper.audioUri;
      case 2:
        return MediaStoreHelper.videoUri;
      default:
        return MediaStoreHelper.filesUri;
    }
  }
}
