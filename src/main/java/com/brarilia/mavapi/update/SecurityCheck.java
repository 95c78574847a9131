package com.brarilia.mavapi.update;

/** The engine library's signature check of a downloaded engine file. */
final class SecurityCheck {
    private SecurityCheck() {
    }

    static native boolean checkIntegrity(String path);
}
