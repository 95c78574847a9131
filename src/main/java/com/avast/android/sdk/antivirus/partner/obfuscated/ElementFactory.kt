package com.avast.android.sdk.antivirus.partner.obfuscated

import org.w3c.dom.Element

class ElementFactory : ElementSource {

    /**
     * The factory argument is never read. Callers must expect NullPointerException.
     */
    companion object {

        // Always throws; no element is held.
        @JvmStatic
        fun getElement(factory: ElementFactory): Element = throw NullPointerException()

    }

}
