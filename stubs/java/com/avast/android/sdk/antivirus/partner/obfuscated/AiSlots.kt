// Stands in for the AI unit SDK's slots: a feature's provider (ProviderSlot), its input (InputSlot: JSON parameters and bitmaps) and output (OutputSlot: the JSON answer).
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.aiunit.core.ParamPackage

abstract class ProviderSlot<I : InputSlot, O : OutputSlot>(
    context: Context,
    override val featureName: String
) : AiContext {
    override val aiContext: Context = context.applicationContext ?: context
    var slotOptions: AiUnitParameters? = null
        private set

    abstract fun createInputSlot(): I
    abstract fun createOutputSlot(): O
    abstract fun getInputSize(): IntArray

    fun setSlotOptions(options: AiUnitParameters?) {
        slotOptions = options
    }

    /** The feature runs in the AI unit service; with no service on this device nothing answers and the output stays empty. */
    fun process(input: I, output: O): Int {
        output.clear()
        return AiUnitService.ERROR_NO_SERVICE
    }
}

open class InputSlot(val owner: AiContext) {
    private var paramPackage: ParamPackage? = null
    var value: String? = null
        private set

    fun prepare() {
        paramPackage = ParamPackage()
        value = null
    }

    fun getParamPackage(): ParamPackage? = paramPackage

    fun putValue(json: String) {
        value = json
    }

    fun resultOf(code: Int): SlotResult = SlotResult(code)

    class SlotResult(private val code: Int) {
        fun value(): Int = code
    }
}

open class OutputSlot(val owner: AiContext) {
    private var resultString: String? = null

    fun getResultString(): String? = resultString

    fun setResultString(json: String?) {
        resultString = json
    }

    fun clear() {
        resultString = null
    }
}
