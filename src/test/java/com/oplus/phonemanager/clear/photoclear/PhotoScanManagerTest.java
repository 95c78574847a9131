package com.oplus.phonemanager.clear.photoclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoCategoryManager;
import com.oplus.phonemanager.common.AppContextForTestKt;
import com.oplus.phonemanager.common.feature.FeatureOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * The photo cleanup's scan: screenshots and burst shots on the phone's storage come back as their
 * categories, and the scan tells its listener when it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoScanManagerTest {

    private static void photos(File dir, int count) throws IOException {
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_" + i + ".jpg"))) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
            }
        }
    }

    @Test
    public void scanFindsScreenshotsAndBursts() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AppContextForTestKt.initAppContextForTest(context);
        FeatureOption.initAppContext(context);
        File root = Environment.getExternalStorageDirectory();
        // Room for the photo cache database, which the scan reads first.
        ShadowStatFs.registerStats(root, 1_000_000, 500_000, 500_000);
        photos(new File(root, "Pictures/Screenshots"), 2);
        photos(new File(root, "DCIM/Camera/Cshot/1700000000000"), 3);

        int[] finished = {0};
        PhotoScanManager manager = PhotoScanManager.getInstance(context);
        manager.addScanListener(type -> finished[0] = type);
        // The page starts the scan on a worker thread: its cache lookup is a database read.
        Executors.newSingleThreadExecutor().submit(() -> manager.scanAll(false)).get();
        for (int i = 0; i < 100 && finished[0] == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(3, finished[0]);
        assertTrue(manager.isScanFinished());
        assertEquals(2, PhotoCategoryManager.getInstance().getCategory(4).mCount);
        assertEquals(3, PhotoCategoryManager.getInstance().getCategory(1).mCount);
        assertEquals(5, manager.getTotalCount());
    }
}
