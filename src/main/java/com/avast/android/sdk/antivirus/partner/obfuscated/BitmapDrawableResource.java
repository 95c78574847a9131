/*
 * Exposes a Bitmap resource as a BitmapDrawable tied to the given Resources. Size, recycling and
 * initialization are all passed through to the wrapped bitmap resource.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
    private final Resource<Bitmap> bitmapResource;
    private final Resources resources;

    private BitmapDrawableResource(Resources resources, Resource<Bitmap> resource) {
        this.resources = NullChecks.checkNotNull(resources);
        this.bitmapResource = NullChecks.checkNotNull(resource);
    }

    /**
     * Returns null for a null bitmap resource, so callers must check the result; only a non-null
     * resource reaches the constructor.
     */
    public static Resource<BitmapDrawable> create(Resources resources, Resource<Bitmap> resource) {
        if (resource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, resource);
    }

    @Override
    public void recycle() {
        this.bitmapResource.recycle();
    }

    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public BitmapDrawable get() {
        // Each call creates a new BitmapDrawable around whatever the wrapped resource returns at
        // that moment.
        return new BitmapDrawable(this.resources, this.bitmapResource.get());
    }

    @Override
    public int getSize() {
        return this.bitmapResource.getSize();
    }

    @Override
    public void initialize() {
        Resource<Bitmap> resource = this.bitmapResource;
        // Initialization is forwarded only when the wrapped resource supports it; otherwise this
        // method does nothing.
        if (resource instanceof Initializable) {
            ((Initializable) resource).initialize();
        }
    }
}
