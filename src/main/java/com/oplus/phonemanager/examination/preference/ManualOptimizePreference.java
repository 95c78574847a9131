/*
 * Renders one manual-optimization result row in a preference list: onBindViewHolder looks up the
 * row's views, may turn an app-update row into an icon strip, applies the display flags, then
 * binds title, summary, button text and score from the scan item. The boolean display flags are
 * shared state: refresh, resetState and subclasses set them, and applyVisibility turns them into
 * view visibility on the next bind, which notifyChanged triggers. Once the item counts as opted,
 * removeThisPreferenceDelayed waits 700 ms on the main looper, then asks the remove listener to
 * drop the row and reports a statistics event. App icons are drawn as 32 dp bitmaps, and in the
 * China region the fifth icon is dimmed and blurred when more than five updates exist.
 */
package com.oplus.phonemanager.examination.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.avast.android.sdk.antivirus.partner.obfuscated.AbstractFeature;
import com.avast.android.sdk.antivirus.partner.obfuscated.Action;
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.OnPreferenceRemoveListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.WeakHandler;
import com.garberex.appcompat.button.COUIButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.examination.scanmodule.AppUpdateScanModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class ManualOptimizePreference extends ResultPreference {
    /**
     * Holds the RenderScript context only while blurBitmap runs; it is null before the first blur
     * and after each one.
     */
    private RenderScript rs;
    /**
     * Package names shown in the icon strip, in display order; refreshUpdateAppIcons compares the
     * new list against it to skip unchanged icons, then replaces it with the whole new list.
     */
    private ArrayList<String> mIconPkgList;
    protected OnPreferenceRemoveListener mRemoveListener;
    protected Action mOptimizeCallback;
    protected View mItemView;
    protected TextView mTitle;
    protected ImageView mIcon;
    protected TextView mScore;
    protected TextView mSummary;
    protected COUIButton mActionBtn;
    protected ImageView mActionDismissBtn;
    protected ViewGroup mActionGroup;
    protected ViewGroup mIconGroup;
    /**
     * Display flags read by applyVisibility during binding; a change reaches the views only on the
     * next bind, which is why refresh and resetState end with notifyChanged.
     */
    protected boolean mActionGroupDisplay;
    protected boolean mTitleDisplay;
    protected boolean mSummaryDisplay;
    protected boolean mActionBtnDisplay;
    protected boolean mActionDismissBtnDisplay;
    protected boolean mIconGroupDisplay;

    public ManualOptimizePreference(Context context) {
        super(context);

        this.mActionGroupDisplay = true;
        this.mTitleDisplay = true;
        this.mSummaryDisplay = true;
        this.mActionBtnDisplay = true;
        this.mActionDismissBtnDisplay = true;
        // The icon strip starts hidden; initUpdateAppIconGroup turns it on only for pending
        // app-update items.
        this.mIconGroupDisplay = false;
        this.mIconPkgList = new ArrayList();
        this.setLayoutResource(2131493363);
    }

    public ManualOptimizePreference(Context context, ItemModel item) {
        this(context);
        this.scanItem = item;
        // The key is the item priority as a string; onBindViewHolder sets it again, and
        // reportStatistics sends it as the event parameter.
        this.setKey("" + this.scanItem.getPriority());
    }

    /**
     * Returns the same priority used for the key and passed to the remove listener; in this class
     * it is only written to a log line.
     */
    public int getOptedCount() {
        return this.scanItem.getPriority();
    }

    @Override
    protected void bindContent() {
        // The cast throws ClassCastException unless the scan item is an AbstractFeature; this runs
        // last but one in onBindViewHolder, after the views are looked up and applyVisibility has
        // run.
        AbstractFeature feature = (AbstractFeature) this.scanItem;
        // An icon resource of 0 means none, so the icon view keeps the image it already had from
        // the layout or an earlier bind.
        if (this.scanItem.getIconRes() != 0) {
            this.mIcon.setImageResource(feature.getIconRes());
        }
        this.mTitle.setText(feature.getTitle());
        // An empty name hides the summary but keeps its space. A non-empty name makes the summary
        // visible again even if applyVisibility had hidden it. When the icon strip is shown, the
        // summary is left as applyVisibility set it.
        if (TextUtils.isEmpty(feature.getName())) {
            this.mSummary.setVisibility(View.INVISIBLE);
        } else if (!this.mIconGroupDisplay) {
            this.mSummary.setVisibility(View.VISIBLE);
            // The name may carry HTML markup, which Html.fromHtml with flag 0 (legacy mode) turns
            // into styled text.
            this.mSummary.setText(Html.fromHtml(feature.getName(), 0));
        }
        this.mActionBtn.setText(feature.getDescription2());
    }

    /**
     * Sends one key-value pair, the preference key (the item priority), under the given event id.
     */
    private void reportStatistics(String eventId) {
        Map params = new HashMap<>();
        params.put("manualL_preference_priority", this.getKey());
        StatisticsReporter.reportKvMap(this.context, eventId, params);
    }

    /**
     * Builds a 32 dp square icon view with rounded corners whose radius is a quarter of the pixel
     * size. Every icon after the first gets an 8 dp start margin, so the icons in the strip are
     * spaced apart.
     */
    private ShapeableImageView createIconView(boolean hasMargin) {
        ShapeableImageView iconView = new ShapeableImageView(this.context);
        int size = ScreenUtils.dip2px(this.context, 32.0F);
        ShapeAppearanceModel shape = ShapeAppearanceModel.builder().setAllCorners(0, (float) size / 4.0F).build();
        iconView.setShapeAppearanceModel(shape);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        if (hasMargin) {
            params.setMarginStart(ScreenUtils.dip2px(this.context, 8.0F));
        }

        iconView.setLayoutParams(params);
        return iconView;
    }

    /**
     * Returns an ARGB_8888 bitmap of the drawable, with a 20% black overlay when darkTheme is set.
     * A BitmapDrawable is scaled by a matrix to width by height: a 192 px source with width 96
     * gets scale 0.5. Any other drawable is painted at its intrinsic size, and width and height
     * are ignored.
     */
    private Bitmap drawableToBitmap(Drawable drawable, float width, float height, boolean darkTheme) {
        Bitmap createdBitmap;
        if (drawable instanceof BitmapDrawable) {
            Bitmap source = ((BitmapDrawable) drawable).getBitmap();
            float scaleX = width / (float) source.getWidth();
            float scaleY = height / (float) source.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            createdBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            try {
                // createBitmap can return an immutable bitmap, and a Canvas on it throws
                // IllegalStateException, so it is copied into a mutable one first; blurBitmap
                // later also writes its output into this bitmap.
                if (!createdBitmap.isMutable()) {
                    createdBitmap = createdBitmap.copy(this.getBitmapConfig(), true);
                }

                if (darkTheme) {
                    Canvas canvas = new Canvas(createdBitmap);
                    // Float alpha 0.2 over black, filled across the whole bitmap, dims the icon.
                    canvas.drawColor(Color.argb(0.2F, 0.0F, 0.0F, 0.0F));
                    return createdBitmap;
                }

                return createdBitmap;
            } catch (IllegalStateException e) {
                PhoneManagerLog.debug("ManualOptimizePreference", "drawableToBitmap() bitmapDrawable error:" + e.getMessage());
                return createdBitmap;
            }
        } else {
            PhoneManagerLog.warn("ManualOptimizePreference", "drawableToBitmap() drawable cannot instanceof BitmapDrawable");
            // A blank bitmap at the drawable's intrinsic size is created, and the drawable is
            // painted into it with bounds matching that size.
            createdBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), this.getBitmapConfig());

            try {
                if (!createdBitmap.isMutable()) {
                    createdBitmap = createdBitmap.copy(this.getBitmapConfig(), true);
                }

                Canvas canvas = new Canvas(createdBitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                if (darkTheme) {
                    canvas.drawColor(Color.argb(0.2F, 0.0F, 0.0F, 0.0F));
                }
            } catch (IllegalStateException e) {
                PhoneManagerLog.debug("ManualOptimizePreference", "drawableToBitmap() bitmap error:" + e.getMessage());
            }

            return createdBitmap;
        }
    }

    /**
     * ARGB_8888 stores four 8-bit channels per pixel, the layout that the blur's U8_4 element
     * works on.
     */
    private Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Blurs the bitmap in place and returns the same object. A 96 px icon from
     * setAppIconToImageView gets radius 96 / 8 = 12; a requested radius of 30 becomes 25, and 0
     * becomes 1.
     */
    private Bitmap blurBitmap(int radius, Bitmap bitmap) {
        // ScriptIntrinsicBlur only accepts radii between 1 and 25
        int clamped = radius <= 25 ? radius : 25;
        radius = clamped >= 1 ? clamped : 1;
        // A RenderScript context is created for each call and destroyed before returning.
        this.rs = RenderScript.create(this.context);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(this.rs, Element.U8_4(this.rs));
        blur.setRadius((float) radius);
        // The input wraps the caller's bitmap, and the output has the same type, so forEach writes
        // a blurred image of the same size, which copyTo then writes back into that bitmap.
        Allocation input = Allocation.createFromBitmap(this.rs, bitmap);
        Allocation output = Allocation.createTyped(this.rs, input.getType());
        blur.setInput(input);
        blur.forEach(output);
        output.copyTo(bitmap);
        // Allocations, the script and the RenderScript context are released on each call.
        input.destroy();
        output.destroy();
        blur.destroy();
        this.rs.destroy();
        this.rs = null;
        return bitmap;
    }

    /**
     * Runs on every bind, before applyVisibility. Only in the China region, and only once views
     * are bound, it swaps a pending app-update row's action group for a strip of up to five app
     * icons plus a counter for the rest. Icons are built only while the strip is empty, so a
     * rebind adds no duplicates; later list changes go through refreshUpdateAppIcons.
     */
    private void initUpdateAppIconGroup() {
        if (FeatureOption.isChinaRegion()) {
            if (this.mItemView != null) {
                if (this.scanItem instanceof AppUpdateScanModule.UpdateItem) {
                    AppUpdateScanModule.UpdateItem updateItem = (AppUpdateScanModule.UpdateItem) this.scanItem;
                    // A non-pending update item keeps the default layout and leaves the display
                    // flags as they were.
                    if (!updateItem.getPending()) {
                        PhoneManagerLog.debug("ManualOptimizePreference", "initUpdateAppIconGroup() could not get store icon info");
                        return;
                    }

                    this.mActionGroupDisplay = false;
                    this.mIconGroupDisplay = true;
                    ArrayList<String> updateApps = updateItem.getUpdateApps();
                    int count = updateApps.size();
                    // With an empty list the icons are removed and the counter hidden, but the
                    // flags set above still show the empty strip in place of the action group.
                    if (count == 0) {
                        TextView moreView = this.mItemView.findViewById(2131296348);
                        moreView.setVisibility(View.GONE);
                        this.mIconGroup.removeAllViews();
                        return;
                    }

                    // Icons already exist from an earlier bind, and refreshUpdateAppIcons keeps
                    // them current, so nothing is rebuilt.
                    if (this.mIconGroup.getChildCount() != 0) {
                        return;
                    }

                    // Builds at most five icons, and records each package in mIconPkgList for the
                    // later comparison.
                    for (int index = 0; index < 5 && index < count; ++index) {
                        String packageName = updateApps.get(index);
                        this.mIconPkgList.add(packageName);
                        boolean hasMargin = index != 0;
                        ShapeableImageView iconView = this.createIconView(hasMargin);
                        // The fifth icon is masked only when more apps are hidden behind it: 7
                        // updates mask icon five and show +2.
                        boolean addMask = index == 4 && count > 5;
                        this.setAppIconToImageView(packageName, iconView, addMask);
                        this.mIconGroup.addView(iconView);
                    }

                    if (count > 5) {
                        TextView moreView = this.mItemView.findViewById(2131296348);
                        // Above 99 updates the counter shows an ellipsis instead of a number; 120
                        // updates would otherwise read +115.
                        if (count > 99) {
                            moreView.setText("···");
                        } else {
                            moreView.setText(String.format(Locale.getDefault(), "+%d", count - 5));
                        }

                        moreView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other item type gets no icon strip; leftover icons and the counter are
                    // cleared.
                    TextView moreView = this.mItemView.findViewById(2131296348);
                    moreView.setVisibility(View.GONE);
                    this.mIconGroup.removeAllViews();
                }
            }
        }
    }

    /**
     * Forwards action-button clicks to the subclass's performAction.
     */
    private void performActionClick(View view) {
        this.performAction();
    }

    /**
     * Runs on the main thread after the delay: the listener removes the row first, then the opted
     * event is reported with the priority key.
     */
    private void onPreferenceOpted() {
        this.removeThisPreference();
        this.reportStatistics("MANUAL_click_and_opted");
        PhoneManagerLog.debug("ManualOptimizePreference", "statistics--manual preference has opted:" + this.getOptedCount());
    }

    /**
     * The handler is built on the main looper, so onPreferenceOpted runs on the UI thread
     * whichever thread calls this. Meanwhile the opted state bound by notifyChanged is on screen
     * for 700 ms before the row is removed.
     */
    protected void removeThisPreferenceDelayed() {
        PhoneManagerLog.debug("ManualOptimizePreference", "removeThisPreferenceDelayed");

        (new WeakHandler(this.getContext(), Looper.getMainLooper())).postDelayed(() -> {
            this.onPreferenceOpted();
        }, 700L);
    }

    /**
     * Brings an existing icon strip in line with the item's current update list without rebuilding
     * it. It walks the first five positions, reusing or appending views and rebinding only changed
     * packages plus the fifth; then it removes views past the list end and updates the counter.
     * Example: shown [a,b,c] and new [a,d] keep a, rebind the second icon to d, then remove the
     * third. An empty list clears everything and hides the strip.
     */
    private void refreshUpdateAppIcons() {
        if (this.mItemView != null) {
            if (this.scanItem instanceof AppUpdateScanModule.UpdateItem) {
                ArrayList<String> updateApps = ((AppUpdateScanModule.UpdateItem) this.scanItem).getUpdateApps();
                int count = updateApps.size();
                int shownCount = this.mIconPkgList.size();
                TextView moreView = this.mItemView.findViewById(2131296348);
                int index;
                if (count == 0) {
                    this.mIconPkgList.clear();
                    this.mIconGroupDisplay = false;
                    moreView.setVisibility(View.GONE);
                    this.mIconGroup.removeAllViews();
                } else {
                    for (index = 0; index < 5; ++index) {
                        ShapeableImageView iconView;
                        String packageName;
                        boolean hasMargin;
                        if (index < count) {
                            // Only changed icons are rebound; the fifth is always redrawn because its mask depends on the count
                            rebind:
                            {
                                if (index < shownCount) {
                                    packageName = this.mIconPkgList.get(index);
                                    String newPackageName = updateApps.get(index);
                                    if (newPackageName.equals(packageName) && index != 4) {
                                        break rebind;
                                    }
                                }

                                // Fewer views than positions, as when the list grows from 2 to 4:
                                // a new view is appended, with a start margin unless it is the
                                // first.
                                if (this.mIconGroup.getChildCount() <= index) {
                                    hasMargin = index != 0;
                                    iconView = this.createIconView(hasMargin);
                                    this.mIconGroup.addView(iconView);
                                } else {
                                    iconView = (ShapeableImageView) this.mIconGroup.getChildAt(index);
                                }

                                packageName = updateApps.get(index);
                                boolean addMask = index == 4 && count > 5;
                                this.setAppIconToImageView(packageName, iconView, addMask);
                            }
                        } else {
                            // The list holds fewer than five apps: views from this position on are
                            // removed from the end backwards, so the indices still to be removed
                            // stay valid, and the loop stops.
                            for (int child = this.mIconGroup.getChildCount() - 1; child >= index; --child) {
                                this.mIconGroup.removeViewAt(child);
                            }
                            break;
                        }
                    }

                    // The counter is reworked on every refresh, so it hides again when the list
                    // drops to five or fewer.
                    if (count > 5) {
                        int hiddenCount = count - 5;
                        if (count > 99) {
                            moreView.setText("···");
                        } else {
                            moreView.setText(String.format(Locale.getDefault(), "+%d", hiddenCount));
                        }

                        moreView.setVisibility(View.VISIBLE);
                    } else {
                        moreView.setVisibility(View.GONE);
                    }

                    // The whole update list becomes the next comparison baseline, including
                    // entries past the fifth, which are never read by index.
                    this.mIconPkgList = updateApps;
                }
            }
        }
    }

    /**
     * The row is identified to the listener by its priority. With no listener set nothing is
     * removed, though onPreferenceOpted still reports the event.
     */
    private void removeThisPreference() {
        PhoneManagerLog.debug("ManualOptimizePreference", "removeThisPreference");
        if (this.mRemoveListener != null) {
            this.mRemoveListener.onRemove(this.scanItem.getPriority(), true);
        }
    }

    public void setRemoveListener(OnPreferenceRemoveListener listener) {
        this.mRemoveListener = listener;
    }

    public void setOptimizeCallback(Action callback) {
        this.mOptimizeCallback = callback;
    }

    /**
     * The third parameter selects the masked rendering, as the log line's addMask label shows: the
     * icon is dimmed and blurred with radius size / 8, so 12 px for a 96 px icon. The bitmap goes
     * to the image loader as the placeholder for the target view, and the package name is masked
     * before logging.
     */
    private void setAppIconToImageView(String packageName, ImageView imageView, boolean isUpdateFinished) {
        PhoneManagerLog.debug("ManualOptimizePreference", "setAppIconToImageView() pkg:" + StringUtils.mask(packageName) + ", addMask:" + isUpdateFinished);
        Drawable icon = PackageUtils.getAppIcon(packageName, this.context);
        int size = ScreenUtils.dip2px(this.context, 32.0F);
        Bitmap bitmap;
        if (isUpdateFinished) {
            bitmap = this.drawableToBitmap(icon, (float) size, (float) size, true);
            bitmap = this.blurBitmap(size / 8, bitmap);
        } else {
            bitmap = this.drawableToBitmap(icon, (float) size, (float) size, false);
        }

        ImageLoader.getInstance().with(this.context).setPlaceholderBitmap(bitmap).into(imageView);
    }

    private void applyVisibility() {
        // View constants: 0 is VISIBLE, 4 INVISIBLE, 8 GONE. A hidden summary stays INVISIBLE and
        // keeps its space, while the other views collapse.
        int visibility = this.mTitleDisplay ? 0 : 8;
        this.mTitle.setVisibility(visibility);
        visibility = this.mSummaryDisplay ? 0 : 4;
        this.mSummary.setVisibility(visibility);
        visibility = this.mActionBtnDisplay ? 0 : 8;
        this.mActionBtn.setVisibility(visibility);
        visibility = this.mActionDismissBtnDisplay ? 0 : 8;
        this.mActionDismissBtn.setVisibility(visibility);
        visibility = this.mActionGroupDisplay ? 0 : 8;
        this.mActionGroup.setVisibility(visibility);
        visibility = this.mIconGroupDisplay ? 0 : 8;
        this.mIconGroup.setVisibility(visibility);
    }

    /**
     * Shows the absolute risk level with a plus sign and a unit string: a level of -3 shows " +3 "
     * followed by the unit, and level 0 clears the text. Called on every bind.
     */
    public void updateScore() {
        PhoneManagerLog.debug("ManualOptimizePreference", "updateScore:" + this.scanItem.getRiskLevel() + ", " + this.scanItem.getTitle());
        if (this.scanItem.getRiskLevel() != 0) {
            String unit = getContext().getResources().getString(2131887344);
            this.mScore.setText(String.format(Locale.getDefault(), " +%d %s", Math.abs(this.scanItem.getRiskLevel()), unit));
        } else {
            this.mScore.setText((CharSequence) null);
        }
    }

    /**
     * Re-reads the item after its data changes. A disabled item counts as opted: the summary
     * clears, the action button gives way to the dismiss button, and the delayed removal is
     * scheduled. Otherwise the action button returns and the dismiss button hides. The new flags
     * reach the views through notifyChanged.
     */
    public void refresh() {
        AbstractFeature feature = (AbstractFeature) this.scanItem;
        // mOpted only moves from false to true; nothing in these classes sets it back.
        if (!this.scanItem.isEnabled() && !this.mOpted) {
            this.mOpted = true;
        }

        // Icons refresh only for app-update items in the China region, the same condition under
        // which initUpdateAppIconGroup builds the strip.
        if (feature instanceof AppUpdateScanModule.UpdateItem && FeatureOption.isChinaRegion()) {
            PhoneManagerLog.debug("ManualOptimizePreference", "refresh()");

            this.refreshUpdateAppIcons();
        }

        this.setTitle(feature.getTitle());
        if (this.mOpted) {
            this.setSummary((CharSequence) null);
            this.mActionBtnDisplay = false;
            this.mActionDismissBtnDisplay = true;
            this.removeThisPreferenceDelayed();
        } else {
            this.setSummary(feature.getName());
            this.mActionBtnDisplay = true;
            // While the icon strip is shown, the summary flag is left unchanged.
            if (!this.mIconGroupDisplay) {
                this.mSummaryDisplay = true;
            }

            this.mActionDismissBtnDisplay = false;
        }

        this.notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.mItemView = holder.itemView;
        this.mIcon = this.mItemView.findViewById(2131297242);
        this.mTitle = this.mItemView.findViewById(android.R.id.title);
        DensityUtils.applyTextScale(this.mTitle);
        DensityUtils.applyTitleStyle(this.mTitle);
        this.mScore = this.mItemView.findViewById(2131297609);
        DensityUtils.applyTextScale(this.mScore);
        this.mScore.setVisibility(View.VISIBLE);
        this.mSummary = this.mItemView.findViewById(android.R.id.summary);
        this.mActionBtn = this.mItemView.findViewById(2131297243);
        this.mActionDismissBtn = this.mItemView.findViewById(2131297244);
        this.mActionGroup = this.mItemView.findViewById(2131297245);
        this.mIconGroup = this.mItemView.findViewById(2131297180);
        this.initUpdateAppIconGroup();
        this.applyVisibility();
        this.bindContent();
        this.updateScore();
        // The click listener is attached again on each bind because the holder's views may be
        // reused.
        this.mActionBtn.setOnClickListener((view) -> {
            this.performActionClick(view);
        });
        this.setKey("" + this.scanItem.getPriority());
        int position = PreferenceGroupPosition.getPositionInGroup(this);
        PreferenceGroupPosition.applyPositionToView(holder.itemView, position);
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public void resetState() {
        this.mTitleDisplay = true;
        this.mActionBtnDisplay = true;
        this.mActionDismissBtnDisplay = false;
        this.notifyChanged();
    }

    @Override
    public void onDataChanged() {
        this.refresh();
    }
}
