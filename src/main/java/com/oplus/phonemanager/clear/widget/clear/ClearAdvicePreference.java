/*
 * Runs the junk-cleaning card of a preference screen: it shows the scanned junk size, the clean
 * button and phone storage use, and animates the card from scanning through cleaning to a finished
 * state. Callers push state through setters such as setAdviceSize, setDetailsEnabled, markCleaning
 * and setCleanZero, most of which call notifyChanged. The rebind that follows looks the views up
 * once, refreshes the text and button, and then starts whichever animations the flags have armed.
 * The steps chain: a count-up of the size from zero or a count-down to zero after cleaning, then a
 * fade of the size text, then the OK animation, then ClearOkAnimator moves the icon, text and card
 * and reports completion through OkAnimCallback. Many boolean fields shared by these steps keep
 * each step from repeating, and text refreshes are posted to a main-looper Handler.
 */
package com.oplus.phonemanager.clear.widget.clear;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceViewHolder;

import com.avast.android.sdk.antivirus.partner.obfuscated.EmphasizedInterpolator;
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanningTextAnimator;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanningTextHolder;
import com.avast.android.sdk.antivirus.partner.obfuscated.CurrentFunction;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.r80;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.garberex.appcompat.button.COUILoadingButton;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.phonemanager.clear.ClearPreferenceFragment;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.storage.StorageCacheHelper;
import com.oplus.phonemanager.clear.storage.StorageCategories;
import com.oplus.phonemanager.clear.storage.StorageResult;
import com.oplus.phonemanager.clear.utils.StorageUtil;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.pmdtool.PmdtoolMessageHelperKt;

public class ClearAdvicePreference extends BasePreference {
    private static final String TAG = "ClearAdvicePreference";

    /**
     * onOkAnimStart fires when the OK animation view reports its start. onOkAnimFinish fires from
     * ClearOkAnimator's end callback, or straight from startDisappearAnim when no views are bound,
     * so the fade cannot run.
     */
    public interface OkAnimCallback {
        void onOkAnimFinish();
        void onOkAnimStart();
    }

    /**
     * Text shown in adviceSizeText at bind. setAdviceSize sets it directly, and updateAdviceText
     * rewrites it on every count-animation frame.
     */
    private String adviceSizeString;
    /**
     * Size string of the last finished scan reported while mCleanZero was clear. It stays null
     * when no such scan arrived, and startOkAnim then shows the no-trash message instead of a
     * cleaned size.
     */
    private String maxAdviceSize;
    private TextView adviceSizeText;
    private int okTextMargin;
    private TextView scanDescriptionText;
    private COUILoadingButton startCleanButton;
    private ConstraintLayout clearOkContent;
    private LinearLayout cardContentContainer;
    private LinearLayout cardBgContainer;
    private RainbowProgressBar progressBar;
    private TextView okClearText;
    private LinearLayout phoneStorageLayout;
    private TextView storageText;
    private EffectiveAnimationView okAnimView;
    private LinearLayout phoneStorageContent;
    private View phoneStorageBg;
    private ClearOkAnimator animHelper;
    /**
     * Computed on the first startOkAnim from measured widths. A value of 0 means it has not been
     * computed yet.
     */
    private float okTranslationOffset;
    /**
     * All three animators are built once in initAnimators and reused for every run.
     */
    private ValueAnimator mFromZeroAnimator;
    private ValueAnimator mSizeToZeroAnimator;
    private ValueAnimator mDisappearAnimator;
    private ScanningTextAnimator mScanHelper;
    /**
     * Row-height threshold, picked per tablet or phone at the first bind. adjustStorageLayout
     * compares the measured storage row against it.
     */
    private int storageTextHeight;
    private TextView seeDetailsText;
    private TextView phoneStorageText;
    private ImageView guideJumpIcon;

    private View detailRedDot;

    /**
     * onDetached removes every callback and message on this handler, which drops pending text
     * refreshes and a posted count-up start.
     */
    private final Handler mMainThreads = new Handler(Looper.getMainLooper());

