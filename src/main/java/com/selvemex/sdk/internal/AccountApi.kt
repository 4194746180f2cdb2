/*
 * Declares the account endpoints of the SDK as interface methods, each bound by annotations to a
 * relative path and returning a b_2 that wraps a remote resource type or Unit. Profile, activity
 * and shareable-attribute reads sit beside create and update pairs for address, person details,
 * phone numbers, deactivation requests and deletion requests. Phone and request updates name their
 * target through a path placeholder filled from a String argument. The private StringDecoder
 * rebuilds text from a character pair scheme, with its working variables kept in the shared
 * DecoderState under DecoderState.lock.
 */
package com.selvemex.sdk.internal

import androidx.camera.core.processing.g_2
import com.selvemex.sdk.network.resources.AccountDeactivationPayloadRemoteResource
import com.selvemex.sdk.network.resources.AccountDeletionPayloadRemoteResource
import com.selvemex.sdk.network.resources.ActivityRemoteResource
import com.selvemex.sdk.network.resources.AddressRemoteResource
import com.selvemex.sdk.network.resources.MobilePhoneNumberRemoteResource
import com.selvemex.sdk.network.resources.PersonDetailRemoteResource
import com.selvemex.sdk.network.resources.PhoneConfirmationRemoteResource
import com.selvemex.sdk.network.resources.ProfileRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource
import xe.b_2

interface AccountApi {

    /**
     * Overload that binds the includes list to the "include[]" parameter name, so each entry goes
     * out under that one name on the same "profile" path as the no-argument overload.
     */
    @z8.a
    @ze.f_2("profile")
    fun getProfile(@ze.t_2("include[]") includes: List<String>): b_2<ProfileRemoteResource>

    @z8.a
    @ze.f_2("profile")
    fun getProfile(): b_2<ProfileRemoteResource>

    /**
     * Kotlin callers that omit perPage send 100 under the name "per".
     */
    @z8.a
    @ze.f_2("activities")
    fun getActivities(@ze.t_2("per") perPage: Int = 100): b_2<List<ActivityRemoteResource>>

    @z8.a
    @ze.f_2("profile/shareable_attributes")
    fun getShareableAttributes(): b_2<ShareableAttributesRemoteResource>

    /**
     * Update and create share "profile/address" and differ only in their method annotation; both
     * yield Unit, so callers get no address back.
     */
    @ze.n_2("profile/address")
    fun updateAddress(@z8.a @ze.a address: AddressRemoteResource): b_2<Unit>

    @ze.o_2("profile/address")
    fun createAddress(@z8.a @ze.a address: AddressRemoteResource): b_2<Unit>

    /**
     * Create and update share "profile/person_details", and each returns the resulting
     * PersonDetailRemoteResource.
     */
    @z8.a
    @ze.o_2("profile/person_details")
    fun createPersonDetails(@z8.a @ze.a personDetails: PersonDetailRemoteResource): b_2<PersonDetailRemoteResource>

    @z8.a
    @ze.n_2("profile/person_details")
    fun updatePersonDetails(@z8.a @ze.a personDetails: PersonDetailRemoteResource): b_2<PersonDetailRemoteResource>

    @z8.a
    @ze.o_2("profile/mobile_phone_numbers")
    fun createMobilePhoneNumber(@z8.a @ze.a mobilePhoneNumber: MobilePhoneNumberRemoteResource): b_2<MobilePhoneNumberRemoteResource>

    /**
     * phoneId fills {phone_id}, and the confirmation is passed as the annotated payload argument;
     * nothing comes back but Unit.
     */
    @ze.n_2("profile/mobile_phone_numbers/{phone_id}/confirm")
    fun confirmMobilePhoneNumber(
        @ze.s("phone_id") phoneId: String,
        @z8.a @ze.a confirmation: PhoneConfirmationRemoteResource
    ): b_2<Unit>

    @z8.a
    @ze.p("profile/mobile_phone_numbers/{phone_id}/resend_confirmation_code")
    fun resendConfirmationCode(@ze.s("phone_id") phoneId: String): b_2<MobilePhoneNumberRemoteResource>

    /**
     * Deletion requests below follow this same create-then-update shape, with request_id filling
     * the update path.
     */
    @z8.a
    @ze.o_2("deactivation_requests")
    fun createDeactivationRequest(): b_2<AccountDeactivationPayloadRemoteResource>

    @z8.a
    @ze.n_2("deactivation_requests/{request_id}")
    fun updateDeactivationRequest(
        @ze.s("request_id") requestId: String,
        @z8.a @ze.a payload: AccountDeactivationPayloadRemoteResource
    ): b_2<AccountDeactivationPayloadRemoteResource>

    @z8.a
    @ze.o_2("deletion_requests")
    fun createDeletionRequest(): b_2<AccountDeletionPayloadRemoteResource>

