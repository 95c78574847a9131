/*
 * Keeps the scan page background in its red or normal colour according to the scan score, and
 * copies the background's start colour onto the app bar. The constructor finds the root
 * BackgroundRelativeLayout and the app bar, holding both through weak references. It then
 * registers as a score listener and sets the first colour without animation; later score changes
 * animate it. Colour-change callbacks are posted to a main-looper handler that repaints the app
 * bar. Call release() to drop pending messages, clear the references and unregister from the
 * delegate.
 */
package com.oplus.phonemanager.newrequest.delegate

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.view.BackgroundRelativeLayout
import java.lang.ref.WeakReference

class ScanColorController(private val scanDelegate: ScanAnimationViewDelegateNew?, private val rootView: View?) :
    ScanAnimationViewDelegateNew.ScoreListener {

    private var backgroundLayoutRef: WeakReference<BackgroundRelativeLayout>
    private var appBarRef: WeakReference<AppBarLayout>
    private val handler: Handler

    init {
        backgroundLayoutRef = WeakReference(if (rootView is BackgroundRelativeLayout) {
            rootView
        } else {
            null
        })
        appBarRef = WeakReference(rootView?.findViewById<AppBarLayout>(R.id.appbar))
        // applies the background start color to the app bar, keeping its alpha
        handler = Handler(Looper.getMainLooper()) { msg ->
            appBarRef.get()?.let { appBar ->
                val alpha = appBar.background?.alpha
                // setBackgroundColor applies the colour's own alpha, so the previous background
                // alpha is read first and restored after it.
                appBar.setBackgroundColor(msg.arg1)
                if (alpha != null) {
                    appBar.background?.alpha = alpha
                }
            }
            true
        }
        rootView?.let {
            if (it is BackgroundRelativeLayout) {
                backgroundLayoutRef.clear()
                backgroundLayoutRef = WeakReference(it)
            }
            appBarRef.clear()
            appBarRef = WeakReference(it.findViewById(R.id.appbar))
        }

        scanDelegate?.addScoreListener(this)
        // With no delegate the score falls back to 100, which is not below 70, so the background
        // starts in its normal colour.
        val isRedColor = (scanDelegate?.currentScore() ?: 100).isLowScore()
        backgroundLayoutRef.get()?.run {
            onColorChangeListener = object : BackgroundRelativeLayout.OnColorChangeListener {
                override fun onColorChanged(startColor: Int, endColor: Int) {
                    handler.sendMessage(Message.obtain().apply {
                        what = 0
                        arg1 = startColor
                    })
                }
            }
        }
        backgroundLayoutRef.get()?.run {
            setColorRed(isRedColor)
        }

    }

    override fun onScoreChanged(score: Int, isRed: Boolean) {
        // The colour is derived from the score through isLowScore; the isRed argument is not read.
        backgroundLayoutRef.get()?.setColorRedWithAnimation(score.isLowScore())
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
        backgroundLayoutRef.clear()
        appBarRef.clear()
        scanDelegate?.removeScoreListener(this)
    }
}
