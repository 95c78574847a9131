// Stand-in for the maker's cloud-config SDK: one product's configs, read from the config folder on this device or fetched from the config server that the system property debug.cloudconfig.server names (none by default).
package com.heytap.nearx.cloudconfig

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.BooleanCheck
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.api.FileService
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.io.FileNotFoundException
import java.net.HttpURLConnection
import java.net.URL

/**
 * A config file with code C of product P is the file P/C under the config folder
 * ([Builder.configDir], else the app's files/cloudconfig folder). Where the system property
 * [SERVER_PROPERTY] names a config server (a base URL), the file is first fetched from
 * <server>/P/C into that folder. Entity configs and host lists are read from such a file as JSON
 * (an object, or an array for lists and hosts); without one an entity config delivers its default
 * value and no host is listed.
 */
class CloudConfigCtrl private constructor(builder: Builder, context: Context) {
    private val productId = builder.productId
    private val env = builder.env
    private val configRoot = File(builder.configDir ?: File(context.filesDir, "cloudconfig").path)
    private val networkCallback = builder.networkCallback
    private var randomTimeRequest = builder.randomTimeRequest
    private var intervalTimeDisabled = false
    @Volatile
    private var version = 0
    @Volatile
    private var destroyed = false

    fun setEnableRandomTimeRequest(enable: Boolean) {
        randomTimeRequest = enable
    }

    fun disableIntervalTime(disable: Boolean) {
        intervalTimeDisabled = disable
    }

    /** The product id and the config version last notified (0 before any). */
    fun productVersion(): Pair<String, Int> = Pair(productId, version)

    fun notifyProductUpdated(version: Int) {
        this.version = version
    }

    /**
     * Asks for newer configs. No config server is reachable from here, so nothing newer ever
     * arrives: false.
     */
    fun checkUpdate(): Boolean = false

    fun destroy() {
        destroyed = true
    }

    @JvmOverloads
    fun <T> create(service: Class<T>, configCode: String = "", type: Int = 0): T {
        val impl: Any = when (service) {
            AreaHostService::class.java -> HostService(configCode)
            FileService::class.java -> ConfigFiles()
            else -> throw IllegalArgumentException("no config service ${service.name}")
        }
        return service.cast(impl)
    }

    fun from(configCode: String): EntityQuery = EntityQuery(configCode)

    @JvmName("fromTyped")
    fun <T> from(configCode: String): EntityQuery = EntityQuery(configCode)

    private fun configFile(configCode: String) = File(File(configRoot, productId), configCode)

    private fun checkUsable() {
        check(!destroyed) { "config controller of $productId is destroyed" }
        check(networkCallback?.isTrue() ?: true) { "network use is not allowed" }
    }

    private fun <T> readList(configCode: String, entity: Class<T>): List<T>? =
        configFile(configCode).takeIf { it.isFile }?.let { file ->
            JsonParser.parseString(file.readText()).asJsonArray.map { Gson().fromJson(it, entity) }
        }

    private inner class HostService(private val configCode: String) : AreaHostService {
        override fun observeHost(region: String?): Observable<AreaHostEntity> = Observable {
            checkUsable()
            val hosts = readList(configCode, AreaHostEntity::class.java).orEmpty()
            hosts.firstOrNull { it.region.equals(region, ignoreCase = true) } ?: hosts.firstOrNull()
                ?: throw NoSuchElementException("no host of $configCode for region $region")
        }

        override fun observeHosts(): Observable<List<AreaHostEntity>> = Observable {
            checkUsable()
            readList(configCode, AreaHostEntity::class.java).orEmpty()
        }
    }

    private inner class ConfigFiles : FileService {
        override fun observeFile(configCode: String): Observable<File> = Observable {
            checkUsable()
            android.os.SystemProperties.get(SERVER_PROPERTY).takeIf { it.isNotEmpty() }?.let { fetch(it, configCode) }
            configFile(configCode).takeIf { it.isFile } ?: throw FileNotFoundException(configFile(configCode).path)
        }
    }

    /** Fetches the config file from the server into the config folder; a file the server lacks stays as it was. */
    private fun fetch(server: String, configCode: String) {
        val connection = URL("${server.trimEnd('/')}/$productId/$configCode").openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return
            val target = configFile(configCode)
            target.parentFile?.mkdirs()
            connection.inputStream.use { input -> target.outputStream().use { input.copyTo(it) } }
        } finally {
            connection.disconnect()
        }
    }

    /** One entity config: delivers the config file's value, else the default value set for it. */
    inner class EntityQuery(private val configCode: String) {
        private var default: Any? = null

        fun defaultValue(value: Any): EntityQuery = apply { default = value }

        fun defaultValue(value: List<Any?>): EntityQuery = apply { default = value }

        fun <T> observable(entity: Class<T>): Observable<T> = Observable {
            checkUsable()
            configFile(configCode).takeIf { it.isFile }?.let { Gson().fromJson(it.readText(), entity) }
                ?: entity.cast(default ?: throw NoSuchElementException("no config $configCode"))
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> observableList(entity: Class<T>): Observable<List<T>> = Observable {
            checkUsable()
            readList(configCode, entity) ?: (default as? List<T>) ?: emptyList()
        }
    }

    companion object {
        /** The system property that names the config server; empty: no server. */
        const val SERVER_PROPERTY = "debug.cloudconfig.server"
    }

    class Builder {
        internal var productId = ""
        internal var env = Env.RELEASE
        internal var configDir: String? = null
        internal var networkCallback: BooleanCheck? = null
        internal var randomTimeRequest = false
        private var logLevel = LogLevel.LEVEL_NONE
        private var buildInfo: ApkBuildInfo? = null
        private var retryPolicy: CustomRetryPolicy? = null
        private var areaHost: DynamicAreaHost? = null
        private var gatewayUpdate = false
        private var intervalTime = 0
        private var fireUntilFetched = false
        private var version = 0
        private var appName: String? = null
        private var configParser: ConfigParser? = null
        private var defaultConfigs: List<Class<*>> = emptyList()
        private var logHook: Any? = null
        private var httpClient: Any? = null

        fun productId(productId: String) = apply { this.productId = productId }

        fun apiEnv(env: Env) = apply { this.env = env }

        fun logLevel(level: LogLevel) = apply { logLevel = level }

        fun logHook(hook: Any) = apply { logHook = hook }

        fun areaHost(host: DynamicAreaHost) = apply { areaHost = host }

        fun setBuildInfo(info: ApkBuildInfo) = apply { buildInfo = info }

        fun setRetryPolicy(policy: CustomRetryPolicy) = apply { retryPolicy = policy }

        fun networkCallback(callback: BooleanCheck) = apply { networkCallback = callback }

        fun enableRandomTimeRequest(enable: Boolean) = apply { randomTimeRequest = enable }

        fun setGatewayUpdate() = apply { gatewayUpdate = true }

        fun setIntervalTime(seconds: Int) = apply { intervalTime = seconds }

        fun fireUntilFetched() = apply { fireUntilFetched = true }

        fun configDir(dir: String) = apply { configDir = dir }

        fun setVersion(version: Int) = apply { this.version = version }

        fun setAppName(name: String) = apply { appName = name }

        fun setHttpClient(client: Any) = apply { httpClient = client }

        fun defaultConfigs(parser: ConfigParser, vararg entities: Class<*>) = apply {
            configParser = parser
            defaultConfigs = entities.toList()
        }

        fun build(context: Context): CloudConfigCtrl = CloudConfigCtrl(this, context)
    }
}
