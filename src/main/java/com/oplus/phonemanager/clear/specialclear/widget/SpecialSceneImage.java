/*
 * RelativeLayout that shows one scene image clipped to rounded corners. Both constructors enable
 * drawing and fill eight radius values from the common_list_view_round_radius dimension. onDraw
 * clips the canvas to a rounded rectangle of the view's current size. setImages adds a full-size,
 * center-cropped ImageView and loads one path into it.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader;
import com.oplus.phonemanager.clear.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 圆角裁剪的场景图片
 */
public class SpecialSceneImage extends RelativeLayout {
    /**
     * These are x and y radii for the four corners, in the order Path.addRoundRect expects, and
     * all eight get the same radius.
     */
    private float[] cornerRadii = new float[8];

    public SpecialSceneImage(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless this flag is cleared, and the rounded clip would then
        // never be applied.
        setWillNotDraw(false);

        int radius = context.getResources().getDimensionPixelOffset(
                com.oplus.phonemanager.common.R.dimen.common_list_view_round_radius);
        cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();

        RectF rectF = new RectF(0, 0, width, height);
        path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
        // The clip stays on the canvas when the children are drawn after onDraw, so the child
        // image is rounded as well.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    /**
     * Does nothing for a null or empty set. Otherwise each call adds one more ImageView, so
     * repeated calls stack new images over earlier ones.
     */
    public void setImages(Set<String> set) {
        if ((null == set) || set.isEmpty()) {
            return;
        }

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(imageView);

        // 显示图片
        List<String> images = new ArrayList<String>(set);
        int placeholder = R.color.clear_wechat_image_loading;
        int errorImage = com.oplus.phonemanager.common.R.drawable.common_file_image_icon;
        ImageLoader.getInstance()
                .with(getContext())
                .setTag(images.get(0))
                .setPlaceholderId(placeholder)
                .setErrorId(errorImage)
                .into(imageView);
    }

    public SpecialSceneImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        int radius = context.getResources().getDimensionPixelOffset(
                com.oplus.phonemanager.common.R.dimen.common_list_view_round_radius);
        cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }
}
