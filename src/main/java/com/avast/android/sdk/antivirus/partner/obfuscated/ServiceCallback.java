/*
 * Joins ScanListener and DrawableContent into one type and adds no methods of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ServiceCallback extends ScanListener, DrawableContent {

}
