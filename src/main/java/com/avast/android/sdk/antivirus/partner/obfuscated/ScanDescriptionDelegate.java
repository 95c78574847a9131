/*
 * Drives one description text view on a scan and optimize screen from state-listener callbacks and
 * from the view model's current scan item title id. While scanning, each id becomes "<item_scan
 * text> <item text>", and each new text is shown at least 32 ms after the previous one's scheduled
 * time; late texts are posted on a main-thread handler. While optimizing, a handler loop appends
 * "", ".", "..", "..." in turn to the scanning text every 400 ms. Finish and return-to-idle
 * callbacks show the finished text, which updateFinishedSummary can replace.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;

import com.oplus.phonemanager.R;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScanDescriptionDelegate implements ScanPageStateListener, OptimizeStateListener {
    private final TextView descriptionView;
    /**
     * Runs both the dot loop (message 1011, no token) and delayed item texts posted with this
     * delegate as their token, so each kind can be cancelled separately.
     */
    private final DotAnimationHandler handler;
    private final String[] dotSuffixes;
    private final ScanModuleViewModel viewModel;
    /**
     * Base text for the dot animation; starts as the scanning string and is replaced by the
     * optimization string in enterOptimizing and enterScanAndOptimizing.
     */
    private String scanningText;
    /**
     * Shown by showFinishedDescription; starts as the scanned string until updateFinishedSummary
     * replaces it.
     */
    private String finishedText;
    /**
     * Keeps counting up; only its remainder mod 4 picks a suffix, and startDotAnimation resets it
     * to 0.
     */
    private int dotIndex = 0;

    // Advances the dot animation every 400 ms until paused
    private static class DotAnimationHandler extends Handler {
        /**
         * Weak, so queued messages can't keep the delegate and its view alive.
         */
        private final WeakReference<ScanDescriptionDelegate> ownerRef;
        private boolean paused = false;
        private DotAnimationHandler(Looper looper, ScanDescriptionDelegate owner) {
            super(looper);
            this.ownerRef = new WeakReference(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1011) {
                ScanDescriptionDelegate owner = this.ownerRef.get();
                // Each tick schedules the next, so the loop lasts until paused is set or the
                // delegate has been collected.
                if(!this.paused && owner != null) {
                    owner.updateDots();
                    this.sendEmptyMessageDelayed(1011, 400L);
                }

            }
        }

        private void setPaused(boolean value) {
            this.paused = value;
        }
    }

    public ScanDescriptionDelegate(View parent, View rootView, LifecycleOwner lifecycleOwner, ScanModuleViewModel viewModel) {
        // Main looper, so every tick and every delayed text update runs on the UI thread.
        this.handler = new DotAnimationHandler(Looper.getMainLooper(), this);
        this.descriptionView = (TextView)rootView.findViewById(R.id.scan_description);
        this.scanningText = parent.getResources().getString(R.string.scanning);
        this.finishedText = parent.getResources().getString(R.string.scaned);
        // Index 0 is empty, so each cycle starts with the bare text.
        this.dotSuffixes = new String[]{"", ".", "..", "..."};
        this.viewModel = viewModel;
        // Each new title id from the view model goes to onScanProgress.
        viewModel.getCurrentScanItemTitleId().observe(lifecycleOwner, (integer) -> {
            this.onScanProgress(integer);
        });
    }

    public void updateFinishedSummary(List<ItemModel> scanResult, int virusCount) {
        // Only stores the text; it appears at the next showFinishedDescription call.
        this.finishedText = ScanDesHelper.INSTANCE.buildSummaryText(scanResult, virusCount);
    }

    @Override
    public void enterScanning() {
        PhoneManagerLog.debug("ScanDesViewDelegate", "enterScaning");
        this.descriptionView.setVisibility(View.VISIBLE);
        this.descriptionView.setText(R.string.pc_scan_init_scaning);
    }

    @Override
    public void scanFinished() {
        PhoneManagerLog.debug("ScanDesViewDelegate", "scanFinished " + this.viewModel.getState());
        // The token removes only item texts posted with this delegate, so a late item text can't
        // overwrite the finished text; dot loop messages carry no token and stay queued.
        this.handler.removeCallbacksAndMessages(this);
        this.showFinishedDescription();
    }
    
    @Override
    public void enterScanAndOptimizing() {
        PhoneManagerLog.debug("ScanDesViewDelegate", "enterScanAndOptimizing");
        this.descriptionView.setVisibility(View.VISIBLE);
        // Only swaps the text; unlike enterOptimizing this does not start the dot animation.
        this.scanningText = BaseApplication.Companion.getAppContext().getString(R.string.one_key_optimization);
    }

    @Override
    public void back2IdleFromScanning() {
        this.showFinishedDescription();
    }

    @Override
    public void back2IdleFromOptedResult() {
        PhoneManagerLog.debug("ScanDesViewDelegate", "back2IdleFromOptedResult");
        this.showFinishedDescription();
    }

    private void onScanProgress(Integer integer) {
        String prefix;
        // Acts only when state is not 3 and is at most 5; every other state is logged and ignored.
        if(this.viewModel.getState() != 3 && this.viewModel.getState() <= 5) {
            // 0 is never a valid resource id, so it is skipped.
            if(integer == 0) {
                PhoneManagerLog.debug("ScanDesViewDelegate", "setScanObserver integer == 0");
                return;
            }

            prefix = "";
            String item = "";
            // If a lookup fails, the missing part stays empty and the text becomes just the other
            // part around a space.
            try {
                prefix = FeatureOption.getAppContextValue().getString(R.string.item_scan);
                item = FeatureOption.getAppContextValue().getString(integer.intValue());
            } catch (Resources.NotFoundException e) {
                PhoneManagerLog.error("ScanDesViewDelegate", "setScanObserver resource not found:" + e);
            }

            final StringBuilder builder = new StringBuilder();
            builder.append(prefix).append(" ").append(item);
            // e.g. previous text scheduled for t=1000 and a new id at t=1010 gives pendingDelay 10
            // and delay 22, so the text shows at 1032; a new id at t=1040 gives 40, which is at
            // least 32, so it shows at once.
            long pendingDelay = System.currentTimeMillis() - this.viewModel.getExpectFinishTime();
            if(pendingDelay >= 32L) {
                PhoneManagerLog.debug("ScanDesViewDelegate", "item scan: " + builder);
                this.descriptionView.setText(builder);
                this.viewModel.setExpectFinishTime(System.currentTimeMillis());
            } else {
                long delay = 32L - pendingDelay;
                PhoneManagerLog.debug("ScanDesViewDelegate", "item scan: " + builder + ", delay=" + delay);
                // Timed on the uptime clock that postAtTime uses, with this delegate as token so
                // scanFinished can cancel it.
                this.handler.postAtTime(() -> {
                    this.setDescriptionText(builder);
                }, this, SystemClock.uptimeMillis() + delay);
                // Moves the expected time to when this text will appear, so the next text is
                // spaced 32 ms after it.
                this.viewModel.setExpectFinishTime(System.currentTimeMillis() + delay);
            }

        } else {
            PhoneManagerLog.debug("ScanDesViewDelegate", "setScanObserver return state=" + this.viewModel.getState());
        }
    }

    @Override
    public void enterOptimizing() {
        PhoneManagerLog.debug("ScanDesViewDelegate", "enterOptimizing");
        this.descriptionView.setVisibility(View.VISIBLE);
        this.scanningText = BaseApplication.Companion.getAppContext().getString(R.string.one_key_optimization);
        this.startDotAnimation();
    }

    @Override
    public void enterOptedResult() {
        PhoneManagerLog.debug("ScanDesViewDelegate", "enterOptedResult");
        this.hideDescription();
    }

    @Override
    public void optimizeFinished() {
        this.cancelDotAnimation();
        // Dots stop at once; 32 ms later the finished text is shown and every pending callback and
        // message is cleared, late item texts included.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ScanDescriptionDelegate.this.showFinishedDescription();
                ScanDescriptionDelegate.this.handler.removeCallbacksAndMessages((Object)null);
            }
        }, 32L);
    }

    @Override
    public void back2IdleFromOpting() {
        this.cancelDotAnimation();
        this.hideDescription();
    }

    private void cancelDotAnimation() {
        // The paused flag stops a tick already being handled from rescheduling, and removeMessages
        // drops the queued one.
        this.handler.setPaused(true);
        this.handler.removeMessages(1011);
    }

    private void startDotAnimation() {
        // Each run starts from the bare text, shown at once by updateDots, with ticks following
        // every 400 ms.
        this.dotIndex = 0;
        this.updateDots();
        this.handler.setPaused(false);
        this.handler.sendEmptyMessageDelayed(1011, 400L);
    }

    private void updateDots() {
        StringBuilder scanningText = new StringBuilder();
        // Uses the current index and then advances it, e.g. index 5 shows "." because 5 % 4 is 1.
        scanningText.append(this.scanningText).append(this.dotSuffixes[this.dotIndex++ % 4]);
        this.descriptionView.setText(scanningText.toString());
    }

    private void showFinishedDescription() {
        // In state 7 visibility is left as it is, but the text is still replaced.
        if(this.viewModel.getState() != 7) {
            this.descriptionView.setVisibility(View.VISIBLE);
        }

        PhoneManagerLog.debug("ScanDesViewDelegate", "showDescription mDescriptionEnd = " + this.finishedText);
        this.descriptionView.setText(this.finishedText);
    }

    @Override
    public void checkBasicFunctionState(boolean hidden) {
        PhoneManagerLog.debug("ScanDesViewDelegate", "checkBasicFunctionState " + hidden);
        // Only hides; false leaves visibility unchanged.
        if(hidden) {
            this.descriptionView.setVisibility(View.INVISIBLE);
        }

    }

    public void updateVisibility(boolean isWorkspaceLocked) {
        int state = this.viewModel.getState();
        // Locked always hides; otherwise every state except 7 shows the view, and state 7 keeps
        // its current visibility.
        if(isWorkspaceLocked) {
            this.descriptionView.setVisibility(View.INVISIBLE);
        } else if(state == 2) {
            this.descriptionView.setVisibility(View.VISIBLE);
        } else if(state != 7) {
            this.descriptionView.setVisibility(View.VISIBLE);
        }

    }

    private void hideDescription() {
        this.descriptionView.setVisibility(View.INVISIBLE);
    }

    private void setDescriptionText(final StringBuilder builder) {
        this.descriptionView.setText(builder);
    }

    @Override
    public void opted2Idle() {
        PhoneManagerLog.debug("ScanDesViewDelegate", "opted2Idle");
        // Clearing everything with a null token drops queued dot ticks and late item texts before
        // the finished text is shown.
        this.handler.removeCallbacksAndMessages((Object)null);
        this.showFinishedDescription();
    }
}
