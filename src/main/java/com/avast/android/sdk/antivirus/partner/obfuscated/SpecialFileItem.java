package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * One file of a special-clean list page (images, documents): its path, size and whether the user
 * has ticked it. The pages also name it xk6. Equality is identity, as the pages' selection sets
 * expect.
 */
public class SpecialFileItem {
    public final String path;
    public final long size;
    public boolean checked;

    public SpecialFileItem(String path, long size) {
        this.path = path;
        this.size = size;
    }
}
