/*
 * Generic loader contract that returns a Resource2 from a Glide data source and an
 * alternate-cache-key flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.bumptech.glide.load.DataSource;

public interface ResourceLoader2<R> {
  Resource2<R> load(DataSource dataSource, boolean isFromAlternateCacheKey);
}
