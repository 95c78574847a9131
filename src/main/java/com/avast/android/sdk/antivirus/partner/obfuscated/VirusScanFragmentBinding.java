/*
 * Abstract scan-header binding that stores the header's views and leaves every binding step to a
 * subclass. The constructor hands the binding component, root and observed-field count to
 * ViewDataBinding, then assigns each view argument to its final field. The view model and
 * auto-scan flag are protected fields, set only by the subclass.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.oplus.phonemanager.common.view.ScanCircleView;
import com.oplus.phonemanager.common.view.ScanCircleWaveView;
import com.oplus.phonemanager.common.widget.MarqueeText;
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel;

/**
 * Holds the views of the virus scan header (vd_list_header_scan), in the order its subclass
 * passes them, plus the view model and auto-scan flag the subclass sets.
 */
public abstract class VirusScanFragmentBinding extends ViewDataBinding {
    public final ImageView circleBgBackup;
    public final ImageView circleBg;
    public final ScanCircleView scanCircle;
    public final ConstraintLayout scanContainer;
    public final ScanCircleWaveView scanWave;
    public final View divider;
    public final LinearLayout resultContainer;
    public final ConstraintLayout resultRoot;
    public final MarqueeText subtitleText;
    public final MarqueeText titleText;
    public final AppCompatImageView actionIcon;
    public final MarqueeText summaryText;
    public final AppCompatTextView statusText;
    public final AppCompatTextView detailText;
    public final LinearLayout tipsCardLayout;
    /**
     * The stub's layout is inflated only on demand, so the binding it holds can be null until then
     * and callers must check it.
     */
    public final ViewStubProxy innerBinding;
    protected VirusScanViewModel viewModel;
    /**
     * Boxed, so it can also be null while unset.
     */
    protected Boolean directAutoScan;

    /**
     * The compiler cannot tell same-typed arguments apart, so swapping the two ImageViews or any
     * of the three MarqueeTexts would bind the wrong views without an error.
     */
    protected VirusScanFragmentBinding(Object bindingComponent, View root, int localFieldCount, ImageView circleBgBackup, ImageView circleBg,
            ScanCircleView scanCircle, ConstraintLayout scanContainer, ScanCircleWaveView scanWave, View divider,
            LinearLayout resultContainer, ConstraintLayout resultRoot, MarqueeText subtitleText, MarqueeText titleText,
            AppCompatImageView actionIcon, MarqueeText summaryText, AppCompatTextView statusText,
            AppCompatTextView detailText, LinearLayout tipsCardLayout, ViewStubProxy innerBinding) {
        // localFieldCount sets how many observable slots ViewDataBinding reserves for the
        // subclass's updateLiveDataRegistration calls.
        super(bindingComponent, root, localFieldCount);
        this.circleBgBackup = circleBgBackup;
        this.circleBg = circleBg;
        this.scanCircle = scanCircle;
        this.scanContainer = scanContainer;
        this.scanWave = scanWave;
        this.divider = divider;
        this.resultContainer = resultContainer;
        this.resultRoot = resultRoot;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.actionIcon = actionIcon;
        this.summaryText = summaryText;
        this.statusText = statusText;
        this.detailText = detailText;
        this.tipsCardLayout = tipsCardLayout;
        this.innerBinding = innerBinding;
    }
}
