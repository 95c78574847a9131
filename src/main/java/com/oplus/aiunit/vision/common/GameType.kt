package com.oplus.aiunit.vision.common

/**
 * 游戏类型
 * @property alias 键值
 */
enum class GameType(val alias: String) {
    /**
     * Alias is lowercase and differs from name: WZ.name is "WZ", WZ.alias is "wz".
     */
    WZ("wz"),

    CJ("cj")
}
