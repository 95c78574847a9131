/*
 * Serves a media store video table from files written to the emulated shared storage. videos(spec)
 * writes small files, records them in a static list and registers an instance under the MediaStore
 * authority. query then returns one row per recorded file, in recording order. Insert, update and
 * delete change nothing, so the list changes only through videos().
 */
package com.oplus.phonemanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The phone's media store (the host's part: Android's media provider, which Robolectric lacks),
 * holding the videos that a run puts on the shared storage. It answers the video table's queries;
 * every other table answers nothing, as before it was there.
 */
public class PhoneMediaStore extends ContentProvider {
    /**
     * Static so that videos() and each provider instance Robolectric builds read the same list.
     */
    private static final List<File> VIDEOS = new ArrayList<>();

    /** COUNT small video files in each folder DIR (relative to the storage root), in the store. */
    public static void videos(String spec) throws Exception {
        // An empty spec returns before clearing, so the earlier list and registration stay.
        if (spec.isEmpty()) {
            return;
        }
        VIDEOS.clear();
        File root = Environment.getExternalStorageDirectory();
        // Root reports 1,000,000 blocks with 500,000 free and 500,000 available, so space queries
        // see half the storage free.
        ShadowStatFs.registerStats(root, 1_000_000, 500_000, 500_000);
        // A spec such as "DCIM/Camera:2,Movies:1" gives two files in DCIM/Camera and one in
        // Movies.
        for (String pair : spec.split(",")) {
            // Splitting at the last colon lets the folder contain colons; a pair without one makes
            // substring throw.
            int colon = pair.lastIndexOf(':');
            File dir = new File(root, pair.substring(0, colon).trim());
            dir.mkdirs();
            // A count that is not an integer throws NumberFormatException and stops the run.
            int count = Integer.parseInt(pair.substring(colon + 1).trim());
            for (int i = 0; i < count; i++) {
                File file = new File(dir, "VID_" + i + ".mp4");
                // Each video of a folder has its own content; the same name in two folders is the same video.
                byte[] content = new byte[1024 * (i + 1)];
                java.util.Arrays.fill(content, (byte) (i + 1));
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    stream.write(content);
                }
                // Files are added in spec order, which fixes the _ID each one gets in query.
                VIDEOS.add(file);
            }
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Each call creates a new instance registered under MediaStore.AUTHORITY, so resolver
        // queries for media URIs reach this class.
        Robolectric.buildContentProvider(PhoneMediaStore.class).create(info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Only paths containing /video/media get rows; a null projection also returns null,
        // because MatrixCursor needs column names.
        if (!uri.getPath().contains("/video/media") || projection == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int id = 0; id < VIDEOS.size(); id++) {
            File file = VIDEOS.get(id);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    // Ids count from 1, so the first recorded video is _ID 1 and the third is 3.
                    case MediaStore.Video.Media._ID: row[c] = id + 1; break;
                    case MediaStore.Video.Media.DATA: row[c] = file.getAbsolutePath(); break;
                    case MediaStore.Video.Media.TITLE: row[c] = file.getName(); break;
                    case MediaStore.Video.Media.DISPLAY_NAME: row[c] = file.getName(); break;
                    case MediaStore.Video.Media.SIZE: row[c] = file.length(); break;
                    // Every video reports the same duration of 10,000 ms.
                    case MediaStore.Video.Media.DURATION: row[c] = 10_000L; break;
                    // lastModified is in milliseconds, so dividing by 1000 gives the seconds the
                    // media store columns use.
                    case MediaStore.Video.Media.DATE_ADDED: row[c] = file.lastModified() / 1000; break;
                    case MediaStore.Video.Media.DATE_MODIFIED: row[c] = file.lastModified() / 1000; break;
                    case MediaStore.Video.Media.MIME_TYPE: row[c] = "video/mp4"; break;
                    // Columns the switch does not know are filled with null instead of failing.
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
