/*
 * Android attribute resource ids as int constants, listed by name with values rising strictly down
 * the list, so every id in the class is distinct. Because each field is a constant variable, code
 * compiled against it holds a copy of the number rather than a reference to the field, and a
 * changed value here does not reach that code until it is rebuilt.
 */
package com.oplus.phonemanager.common;

public final class R$attr {
    public static final int alignStart = 2130968628;
    public static final int backgroundColor = 2130968699;
    /**
     * backgroundColor (2130968699) and background_color (2130968710) are separate ids eleven
     * apart, so a lookup with one does not read the other; the same holds for the
     * strokeColor/stroke_color, strokeWidth/stroke_width and textSize/text_size pairs below.
     */
    public static final int background_color = 2130968710;
    public static final int canScroll = 2130968810;
    public static final int circleColor = 2130968871;
    public static final int circleRadius = 2130968873;
    public static final int circleStroke = 2130968874;
    public static final int colorControlActivated = 2130968912;
    public static final int compactWindowConfig = 2130968969;
    public static final int couiEmptyHint = 2130969219;
    public static final int couiIsSplitHideWithActionBar = 2130969288;
    public static final int currentText = 2130969604;
    public static final int currentTextColor = 2130969605;
    public static final int currentTextSize = 2130969606;
    public static final int downloadButton_radius = 2130969680;
    public static final int downloadRadius = 2130969681;
    public static final int enableFollowSystemForceDarkRank = 2130969721;
    public static final int holder_img = 2130969885;
    public static final int isCOUITheme = 2130969949;
    /**
     * The eleven mainCircle entries run unbroken from 2130970136 (mainCircleAutoLooping) to
     * 2130970146 (mainCircleWaveRed).
     */
    public static final int mainCircleAutoLooping = 2130970136;
    public static final int mainCircleBgGreen = 2130970137;
    public static final int mainCircleBgGreenBackup = 2130970138;
    public static final int mainCircleBgRed = 2130970139;
    public static final int mainCircleBgRedBackup = 2130970140;
    public static final int mainCircleColorCalcMethod = 2130970141;
    public static final int mainCircleStartScore = 2130970142;
    public static final int mainCircleStrokeWidth = 2130970143;
    public static final int mainCircleWaveAutoLooping = 2130970144;
    public static final int mainCircleWaveGreen = 2130970145;
    public static final int mainCircleWaveRed = 2130970146;
    public static final int maxProgress = 2130970209;
    public static final int normal_background_color = 2130970292;
    /**
     * The five Bezier entries occupy 2130970326 through 2130970330 in name order.
     */
    public static final int oppoBezierPointAx = 2130970326;
    public static final int oppoBezierPointAy = 2130970327;
    public static final int oppoBezierPointBx = 2130970328;
    public static final int oppoBezierPointBy = 2130970329;
    public static final int oppoBezierisLimit = 2130970330;
    public static final int pressed_background_color = 2130970407;
    public static final int progressColor = 2130970414;
    public static final int progress_background_color = 2130970418;
    public static final int progress_text_color = 2130970419;
    public static final int radius = 2130970426;
    public static final int startingWindowTitle = 2130970547;
    public static final int strokeColor = 2130970562;
    public static final int strokeWidth = 2130970563;
    public static final int stroke_color = 2130970564;
    public static final int stroke_width = 2130970565;
    public static final int textSize = 2130970712;
    public static final int text_color = 2130970714;
    public static final int text_size = 2130970718;
    public static final int windowPreviewType = 2130970848;
    public static final int windowSnapshotPreviewToken = 2130970849;

    /**
     * Private so the class cannot be created; it exists only for its static fields.
     */
    private R$attr() {
    }
}
