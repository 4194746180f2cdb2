/*
 * Parses the versioned server client configuration into a ClientConfiguration, whose setters are
 * private so only ConfigParser fills it. Each version threshold enables a further block of fields,
 * so a newer version reads what older ones read plus its own keys, and fields not reached keep
 * their defaults. Versions below 2 are rejected, and any JSON error becomes an
 * IllegalArgumentException.
 */
package app.clientserver

import android.util.Base64
import security.BouncyCastleProviderHolder
import java.io.ByteArrayInputStream
import java.io.Serializable
import java.security.GeneralSecurityException
import java.security.cert.Certificate
import mapUtils.FilterScriptSet
import nl.galtatia.mrtd.model.DGsEnum
import nl.galtatia.mrtd.model.SessionType
import org.json.JSONException
import org.json.JSONObject

class ClientConfiguration : Serializable {
    var sessionType: SessionType = SessionType.STANDARD
        private set
    /**
     * Starts at FilterScriptSet.DEFAULT and is replaced only when a version 2+ config enables the
     * filter; callers read it through getDgsFilterOrNull.
     */
    private var dgsFilter: Set<DGsEnum>? = FilterScriptSet.DEFAULT
    /**
     * Stays null unless a version 4+ config carries a certificate that parses; SessionManager uses
     * it for its pin check.
     */
    var serverCertificate: Certificate? = null
        private set
    var ocrCommit: Boolean = true
        private set
    var vizCommit: Boolean = true
        private set
    var analyticsPostingEnabled: Boolean = false
        private set
    var excludeVizAndDataGroupsData: Boolean = false
        private set

    class ConfigParser {
        companion object {
            @kotlin.jvm.JvmStatic
            fun parse(jsonObject: JSONObject): ClientConfiguration {
                val configuration = ClientConfiguration()
                try {
                    val config = jsonObject.getJSONObject("config")
                    val version = jsonObject.getInt("version")
                    // Set by any block that runs; every block needs version 2 or more, so versions
                    // 0 and 1 leave it false and fail the require below.
                    var supportedVersion = false

                    if (version >= 2) {
                        supportedVersion = true
                        try {
                            val dtcAppSessionType =
                                config.optString("application_session_type")
                            // A missing or unrecognised session type name makes valueOf throw,
                            // which falls back to STANDARD instead of failing the parse.
                            configuration.sessionType = SessionType.valueOf(dtcAppSessionType)
                        } catch (ex: IllegalArgumentException) {
                            configuration.sessionType = SessionType.STANDARD
                        }
                        // An absent flag makes getBoolean throw and fails the whole parse; an
                        // unknown data group name in the array throws IllegalArgumentException
                        // from valueOf, which is not caught here.
                        if (config.getBoolean("dgs_filter_enabled")) {
                            configuration.dgsFilter =
                                getDataGroups(config, "icao_dgs_filter")
                        }
                    }

                    if (version >= 3) {
                        supportedVersion = true
                        configuration.vizCommit =
                            config.getJSONObject("viz").getBoolean("commit")
                        configuration.ocrCommit =
                            config.getJSONObject("ocr").getBoolean("commit")
                    }

                    // Only exactly version 4 reads the top-level analytics flag and forces the
                    // exclusion flag to false; version 5 and later skip this and read both from
                    // the nested analytics object below.
                    if (version == 4) {
                        supportedVersion = true
                        configuration.analyticsPostingEnabled =
                            config.getBoolean("analytics_posting_enabled")
                        configuration.excludeVizAndDataGroupsData = false
                    }

                    if (version >= 4) {
                        supportedVersion = true
                        var certificate: Certificate? = null
                        // An absent or null certificate leaves it unset, and JSON or
                        // certificate-parsing errors are swallowed, so the configuration still
                        // loads without one.
                        try {
                            if (!config.isNull("transport_encryption_certificate")) {
                                val factory =
                                    BouncyCastleProviderHolder.getCertificateFactory()
                                certificate = factory.generateCertificate(
                                    ByteArrayInputStream(
                                        Base64.decode(
                                            config.getString("transport_encryption_certificate"),
                                            0
                                        )
                                    )
                                )
                            }
                        } catch (ignored: JSONException) {
                        } catch (ignored: GeneralSecurityException) {
                        }
                        configuration.serverCertificate = certificate
                    }

                    if (version >= 5) {
                        supportedVersion = true
                        val analytics = config.getJSONObject("analytics")
                        configuration.analyticsPostingEnabled =
                            analytics.getBoolean("posting_enabled")
                        configuration.excludeVizAndDataGroupsData =
                            analytics.getBoolean("exclude_viz_and_data_groups_data")
                    }

                    // require throws IllegalArgumentException with the version in its message, and
                    // since only JSONException is caught, that message reaches the caller; for
                    // example version 1 skips every block and fails here.
                    require(supportedVersion) { "No longer supported config version ($version)!" }
                } catch (e: JSONException) {
                    throw IllegalArgumentException("Unable to parse client configuration!")
                }
                return configuration
            }

            /**
             * The data groups named (e.g. "DG1") in the JSON array under key.
             */
            private fun getDataGroups(config: JSONObject, key: String): Set<DGsEnum> {
                val names = config.getJSONArray(key)
                val dataGroups = HashSet<DGsEnum>()
                for (i in 0 until names.length()) {
                    dataGroups.add(DGsEnum.valueOf(names.getString(i)))
                }
                return dataGroups
            }
        }
    }

    /**
     * Collapses both null and an empty set to null, so an enabled filter with an empty array
     * behaves like no filter.
     */
    fun getDgsFilterOrNull(): Set<DGsEnum>? {
        return if (dgsFilter.isNullOrEmpty()) {
            null
        } else {
            dgsFilter
        }
    }
}
