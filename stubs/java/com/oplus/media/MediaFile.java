// Stands in for the OS's com.oplus.media.MediaFile: a file's media type by its name, from the platform's mime table (android.media.MediaFile).
package com.oplus.media;

/**
 * getFileType gives type 0 for a known mime type that is not audio, video or image, and null for
 * application/octet-stream.
 */
public class MediaFile {
    private static final int FILE_TYPE_OTHER = 0;
    private static final int FILE_TYPE_AUDIO = 1;
    private static final int FILE_TYPE_VIDEO = 2;
    private static final int FILE_TYPE_IMAGE = 3;

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /** Null for a file whose mime type is not known. */
    public static MediaFileType getFileType(String path) {
        String mimeType = android.media.MediaFile.getMimeTypeForFile(path);
        if (mimeType == null || "application/octet-stream".equals(mimeType)) {
            return null;
        }
        int fileType = FILE_TYPE_OTHER;
        if (android.media.MediaFile.isAudioMimeType(mimeType)) {
            fileType = FILE_TYPE_AUDIO;
        } else if (android.media.MediaFile.isVideoMimeType(mimeType)) {
            fileType = FILE_TYPE_VIDEO;
        } else if (android.media.MediaFile.isImageMimeType(mimeType)) {
            fileType = FILE_TYPE_IMAGE;
        }
        return new MediaFileType(fileType, mimeType);
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType == FILE_TYPE_AUDIO;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType == FILE_TYPE_IMAGE;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType == FILE_TYPE_VIDEO;
    }
}
