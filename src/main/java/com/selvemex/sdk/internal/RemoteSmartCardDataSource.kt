/*
 * Implements SmartCardDataSource by handing each smart card request straight to the injected
 * SmartCardService and returning its ApiCall unchanged, so callers decide when to run it. The
 * class keeps no per-instance state. The companion holds a character table and key that decode is
 * the only member to read. getAuthenticators makes no service call: it builds a message from that
 * table and throws.
 */
package com.selvemex.sdk.internal

import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration

import com.selvemex.sdk.network.resources.BiometricsRemoteResource
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRenewalResource
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.Signing
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification

import kotlin.math.sign

import remote.ApiCall

class RemoteSmartCardDataSource(
        private val service: SmartCardService
) : SmartCardDataSource {
    companion object {
        /**
         * Source characters are read from offset onward, so offset plus length must stay within
         * this array.
         */
        private var decodeTable: CharArray = charArrayOf()
        /**
         * Multiplied by each character's position before being xor'd in, so it has no effect on
         * position 0.
         */
        private var decodeKey: Long = 8994505147913822060L

        // Decodes a string of the given length from decodeTable, starting at offset, into out[0]
        private fun decode(length: Int, mask: Char, offset: Int, out: Array<Any?>) {
            // DecodeState.index is shared by every call and reset to 0 here; holding the lock
            // stops two threads from resetting or advancing each other's index mid-loop.
            val result = synchronized(DecodeState.lock) {
                val chars = CharArray(length)
                DecodeState.index = 0
                while (true) {
                    var i = DecodeState.index
                    if (i >= length) {
                        break
                    }
                    // Works in Long, so i times decodeKey may wrap on overflow; toChar then keeps
                    // only the low 16 bits. At i = 0 the character is just the table entry xor
                    // mask.
                    chars[i] = ((decodeTable[offset + i].code.toLong() xor (i * decodeKey)) xor mask.code.toLong()).toInt().toChar()
                    i++
                    DecodeState.index = i
                }
                String(chars)
            }
            // The result goes back through out[0] instead of a return value, so the caller must
            // cast it to String.
            out[0] = result
        }
    }

    override fun createSmartCard(resource: SmartCardRemoteResource): ApiCall<SmartCardRemoteResource> {
        return service.createSmartCard(resource)
    }

    override fun registerBiometrics(id: String, resource: BiometricsRemoteResource): ApiCall<Unit> {
        return service.registerBiometrics(id, resource)
    }

    override fun requestRenewal(id: String): ApiCall<SmartCardRenewalResource> {
        return service.requestRenewal(id)
    }

    override fun getRenewal(id: String, renewalId: String): ApiCall<SmartCardRenewalResource> {
        return service.getRenewal(id, renewalId)
    }

    override fun verifyBind(id: String, verification: BindVerification): ApiCall<BindVerification> {
        return service.verifyBind(id, verification)
    }

    /**
     * Only resource is sent to the service; id is not passed on.
     */
    override fun createAuthenticator(resource: SmartCardAuthenticatorRemoteResource, id: String?): ApiCall<SmartCardAuthenticatorRemoteResource> {
        return service.createAuthenticator(resource)
    }

    override fun prepareBind(id: String, preparation: BindPreparation): ApiCall<BindPreparation> {
        return service.prepareBind(id, preparation)
    }

    override fun verifyBiometrics(id: String, resource: BiometricsRemoteResource): ApiCall<Unit> {
        return service.verifyBiometrics(id, resource)
    }

    override fun prepareAuthorization(id: String): ApiCall<AuthorizedPreparation> {
        return service.prepareAuthorization(id)
    }

    override fun updateBiometrics(id: String, resource: BiometricsRemoteResource): ApiCall<Unit> {
        return service.updateBiometrics(id, resource)
    }

    override fun verifyUnlock(id: String, verification: UnlockVerification): ApiCall<UnlockVerification> {
        return service.verifyUnlock(id, verification)
    }

    override fun getSmartCard(id: String): ApiCall<SmartCardRemoteResource> {
        return service.getSmartCard(id)
    }

    override fun deleteSmartCard(id: String, resource: SmartCardDeletionRemoteResource): ApiCall<Unit> {
        return service.deleteSmartCard(id, resource)
    }

    override fun refreshSmartCard(id: String): ApiCall<SmartCardRemoteResource> {
        return service.refreshSmartCard(id)
    }

    override fun verifyAuthorization(id: String, verification: AuthorizeVerification): ApiCall<AuthorizeVerification> {
        return service.verifyAuthorization(id, verification)
    }

    /**
     * The service takes id first, the reverse of this method's parameter order.
     */
    override fun sign(signing: Signing, id: String): ApiCall<Unit> {
        return service.sign(id, signing)
    }

    override fun confirmDeletion(id: String, resource: SmartCardDeletionRemoteResource): ApiCall<Unit> {
        return service.confirmDeletion(id, resource)
    }

    /**
     * Never returns a list: every call ends by throwing UnsupportedOperationException.
     */
    override suspend fun getAuthenticators(id: String?): List<SmartCardAuthenticatorRemoteResource> {
        // Any repeat timeout below 65536 shifts down to 0, giving a length of 56.
        val length = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 56
        val mask = TextUtils.getCapsMode("", 0, 0).toChar()
        // sign is 0 for a zero CPU time and 1 for a positive one, so offset is 174 or 175.
        val offset = Process.getElapsedCpuTime().sign + 174
        val out = arrayOfNulls<Any>(1)
        decode(length, mask, offset, out)
        // intern hands back the canonical pooled instance of the decoded message.
        throw UnsupportedOperationException((out[0] as String).intern())
    }
}
