/*
 * Keeps the display and scan state of one banner card in protected fields that subclasses fill in,
 * with plain getters and setters around them. Subclasses must supply initCard and scanCard, while
 * onAttach, onCardClick and refreshCardInfo do nothing unless overridden. The only logic in the
 * class is getHasIcon and the one-way hide flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

/**
 * A card of the storage page's scene banner. {@link com.oplus.phonemanager.clear.sceneclean.SceneManager}
 * sets each card up with {@link #initCard}, scans it with {@link #scanCard} (the card decides whether
 * it shows and tells the manager through {@link KeyRemover#removeKey}), refreshes it after a delete
 * and opens its page on a tap; the banner shows its title, description or summary, icon and button.
 */
public abstract class SceneCard {
    /**
     * Key and description start as empty strings, so their getters return non-null until a caller
     * sets null. The other reference fields start as null.
     */
    protected String mKey = "";
    protected String mTitle;
    protected String mDescription = "";
    protected CharSequence mSummary;
    protected String mButtonText;
    protected String mSizeText;
    protected long mSize;
    protected int mCount;
    protected int mOrder;
    protected int mCardType;
    /**
     * mNeedRefresh, mScanable and mScanFinished have setters but no getters here, so only
     * subclasses can read them, through the protected fields.
     */
    protected boolean mNeedRefresh;
    protected boolean mScanable;
    protected boolean mShowDetail;
    protected boolean mEnableShow;
    protected boolean mShouldHide;
    protected boolean mScanned;
    protected boolean mScanFinished;
    /**
     * Null means no drawable, and getHasIcon tests it together with mImagePath.
     */
    protected Integer mIconRes;
    protected String mImagePath;
    /**
     * This class has no setter for this flag, so only a subclass can set it; otherwise it stays
     * false.
     */
    protected boolean mLocalImage;
    protected int mClickCount;

    public abstract void initCard(Context context);

    public abstract void scanCard(Context context, KeyRemover listener);

    public void onAttach(Context context) {
    }

    public void onCardClick(Context context) {
    }

    public void refreshCardInfo(Context context) {
    }

    public String getKey() { return mKey; }

    public void setKey(String key) { mKey = key; }

    public String getTitle() { return mTitle; }

    public void setTitle(String title) { mTitle = title; }

    public String getDescription() { return mDescription; }

    public void setDescription(String description) { mDescription = description; }

    public CharSequence getSummary() { return mSummary; }

    public void setSummary(CharSequence summary) { mSummary = summary; }

    public String getButtonText() { return mButtonText; }

    public void setButtonText(String buttonText) { mButtonText = buttonText; }

    public String getSizeText() { return mSizeText; }

    public void setSizeText(String sizeText) { mSizeText = sizeText; }

    public long getSize() { return mSize; }

    public void setSize(long size) { mSize = size; }

    public int getCount() { return mCount; }

    /**
     * Despite the name, this is a plain assignment: the count is replaced, not added to.
     */
    public void updateCount(int count) { mCount = count; }

    public int getOrder() { return mOrder; }

    public void setOrder(int order) { mOrder = order; }

    public int getCardType() { return mCardType; }

    public void setCardType(int cardType) { mCardType = cardType; }

    public void setNeedRefresh(boolean needRefresh) { mNeedRefresh = needRefresh; }

    public void setIsScanable(boolean scanable) { mScanable = scanable; }

    public boolean isShowDetail() { return mShowDetail; }

    public void setShowDetail(boolean showDetail) { mShowDetail = showDetail; }

    public boolean isEnableShow() { return mEnableShow; }

    public void setEnableShow(boolean enableShow) { mEnableShow = enableShow; }

    public boolean shouldHide() { return mShouldHide; }

    /**
     * One-way: nothing in this class sets mShouldHide back to false.
     */
    public void hide() { mShouldHide = true; }

    public boolean isScanned() { return mScanned; }

    public void setScanned(boolean scanned) { mScanned = scanned; }

    public void setScanFinished(boolean scanFinished) { mScanFinished = scanFinished; }

    public Integer getIconRes() { return mIconRes; }

    public void setIconRes(Integer iconRes) { mIconRes = iconRes; }

    public String getImagePath() { return mImagePath; }

    public void setImagePath(String imagePath) { mImagePath = imagePath; }

    /**
     * The banner shows an icon for a card that has a drawable or an image.
     */
    public boolean getHasIcon() { return mIconRes != null || mImagePath != null; }

    public boolean isLocalImage() { return mLocalImage; }

    public int getClickCount() { return mClickCount; }

    /**
     * Stored as given, and no method here increments it, so callers pass the new total.
     */
    public void setClickCount(int clickCount) { mClickCount = clickCount; }
}
