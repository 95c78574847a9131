/*
 * Base screen for paging through images. It sets up a layout with a ViewPager2, a white-tinted
 * toolbar over a transparent app bar, and a bottom menu, plus an options menu whose detail item
 * opens ImageDetailActivity for imagePath. Nothing here assigns imagePath, so the detail item and
 * its file check depend on a subclass setting it. Each page change invalidates the options menu.
 * onCreateOptionsMenu then inflates it again, and onPrepareOptionsMenu removes the detail item
 * when the file at imagePath no longer exists.
 */
package com.oplus.phonemanager.clear.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.ContextDisplayKtKt;
import com.avast.android.sdk.antivirus.partner.obfuscated.hl5;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo;
import com.oplus.phonemanager.common.widget.BaseActivity;

import java.io.File;

public abstract class GalleryActivity extends BaseActivity {
    protected String tag = "GalleryActivity";
    protected Context context = this;
    protected ViewPager2 pager;
    protected String imagePath;
    protected COUINavigationView bottomMenuView;
    protected PhotoCategoryInfo photoCategoryInfo;
    protected COUIToolbar toolbar;
    protected RelativeLayout topCover;
    protected RelativeLayout bottomCover;


    /**
     * Both navigation bar color hooks return black, and the black-nav-bar and full-screen flags
     * below are both off.
     */
    @Override
    protected int getNavBarColorOverride() {
        return Color.BLACK;
    }

    @Override
    protected int getNavBarColorDefault() {
        return Color.BLACK;
    }

    @Override
    protected boolean shouldUseBlackNavBar() {
        return false;
    }

    @Override
    protected boolean isFullScreenSupported() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_gallery_layout);

        final View contentContainer = findViewById(R.id.content_container);
        // Top padding is applied once the app bar utility reports an inset; applyTopPadding
        // decides the value actually used.
        AppBarUtil.setupOnUiThread(this, topInset -> {
            applyTopPadding(contentContainer, topInset);
        });
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(com.oplus.phonemanager.common.R.color.common_color_white));
        Drawable drawable = toolbar.getNavigationIcon();
        if (drawable != null) {
            // mutate() gives this icon its own drawable state, so the white tint does not spread
            // to other users of the same drawable resource.
            Drawable cloneDrawable = drawable.mutate();
            cloneDrawable.setTint(getResources().getColor(com.oplus.phonemanager.common.R.color.common_color_white));
        }
        hl5.c(this, false);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        pager = findViewById(R.id.cleaner_gallery_pager);
        if (pager != null) {
            // Each newly selected page rebuilds the options menu, so the detail item is rechecked
            // against the current image.
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                @Override
                public void onPageSelected(int position) {
                    PhoneManagerLog.debug(tag, "onPageSelected");
                    super.onPageSelected(position);
                    invalidateOptionsMenu();
                }
            });

        }

        bottomMenuView = findViewById(R.id.cleaner_gallery_bottom_menu_view);

        // The bottom menu's second child is hidden when present.
        View iconView = bottomMenuView.getChildAt(1);
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }


        bottomCover = findViewById(R.id.gallery_bottom_cover);
        topCover = findViewById(R.id.gallery_top_cover);

        // Both covers must exist, or neither is sized. The work is posted so the heights are read
        // after layout, when measured sizes are set. Each cover then takes the height of the bar
        // it sits behind: the bottom menu or the toolbar.
        if(bottomCover!=null && topCover != null){
            bottomCover.post(new Runnable() {
                @Override
                public void run() {
                    bottomCover.getLayoutParams().height = bottomMenuView.getMeasuredHeight();
                    bottomCover.requestLayout();
                }
            });
            topCover.post(new Runnable() {
                @Override
                public void run() {
                    topCover.getLayoutParams().height = toolbar.getMeasuredHeight();
                    topCover.requestLayout();
                }
            });
        }
    }
    /**
     * The top padding is the status bar height, not the inset passed in.
     */
    private void applyTopPadding(View contentContainer, int topInset){
        contentContainer.setPadding(0, ContextDisplayKtKt.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear_detail_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // The detail screen opens only for a non-empty imagePath; the event is passed to super
        // either way.
        if (itemId == R.id.clear_detail_item) {
            if (!TextUtils.isEmpty(imagePath)) {
                openImageDetail();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        PhoneManagerLog.debug(tag, "onPrepareOptionsMenu()");

        // An empty imagePath leaves the menu as inflated. A removal lasts only until the menu is
        // next invalidated, because it is then inflated afresh.
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                File file = new File(imagePath);
                if (!file.exists()) {
                    menu.removeItem(R.id.clear_detail_item);
                }
            } catch (Exception e) {
                PhoneManagerLog.error(tag, "onPrepareOptionsMenu()" + e.getMessage());
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * NO_HISTORY keeps the detail screen out of the back stack once the user leaves it. The
     * up-enter animation pairs with the down-exit animation that ImageDetailActivity.finish
     * applies.
     */
    private void openImageDetail() {
        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        overridePendingTransition(R.anim.clear_activity_up_enter, R.anim.clear_activity_empty_anim);
    }


}
