/*
 * Progress bar that sets a fixed corner radius of 4 dp, converted to pixels once when the instance
 * is created, on every size change. It does this by writing the value into a declared field of the
 * parent progress bar class through reflection, after the parent has handled the size change.
 */
package com.oplus.phonemanager.clear.widget

import android.content.Context
import android.util.AttributeSet
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar
import com.oplus.phonemanager.common.BaseApplication

class StorageProcessBar : COUIHorizontalProgressBar {
	companion object {
		const val TAG = "StorageProcessBar"
	}

	private val cornerRadius = ScreenUtils.dip2px(BaseApplication.appContext, 4F)

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		try {
			val cornerDasuRadius =
				COUIHorizontalProgressBar::class.java.getDeclaredField("f")
			cornerDasuRadius.isAccessible = true
			cornerDasuRadius.set(this, cornerRadius)
		} catch (e: Exception) {
			// Any reflection failure is logged and ignored, and the bar keeps the parent's own
			// radius.
			PhoneManagerLog.error(TAG, "onSizeChanged exception : $e")
		}
	}

	@JvmOverloads constructor(context: Context) : super(context)
	@JvmOverloads constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	@JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
			super(context, attrs, defStyleAttr)
}
