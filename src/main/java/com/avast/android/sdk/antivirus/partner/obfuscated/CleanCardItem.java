/*
 * Base for entries shown as cards. Subclasses supply the key, title, type, availability and
 * action, while this class keeps display flags, a LiveData holding the card's text style, and
 * timing helpers. markShown records when the card was last shown, and isRefreshNeeded compares the
 * current time against it. reportClick records statistics through launch and then sends a
 * main-click report that uses the current style's target.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.oplus.phonemanager.common.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

public abstract class CleanCardItem {
    public boolean isEnabled = false;
    public boolean isLoading = false;
    public int styleType = 1;
    /**
     * Starts with a default TextStyle so that reportClick finds a value; setting null here would
     * make that method throw.
     */
    protected MutableLiveData<TextStyle> stateHolder = new MutableLiveData<>(new TextStyle());
    
    /**
     * Stays 0 until markShown runs, so isRefreshNeeded returns true before the card is first
     * shown.
     */
    private long lastUpdateTime = 0;
    private boolean isExpanded = false;
    
    public abstract String getKey();
    public abstract String getTitle();
    public abstract int getType();
    public abstract boolean isAvailable(Context context);
    public abstract void execute(Context context);
    
    // 子类可以覆盖的默认实现
    public int getOrder() {
        return 0;
    }
    
    public boolean isNewFeature() {
        return false;
    }
    
    public boolean isSupported() {
        return true;
    }
    
    public boolean isExpanded() {
        return isExpanded;
    }
    
    public boolean hasExtraAction() {
        return false;
    }
    
    public void launch(Context context) {
        StatisticsReporter.reportClick(context, getKey());
    }
    
    public void markShown() {
        lastUpdateTime = System.currentTimeMillis();
    }
    
    /**
     * Returns whole days elapsed, rounded down: a timestamp 36 hours ago gives floor(1.5) = 1, and
     * one 12 hours in the future gives floor(-0.5) = -1. A null argument throws on unboxing.
     */
    public int daysSince(Long timestamp) {
        long dayInMillis = 86400000;
        return (int)Math.floor((System.currentTimeMillis() - timestamp) / (double)dayInMillis);
    }
    
    /**
     * True only for a new feature that is also supported; with the defaults in this class it is
     * false.
     */
    public boolean isActive() {
        return isNewFeature() && isSupported();
    }
    
    public void setExpanded(Boolean expanded) {
        this.isExpanded = expanded;
    }
    
    /**
     * Html parsing runs through TaskExecutor instead of on the caller's thread. The TextView is
     * held weakly so a view that has been discarded is skipped, and setText is posted back to the
     * view's own thread.
     */
    public void setHtmlText(WeakReference<TextView> tvRef, String html) {
        TaskExecutor.executeDeprecated(() -> {
            Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            TextView tv = tvRef.get();
            if (tv != null) {
                tv.post(() -> tv.setText(spanned));
            }
        });
    }

    /**
     * True when more than one second has passed since markShown; abs makes a clock that moved
     * backwards count as stale too.
     */
    public boolean isRefreshNeeded() {
        // 默认实现，可以被子类覆盖
        return Math.abs(System.currentTimeMillis() - lastUpdateTime) > 1000;
    }
    
    public boolean isDismissible() {
        return false;
    }

    public void onBind(Context context, int pos) {
        // 默认空实现
    }

    // 点击事件默认实现
    public void reportClick(Context context) {
        // With the default launch, a click first sends reportClick for the key, then a main-click
        // report with the style target and whether the key is ENTRY_clear.
        launch(context);

        String key = getKey();
        TextStyle style = getStateHolder().getValue();
        Objects.requireNonNull(style);
        StatisticsReporter.reportMainClick(context, key, style.target, "ENTRY_clear".equals(getKey()));
    }


    /**
     * Mutable display state of a card: a title colour resource, a selection flag, the target
     * string reported on click, a font family and an optional value formatter.
     */
    public static class TextStyle {
        public int titleRes = R.color.common_grey_text_color;
        public boolean isSelected;
        public String target;
        public String fontFamily = "sans-serif-regular";
        public ValueFormatter formatter;

        /**
         * Subclasses give a label and turn a float into display text; an optional ValueAnimator is
         * kept alongside them.
         */
        public static abstract class ValueFormatter {
            public ValueAnimator animator;
            
            public abstract String getLabel();
            public abstract String format(float value);
        }
    }

    public MutableLiveData<TextStyle> getStateHolder() {
        return stateHolder;
    }
}
