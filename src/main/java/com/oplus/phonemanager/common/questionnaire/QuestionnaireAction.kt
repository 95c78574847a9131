@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.common.questionnaire

import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.QuestionnaireComponent
import com.oplus.phonemanager.common.toptipscard.notifyListeners
import java.lang.ref.WeakReference
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

object QuestionnaireAction {

    // True when a QuestionnaireComponent implementation can be injected.
    private val hasComponentLazy: Lazy<Boolean> = lazy {
        val injector: KoinComponent = Injector
        runCatching {
            // Resolve from the component's own scope if it has one, else from the root scope.
            lazy(KoinPlatformTools.defaultLazyMode()) {
                (if (injector is KoinScopeComponent) injector.scope else injector.getKoin().scopeRegistry.rootScope).get<QuestionnaireComponent>(QuestionnaireComponent::class, null, null)
            }.value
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
            val injector: KoinComponent = Injector
            // Resolved again on every call rather than reusing the earlier lookup; if it fails
            // here, showCard() is not called.
            runCatching {
                lazy(KoinPlatformTools.defaultLazyMode()) {
                    (if (injector is KoinScopeComponent) injector.scope else injector.getKoin().scopeRegistry.rootScope).get<QuestionnaireComponent>(QuestionnaireComponent::class, null, null)
                }.value
            }.onFailure { exception ->
                Log.e("Injector", "inject has error:${exception.message}")
            }.getOrNull()?.apply {
                showCard(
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
            // Without a QuestionnaireComponent, listeners are still notified so the card loads, without
            // animation.
            notifyListeners {
                it.onCardLoaded(false)
            }
        }
    }

}
