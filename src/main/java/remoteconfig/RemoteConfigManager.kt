package remoteconfig

import android.annotation.SuppressLint
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.TimeUnit

/**
 * Used for controlling access to the remote configuration
 */
internal object RemoteConfigManager : config.ResumeHandler {
    /**
     * The object holds the library's singleton for the whole process, which lint reports as a
     * static field that may leak a context.
     */
    @SuppressLint("StaticFieldLeak")
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    // Cache for expiration time with cachedLifetime set to 2 hours
    private val cachedLifetime = TimeUnit.HOURS.toSeconds(2)

    private val defaults = emptyMap<String, Any>()

    private val loadingState = MutableStateFlow(false)
    internal val loadingFlow = loadingState

    /**
     * Runs on first access, so settings and defaults are applied before fetchConfig can start a
     * fetch.
     */
    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            // Timeout in seconds
            .setFetchTimeoutInSeconds(30).setMinimumFetchIntervalInSeconds(cachedLifetime).build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(defaults)
    }

    override fun fetchConfig() {
        // Raised before the fetch starts so collectors of loadingFlow see it first.
        loadingState.value = true

        remoteConfig.fetchAndActivate().addOnCompleteListener {
            // Lowered when the fetch ends, fetched or not, so collectors compare the versions.
            loadingState.value = false
        }
    }

    override val string: String
        get() = remoteConfig.getString("minimum_required_version_android")
}
