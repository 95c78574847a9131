package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ContentResolver;
import android.net.Uri;

public class ContentUriFactory {

    public static Uri buildContentUri(String authority,String FILE_PROVIDER_PATH,String WORKING_FILE_FOLDER_NAME){
        // appendPath encodes each segment, so a slash inside an argument stays within that one
        // segment.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath(FILE_PROVIDER_PATH).appendPath(WORKING_FILE_FOLDER_NAME)
                .build();
    }
}
