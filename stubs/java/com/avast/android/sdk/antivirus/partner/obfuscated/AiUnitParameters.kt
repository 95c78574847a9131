// Stands in for the AI unit SDK's AiUnitParameters: a feature's settings, handed to the service as a ParamPackage.
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.aiunit.core.ParamPackage

abstract class AiUnitParameters {
    abstract fun toParamPackage(): ParamPackage
}
