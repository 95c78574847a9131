package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Told of a tap on an image of the image grid (ImageExpandableListView), with the image's path:
 * the grid's page opens the image in its gallery.
 */
public interface ImageClickListener {
    void onImageClick(String imagePath);
}
