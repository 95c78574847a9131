/*
 * Shows the name, modified time, pixel dimensions, size and path of the image file passed in the
 * image_path extra. onCreate finishes at once when the extra is empty. Otherwise loadImageInfo
 * reads the file's details on a background AsyncTask, and onPostExecute fills the five text views.
 * The task is kept in loadTask so onDestroy can cancel it, and finish swaps in a slide-down exit
 * animation.
 */
package com.oplus.phonemanager.clear.widget;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileFinder;
import com.avast.android.sdk.antivirus.partner.obfuscated.hl5;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.common.widget.BaseActivity;

import java.io.File;

public class ImageDetailActivity extends BaseActivity {
    private AsyncTask<Void,Void,ImageInfo> loadTask;

    /**
     * Only a task still running is cancelled. A cancelled AsyncTask calls onCancelled instead of
     * onPostExecute, so the views of a destroyed screen are not touched.
     */
    private void cancelLoadTask() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the image header, filling outWidth and
     * outHeight without allocating a bitmap. The two numbers, as strings, fill the format
     * resource.
     */
    private String buildDimenText(String str) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, options);
        Object[] objArr = new Object[2];
        objArr[0] = String.valueOf(options.outWidth);
        objArr[1] = String.valueOf(options.outHeight);
        return getString(R.string.clear_alert_dimen_content, objArr);
    }

    /**
     * Covers every way of closing, including the home button handled below, so the screen always
     * leaves with the slide-down animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.clear_activity_empty_anim, R.anim.clear_activity_down_exit);
    }

    private static void applyTopPadding(View detaiilLayout, int topInset){
        detaiilLayout.setPadding(0, topInset, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_gallery_detail);
        // An empty or absent path ends the screen before any view setup.
        String stringExtra = IntentExtras.getStringExtra(getIntent(), "image_path");
        if (TextUtils.isEmpty(stringExtra)) {
            finish();
            return;
        }
        View detaiilLayout = findViewById(R.id.detail_layout);
        AppBarUtil.setupOnUiThread(this, topInset -> {
            applyTopPadding(detaiilLayout, topInset);
        });

        setTitle(R.string.clear_alert_title);
        hl5.b(this);
        loadImageInfo(stringExtra);
    }

    @Override
    protected void onDestroy() {
        cancelLoadTask();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi, StaticFieldLeak")
    private void loadImageInfo(final String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        loadTask = new AsyncTask<Void, Void, ImageInfo>() {
            @Override
            protected ImageInfo doInBackground(Void... voidArr) {
                // Runs off the main thread. When the file is missing, every field stays null and
                // the views end up blank. An exception partway through leaves the remaining fields
                // null, but the partly filled object is still returned.
                final ImageInfo imageInfo = new ImageInfo();
                File file = new File(str);
                if (file.exists()) {
                    try {
                        imageInfo.name = file.getName();
                        imageInfo.time = DuplicateFileFinder.formatDateTime(file.lastModified());
                        imageInfo.dimen = buildDimenText(str);
                        imageInfo.size = SizeFormatter.formatSize(ImageDetailActivity.this, file.length());
                        imageInfo.path = str;
                    } catch (Exception e) {
                        PhoneManagerLog.error("ImageDetailActivity", "exception : " + e);
                    }
                }
                return imageInfo;
            }

            @Override
            protected void onPostExecute(ImageInfo imageInfo) {
                ((TextView) ImageDetailActivity.this.findViewById(R.id.image_name)).setText(imageInfo.name);
                ((TextView) ImageDetailActivity.this.findViewById(R.id.image_time)).setText(imageInfo.time);
                ((TextView) ImageDetailActivity.this.findViewById(R.id.image_dimen)).setText(imageInfo.dimen);
                ((TextView) ImageDetailActivity.this.findViewById(R.id.image_size)).setText(imageInfo.size);
                ((TextView) ImageDetailActivity.this.findViewById(R.id.image_path)).setText(imageInfo.path);
            }
        };
        // The result reaches onPostExecute on the main thread.
        loadTask.execute(new Void[0]);
    }

    /**
     * Holder passed from the background step to onPostExecute; every field is display text.
     */
    private static class ImageInfo {
        String dimen;
        String name;
        String path;
        String size;
        String time;

        private ImageInfo() {
        }

    }
}
