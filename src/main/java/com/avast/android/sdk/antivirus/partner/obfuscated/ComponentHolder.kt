package com.avast.android.sdk.antivirus.partner.obfuscated

object ComponentHolder {
    /**
     * The antivirus SDK's component; AvSdk.init builds a new one on every call.
     */
    @JvmStatic
    lateinit var bridge: SdkComponent

    @JvmStatic
    var component: EventListener? = null
        private set

    @JvmStatic
    fun initialize(burgerComponent: EventListener) {
        if (component != null) {
            throw IllegalStateException("ComponentHolder already initialized!")
        }

        synchronized(ComponentHolder::class.java) {
            component = burgerComponent
        }
    }

}
