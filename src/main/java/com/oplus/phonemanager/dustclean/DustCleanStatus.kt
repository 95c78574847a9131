/*
 * States of dust-cleaning tone playback: idle, playing, finished, and in-call or background
 * interruptions.
 */
package com.oplus.phonemanager.dustclean

enum class DustCleanStatus {
    IDLE,
    IDLE_DISABLED_IN_CALL,
    Start,
    PLAYING,
    FINISHED,
    PLAYING_INTERRUPTED_IN_CALL,
    PLAYING_INTERRUPTED_IN_CALL_HANGUP,
    PLAYING_INTERRUPTED_BACKGROUND
}
