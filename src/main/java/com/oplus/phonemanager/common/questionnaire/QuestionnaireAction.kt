package com.oplus.phonemanager.common.questionnaire

import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.fy2
import com.avast.android.sdk.antivirus.partner.obfuscated.ms2
import com.avast.android.sdk.antivirus.partner.obfuscated.r93
import com.avast.android.sdk.antivirus.partner.obfuscated.x93
import com.avast.android.sdk.antivirus.partner.obfuscated.y93
import com.oplus.phonemanager.common.toptipscard.TopTipsCard
import com.oplus.phonemanager.common.toptipscard.notifyListeners
import java.lang.ref.WeakReference

object QuestionnaireAction {

    // True when an ms2 implementation can be injected.
    private val hasComponentLazy: Lazy<Boolean> = lazy {
        val injector: r93 = fy2.a_4
        runCatching {
            // Resolve from the component's own scope if it has one, else from the root scope.
            fy2.c(lazy(x93.a.b()) {
                (if (injector is y93) injector.b() else injector.a().j().d()).e<ms2>(ms2::class, null, null)
            })
        }.onFailure { exception ->
            Log.e("Injector", "inject has error:${exception.message}")
        }.getOrNull() != null
    }

    /**
     * Computed once per process: a failed lookup is logged and stays false, with no retry.
     */
    val hasComponent: Boolean
        get() = hasComponentLazy.value

    /**
     * The activity and views are passed as weak references and forwarded unchanged to a(), so this
     * object never holds them strongly.
     */
    fun questionnaire(
        activity: WeakReference<ComponentActivity?>,
        targetView: Int,
        topMargin: Int,
        contentViewTopMarginOffset: Int,
        btnGotoOptMarginTop: Int,
        contentView: WeakReference<View?>,
        btnGotoOpt: WeakReference<View?>) {

        if (hasComponent) {
            val injector: r93 = fy2.a_4
            // Resolved again on every call rather than reusing the earlier lookup; if it fails
            // here, a() is not called.
            runCatching {
                fy2.c(lazy(x93.a.b()) {
                    (if (injector is y93) injector.b() else injector.a().j().d()).e<ms2>(ms2::class, null, null)
                })
            }.onFailure { exception ->
                Log.e("Injector", "inject has error:${exception.message}")
            }.getOrNull()?.apply {
                a(
                    activity,
                    targetView,
                    topMargin,
                    contentViewTopMarginOffset,
                    btnGotoOptMarginTop,
                    contentView,
                    btnGotoOpt
                )
            }
        } else {
            // Without an ms2 component, listeners are still notified so the card loads, without
            // animation.
            notifyListeners {
                TopTipsCard.onCardLoaded(it, animate = false)
            }
        }
    }

}