    private int okIconSize;
    private float clearOkTextMoveRight;
    /**
     * Set by markCleaning and cleared when the OK animation starts. While set and the button is
     * disabled, the button shows the cleaning text rather than the scanning text.
     */
    private boolean mCleaning = false;
    /**
     * Last scanFinished value passed to setAdviceSize. Together with cleanEnabled it decides
     * whether the clean button is enabled.
     */
    private boolean mScanFinished = false;
    /**
     * Latch for tryStartDisappearAnim. Nothing clears it, so that method acts only once per
     * instance.
     */
    private boolean mOkAnimStarted = false;
    /**
     * Armed by markCleaning and consumed by runPendingAnims at the next bind. The count-down's end
     * listener re-arms it when cancelAnimators interrupts the count-down.
     */
    private boolean mToZeroAnimReady = false;
    /**
     * When true, runPendingAnims fades the size text straight away without a count-down.
     * setAdviceSize clears it whenever a positive byte size arrives.
     */
    private boolean mCleanZero = false;
    /**
     * Set once a positive size arrives. While it is set and no count-up is running, a bind posts
     * the count-up instead of writing the size text.
     */
    private boolean mFromZeroAnimReady = false;
    private boolean mFromZeroAniming = false;
    /**
     * Never cleared. It guards all three places that start the fade: runPendingAnims, the
     * count-down end and tryStartDisappearAnim.
     */
    private boolean mDisappearAnimStarted = false;
    /**
     * True only inside cancelAnimators, so the end listeners can tell a forced stop from a natural
     * finish.
     */
    private boolean mCancellingAnims = false;
    private boolean cleanEnabled = false;
    /**
     * Set by startOkAnim. Once set, later binds no longer re-show the details link.
     */
    private boolean okAnimShown = false;

    private Context appContext;
    /**
     * Latest raw byte size. A byteSize of -1 in setAdviceSize leaves it unchanged. It drives both
     * count animations and the text rebuilt by onResume and refresh.
     */
    private long mByteSize = 0;

    private long totalStorageSize;
    private long usedStorageSize;

    /**
     * The progress bar is redrawn only while isNeedUpdate holds. The flag is then cleared, so
     * later binds leave the bar alone.
     */
    private StorageResult storageResult;

    private final PathInterpolator mDisAppearInter = new PathInterpolator(0.29f,0.01f,0.99f,0.72f);

    private OkAnimCallback okAnimCallback;
    private FromZeroCallback mFromZeroCallback;

    /**
     * The three click listeners are attached only during the one-time view lookup. A setter called
     * after that takes effect only after a detach and a fresh bind.
     */
    private View.OnClickListener storageClickListener;
    private View.OnClickListener cleanClickListener;


    private View.OnClickListener detailsClickListener;

    // Size cleaned in the detail page; -1 when not set
    private long mCleanSize = -1;
    private SizeUpdateListener mSizeUpdateListener;
    /**
     * Controls the red dot next to the details link.
     */
    private boolean mDetailVisible = false;

    private View clearOkBg;


    public interface FromZeroCallback {
        void onFromZeroEnd();
    }

    /**
     * Every constructor goes through attachContext, so the animators exist before the first bind.
     */
    public ClearAdvicePreference(Context context) {
        super(context);
        attachContext(context);
    }

