/*
 * Shows a row of up to ten rounded image thumbnails for a cleaner list item, loading file paths
 * through ImageLoader. configure sets how many slots are shown, capped at ten, and the
 * PreviewLayoutHelper that sizes them, then reloads the last path set. setPreviewListImage stores
 * a path set, resets every slot via updatePreviewVisibility and then loads paths into the visible
 * slots in order. The helper must be set before slots can be resized, cleared or hidden, because
 * updatePreviewVisibility does nothing without it.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewLayoutHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader;
import com.oplus.phonemanager.clear.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 专清清单 -- 缩略图item样式
 */
public class SpecialItemPreviewView extends SpecialItemView {
    /**
     * Ten thumbnail slots in layout order, filled in initViews; only indexes below mSpanCount are
     * shown.
     */
    private final ArrayList<ImageView> mPreviewImages = new ArrayList<>();
    private PreviewLayoutHelper mImageSizer;
    /**
     * Number of visible slots; it starts at 4 and configure limits it to at most 10.
     */
    private int mSpanCount = 4;
    /**
     * Last path set passed in, kept so configure can reload it after the slot count or sizer
     * changes; may be null.
     */
    private HashSet<String> mImagePathList;

    public SpecialItemPreviewView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cleaner_item_preview, this);
        //缩略图 1 - 10
        ImageView imageView1 = findViewById(R.id.cleaner_preview_image0);
        ImageView imageView2 = findViewById(R.id.cleaner_preview_image1);
        ImageView imageView3 = findViewById(R.id.cleaner_preview_image2);
        ImageView imageView4 = findViewById(R.id.cleaner_preview_image3);
        ImageView imageView5 = findViewById(R.id.cleaner_preview_image4);
        ImageView imageView6 = findViewById(R.id.cleaner_preview_image5);
        ImageView imageView7 = findViewById(R.id.cleaner_preview_image6);
        ImageView imageView8 = findViewById(R.id.cleaner_preview_image7);
        ImageView imageView9 = findViewById(R.id.cleaner_preview_image8);
        ImageView imageView10 = findViewById(R.id.cleaner_preview_image9);
        mPreviewImages.clear();
        mPreviewImages.add(imageView1);
        mPreviewImages.add(imageView2);
        mPreviewImages.add(imageView3);
        mPreviewImages.add(imageView4);
        mPreviewImages.add(imageView5);
        mPreviewImages.add(imageView6);
        mPreviewImages.add(imageView7);
        mPreviewImages.add(imageView8);
        mPreviewImages.add(imageView9);
        mPreviewImages.add(imageView10);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected int getItemHeight() {
        return 0;
    }

    /**
     * Clears every slot's drawable, lets the sizer lay it out with the common_DP32 width and
     * common_M4 spacing, then shows slots below mSpanCount and hides the rest with GONE so they
     * take no space. With mSpanCount 4, slots 0 to 3 are visible and 4 to 9 are gone. Returns
     * without changing anything if there are no slots or no sizer is configured.
     */
    public void updatePreviewVisibility() {
        if ((0 == mPreviewImages.size()) || (null == mImageSizer)) {
            return;
        }

        int imageWidth = getResources().getDimensionPixelSize(
                com.oplus.phonemanager.common.R.dimen.common_DP32);
        int imageSpacing = getResources().getDimensionPixelSize(
                com.oplus.phonemanager.common.R.dimen.common_M4);
        boolean heightChanged = false;

        for (int i = 0; i < mPreviewImages.size(); i++) {
            mPreviewImages.get(i).setImageDrawable(null);
            if (mImageSizer.updateLayout(mPreviewImages.get(i), imageWidth, imageSpacing)) {
                heightChanged = true;
            }

            // --begin-- 缩略图数量 超出设定值 需要隐藏 或 显示
            if (i >= mSpanCount) {
                mPreviewImages.get(i).setVisibility(GONE);
            } else {
                mPreviewImages.get(i).setVisibility(VISIBLE);
            }
            // --end--
        }

        // -begin- 内容高度 发生改变
        if (heightChanged) {
            requestLayout();
        }
        // -end-
    }

    /**
     * Applies a new slot count and sizer, then reruns setPreviewListImage with the stored paths so
     * that visibility and loaded images match the new count.
     */
    public void configure(int spanCount, PreviewLayoutHelper sizer) {
        // 最大显示缩略图数量不超过10 个
        mSpanCount = Math.min(spanCount, 10);
        mImageSizer = sizer;

        // This must follow assigning mImageSizer, because the reset inside updatePreviewVisibility
        // is skipped while the sizer is null.
        setPreviewListImage(mImagePathList);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    /**
     * A null or empty set still resets the slots, which are then left without images.
     */
    public void setPreviewListImage(HashSet<String> imageList) {
        mImagePathList = imageList;
        updatePreviewVisibility();
        if (null != imageList && (!imageList.isEmpty())) {
            Iterator<String> it = imageList.iterator();
            int index = 0;
            // Loads at most mSpanCount paths, one per slot starting at index 0. Because the input
            // is a HashSet, which path lands in which slot follows the set's iteration order, not
            // insertion order.
            while (it.hasNext() && (index < mSpanCount) && (index < mPreviewImages.size())) {
                String file = it.next();
                int roundCorners = getResources().getDimensionPixelSize(
                        com.oplus.phonemanager.common.R.dimen.common_M5);
                int placeholder = R.color.clear_wechat_image_loading;
                int errorImage = com.oplus.phonemanager.common.R.drawable.common_file_image_icon;
                // Each load is tagged with its file path and uses the common_M5 corner radius, a
                // loading color as placeholder and a generic file icon when loading fails.
                ImageLoader.getInstance()
                        .with(getContext())
                        .setTag(file)
                        .setCornerRadius(roundCorners)
                        .setPlaceholderId(placeholder)
                        .setErrorId(errorImage)
                        .into(mPreviewImages.get(index));
                index++;
            }
        }
    }

    public SpecialItemPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
