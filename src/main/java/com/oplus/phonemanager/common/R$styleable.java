/*
 * Integer constants for custom view attributes, grouped by styleable name. Each int array lists
 * attribute resource IDs in the order Android's obtainStyledAttributes uses them, and each
 * constant named with that array's prefix is an index into the resulting TypedArray. In every
 * group the index constants run from 0 up, one per array entry, so each array's length equals its
 * group's number of index constants. The class only holds static values and cannot be
 * instantiated.
 */
package com.oplus.phonemanager.common;

/**
 * Constants pick attributes by position, so a TypedArray obtained with one array must be indexed
 * only with constants from that same group.
 */
public final class R$styleable {
    public static final int AdRecommendView_canScroll = 0;
    /**
     * Single-entry array, so AdRecommendView_canScroll, value 0, is its only valid index.
     */
    public static final int[] AdRecommendView = {2130968810};
    public static final int COUITheme_couiEmptyHint = 0;
    public static final int COUITheme_couiIsSplitHideWithActionBar = 1;
    public static final int COUITheme_isCOUIDarkTheme = 2;
    public static final int COUITheme_isCOUITheme = 3;
    public static final int COUITheme_startingWindowTitle = 4;
    public static final int COUITheme_windowPreviewType = 5;
    public static final int COUITheme_windowSnapshotPreviewToken = 6;
    /**
     * Seven entries at indexes 0 to 6; for example COUITheme_isCOUITheme, value 3, selects the
     * fourth ID, which is read back at position 3 of the TypedArray.
     */
    public static final int[] COUITheme = {2130969219, 2130969288, 2130969948, 2130969949, 2130970547, 2130970848, 2130970849};
    public static final int DownloadProgressButton_background_color = 0;
    public static final int DownloadProgressButton_normal_background_color = 1;
    public static final int DownloadProgressButton_pressed_background_color = 2;
    public static final int DownloadProgressButton_progress_background_color = 3;
    public static final int DownloadProgressButton_progress_text_color = 4;
    public static final int DownloadProgressButton_radius = 5;
    public static final int DownloadProgressButton_stroke_color = 6;
    public static final int DownloadProgressButton_stroke_width = 7;
    public static final int DownloadProgressButton_text_color = 8;
    public static final int DownloadProgressButton_text_size = 9;
    /**
     * DownloadProgressButton reads each of these ten indexes by the same names in readAttributes,
     * such as DownloadProgressButton_radius at position 5, so reordering this array without
     * renumbering the constants would make it read the wrong attributes.
     */
    public static final int[] DownloadProgressButton = {2130968710, 2130970292, 2130970407, 2130970418, 2130970419, 2130970426, 2130970564, 2130970565, 2130970714, 2130970718};
    public static final int GuideVideoTextureView_holder_img = 0;
    public static final int[] GuideVideoTextureView = {2130969885};
    public static final int NavigationTextView_alignStart = 0;
    public static final int[] NavigationTextView = {2130968628};
    public static final int NoPaddingTextView_textSize = 0;
    public static final int[] NoPaddingTextView = {2130970712};
    public static final int ScanCircleView_mainCircleAutoLooping = 0;
    public static final int ScanCircleView_mainCircleBgGreen = 1;
    public static final int ScanCircleView_mainCircleBgGreenBackup = 2;
    public static final int ScanCircleView_mainCircleBgRed = 3;
    public static final int ScanCircleView_mainCircleBgRedBackup = 4;
    public static final int ScanCircleView_mainCircleColorCalcMethod = 5;
    public static final int ScanCircleView_mainCircleStartScore = 6;
    public static final int ScanCircleView_mainCircleStrokeWidth = 7;
    /**
     * Eight entries, indexes 0 to 7, for the ScanCircleView attributes named above.
     */
    public static final int[] ScanCircleView = {2130970136, 2130970137, 2130970138, 2130970139, 2130970140, 2130970141, 2130970142, 2130970143};
    public static final int ScanCircleWaveView_mainCircleWaveAutoLooping = 0;
    public static final int ScanCircleWaveView_mainCircleWaveGreen = 1;
    public static final int ScanCircleWaveView_mainCircleWaveRed = 2;
    public static final int[] ScanCircleWaveView = {2130970144, 2130970145, 2130970146};
    public static final int Transparent_SettingSearch_compactWindowConfig = 0;
    public static final int[] Transparent_SettingSearch = {2130968969};
    public static final int darkModeFollowSystem_enableFollowSystemForceDarkRank = 0;
    public static final int[] darkModeFollowSystem = {2130969721};
    public static final int downloadButton_backgroundColor = 0;
    public static final int downloadButton_currentText = 1;
    public static final int downloadButton_currentTextColor = 2;
    public static final int downloadButton_currentTextSize = 3;
    /**
     * The group prefix repeats inside this name; the constant is still index 4 of the
     * downloadButton array.
     */
    public static final int downloadButton_downloadButton_radius = 4;
    public static final int downloadButton_maxProgress = 5;
    public static final int downloadButton_progressColor = 6;
    public static final int downloadButton_strokeColor = 7;
    public static final int downloadButton_strokeWidth = 8;
    /**
     * Nine entries matching the nine downloadButton indexes 0 to 8.
     */
    public static final int[] downloadButton = {2130968699, 2130969604, 2130969605, 2130969606, 2130969680, 2130970209, 2130970414, 2130970562, 2130970563};
    public static final int downloadView_circleColor = 0;
    public static final int downloadView_circleRadius = 1;
    public static final int downloadView_circleStroke = 2;
    public static final int downloadView_colorControlActivated = 3;
    public static final int downloadView_downloadRadius = 4;
    public static final int[] downloadView = {2130968871, 2130968873, 2130968874, 2130968912, 2130969681};
    public static final int oppoBezierInterpolator_oppoBezierPointAx = 0;
    public static final int oppoBezierInterpolator_oppoBezierPointAy = 1;
    public static final int oppoBezierInterpolator_oppoBezierPointBx = 2;
    public static final int oppoBezierInterpolator_oppoBezierPointBy = 3;
    public static final int oppoBezierInterpolator_oppoBezierisLimit = 4;
    /**
     * Five entries; index 4, oppoBezierInterpolator_oppoBezierisLimit, selects the last one.
     */
    public static final int[] oppoBezierInterpolator = {2130970326, 2130970327, 2130970328, 2130970329, 2130970330};

    /**
     * Private so no instance can be created; every member is static.
     */
    private R$styleable() {
    }
}
