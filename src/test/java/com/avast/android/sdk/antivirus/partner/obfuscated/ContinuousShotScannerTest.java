/*
 * Writes small image files into numbered and unnumbered folders under external storage. It then
 * runs the scanner's suspend scan from Java and checks that only the numbered folder with three
 * photos forms a group.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.phonemanager.common.entity.PhotoCategoryInfo;
import com.oplus.phonemanager.common.feature.FeatureOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Burst shots: each numbered folder under DCIM/Camera/Cshot is one burst; a burst of a single
 * photo is no burst, and a folder that is not numbered is no burst either.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinuousShotScannerTest {

    private static void photos(File dir, int count) throws IOException {
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_" + i + ".jpg"))) {
                // Every file gets the same few bytes; the test checks only counts and folder
                // names, not contents.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
            }
        }
    }

    @Test
    public void burstsOfTwoOrMorePhotosAreGrouped() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        FeatureOption.initAppContext(context);
        File cshot = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Cshot");
        photos(new File(cshot, "1700000000000"), 3);
        photos(new File(cshot, "1700000500000"), 1);
        photos(new File(cshot, "burst"), 2);

        // Java calls the suspend function by passing on the continuation that runBlocking's block
        // receives; runBlocking returns Object, hence the cast.
        PhotoCategoryInfo info = (PhotoCategoryInfo) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new ContinuousShotScanner().scanPhotoCategories(continuation));

        assertEquals(1, info.mGroupList.size());
        // The one group's 3 photos; the single-photo folder and the unnumbered folder add nothing.
        assertEquals(3, info.mCount);
        // The group's time equals its folder's number.
        assertEquals(1700000000000L, info.mGroupList.get(0).mTime);
    }
}
