/*
 * Android animation resource ids kept as compile-time int constants, which Java inlines into each
 * class that reads them; the private constructor keeps the class from being instantiated.
 */
package com.oplus.phonemanager.common;

public final class R$anim {
    public static final int common_push_down_exit = 2130772000;
    public static final int common_push_up_enter = 2130772001;
    public static final int dialog_activity_empty_anim = 2130772058;
    public static final int empty_anim = 2130772059;
    /**
     * popupnavi_enter, popupnavi_exit and the interpolator take consecutive ids 2130772082 to
     * 2130772084.
     */
    public static final int popupnavi_enter = 2130772082;
    public static final int popupnavi_exit = 2130772083;
    public static final int popupnavi_in_out_interpolator = 2130772084;
    public static final int vd_face_cry_to_smile_anim = 2130772087;
    public static final int vd_face_left_eye_anim = 2130772088;
    public static final int vd_face_mouth_anim = 2130772089;
    public static final int vd_face_right_eye_anim = 2130772090;

    private R$anim() {
    }
}
