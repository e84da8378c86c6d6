package config

/**
 * App config start hook called once by AgreementSdkInitializer after the remote config listeners
 * are set; the config values themselves are read through AgcConfigManager.
 */
object ConfigHelper {

    @Volatile
    var initialized = false
        private set

    fun init() {
        initialized = true
    }
}
