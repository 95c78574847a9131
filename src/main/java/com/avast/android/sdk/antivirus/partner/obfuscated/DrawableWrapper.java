/*
 * Adds nothing to BaseDrawable beyond another class name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class DrawableWrapper extends BaseDrawable {
}
