/*
 * Turns content URIs into File objects for an image-loading pipeline built on Glide's Priority and
 * DataSource types. handles accepts only content URIs. buildLoadRequest pairs a key made from the
 * URI with a fetcher. The fetcher queries the content resolver for the file-path column of the
 * first row and reports either a File or a FileNotFoundException through the callback. The factory
 * builds a new loader around the same context on each call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Resolves content URIs to local files by querying their file path column.
 */
public final class UriFileLoader implements ResourceLoader<Uri, File> {
  private final Context context;

  public UriFileLoader(Context context) {
    this.context = context;
  }

  @Override
  public ResourceLoader.LoadRequest<File> buildLoadRequest(Uri uri, int width, int height,
      DecodeOptions options) {
    // A new fetcher is made per request and does no work until loadData is called.
    return new ResourceLoader.LoadRequest<>(new SourceKey(uri), new FileDataFetcher(context, uri));
  }

  @Override
  public boolean handles(Uri uri) {
    return UriUtils.isContentUri(uri);
  }

  private static class FileDataFetcher implements DataProvider<File> {

    /**
     * Only the DATA column is requested, so the first row's path is the only value read.
     */
    private static final String[] projection = { MediaStore.Files.FileColumns.DATA };

    private final Context context;
    private final Uri uri;

    FileDataFetcher(Context context, Uri uri) {
      this.context = context;
      this.uri = uri;
    }

    @Override public Class<File> getDataClass() {
      return File.class;
    }

    /**
     * Nothing to release here: loadData closes its cursor before returning.
     */
    @Override public void cleanup() {
      // Do nothing.
    }

    @Override public void cancel() {
      // Do nothing.
    }

    @Override public DataSource getDataSource() {
      return DataSource.LOCAL;
    }

    @Override public void loadData(Priority priority,
        DataProvider.ResultCallback<? super File> callback) {
      // Runs synchronously on the calling thread; ContentResolver.query may return null, which is
      // handled below.
      Cursor cursor = context.getContentResolver().query(uri, projection, null /*selection*/,
          null /*selectionArgs*/, null /*sortOrder*/);
      String filePath = null;
      if (cursor != null) {
        // The finally closes the cursor whether reading the row succeeds or throws.
        try {
          if (cursor.moveToFirst()) {
            filePath = cursor.getString(cursor.getColumnIndexOrThrow(
                MediaStore.Files.FileColumns.DATA));
          }
        } finally {
          cursor.close();
        }
      }
      // Covers a null cursor, an empty result and a null or empty path value alike.
      if (TextUtils.isEmpty(filePath)) {
        callback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + uri));
        return;
      }

      callback.onDataReady(new File(filePath));
    }
  }

  /**
   * Factory for {@link UriFileLoader}.
   */
  public static final class Factory implements ResourceLoaderFactory<Uri, File> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override public ResourceLoader<Uri, File> build(LoaderRegistry registry) {
      return new UriFileLoader(context);
    }
  }
}
