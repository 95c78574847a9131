package com.oplus.aiunit.vision.client

/**
 * 图片旋转角度
 * @property value 不带单位的旋转角度值
 */
enum class Rotate(val value: Int) {
    /** 0 deg */
    R_O(0),

    /** 90 deg */
    R_90(90),

    /** 180 deg */
    R_180(180),

    /** 270 deg */
    R_270(270)
}
