/*
 * A process-wide singleton holding shared UI state: view models stored by string key, LiveData
 * flags for pending, loading and dismiss states, counters and flags, and per-task status. Loading
 * dialogs are tracked by integer id. startLoadingDialog registers a LiveData holding true,
 * observeLoadingDialog attaches observers to it, and finishLoadingDialog sets it to false and
 * drops it. Observers must therefore be attached between start and finish.
 */
package com.oplus.phonemanager.common.utils

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.viewmodel.NonStickyLiveData

object DataInjectorUtils {

    @JvmField
    var currentKey: String? = null

    /**
     * Keeps strong references to the view models until setSharedVm is called with null for the
     * key.
     */
    val sharedVmMap: HashMap<String, ViewModel> by lazy { HashMap() }

    @JvmStatic
    fun getSharedVm(key: String): ViewModel? = sharedVmMap[key]

    @JvmStatic
    fun setSharedVm(key: String, vm: ViewModel?) {
        // Passing null removes the entry instead of storing null, so getSharedVm returns null in
        // both cases.
        if (null == vm) {
            sharedVmMap.remove(key)
        } else {
            sharedVmMap[key] = vm
        }
    }

    @JvmField
    var enabled = true

    @JvmField
    val pendingState = MutableLiveData<Boolean>()

    @JvmField
    val nonStickyLoadingLiveData: NonStickyLiveData<Boolean> = NonStickyLiveData(false)

    @JvmField
    val loadingState = MutableLiveData(false)

    @JvmField
    val dismissState = MutableLiveData(false)

    @JvmField
    var loadingDialogActive = false

    @JvmField
    var lastUpdateTime = 0L

    @JvmField
    var loadingDialogCount = 0

    @JvmField
    var isPaused = false

    @JvmField
    var isDismissing = false

    @JvmField
    var isLaunched = false

    @JvmField
    val loadedIds: HashSet<Int> = HashSet<Int>()

    @JvmField
    val taskStatusMap: HashMap<Int, TaskStatus> = HashMap()

    /**
     * Equality and hash use both taskId and alive, so the same task with different alive values
     * compares unequal.
     */
    class TaskStatus(val taskId: Int, val alive: Boolean) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is TaskStatus) return false

            if (taskId != other.taskId) return false
            if (alive != other.alive) return false

            return true
        }

        override fun hashCode(): Int {
            var result = taskId.hashCode()
            result = 31 * result + alive.hashCode()
            return result
        }

        override fun toString(): String {
            return "Status(taskId=$taskId, alive=$alive)"
        }
    }

    @JvmStatic
    fun isAnyTaskAlive(context: Context): Boolean {
        if (taskStatusMap.isNotEmpty()) {
            // Returns true at the first entry that is marked alive and whose task id matches the
            // given context's task; the map keys are not consulted.
            taskStatusMap.forEach { e ->
                if (isTaskAlive(context, e.value.taskId) && e.value.alive) {
                    return true
                }
            }
        }

        return false
    }

    @JvmStatic
    fun isTaskAlive(context: Context, taskId: Int): Boolean {
        // Only an Activity yields a task id here; any other Context gives false.
        return context is Activity && context.taskId == taskId
    }

    private val loadingDialogLiveDataMap: HashMap<Int, MutableLiveData<Boolean>> =
        HashMap()

    @JvmStatic
    fun startLoadingDialog(id: Int) {
        // A repeated id is logged and ignored, which keeps the existing LiveData and its
        // observers.
        if (loadingDialogLiveDataMap.containsKey(id)) {
            PhoneManagerLog.error("DataInjectorUtils", "setLoadingDialogId() repeat id")
        } else {
            loadingDialogLiveDataMap[id] = MutableLiveData(true)
        }
    }

    @JvmStatic
    fun finishLoadingDialog(id: Int) {
        if (!loadingDialogLiveDataMap.containsKey(id)) {
            PhoneManagerLog.error("DataInjectorUtils", "setLoadingDialogFinish() no id")
        } else {

            val result = loadingDialogLiveDataMap[id]
            // Observers receive false before the entry is removed, and setValue must run on the
            // main thread. A later observe call with this id is logged and ignored.
            result?.setValue(false)
            loadingDialogLiveDataMap.remove(id)

        }
    }

    @JvmStatic
    fun observeLoadingDialog(
        id: Int,
        owner: LifecycleOwner,
        observer: Observer<Boolean>
    ) {
        if (!loadingDialogLiveDataMap.containsKey(id)) {
            PhoneManagerLog.error("DataInjectorUtils", "observeLoadingDialogLiveData() no id")
        } else {
            loadingDialogLiveDataMap[id]?.observe(owner, observer)
        }
    }
}