    @z8.a
    @ze.n_2("deletion_requests/{request_id}")
    fun updateDeletionRequest(
        @ze.s("request_id") requestId: String,
        @z8.a @ze.a payload: AccountDeletionPayloadRemoteResource
    ): b_2<AccountDeletionPayloadRemoteResource>

    // Decodes the obfuscated string constants of this interface
    private object StringDecoder {
        private var keyChar = '\u0006'
        private var encoded = CharArray(0)
        private var seed = 0
        private var cursor = 1


        // Writes its result into out[0] instead of returning it; input must hold at least length
        // characters, or the pair reads run past its end.
        private fun decode(shift: Byte, length: Int, input: String, out: Array<Any?>) {
            val encodedChars = input.toCharArray()

            // Every step runs under this lock because index, first, second and the quotients live
            // in the shared DecoderState, and concurrent calls would overwrite them mid-loop.
            synchronized(DecoderState.lock) {
                val vocabulary = encoded
                val key = keyChar
                val output = CharArray(length)

                var workingLength = length
                // For an odd length the last character is handled alone by subtracting shift;
                // length 5 gives workingLength 4, so pairs (0,1) and (2,3) are decoded and
                // output[4] comes from input[4].
                if (length % 2 != 0) {
                    workingLength--
                    val lastIdx = workingLength
                    output[lastIdx] = (encodedChars[lastIdx].code - shift).toChar()
                }

                if (workingLength > 1) {
                    DecoderState.index = 0
                    while (DecoderState.index < workingLength) {
                        DecoderState.first = encodedChars[DecoderState.index]
                        DecoderState.second = encodedChars[DecoderState.index + 1]

                        // A pair of equal characters is decoded only by subtracting shift from
                        // each.
                        if (DecoderState.first == DecoderState.second) {
                            output[DecoderState.index] = (DecoderState.first.code - shift).toChar()
                            output[DecoderState.index + 1] = (DecoderState.second.code - shift).toChar()
                        } else {

                            // Each character is split by the key code into a quotient and
                            // remainder, which are used as row and column into the encoded grid of
                            // width key.code.
                            DecoderState.quotient1 = DecoderState.first.code / key.code
                            DecoderState.remainder1 = DecoderState.first.code % key.code

                            DecoderState.quotient2 = DecoderState.second.code / key.code
                            DecoderState.remainder2 = DecoderState.second.code % key.code
                            // Equal remainders: both quotients pass through g_2.a before the
                            // vocabulary indices are rebuilt as quotient * key + remainder.
                            if (DecoderState.remainder1 == DecoderState.remainder2) {
                                DecoderState.quotient1 =
                                    g_2.a(DecoderState.quotient1, key.code, 1, key.code)
                                DecoderState.quotient2 =
                                    g_2.a(DecoderState.quotient2, key.code, 1, key.code)
                                val mapIdx1 = DecoderState.quotient1 * key.code + DecoderState.remainder1
                                val mapIdx2 = DecoderState.quotient2 * key.code + DecoderState.remainder2
                                output[DecoderState.index] = vocabulary[mapIdx1]
                                output[DecoderState.index + 1] = vocabulary[mapIdx2]
                            } else if (DecoderState.quotient1 == DecoderState.quotient2) {

                                // Equal quotients: the remainders pass through g_2.a instead.
                                DecoderState.remainder1 =
                                    g_2.a(DecoderState.remainder1, key.code, 1, key.code)
                                DecoderState.remainder2 =
                                    g_2.a(DecoderState.remainder2, key.code, 1, key.code)
                                val mapIdx1 = DecoderState.quotient1 * key.code + DecoderState.remainder1
                                val mapIdx2 = DecoderState.quotient2 * key.code + DecoderState.remainder2
                                output[DecoderState.index] = vocabulary[mapIdx1]
                                output[DecoderState.index + 1] = vocabulary[mapIdx2]
                            } else {
                                // Otherwise: use remainders swapped
                                val mapIdx1 = DecoderState.quotient1 * key.code + DecoderState.remainder2
                                // With key code 6, codes 20 (3, 2) and 25 (4, 1) give indices
                                // 3*6+1 = 19 and 4*6+2 = 26.
                                val mapIdx2 = DecoderState.quotient2 * key.code + DecoderState.remainder1
                                output[DecoderState.index] = vocabulary[mapIdx1]
                                output[DecoderState.index + 1] = vocabulary[mapIdx2]
                            }
                        }

                        DecoderState.index += 2
                    }
                }

                // The XOR runs after the lookup and shift steps and covers every output character,
                // the odd final one included.
                for (i2 in output.indices) {
                    output[i2] = (output[i2].code xor 13722).toChar()
                }
                out[0] = String(output)
            }
        }
    }
}
