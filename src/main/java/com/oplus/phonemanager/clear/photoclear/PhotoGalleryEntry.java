/*
 * Parcelable value of three ints (category, group, position) that locates a photo in the gallery
 * grouping, passed between components under the "gallery_key" key. CREATOR rebuilds it through the
 * protected Parcel constructor.
 */
package com.oplus.phonemanager.clear.photoclear;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoGalleryEntry implements Parcelable {
    public static final Parcelable.Creator<PhotoGalleryEntry> CREATOR = new Parcelable.Creator<PhotoGalleryEntry>() {
        public PhotoGalleryEntry createFromParcel(Parcel parcel) {
            return new PhotoGalleryEntry(parcel);
        }

        public PhotoGalleryEntry[] newArray(int size) {
            return new PhotoGalleryEntry[size];
        }
    };
    public static final String PHOTO_GALLERY_ENTRY = "gallery_key";
    public int mCategory;
    public int mGroup;
    public int mPosition;

    public int describeContents() {
        return 0;
    }

    public PhotoGalleryEntry(int category, int group, int position) {
        this.mCategory = category;
        this.mGroup = group;
        this.mPosition = position;
    }

    /**
     * Order must match the Parcel constructor (category, group, position); reordering one side
     * swaps the values on read.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mCategory);
        parcel.writeInt(this.mGroup);
        parcel.writeInt(this.mPosition);
    }

    protected PhotoGalleryEntry(Parcel parcel) {
        this.mCategory = parcel.readInt();
        this.mGroup = parcel.readInt();
        this.mPosition = parcel.readInt();
    }
}
