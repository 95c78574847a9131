/*
 * Finds the MediaStore content URI for a file path. It queries a collection for the _id whose
 * _data equals the path, using either the generic files collection or the video collection.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreHelper {
    public static final Uri videoUri;
    public static final Uri audioUri;
    public static final Uri imageUri;
    public static final Uri filesUri;

    static {
        videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        filesUri = MediaStore.Files.getContentUri("external");
    }

    public static Uri getFileUri(Context context, String filePath) {
        return queryUri(context, filePath, filesUri);
    }

    public static Uri queryUri(Context context, String filePath, Uri baseUri) {
        Cursor cursor = null;
        Uri fileUri = null;
        try {
            cursor = context.getContentResolver()
                    .query(baseUri, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
            // Only the first matching row is used; a null cursor or an empty result leaves the
            // answer null.
            if (cursor != null && cursor.moveToFirst()) {
                int fileId = cursor.getInt(cursor.getColumnIndex("_id"));
                fileUri = Uri.parse(baseUri + File.separator + fileId);
            }
        } catch (Exception e) {
            PhoneManagerLog.warn("MediaHelper", "getUriFromPath exception : " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileUri;
    }

    public static Uri getVideoUri(Context context, String filePath) {
        return queryUri(context, filePath, videoUri);
    }
}
