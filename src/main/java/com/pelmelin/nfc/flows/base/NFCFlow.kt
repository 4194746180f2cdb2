/*
 * Holds the NFC settings shared by the flow classes and collects certificate stores built from
 * CSCA master lists. The store class and its factory are reached only by reflection, by name. Add
 * appends one built store to a private list, set clears that list and then adds, and
 * getTrustedCertStores exposes a read-only view of it. The two-stream overloads pass "csca" as the
 * version info.
 */
package com.pelmelin.nfc.flows.base

import androidx.annotation.Keep

import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.ExtendedLengthAPDUPreference
import com.pelmelin.core.configuration.NFCResultScreenConfiguration
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.utils.ReflectionUtils

import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.security.SignatureException
import java.util.Collections

/**
 * Represents common configuration per flow
 */
@Suppress("INAPPLICABLE_JVM_NAME")
@Keep
abstract class NFCFlow : Flow(), NFCFlowInterface {

    /**
     * These JvmName annotations give Java callers getter names such as
     * shouldShowInstructionCarousel() instead of the default get-prefixed form, and the file-level
     * Suppress permits them on overridden members.
     */
    @get:JvmName("shouldShowInstructionCarousel")
    override var shouldShowInstructionCarousel = true
    @get:JvmName("shouldReadImages")
    override var shouldReadImages = true
    @get:JvmName("shouldShowNFCResult")
    override var shouldShowNFCResult = true
    @get:JvmName("getNFCResultScreenConfiguration")
    override val nfcResultScreenConfiguration = NFCResultScreenConfiguration()
    /**
     * Defaults to 2; any Int is accepted, with no range check.
     */
    @get:JvmName("allowSkipReadingAfterAttempts")
    override var allowSkipReadingAfterAttempts = 2
    override var accessControlOption: AccessControlOption = AccessControlOption.AUTO
    override var extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.DISABLED

    /**
     * Grows by one with each successful add. There is no duplicate check, so adding the same
     * master list twice stores two instances.
     */
    private val _trustedCertStores = ArrayList<Any>()

    @Throws(SignatureException::class)
    override fun addCSCAMasterList(masterListInputStream: InputStream, certificateInputStream: InputStream) {
        addCSCAMasterList("csca", masterListInputStream, certificateInputStream)
    }

    @Throws(SignatureException::class)
    override fun setCSCAMasterList(masterListInputStream: InputStream, certificateInputStream: InputStream) {
        setCSCAMasterList("csca", masterListInputStream, certificateInputStream)
    }

    @Throws(SignatureException::class)
    override fun addCSCAMasterList(
        versionInfo: String,
        masterListInputStream: InputStream,
        certificateInputStream: InputStream
    ) {
        // When this lookup returns null, nothing is invoked and the method ends in the
        // IllegalStateException at the bottom.
        val trustedCertStoreClass = ReflectionUtils.getClassByName(
            "nl.galtatia.cert.TrustedCertStore", true
        )
        if (trustedCertStoreClass != null) {
            try {
                // Only InvocationTargetException is caught below; anything else this reflective
                // call throws propagates unchanged.
                val trustedCertStoreInstance = ReflectionUtils.invokeStaticMethod<Any?>(
                    "nl.galtatia.cert.CertUtil",
                    "getTrustedCertStoreFromMasterList",
                    trustedCertStoreClass,
                    arrayOf<Class<*>?>(String::class.java, InputStream::class.java, InputStream::class.java),
                    arrayOf<Any>(versionInfo, masterListInputStream, certificateInputStream),
                    true)
                // A null result is not stored, and control falls through to the final throw.
                if (trustedCertStoreInstance != null) {
                    _trustedCertStores.add(trustedCertStoreInstance)
                    return
                }
            } catch (e: InvocationTargetException) {
                // Signature and runtime failures from the reflected call are rethrown unwrapped.
                // Any other cause is wrapped in an IllegalStateException that carries it.
                val cause = e.cause
                if (cause is SignatureException) {
                    throw cause
                } else if (cause is RuntimeException) {
                    throw cause
                } else {
                    throw IllegalStateException("Unable to set CSCA master list!", cause)
                }
            }
        }

        // Reached when either the class lookup or the factory call yields null.
        throw IllegalStateException("Unable to set CSCA master list! Add dependency: com.pelmelin:readid-ui-nfc")
    }

    @Throws(SignatureException::class)
    override fun setCSCAMasterList(
        versionInfo: String,
        masterListInputStream: InputStream,
        certificateInputStream: InputStream
    ) {
        // The list is cleared first, so if the add below throws, it is left empty rather than
        // holding the previous stores.
        _trustedCertStores.clear()
        addCSCAMasterList(versionInfo, masterListInputStream, certificateInputStream)
    }


    override fun getTrustedCertStores(): Collection<Any> {
        // This is a view, not a copy: later add or set calls show up in a collection returned
        // earlier, and callers cannot modify it through the view.
        return Collections.unmodifiableCollection(_trustedCertStores)
    }
}
