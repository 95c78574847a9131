/*
 * Shows a scanning status line in a TextView. It builds four frames of the scanning string with
 * zero to three trailing dots and cycles them through a main-looper handler that re-posts message
 * 1011 every 400 ms. While scanning is on, it also replaces the text with the scanning string plus
 * the latest value of an observed LiveData. startScanning and stopScanning set the scanning flag
 * and the view's visibility.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.common.feature.FeatureOption;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Class that handles scanning text animation. Inner logic uses looping messages
 * for a specific time interval.
 */
public class ScanningTextAnimator {

    private final String[] frames;
    private boolean scanning = false;
    private int frameIndex = 0;
    private TextView textView;
    private AnimationHandler handler;


    private static class AnimationHandler extends Handler {
        /**
         * A weak reference lets the animator be collected while messages are still queued; once it
         * is gone, handleMessage stops re-posting and the loop ends.
         */
        private final WeakReference<ScanningTextAnimator> owner;

        private boolean paused = false;

        private AnimationHandler(Looper looper, ScanningTextAnimator owner) {
            super(looper);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1011) {
                final ScanningTextAnimator frames = owner.get();
                // A paused handler drops the message without re-posting it, so the frame loop
                // stops.
                if (this.paused) {
                    return;
                }
                if (frames != null) {
                    frames.advanceFrame();
                    sendEmptyMessageDelayed(1011, 400L);
                }
            }
        }
    }

    public ScanningTextAnimator(Context context, TextView textView) {
        // Binding to the main looper keeps every frame update on the UI thread, where the TextView
        // may be touched.
        this.handler = new AnimationHandler(Looper.getMainLooper(), this);
        this.textView = textView;
        DensityUtils.applyTextScale(textView);
        String frameText = context.getString(R.string.clear_main_scanning);
        // The frames are the scanning string followed by 0, 1, 2 and 3 dots.
        this.frames = new String[]{frameText, frameText + ".", frameText + "..", frameText + "..."};
    }

    private boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    private void advanceFrame() {
        // frameIndex keeps counting up and the modulo wraps it: calls 0 to 5 show frames 0, 1, 2,
        // 3, 0, 1.
        textView.setText(frames[frameIndex++ % frames.length]);
    }

    private void startRtlAnimation() {
    }

    private void cancelAnimation() {
    }

    public void startScanning() {
        this.scanning = true;
        this.textView.setVisibility(View.VISIBLE);
        if (isRtlLayout()) {
            return;
        }

        startRtlAnimation();
    }

    public void stopScanning() {
        this.textView.setVisibility(View.INVISIBLE);
        this.scanning = false;
        cancelAnimation();
    }

    public void bindScanningText(LifecycleOwner owner, MutableLiveData<String> scanningText) {
        scanningText.observe(owner, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // Empty values are ignored, and so is any value that arrives after stopScanning
                // clears the flag. The base string is fetched from the application context on each
                // change.
                if (!TextUtils.isEmpty(text) && scanning) {
                    textView.setText(FeatureOption.getAppContextValue().getString(R.string.clear_main_scanning) + " " + text);
                }
            }
        });
    }
}