    public ClearAdvicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachContext(context);
    }

    public ClearAdvicePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachContext(context);
    }

    /**
     * True from markCleaning until startOkAnim runs.
     */
    public boolean isCleaning(){
        return mCleaning;
    }

    /**
     * Stops the animators only. Unlike onDetached, it keeps the scanning helper and the pending
     * handler posts.
     */
    public void onDestroy() {
        PhoneManagerLog.debug(TAG,"onDestroy");
        cancelAnimators();
    }

    /**
     * Rebuilds adviceSizeString from mByteSize and posts a rebind. This replaces any string last
     * passed to setAdviceSize.
     */
    public void onResume() {
        PhoneManagerLog.debug(TAG,"onResume");
        updateAdviceText(mByteSize);
    }

    /**
     * Runs on every bind. The one-time view lookup is keyed on mScanHelper being null, and onDetached
     * clears it, so a bind after detach looks the views up again. appContext must be an
     * AppCompatActivity, or the cast below throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (mScanHelper == null) {
            scanDescriptionText = (TextView) holder.findViewById(R.id.tv_scanning_description);
            DensityUtils.applyTitleStyle(scanDescriptionText);
            mScanHelper = new ScanningTextAnimator(appContext, scanDescriptionText);
            mScanHelper.bindScanningText((AppCompatActivity)appContext, ScanningTextHolder.INSTANCE.getScanningText());
            mScanHelper.startScanning();
            cardBgContainer = (LinearLayout) holder.findViewById(R.id.card_bg_container);
            clearOkBg = holder.findViewById(R.id.clear_ok_bg);
            phoneStorageBg = holder.findViewById(R.id.phone_storage_bg);
            clearOkContent = (ConstraintLayout) holder.findViewById(R.id.clear_ok_content);
            cardContentContainer = (LinearLayout) holder.findViewById(R.id.card_content_container);
            okAnimView = (EffectiveAnimationView) holder.findViewById(R.id.ok_anim_view);
            phoneStorageContent = (LinearLayout) holder.findViewById(R.id.phone_storage_content);
            phoneStorageLayout = (LinearLayout) holder.findViewById(R.id.ll_phone_storage);
            okClearText = (TextView) holder.findViewById(R.id.tv_ok_clear);
            adviceSizeText = (TextView) holder.findViewById(R.id.tv_advice_size);
            seeDetailsText = (TextView) holder.findViewById(R.id.tv_see_details);
            phoneStorageText = (TextView) holder.findViewById(R.id.tv_phone_storage);
            guideJumpIcon = (ImageView) holder.findViewById(R.id.iv_guide_jump);
            detailRedDot = holder.findViewById(R.id.clear_detail_red_dot);
            // Listeners are wired only here, inside the one-time lookup.
            r80.b(seeDetailsText);
            seeDetailsText.setOnClickListener(detailsClickListener);
            startCleanButton = (COUILoadingButton) holder.findViewById(R.id.btn_start_clean);
            startCleanButton.setVerticalScrollBarEnabled(false);
            startCleanButton.setOnClickListener(cleanClickListener);
            phoneStorageContent.setOnClickListener(storageClickListener);
            // With the feature off, the storage row shows a plain summary and the jump arrow is
            // removed from layout.
            if (!ClearPreferenceFragment.isFeatureEnabled(appContext)) {
                phoneStorageText.setText(appContext.getString(R.string.clear_storge_state_summary));
                guideJumpIcon.setVisibility(View.GONE);
            }
            if (FeatureOption.isTablet()) {
                storageTextHeight = appContext.getResources().getDimensionPixelSize(R.dimen.clear_storage_text_table_height);
            }else {
                storageTextHeight = appContext.getResources().getDimensionPixelSize(R.dimen.clear_storage_text_height);
            }

            if (ScreenUtils.isLargeFont(appContext)) {
                ((ViewGroup.MarginLayoutParams) adviceSizeText.getLayoutParams()).topMargin = appContext.getResources()
                        .getDimensionPixelSize(R.dimen.clear_advice_tv_advice_large_marginTop);
            }
        }
        // The button is enabled only when cleaning is allowed and the scan is done. Otherwise it
        // stays in its loading state, labelled cleaning or scanning depending on mCleaning.
        boolean needClean = cleanEnabled && mScanFinished;
        if (needClean) {
            startCleanButton.J();
            startCleanButton.setText(R.string.clear_advice_clear_button);
        } else {
            if(mCleaning){
                startCleanButton.setLoadingText(getContext().getString(R.string.advice_cleaning));
            }else {
                startCleanButton.setLoadingText(getContext().getString(R.string.advice_scaning));
            }
            startCleanButton.K();
        }
        startCleanButton.setEnabled(needClean);

        // Once the scan is done, the scanning text stops. The details link appears unless nothing
        // was left to clean or the OK state is already showing.
        if (mScanFinished && mScanHelper != null) {
            mScanHelper.stopScanning();
            if (!mCleanZero && !okAnimShown) {
                showDetailViews();
            }
        }

        // With a count-up armed but not yet running, the start is posted instead of writing the
        // text. removeCallbacks first keeps several binds in one frame from queuing it twice. For
        // example, setAdviceSize("12 MB", false, 12000000) arms it, this bind posts it, and later
        // binds see mFromZeroAniming and write the counted text.
        if (!mFromZeroAnimReady || mFromZeroAniming) {
            if (adviceSizeString != null) {
                adviceSizeText.setText(adviceSizeString);
            }
        } else {
            mMainThreads.removeCallbacks(sizeFromZeroRunnable);
            mMainThreads.post(sizeFromZeroRunnable);
        }

        // bindViews runs on every bind, so the storage line and the progress bar follow the latest
        // setters.
        bindViews(holder);

        // Pending animations start last, after every view they touch has been looked up.
        runPendingAnims();
    }

    public void setAdviceSize(String adviceSize, boolean scanFinished, long byteSize) {
        PhoneManagerLog.debug(TAG,"setAdviceSize adviceSize = " + adviceSize + ", scanFinished = " + scanFinished + ", byteSize = " + byteSize + ", " + (mScanHelper == null));
        this.adviceSizeString = adviceSize;
        // The status update is sent only while the scanning helper exists, that is, while the card
        // is bound.
        if (scanFinished) {
            if (mScanHelper != null) {
                mScanHelper.stopScanning();
                PmdtoolMessageHelperKt.sendStatusUpdate("AVAIL_CLEAN_ROOM", adviceSize);
            }
        }
        this.mScanFinished = scanFinished;
        if (scanFinished && !this.mCleanZero) {
            this.maxAdviceSize = adviceSize;
        }
        // -1 means the caller has no byte count, so the previous mByteSize stays.
        if (byteSize != -1) {
            this.mByteSize = byteSize;
        }

        // Sizes of zero or less change no animation flags. tryStartDisappearAnim runs before
        // mCleanZero is cleared below, so it still sees the earlier clean-zero value.
        if (byteSize > 0) {
            if (scanFinished) {
                tryStartDisappearAnim();
            } else {
                updateAdviceText(byteSize);
            }
            mCleanZero = false;
            mFromZeroAnimReady = true;
        }

        notifyChanged();
    }

    public void setOkAnimCallback(OkAnimCallback okAnimCallback) {
        this.okAnimCallback = okAnimCallback;
    }

    @Override
    public void onDetached() {
        super.onDetached();
        PhoneManagerLog.debug(TAG, "onDetached");
        cancelAnimators();
        if (mScanHelper != null) {
            mScanHelper.stopScanning();
            mScanHelper = null;
        }
        mMainThreads.removeCallbacksAndMessages(null);
    }

    public void setDetailsEnabled(boolean cleanEnabled) {
        // Returning early for an unchanged value avoids a needless rebind.
        if (cleanEnabled == this.cleanEnabled) {
            return;
        }
        this.cleanEnabled = cleanEnabled;
        notifyChanged();
    }

    /**
     * Callers must ensure seeDetailsText has been looked up. The red dot follows mDetailVisible.
     */
    private void showDetailViews() {
        seeDetailsText.setVisibility(View.VISIBLE);
        if (detailRedDot != null) {
            if (mDetailVisible) {
                detailRedDot.setVisibility(View.VISIBLE);
            } else {
                detailRedDot.setVisibility(View.GONE);
            }
        }
    }

    private void hideDetailViews() {
        // INVISIBLE rather than GONE keeps the link's space, so the card layout does not shift.
        seeDetailsText.setVisibility(View.INVISIBLE);
        if (detailRedDot != null) {
            detailRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * A true value shows the dot only when the link is already visible. A false value hides the
     * dot whenever the dot view exists.
     */
    public void setDetailVisible(boolean detailVisible) {
        mDetailVisible = detailVisible;
        if (seeDetailsText != null && seeDetailsText.getVisibility() == View.VISIBLE) {
            if (detailVisible) {
                showDetailViews();
            }
        }

        if (!detailVisible) {
            if (detailRedDot != null) {
                detailRedDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does not trigger a rebind itself. The count-down starts at whichever bind comes next.
     */
    public void markCleaning(){
        mToZeroAnimReady = true;
        mCleaning = true;
    }

    /**
     * startOkAnim reads this value once and then resets it to -1.
     */
    public void setCleanSizeFromDetail(long size) {
        PhoneManagerLog.debug(TAG, "setCleanSizeFromDetailActivity size = " + size);
        mCleanSize = size;
    }

    /**
     * Does not rebind. The value is read by runPendingAnims, tryStartDisappearAnim and
     * setAdviceSize.
     */
    public void setCleanZero(boolean cleanZero) {
        PhoneManagerLog.debug(TAG, "setCleanZero cleanZero = " + cleanZero);
        this.mCleanZero = cleanZero;
    }

    public void setFromZeroCallback(FromZeroCallback callback) {
        mFromZeroCallback = callback;
        notifyChanged();
    }

    public void setStorageClickListener(View.OnClickListener listener) {
        storageClickListener = listener;
    }

    public void setDetailsClickListener(View.OnClickListener listener) {
        detailsClickListener = listener;
    }

    public void setCleanClickListener(View.OnClickListener listener) {
        cleanClickListener = listener;
    }

    public void setStorageResult(StorageResult result) {
        storageResult = result;
        notifyChanged();
    }

    public void setStorageSize(long total, long used) {
        totalStorageSize = total;
        usedStorageSize = used;
        notifyChanged();
    }

    public void refresh(){
        PhoneManagerLog.debug(TAG,"update");
        updateAdviceText(mByteSize);
    }

    /**
     * The clean-zero fade is checked before the count-down. The count-down's end listener checks
     * mDisappearAnimStarted too, so the fade cannot start twice.
     */
    private void runPendingAnims() {
        if (mCleanZero && !mDisappearAnimStarted) {
            mDisappearAnimStarted = true;
            PhoneManagerLog.debug(TAG, "showAnimWhenEnd startDisappearAnim");
            startDisappearAnim();
        }

        if (mToZeroAnimReady) {
            mToZeroAnimReady = false;
            hideDetailViews();
            PhoneManagerLog.debug(TAG, "showAnimWhenEnd startSizeToZeroAnim");
            startSizeToZeroAnim();
        }
    }

    /**
     * Unlike the other views, these two are looked up on every bind.
     */
    private void bindViews(PreferenceViewHolder holder){
        progressBar = (RainbowProgressBar) holder.findViewById(R.id.progress_bar);
        storageText = (TextView) holder.findViewById(R.id.tv_storage);
        storageText.setText(appContext.getString(R.string.clear_storge_state, StorageUtil.formatStorageSize(totalStorageSize),
                StorageUtil.formatStorageSize(usedStorageSize)));
        // Posted so that adjustStorageLayout reads the row's height after layout has measured it.
        phoneStorageLayout.post(this::adjustStorageLayout);
        if (storageResult != null && storageResult.isNeedUpdate()) {
            progressBar.setProgressValues(StorageCategories.shares(storageResult), false);
            storageResult.setNeedUpdate(false);
        }
    }

    /**
     * mDisappearAnimator is not cancelled here. ValueAnimator.cancel on a running animator also
     * fires onAnimationEnd. While mCancellingAnims is set, the end listeners re-arm their
     * animation for the next bind instead of moving on to the next step.
     */
    private void cancelAnimators(){
        mCancellingAnims = true;
        if (mFromZeroAnimator != null) {
            mFromZeroAnimator.cancel();
        }
        if (mSizeToZeroAnimator != null) {
            mSizeToZeroAnimator.cancel();
        }
        if (animHelper != null) {
            animHelper.cancelAll();
        }
        mCancellingAnims = false;
    }

    private void attachContext(Context context) {
        // The first context wins, so later calls cannot rebuild the animators.
        if (appContext != null) {
            return;
        }
        appContext = context;
        initAnimators();
    }

    private void initAnimators(){
        animHelper = new ClearOkAnimator(appContext);
        animHelper.setEndCallback(this::onOkTextAnimEnd);
        mFromZeroAnimator = ValueAnimator.ofFloat(0f, 1f);
        mFromZeroAnimator.setInterpolator(new EmphasizedInterpolator());
        // Each frame scales the current mByteSize by the fraction. For example, mByteSize 2000000
        // at fraction 0.25 shows the formatted text for 500000 bytes.
        mFromZeroAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float currentValue;
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                currentValue = mByteSize * (float)animation.getAnimatedValue();
                updateAdviceText(currentValue);
            }
        });
        mFromZeroAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                PhoneManagerLog.debug(TAG, "mFromZeroAnimator onAnimationEnd");
                // mFromZeroAnimReady stays set, so the next bind posts the count-up again from
                // zero.
                if (mCancellingAnims) {
                    mFromZeroAniming = false;
                    return;
                }
                // On a natural finish, the finish sequence is tried first and then the from-zero
                // callback is told.
                tryStartDisappearAnim();
                notifyFromZeroAnimEnd();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });

        // The total set here is mByteSize as of construction. startSizeToZeroAnim resets it before
        // every run.
        mSizeToZeroAnimator = ValueAnimator.ofFloat(1f, 0);
        mSizeToZeroAnimator.setInterpolator(new LinearInterpolator());
        mSizeUpdateListener = new SizeUpdateListener();
        mSizeUpdateListener.setTotalValue(mByteSize);
        mSizeToZeroAnimator.addUpdateListener(mSizeUpdateListener);
        mSizeToZeroAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Re-arming lets runPendingAnims restart the count-down at the next bind rather
                // than going on to the fade.
                if (mCancellingAnims) {
                    mToZeroAnimReady = true;
                    return;
                }
                // Pins the text to exactly zero before the fade begins.
                updateAdviceText(0);
                if(!mDisappearAnimStarted){
                    mDisappearAnimStarted = true;
                    startDisappearAnim();
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                // A cancelled count-down also leaves the text at zero.
                updateAdviceText(0);
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });

        // Fades the size text's alpha from 1 to 0 over 200 ms.
        mDisappearAnimator = ValueAnimator.ofFloat(1f, 0);
        mDisappearAnimator.setDuration(200);
        mDisappearAnimator.setInterpolator(mDisAppearInter);
        mDisappearAnimator.addUpdateListener(this::onDisappearAnimUpdate);
        mDisappearAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                PhoneManagerLog.debug(TAG,"mDisappearAnim onAnimationEnd");
                // The OK animation follows the fade whether it ends or is cancelled.
                startOkAnim();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                PhoneManagerLog.debug(TAG,"mDisappearAnim onAnimationCancel");
                startOkAnim();
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
    }

    private void adjustStorageLayout() {
        // The measured height is valid here because this runs from a post made after bind.
        int storageLayoutHeight = phoneStorageLayout.getMeasuredHeight();
        // Extra top padding and margin are applied only when ScreenUtils.isLargeFont holds and the storage row is
        // taller than storageTextHeight.
        if (ScreenUtils.isLargeFont(appContext) && storageLayoutHeight > storageTextHeight) {
            int topMargin = appContext.getResources().getDimensionPixelSize(com.oplus.phonemanager.common.R.dimen.common_M2);
            phoneStorageContent.setPadding(phoneStorageContent.getPaddingStart(),
                    topMargin, phoneStorageContent.getPaddingRight(), 0);
            ((ViewGroup.MarginLayoutParams) progressBar.getLayoutParams()).topMargin =
                    appContext.getResources().getDimensionPixelSize(com.oplus.phonemanager.common.R.dimen.common_M3);
        }
    }

    // Duration of the count-down to zero, growing with the byte size
    private long computeFromZeroAnimTime(long byteSize) {
        // Comparisons mixing Math.pow promote byteSize to double. For example, 5 GiB (5 * 1024^3)
        // falls in [1 GiB, 10 GiB) and gives 3400 ms. Negative sizes and sizes from 1000 GiB up
        // both fall through to 2900 ms.
        long t;
        if ( 0 <= byteSize && byteSize < 1000) {
            t = 401;
        } else if ( 1000 <= byteSize && byteSize < 1000 * 1024) {
            t = 500;
        } else if (1000 * 1024 <= byteSize && byteSize < 100 * Math.pow(1024, 2)) {
            t = 600;
        } else if (100 * Math.pow(1024, 2) <= byteSize && byteSize < 1000 * Math.pow(1024, 2)) {
            t = 1000;
        } else if (1000 * Math.pow(1024, 2) <= byteSize && byteSize < Math.pow(1024, 3)) {
            t = 1400;
        } else if (Math.pow(1024, 3) <= byteSize && byteSize < 10 * Math.pow(1024, 3)) {
            t = 3400;
        } else if (10 * Math.pow(1024, 3) <= byteSize && byteSize < 100 * Math.pow(1024, 3)) {
            t = 6400;
        } else if (100 * Math.pow(1024, 3) <= byteSize && byteSize < 1000 * Math.pow(1024, 3)) {
            t = 9400;
        } else {
            t = 2900;
        }
        PhoneManagerLog.debug(TAG, "computeAnimTime t = " + t + ", number = " + byteSize);
        return t;
    }

    // Duration of the count-up from zero, capped at 1000 ms
    private long computeSizeAnimTime(long size) {
        // For example, 50000000 bytes lies in [1024000, 104857600) and gives 600 ms. Negative
        // sizes fall to the final 1000 ms branch.
        long t;
        if (0 <= size && size < 1000) {
            t = 401;
        } else if (1000 <= size && size < 1000 * 1024) {
            t = 500;
        } else if (1000 * 1024 <= size && size < 100 * Math.pow(1024, 2)) {
            t = 600;
        } else {
            t = 1000;
        }
        return t;
    }

    private void updateAdviceText(float byteSize) {
        // The float is truncated to a whole byte count before formatting.
        adviceSizeString = TrashClearUtils.formatFileSize(appContext, Float.valueOf(byteSize).longValue());
        // Posting the rebind keeps notifyChanged on the main thread. During a count animation,
        // each frame queues one rebind that shows the new string.
        mMainThreads.post(this::notifyChanged);
    }

    private void startDisappearAnim() {
        PhoneManagerLog.debug(TAG, "startDisappearAnim");
        // With no bound size text there is nothing to fade, so completion is reported at once.
        if (mDisappearAnimator == null || adviceSizeText == null) {
            notifyOkAnimFinished();
            return;
        }
        mDisappearAnimator.start();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void startOkAnim(){
        PhoneManagerLog.debug(TAG, "startOkAnim");
        // Needs bound views. The width is read from the measured layout.
        int cardContentContainerWidth = cardContentContainer.getMeasuredWidth();
        // For example, with a 1000 px container, a 200 px animation view, a 60 px icon and a 24 px
        // margin: the icon's centre inset is 70 and the offset is -((500 - 100) - 24 + 70) = -446,
        // moving the icon from the centre to the left margin.
        if (okTranslationOffset == 0) {
            okTextMargin = appContext.getResources().getDimensionPixelSize(com.oplus.phonemanager.common.R.dimen.common_TF09);
            okIconSize = appContext.getResources().getDimensionPixelSize(R.dimen.clear_ok_small_icon_size);
            int animViewSize = appContext.getResources().getDimensionPixelSize(R.dimen.clear_advice_ok_anim_view_size);
            float okIconCenterInViewLeft =  (animViewSize - okIconSize) / 2f;
            okTranslationOffset = -((cardContentContainerWidth / 2f - animViewSize / 2f) - okTextMargin + okIconCenterInViewLeft);
        }
        // Alpha returns to 1 after the fade, but the view becomes invisible, so it shows at full
        // opacity if made visible later.
        adviceSizeText.setAlpha(1f);
        adviceSizeText.setVisibility(View.INVISIBLE);
        startCleanButton.setVisibility(View.INVISIBLE);
        hideDetailViews();

        // Clearing mCleaning here ends isCleaning and switches later loading labels back to
        // scanning.
        mCleaning = false;
        // Start time for the 1600 ms timeout check in checkGapTime.
        long startTime = System.currentTimeMillis();
        okAnimView.g(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (okAnimCallback != null) {
                    okAnimCallback.onOkAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted to the text view so that its position and width are read on a later
                // main-thread pass.
                okClearText.post(() -> checkGapTime(startTime));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                PhoneManagerLog.debug(TAG, "onAnimationCancel");
            }

            // Lays out the OK icon and text; skips the animations when the OK anim took over 1600 ms
            private void checkGapTime(long startTime) {
                long gapTime = System.currentTimeMillis() - startTime;
                boolean isTimeOut = gapTime > 1600L;
                PhoneManagerLog.debug(TAG, "gapTime : " + gapTime + " , isTimeOut : " + isTimeOut);
                float translationX = okIconSize;

                okTextMargin = appContext.getResources().getDimensionPixelSize(com.oplus.phonemanager.common.R.dimen.common_TF09);
                int maxOkTextWidth = appContext.getResources().getDimensionPixelSize(R.dimen.clear_advice_tv_ok_clear_maxWidth);
                // The text width is capped at the smaller of the dimension limit and the content
                // width left beside the icon.
                int maxTextWidth = (int) (clearOkContent.getWidth() - translationX);
                if (maxOkTextWidth <= maxTextWidth) {
                    maxTextWidth = maxOkTextWidth;
                }

                float maxLengthLeft = 0;
                // When the text and the animation view together fill the content, the text shifts
                // right by icon size minus margin. Otherwise it moves left to sit after the icon,
                // limited to half the free space.
                if (okClearText.getWidth() + okAnimView.getWidth() >= clearOkContent.getWidth()) {
                    clearOkTextMoveRight = translationX - okTextMargin;
                } else {
                    float moveRight = okClearText.getLeft() - translationX - okTextMargin;
                    maxLengthLeft = (clearOkContent.getWidth() - okClearText.getWidth()) / 2f - translationX - okTextMargin;

                    if (maxLengthLeft > 0) {
                        // For example, with an 800 px content, 300 px text at left 300, a 60 px
                        // icon and a 24 px margin: moveRight = 216 and maxLengthLeft = 166, so the
                        // text moves by -166. Values within 2 px of each other take moveRight as
                        // is.
                        if (Math.abs(moveRight - maxLengthLeft) < 2) {
                            clearOkTextMoveRight = -moveRight;
                        } else {
                            clearOkTextMoveRight = -Math.min(moveRight, maxLengthLeft);
                        }
                    } else {
                        clearOkTextMoveRight = -moveRight;
                    }
                }
                PhoneManagerLog.debug(TAG, "onAnimationEnd mTvOkText.getLeft()=" + okClearText.getLeft() +
                        ", mClearOkTextMoveRight=" + clearOkTextMoveRight + ", maxLengthLeft=" + maxLengthLeft);

                // Every ClearOkAnimator call gets the same timeout flag. The end callback set in
                // initAnimators reports completion from there.
                animHelper.animateContentMoveUp(phoneStorageContent, isTimeOut);
                animHelper.animateIconMoveLeft(okAnimView, okTranslationOffset, isTimeOut);
                animHelper.animateTextMove(okClearText, clearOkTextMoveRight, maxTextWidth, isTimeOut);
                animHelper.animateViewReset(phoneStorageBg, isTimeOut);
                animHelper.animateCardExpand(clearOkBg, cardBgContainer, isTimeOut);
                animHelper.animateCardShrink(cardContentContainer, isTimeOut);
                animHelper.animateContentHeight(clearOkContent, isTimeOut);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                PhoneManagerLog.debug(TAG, "onAnimationRepeat");
            }
        });
        okAnimView.w();
        okAnimShown = true;
        if (okClearText != null) {
            // The message shows mCleanSize when a detail page supplied one, otherwise the last
            // finished scan size.
            if (maxAdviceSize == null) {
                CurrentFunction.markRunning("clean_page_no_trash");
                okClearText.setText(appContext.getString(R.string.clear_advice_no_trash_scanned_string));
            } else {
                String clearSizeText = TrashClearUtils.formatFileSize(appContext, Float.valueOf(mCleanSize).longValue());
                PhoneManagerLog.debug(TAG, "startOkAnim mMaxAdviceSize=" + maxAdviceSize + ", mCleanSize=" + mCleanSize + ", mByteSize: " + mByteSize);
                okClearText.setText(appContext.getString(R.string.clear_has_clean_size, mCleanSize < 0 ? maxAdviceSize : clearSizeText));
                // Resetting to -1 makes a later OK animation fall back to maxAdviceSize unless a
                // new size is set.
                mCleanSize = -1;

                StorageCacheHelper.cacheIsNeedAnim(true);
                StorageCacheHelper.cacheClearSize(0L);
            }

            okClearText.setVisibility(View.VISIBLE);
        }
        // The scanning line gives way to the OK text.
        if (scanDescriptionText != null) {
            scanDescriptionText.setVisibility(View.INVISIBLE);
        }
    }

    private void startSizeFromZeroAnim(){

        PhoneManagerLog.debug(TAG,"startSizeFromZeroAnim");
        // mFromZeroAniming is cleared only when cancelAnimators stops the count-up, so it otherwise
        // starts at most once per instance.
        if (mFromZeroAnimReady && !mFromZeroAniming) {
            // The duration comes from computeSizeAnimTime for the current byte size.
            mFromZeroAniming = true;
            long animTime = computeSizeAnimTime(mByteSize);
            mFromZeroAnimator.setDuration(animTime);
            mFromZeroAnimator.start();
        }
    }

    /**
     * Kept as one instance so removeCallbacks in onBindViewHolder can drop an earlier post of it.
     */
    private Runnable sizeFromZeroRunnable = () -> startSizeFromZeroAnim();

    private void startSizeToZeroAnim(){
        PhoneManagerLog.debug(TAG,"startSizeToZeroAnim");
        // The total is reset to the current mByteSize on each run, and the fraction falls linearly
        // from 1 to 0.
        long animTime = computeFromZeroAnimTime(mByteSize);
        mSizeToZeroAnimator.setDuration(animTime);
        mSizeUpdateListener.setTotalValue(mByteSize);
        mSizeToZeroAnimator.start();
    }

    // Scales the total size by the animated fraction and shows it
    private class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private float totalValue;
        private float currentValue;
        public void setTotalValue(long totalValue) {
            this.totalValue = totalValue;
        }
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animation){
            // For example, a total of 8000000 at fraction 0.5 shows the text for 4000000 bytes.
            currentValue = totalValue * (float)animation.getAnimatedValue();
            updateAdviceText(currentValue);
        }
    }

    private void onDisappearAnimUpdate(ValueAnimator anim){
        float value = (float) anim.getAnimatedValue();
        if (adviceSizeText != null) {
            adviceSizeText.setAlpha(value);
        }
    }

    /**
     * Uses the same formula as okTranslationOffset, but with the current measured width. It relies
     * on okIconSize and okTextMargin, which startOkAnim sets.
     */
    private void moveOkIconTo(int size){
        float okIconCenterInViewLeft =  (size - okIconSize) / 2f;
        float iconLeft = (cardContentContainer.getMeasuredWidth() / 2f - size / 2f);
        float translationX = -(iconLeft - okTextMargin + okIconCenterInViewLeft);
        animHelper.setIconOffset(okAnimView, translationX);
    }

    private void moveOkTextTo(){
        // Same placement as checkGapTime, but without the half-free-space limit.
        float translationX = okIconSize;

        okTextMargin = appContext.getResources().getDimensionPixelSize(com.oplus.phonemanager.common.R.dimen.common_TF09);
        float moveRight;
        if (okClearText.getWidth() + okAnimView.getWidth() >= clearOkContent.getWidth()) {
            moveRight = translationX - okTextMargin;
        } else {
            moveRight = -(okClearText.getLeft() - translationX - okTextMargin);
        }
        animHelper.setTextOffset(okClearText, moveRight);
    }

    public void updateClearOkLocation(long delay, boolean isFinishOKAnim) {
        PhoneManagerLog.debug(TAG, "updateClearOkLocation isFinishOKAnim：" + isFinishOKAnim);
        // Nothing moves unless the OK animation has finished. Both moves wait for the same delay
        // on their views' queues.
        if (isFinishOKAnim) {
            int size = appContext.getResources().getDimensionPixelSize(R.dimen.clear_advice_ok_anim_view_size);
            okAnimView.postDelayed(() -> moveOkIconTo(size), delay);
            okClearText.postDelayed(this::moveOkTextTo, delay);
        }
    }

    private void onOkTextAnimEnd() {
        notifyOkAnimFinished();
    }

    private void notifyOkAnimFinished() {
        PhoneManagerLog.debug(TAG, "onFinishOKAnim");
        if (okAnimCallback != null) {
            okAnimCallback.onOkAnimFinish();
        }
    }

    private void notifyFromZeroAnimEnd() {
        PhoneManagerLog.debug(TAG, "onFromZeroAnimEnd");
        if (mFromZeroCallback != null) {
            mFromZeroCallback.onFromZeroEnd();
        }
    }

    /**
     * Acts only after a finished scan, and only once. With clean-zero set it hides the details
     * link and fades. Otherwise it just shows the link, and the finish then waits for markCleaning
     * and the count-down.
     */
    private void tryStartDisappearAnim(){
        if (!mScanFinished || mOkAnimStarted) {
            return;
        }
        mOkAnimStarted = true;
        if (mCleanZero) {
            PhoneManagerLog.debug(TAG, "size is 0, startDisappearAnim");
            if (seeDetailsText != null) {
                hideDetailViews();
            }
            if (!mDisappearAnimStarted) {
                mDisappearAnimStarted = true;
                startDisappearAnim();
            }
        } else {
            if (seeDetailsText != null) {
                showDetailViews();
            }
        }
    }
}
