/*
 * Opens a content Uri for reading through the ContentResolver and returns the ParcelFileDescriptor
 * inside the resulting AssetFileDescriptor. Its data class is reported as ParcelFileDescriptor,
 * and close releases that descriptor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens a content {@link Uri} as a {@link ParcelFileDescriptor}.
 */
public class ParcelFileDescriptorLoader extends UriDataFetcher<ParcelFileDescriptor> {
    public ParcelFileDescriptorLoader(ContentResolver cr, Uri uri) {
        super(cr, uri);
    }

    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    protected ParcelFileDescriptor loadResource(Uri uri, ContentResolver cr)
            throws FileNotFoundException {

        AssetFileDescriptor openedImageFd = cr.openAssetFileDescriptor(uri,
                "r" /* r for read, w for write */);

        // The resolver can return null instead of throwing, so a null result becomes a
        // FileNotFoundException that names the Uri.
        if (openedImageFd == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }

        ParcelFileDescriptor imageFile = openedImageFd.getParcelFileDescriptor();
        return imageFile;
    }

    @Override
    protected void close(ParcelFileDescriptor loadedData) throws IOException {
        // Closes exactly the object that loadResource returned.
        loadedData.close();
    }
}
