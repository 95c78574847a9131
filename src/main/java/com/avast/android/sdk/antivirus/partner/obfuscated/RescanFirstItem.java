package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * A result that one-key optimisation scans again first and whose score it counts before the new
 * scan starts. No check item of this version is one.
 */
public abstract class RescanFirstItem extends ItemModel {
}
