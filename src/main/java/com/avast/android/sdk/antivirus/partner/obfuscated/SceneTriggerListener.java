/*
 * Measures media storage when a scene scan is triggered and saves the figures to shared
 * preferences. startDefaultScan sums the sizes of the DCIM folder and of a Recycler folder under
 * Android/data, then stores the total. It then splits both folders into image and video sizes,
 * stores those sums and sends them to a log helper. Any exception stops the remaining steps with
 * only an error log, and values already written stay in preferences.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.phonemanager.pmdtool.PmdtoolMessageHelperKt;

public class SceneTriggerListener implements IJobTriggerScan {
    /**
     * Preference keys, each overwritten with fresh values on every run.
     */
    private static final String SCENE_SIZE = "scene_gallery_size";
    private static final String SCENE_IMAGE_SIZE = "scene_gallery_image_size";
    private static final String SCENE_VIDEO_SIZE = "scene_gallery_video_size";

    @Override
    public void cancel() {
    }

    @Override
    public String getName() {
        return "Scene_Scan";
    }

    @Override
    public void startDefaultScan(Context context) {
        PhoneManagerLog.info("SceneTrigger", "scenetrigger start " + System.currentTimeMillis());
        try {
            String externalRootPath = ClearDataPaths.externalRootPath;
            String galleryRootPath = externalRootPath + "/DCIM/";
            long gallerySize = DuplicateFileFinder.getFileSizeByPath(galleryRootPath);
            long recycleSize = DuplicateFileFinder.getFileSizeByPath(externalRootPath + "/Android/data/com.oneplus.gallery/files/Recycler/");

            // Example: DCIM at 300 and Recycler at 20 store 320 under SCENE_SIZE.
            SharedPreferencesUtil.putLong(context, SCENE_SIZE, (gallerySize + recycleSize));

            PhoneManagerLog.info("SceneTrigger", "scenetrigger gallerySize=" + gallerySize + ", recyclePicSize=" + recycleSize);
            FileSizeResult galleryResult = DuplicateFileFinder.getStorageSizes(context, galleryRootPath);
            FileSizeResult recycleResult = DuplicateFileFinder.getStorageSizes(context, externalRootPath + "/Android/data/com.oneplus.gallery/files/Recycler/");
            // Each total combines both folders, e.g. images 200 in DCIM plus 15 in Recycler store
            // 215.
            long imageSize = galleryResult.getImageSize() + recycleResult.getImageSize();
            long videoSize = galleryResult.getVideoSize() + recycleResult.getVideoSize();
            SharedPreferencesUtil.putLong(context, SCENE_IMAGE_SIZE, imageSize);
            SharedPreferencesUtil.putLong(context, SCENE_VIDEO_SIZE, videoSize);
            PhoneManagerLog.info("SceneTrigger", "scenetrigger galleryImageSize=" + imageSize + ", galleryVideoSize=" + videoSize );
            PmdtoolMessageHelperKt.sendLogIfEnabled("LOG_TAG_SCENE",true, String.valueOf(imageSize), String.valueOf(videoSize));
        } catch (Exception e) {
            PhoneManagerLog.error("SceneTrigger", "SceneTrigger scan failed");
        }
    }
}
