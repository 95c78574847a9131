// Stands in for the OS's com.oplus.media.MediaFile: file types by name, through android.media.MediaFile.
package com.oplus.media;

public class MediaFile {

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /** Null for a file whose type is not known. */
    public static MediaFileType getFileType(String path) {
        android.media.MediaFile.MediaFileType type = android.media.MediaFile.getFileType(path);
        return type == null ? null : new MediaFileType(type.fileType, type.mimeType);
    }

    public static boolean isAudioFileType(int fileType) {
        return android.media.MediaFile.isAudioFileType(fileType);
    }

    public static boolean isImageFileType(int fileType) {
        return android.media.MediaFile.isImageFileType(fileType);
    }

    public static boolean isVideoFileType(int fileType) {
        return android.media.MediaFile.isVideoFileType(fileType);
    }
}
