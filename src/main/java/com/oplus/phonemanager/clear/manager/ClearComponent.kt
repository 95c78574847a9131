/*
 * Singleton implementing av1 that settles each advice-rule update request with an outcome code and
 * schedules UpdateWorker only for type 2. UpdateWorker calls back into updateClearAdviceRule with
 * type 0. a and b read and write the allowed-app list through the DAO from ClearDatabase, and c
 * hands the JSON straight to mr2.
 */
package com.oplus.phonemanager.clear.manager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.obfuscated.av1
import com.avast.android.sdk.antivirus.partner.obfuscated.ba0
import com.avast.android.sdk.antivirus.partner.obfuscated.ci0
import com.avast.android.sdk.antivirus.partner.obfuscated.jr2
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ma3
import com.avast.android.sdk.antivirus.partner.obfuscated.mr2
import com.avast.android.sdk.antivirus.partner.obfuscated.om0
import com.avast.android.sdk.antivirus.partner.obfuscated.xu2
import com.oplus.phonemanager.clear.db.ClearDatabase
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object ClearComponent : av1 {

    class UpdateWorker(context: Context, workerParameters: WorkerParameters) :
        Worker(context, workerParameters) {

        /**
         * Type 0 is neither 1 nor 2, so this ends in the 0 or -3 callback and schedules nothing;
         * success is returned either way.
         */
        override fun doWork(): Result {
            updateClearAdviceRule(0) {}
            return Result.success()
        }
    }

    fun isSupported(): Boolean {
        return ci0.g(BaseApplication.appContext)
    }

    fun isCleanMode(type: Int): Boolean = type == 1

    fun update2() {
        PhoneManagerLog.debug("ClearComponent", "update()")
    }

    /**
     * Calls onHandleFinish once per call. It passes 0 when type is 1 or isSupported is false, and
     * -3 otherwise. For example, type 2 with enough space builds a request for UpdateWorker,
     * passes it to workManager.b and then reports -3.
     */
    fun updateClearAdviceRule(
        type: Int,
        onHandleFinish: (adviceType: Int) -> Unit,
    ) {
        if (isCleanMode(type) || !isSupported()) {
            update2()
            onHandleFinish(0)
            return
        } else {
            if (type == 2) {
                // schedule a retry of the update 30 minutes later
                if (!VolumeEnvironment.e(BaseApplication.appContext)) {
                    // Nothing is scheduled here; the -3 callback below still runs.
                    PhoneManagerLog.error("ClearComponent", "updateClearAdviceRule space not enough to access file")
                } else {
                    val builder = jr2.a(UpdateWorker::class.java)
                    val work =
                        builder.j(om0.a().g(true).b())
                            .l(30, TimeUnit.MINUTES).b()
                    val workManager = ma3.c(BaseApplication.appContext)
                    workManager.b(work)
                }
            }
        }
        onHandleFinish(-3)
    }

    /**
     * Returns the b() of every row from dao.f(), in the order f returns them.
     */
    override fun a(): List<String> {
        return ClearDatabase.getAllowedAppDao().f().map {
            it.b()
        }
    }

    /**
     * Keeps names for which xu2.n is true and writes them as ba0 rows. It then calls dao.f() again
     * only for the log counts. An empty list still reaches dao.c.
     */
    override fun b(list: List<String>) {
        val dao = ClearDatabase.getAllowedAppDao()
        val el = list.filter {
            xu2.n(BaseApplication.appContext, it)
        }.map {
            ba0(packageName = it)
        }
        dao.c(el)
        PhoneManagerLog.debug(
            "ClearComponent",
            "writeAllowedApps() request:${list.size},filtered:${el.size}, after merge:${dao.f().size}"
        )
    }

    override fun c(context: Context, json: JSONObject?, dataSource: Long?) {
        mr2.b(context, json, dataSource)
    }
}
