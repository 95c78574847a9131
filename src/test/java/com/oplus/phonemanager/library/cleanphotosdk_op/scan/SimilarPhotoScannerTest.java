/*
 * Builds four photos with set scores and feature vectors, feeds them to a similar-photo scanner,
 * and checks that scan() returns one similar-photos group. That group holds only the two
 * near-equal pictures, best score first. Each photo gets a real file in a fresh temp folder.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oplus.phonemanager.common.entity.PhotoCategoryInfo;
import com.oplus.phonemanager.common.entity.PhotoGroupInfo;
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.BitmapInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SimilarPhotoScannerTest {

    /** A unit feature vector with the given weights at indexes 0, 1, 2... */
    private static float[] feature(float... weights) {
        // Entries past the given weights stay 0; dividing by the root of the sum of squares gives
        // length 1, so (1, 0.03) becomes about (0.99955, 0.02999).
        float[] v = new float[SimilarPhotoScanner.IMAGE_FEATURE_LENGTH];
        double norm = 0;
        for (float w : weights) {
            norm += w * w;
        }
        for (int i = 0; i < weights.length; i++) {
            v[i] = (float) (weights[i] / Math.sqrt(norm));
        }
        return v;
    }

    private static BitmapInfo photo(File dir, String name, float score, float[] feature) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero bytes, 100 plus the name's length: every name here has 5 letters, so each file
            // is 105 bytes.
            out.write(new byte[100 + name.length()]);
        }
        return new BitmapInfo(file.getPath(), score, feature, Collections.emptyList(), 0);
    }

    @Test
    public void nearlyEqualFeaturesGroupTogetherAndTheBestScoredLeads() throws IOException {
        // nanoTime keeps each run's folder apart.
        File dir = new File(System.getProperty("java.io.tmpdir"), "similar-" + System.nanoTime());
        dir.mkdirs();
        SimilarPhotoScanner scanner = new SimilarPhotoScanner();
        // a and b are nearly the same picture, c is another one, and d resembles c only a little
        assertTrue(scanner.addCache(photo(dir, "a.jpg", 3.0f, feature(1f, 0.03f))));
        assertTrue(scanner.addCache(photo(dir, "b.jpg", 4.5f, feature(1f, 0.05f))));
        assertTrue(scanner.addCache(photo(dir, "c.jpg", 4.0f, feature(0f, 0f, 1f))));
        // Dot products of the unit vectors: a·b ≈ 0.9998, while c·d = 1/√1.25 ≈ 0.894.
        assertTrue(scanner.addCache(photo(dir, "d.jpg", 4.0f, feature(0f, 0f, 1f, 0.5f))));

        PhotoCategoryInfo category = scanner.scan();

        assertEquals(PhotoCategoryInfo.CATEGORY_SIMILAR, category.mCategoryId);
        assertEquals(1, category.mGroupList.size());
        PhotoGroupInfo group = category.mGroupList.get(0);
        // b leads with its score of 4.5 over a's 3.0.
        assertEquals("b.jpg", new File(group.mItemList.get(0).mImagePath).getName());
        assertEquals("a.jpg", new File(group.mItemList.get(1).mImagePath).getName());
        assertTrue(group.mItemList.get(0).mIsBest);
        // The count is the two grouped photos; c and d, left out of any group, are not counted.
        assertEquals(2, category.mCount);
        assertEquals(group.mItemList.get(0).mFileSize + group.mItemList.get(1).mFileSize, group.mTotalSize);
    }
}
