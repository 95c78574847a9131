package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Client for near-duplicate image detection.
 */
class NearDupClient(context: Context) : NearDupBaseClient<DupInputSlot, NearDupOutput>(context, ImageNearDupFeature(context), "NearDupClient") {
  @JvmField
  var options: ImageNearDupFeature.DupParameters? = null

  /**
   * Runs near-duplicate detection on [imageList].
   *
   * @return the output result, or null when the input slot rejects the images.
   */
  fun findNearDuplicates(imageList: List<DupInputSlot.DupImage>, featureList: List<FloatArray>? = null, options: DupInputSlot.DupOptions? = null): DupResult? {
    return execute<DupResult?>(object : Callback<DupResult?> {
      override fun run(): DupResult? {
        // Fresh input and output slots are created for each call.
        val inputSlot = getProvider(this@NearDupClient).createInputSlot() as DupInputSlot
        val outputSlot = getProvider(this@NearDupClient).createOutputSlot() as NearDupOutput
        var result: DupResult? = null
        // The slot accepts the images only on 0. Any other code skips processing and returns null.
        if (inputSlot.submitImages(imageList, featureList, options) == 0) {
          getProvider(this@NearDupClient).process(inputSlot, outputSlot)
          result = outputSlot.getResult()
        }
        return result
      }
    })
  }

  /**
   * Stores a copy of the given parameters and passes it to the slot provider.
   *
   * @param value the entry parameters.
   */
  fun setOptions(value: ImageNearDupFeature.DupParameters?) {
    // The stored copy stays unchanged if the caller later mutates value. Null clears the options
    // and is also passed to the provider.
    options = value?.copy()
    slotProvider().setSlotOptions(options)
  }

  companion object {
    private fun getProvider(mx: NearDupClient): ProviderSlot<DupInputSlot, NearDupOutput> {
      return mx.slotProvider()
    }
  }
}
