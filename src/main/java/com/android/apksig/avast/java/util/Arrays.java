/*
 * Sums the size() of the given data sources, using a plain loop or a stream depending on the JDK
 * level JavaCompatibilityManager reports; both give the same total.
 */
package com.android.apksig.avast.java.util;

import com.android.apksig.avast.java.JavaCompatibilityManager;
import com.android.apksig.util.DataSource;

public class Arrays {

    private static long getDataSourceSizeJDK7(DataSource... sources)
    {
        long size = 0L;
        for (DataSource ds : sources)
        {
            size += ds.size();
        }
        return size;
    }

    public static long streamDataSourceSize(DataSource... sources)
    {
        // An empty array gives 0 on either path.
        return JavaCompatibilityManager.getSupportedJdk() == JavaCompatibilityManager.Jdk.JDK7 ?
                getDataSourceSizeJDK7(sources) :
                    java.util.Arrays.stream(sources).mapToLong(ds -> ds.size()).sum();

    }

}
