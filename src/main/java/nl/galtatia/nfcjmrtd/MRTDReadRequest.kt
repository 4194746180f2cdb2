/*
 * Immutable request for one document read, built with the session, access key, option enums,
 * configuration, certificate stores and key store type. Its getters read through to the private
 * MRTDConfiguration and turn unset values into defaults: null numbers become 0 and null flags
 * become false. readDocumentInternal copies these defaults into a fresh configuration and a
 * logging entry, so a field left unset here reaches the reader as 0 or false rather than null. The
 * two option enums may be null and are then mapped to null preferences by the manager.
 */
package nl.galtatia.nfcjmrtd

import androidx.annotation.Keep

import app.codec.CodecUtils

import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.ReadIDSession

import org.jmrtd.AccessKeySpec

@Keep
class MRTDReadRequest internal constructor(
    internal val readIDSession: ReadIDSession,
    accessKeySpec: AccessKeySpec,
    accessControlOption: MRTDReadRequestBuilder.AccessControlOption?,
    extendedLengthAPDUPreference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference?,
    mrtdConfiguration: MRTDConfiguration,
    trustedCertStores: Collection<TrustedCertStore>,
    cscaKeyStoreType: String?
) {
    /**
     * Its hashCode decides whether MRTDManager keeps or renews the shared read start timestamp.
     */
    internal val accessKeySpec: AccessKeySpec
    internal val accessControlOption: MRTDReadRequestBuilder.AccessControlOption?
    internal val extendedLengthAPDUPreference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference?
    private val mrtdConfiguration: MRTDConfiguration
    /**
     * May be null and is passed unchanged to the new configuration.
     */
    internal val cscaKeyStoreType: String?
    internal val trustedCertStores: Collection<TrustedCertStore>

    /**
     * Null or empty is passed on by the manager as null.
     */
    internal val allowedFIDs: List<Short>?
        get() = mrtdConfiguration.getAllowedFIDs()

    internal val documentType: DocumentType?
        get() = mrtdConfiguration.getDocumentType()

    /**
     * An unset value gives 0; for example, a configuration without a block size reaches the reader
     * as 0.
     */
    internal val extendedLengthMaxBufferBlockSize: Int
        get() {
            val size = mrtdConfiguration.getExtendedLengthMaxBufferBlockSize()
            return size ?: 0
        }

    internal val nfcMinimalIsoDepTimeout: Int
        get() {
            val timeout = mrtdConfiguration.getNFCMinimalIsoDepTimeout()
            return timeout ?: 0
        }

    internal val nfcReaderModePresenceCheckDelay: Int
        get() {
                val delay = mrtdConfiguration.getNFCReaderModePresenceCheckDelay()
                return delay ?: 0
        }

    /**
     * A null flag in the configuration reads as false, and the same holds for the flags below.
     */
    internal val isAAEnabled: Boolean
        get() = CodecUtils.booleanOrFalse(mrtdConfiguration.getAAEnabled())

    internal val isBACByDefaultEnabled: Boolean
        get() = CodecUtils.booleanOrFalse(mrtdConfiguration.getBACByDefaultEnabled())

    internal val isDSCSEnabled: Boolean
        get() = CodecUtils.booleanOrFalse(mrtdConfiguration.getDSCSEnabled())

    internal val isDebugModeEnabled: Boolean
        get() = CodecUtils.booleanOrFalse(mrtdConfiguration.getDebugModeEnabled())

    internal val isEACCAEnabled: Boolean
        get() = CodecUtils.booleanOrFalse(mrtdConfiguration.getEACCAEnabled())

    internal val isExtendedLengthAPDUEnabled: Boolean
        get() = CodecUtils.booleanOrFalse(mrtdConfiguration.getExtendedLengthAPDUEnabled())

    internal val isPACEEnabled: Boolean
        get() = CodecUtils.booleanOrFalse(mrtdConfiguration.getPACEEnabled())

    /**
     * The configuration is stored without a copy, so later changes to it show through the getters.
     */
    init {
        this.trustedCertStores = trustedCertStores
        this.accessKeySpec = accessKeySpec
        this.accessControlOption = accessControlOption
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference
        this.cscaKeyStoreType = cscaKeyStoreType
        this.mrtdConfiguration = mrtdConfiguration
    }
}
