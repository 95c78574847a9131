/*
 * Shows one video category as a list row: a thumbnail from the category's first videos, a title
 * and a summary. For the recently deleted category it also shows a tip, and it can put lock and
 * eye icons in place of the thumbnail. setCategory stores a CategoryEntry and asks for a rebind.
 * onBindViewHolder then looks up the row's views and fills them from the entry and from
 * VideoScanManager's data. It hands the lock check to TaskExecutor, which posts the result back to
 * the view.
 */
package com.oplus.phonemanager.clear.videoclear.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition;
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.videoclear.VideoScanManager;
import com.oplus.phonemanager.clear.videoclear.data.VideoCategory;
import com.oplus.phonemanager.clear.videoclear.data.VideoInfo;
import com.oplus.phonemanager.clear.widget.clear.BasePreference;

import java.util.ArrayList;
import java.util.List;

public class VideoAppPreference extends BasePreference {

    /**
     * Set through setCategory; bindCategory does nothing while it is null.
     */
    private CategoryEntry category;

    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private TextView tipsView;
    private ImageView lockView;
    private ImageView eyeView;
    private LinearLayout contentLayout;

    public VideoAppPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.clear_photo_category_adapter);
    }

    public VideoAppPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.clear_photo_category_adapter);
    }

    /**
     * The lock and eye replace the thumbnail only when isAuthed is true and this row's key is
     * "key_video_app_" plus 2147483646; every other case shows the thumbnail.
     */
    private void updateLockState(boolean isAuthed) {
        if (!isAuthed || !category.key.equals(CategoryEntry.KEY_BASE + CategoryEntry.SPECIAL_CATEGORY_ID_RECENT_DELETE)) {
            lockView.setVisibility(View.GONE);
            eyeView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
        } else {
            lockView.setVisibility(View.VISIBLE);
            eyeView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads isAuthed on the calling thread, then queues the visibility change with view.post so
     * the views are changed on the UI thread.
     */
    private void updateLockStateWhenReady(Context context, View view) {
        boolean isAuthed = TrashClearUtils.canCleanRecycler(context);
        view.post(() -> updateLockState(isAuthed));
    }

    private void bindCategory() {
        if (category != null) {
            setKey(category.key);

            // The id comes from the key suffix, so "key_video_app_12" gives 12. A key without a
            // numeric suffix throws NumberFormatException here.
            int categoryId = Integer.parseInt(category.key.substring(CategoryEntry.KEY_BASE.length()));
            boolean isRecentDelete = categoryId == CategoryEntry.SPECIAL_CATEGORY_ID_RECENT_DELETE;

            if (iconView != null) {
                List<String> thumbnailList = new ArrayList<>();
                VideoScanManager manager = VideoScanManager.getInstance(getContext());
                // This local hides the field only inside this block; the title code further down
                // reads the CategoryEntry field again.
                VideoCategory category = manager.getCategory(this.category.categoryId);
                // At most the first three videos are checked and each non-empty icon path is kept.
                // If the first video has no icon, the second or third supplies it.
                if (VideoScanManager.hasVideoData(category)) {
                    // Only the first few videos are checked for a thumbnail
                    for (int i = 0; i < category.mVideoInfoList.size() && i < 3; i++) {
                        VideoInfo info = category.mVideoInfoList.get(i);
                        if (info != null && !TextUtils.isEmpty(info.mIconPath)) {
                            thumbnailList.add(info.mIconPath);
                        }
                    }
                }

                // Only the first collected path is loaded, with the common video drawable as both
                // placeholder and target id. A failure is logged and not rethrown, so the title
                // and summary are still bound.
                if (iconView != null && thumbnailList.size() > 0) {
                    try {
                        String icon = thumbnailList.remove(0);
                        ImageLoader.getInstance()
                                .with(getContext())
                                .setTag(icon)
                                .setPlaceholderId(com.oplus.phonemanager.common.R.drawable.common_file_video_icon)
                                .setTargetId(com.oplus.phonemanager.common.R.drawable.common_file_video_icon)
                                .into(iconView);
                    } catch (Exception e) {
                        PhoneManagerLog.error("VideoAppPreference", "exception : " + e);
                    }
                }
            }

            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(category.title);
                // The tip is shown only for the recently deleted category.
                tipsView.setVisibility(isRecentDelete ? View.VISIBLE : View.GONE);
            }

            if (summaryView != null) {
                // For the recently deleted category with this stored flag set, the summary becomes
                // a plural count read from VideoScanManager. This check uses the entry's
                // categoryId field rather than the id parsed from the key. In all other cases the
                // entry's summary is rendered as legacy-mode HTML.
                boolean isSupport = SharedPreferencesUtil.getValue(getContext(), "isSupportGoAlbumRecentDelete", false);
                if (this.category.categoryId == CategoryEntry.SPECIAL_CATEGORY_ID_RECENT_DELETE && isSupport) {
                    int count = VideoScanManager.getInstance(context).getCategoryCount(CategoryEntry.SPECIAL_CATEGORY_ID_RECENT_DELETE);
                    summaryView.setText(context.getResources().getQuantityString(R.plurals.clear_photo_jump_gallery_status_text, count, count));
                } else {
                    summaryView.setText(Html.fromHtml(this.category.summary, Html.FROM_HTML_MODE_LEGACY));
                }
            }
        }
    }

    /**
     * Views are looked up again on every bind because the holder can be reused. The category is
     * bound first; the lock state, checked with the application context, arrives later through
     * view.post.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View view = holder.itemView;

        iconView = view.findViewById(R.id.imageView);
        titleView = view.findViewById(R.id.title);
        summaryView = view.findViewById(R.id.summary);
        tipsView = view.findViewById(R.id.tips);
        lockView = view.findViewById(R.id.lock);
        eyeView = view.findViewById(R.id.imageView_eye);
        contentLayout = view.findViewById(R.id.content_layout);

        bindCategory();

        Context appContext = getContext().getApplicationContext();
        TaskExecutor.executeDeprecated(() -> updateLockStateWhenReady(appContext, view));

        PreferenceGroupPosition.applyPositionToView(holder.itemView, PreferenceGroupPosition.getPositionInGroup(VideoAppPreference.this));
    }

    /**
     * Null until the first bind.
     */
    @Override
    public View getContentView() {
        return contentLayout;
    }

    /**
     * notifyChanged makes the list rebind this row, which runs bindCategory with the new entry.
     */
    public void setCategory(CategoryEntry category) {
        this.category = category;
        notifyChanged();
    }

    /**
     * Data for one row. The key must be KEY_BASE plus the decimal category id, or bindCategory's
     * parsing fails.
     */
    public static class CategoryEntry {

        /**
         * Equals Integer.MAX_VALUE - 1.
         */
        public static final int SPECIAL_CATEGORY_ID_RECENT_DELETE = 0x7FFFFFFE;
        public static final String KEY_BASE = "key_video_app_";

        public String key;
        public String title;
        public String summary;
        public long size;
        public int categoryId;

        public CategoryEntry(String key, String title, String summary, long size, int categoryId) {
            this.key = key;
            this.title = title;
            this.summary = summary;
            this.size = size;
            this.categoryId = categoryId;
        }
    }
}
