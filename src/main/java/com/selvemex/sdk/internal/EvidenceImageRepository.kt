/*
 * Routes each account operation to a remote call and reports the outcome through caller-supplied
 * lambdas. Every public method builds one call, mostly on typeService and only for evidence upload
 * on codeService, enqueues it, and wraps its lambdas in a private callback. Callbacks that return
 * data cast the raw response and pass it, with onError and onSuccess, to
 * ResponseDispatcher.dispatch. Callbacks for calls whose body is not needed only cast and then run
 * onDone. Every callback also hands onError to its ApiCallback base.
 */
package com.selvemex.sdk.internal

import android.text.TextUtils
import android.view.ViewConfiguration

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountDeactivationPayloadRemoteResource
import com.selvemex.sdk.network.resources.AccountDeletionPayloadRemoteResource
import com.selvemex.sdk.network.resources.ActivityRemoteResource
import com.selvemex.sdk.network.resources.AddressRemoteResource
import com.selvemex.sdk.network.resources.MobilePhoneNumberRemoteResource
import com.selvemex.sdk.network.resources.PersonDetailRemoteResource
import com.selvemex.sdk.network.resources.PhoneConfirmationRemoteResource
import com.selvemex.sdk.network.resources.ProfileRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource

/**
 * typeService backs every method except uploadEvidence, which is the only user of codeService.
 */
internal class EvidenceImageRepository(
        private val typeService: AccountService,
        private val codeService: EvidenceUploadService
) : AccountRepository {
    override fun fetchShareableAttributes(onSuccess: (ShareableAttributesRemoteResource) -> Unit,
                                          onError: (SelvemexSDKError) -> Unit) {
        // The response reaches onSuccess as a ShareableAttributesRemoteResource through
        // ShareableAttributesCallback.
        typeService.getShareableAttributes().enqueue(ShareableAttributesCallback(onError, onSuccess))
    }

    override fun deactivateAccount(resource: AccountDeactivationPayloadRemoteResource, s: String,
                                   onSuccess: (AccountDeactivationPayloadRemoteResource) -> Unit,
                                   onError: (SelvemexSDKError) -> Unit) {
        // A resource without an id throws here, before any call is enqueued, so neither onSuccess
        // nor onError runs. The message comes from decode, with a shift computed at runtime.
        val id = resource.id ?: throw IllegalStateException(
                decode(null, null, 127 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), "").intern())
        // Sends a copy of resource whose type is set to s, so the caller's own object keeps its
        // old type.
        typeService.updateAccountDeactivation(id, resource.copy(type = s))
                .enqueue(AccountDeactivationCallback(onError, onSuccess))
    }

    override fun deleteAccount(resource: AccountDeletionPayloadRemoteResource, s: String,
                               onSuccess: (AccountDeletionPayloadRemoteResource) -> Unit,
                               onError: (SelvemexSDKError) -> Unit) {
        // As in deactivateAccount, a missing id throws synchronously, and the message is built by
        // decode with its own runtime shift.
        val id = resource.id ?: throw IllegalStateException(
                decode(null, null, 127 - TextUtils.indexOf("", "", 0), "").intern())
        // The request body is a copy carrying s as its type. The reply is dispatched as an
        // AccountDeletionPayloadRemoteResource.
        typeService.updateAccountDeletion(id, resource.copy(type = s))
                .enqueue(AccountDeletionPayloadCallback(onError, onSuccess))
    }

    override fun fetchAccountDeactivation(onSuccess: (AccountDeactivationPayloadRemoteResource) -> Unit,
                                          onError: (SelvemexSDKError) -> Unit) {
        // The read goes through AccountDeactivationUpdateCallback. That callback dispatches the
        // same payload type as AccountDeactivationCallback, which the update path uses.
        typeService.getAccountDeactivation().enqueue(AccountDeactivationUpdateCallback(onError, onSuccess))
    }

    override fun updateAddress(resource: AddressRemoteResource,
                               onSuccess: () -> Unit,
                               onError: (SelvemexSDKError) -> Unit) {
        // Success carries no value: the reply is only cast to Unit before onSuccess runs.
        typeService.updateAddress(resource).enqueue(AddressUpdatedCallback(onError, onSuccess))
    }

    override fun updatePhoneNumber(resource: MobilePhoneNumberRemoteResource,
                                   onSuccess: (MobilePhoneNumberRemoteResource) -> Unit,
                                   onError: (SelvemexSDKError) -> Unit) {
        // onSuccess receives the phone number resource returned by the server, not the one that
        // was sent.
        typeService.updateMobilePhoneNumber(resource).enqueue(MobilePhoneUpdateCallback(onError, onSuccess))
    }

    override fun confirmPhoneNumber(phoneNumber: String, resource: PhoneConfirmationRemoteResource,
                                    onSuccess: () -> Unit,
                                    onError: (SelvemexSDKError) -> Unit) {
        // The number goes as its own argument alongside the confirmation body, and success carries
        // no value.
        typeService.confirmMobilePhoneNumber(phoneNumber, resource).enqueue(ConfirmPhoneCallback(onError, onSuccess))
    }

    override fun fetchActivities(onSuccess: (List<ActivityRemoteResource>) -> Unit,
                                 onError: (SelvemexSDKError) -> Unit) {
        // onSuccess receives the whole list in one call.
        typeService.getActivities().enqueue(ActivityListCallback(onError, onSuccess))
    }

    override fun deleteAddress(resource: AddressRemoteResource,
                               onSuccess: () -> Unit,
                               onError: (SelvemexSDKError) -> Unit) {
        // The whole address resource is passed to the delete call, not just an identifier.
        typeService.deleteAddress(resource).enqueue(DeletionDoneCallback(onError, onSuccess))
    }

    override fun fetchPersonDetail(resource: PersonDetailRemoteResource,
                                   onSuccess: () -> Unit,
                                   onError: (SelvemexSDKError) -> Unit) {
        // Despite the fetch name, this issues updatePersonDetail. The returned
        // PersonDetailRemoteResource is cast and dropped, so onSuccess gets nothing.
        typeService.updatePersonDetail(resource).enqueue(PersonDetailDoneCallback(onError, onSuccess))
    }

    override fun fetchAccountDeletion(onSuccess: (AccountDeletionPayloadRemoteResource) -> Unit,
                                      onError: (SelvemexSDKError) -> Unit) {
        // onSuccess receives the deletion payload cast by AccountDeletionCallback.
        typeService.getAccountDeletion().enqueue(AccountDeletionCallback(onError, onSuccess))
    }

    override fun fetchMobilePhoneNumber(phoneNumberId: String,
                                        onSuccess: (MobilePhoneNumberRemoteResource) -> Unit,
                                        onError: (SelvemexSDKError) -> Unit) {
        // phoneNumberId selects the record, and the result is dispatched as a
        // MobilePhoneNumberRemoteResource.
        typeService.getMobilePhoneNumber(phoneNumberId).enqueue(MobilePhoneCallback(onError, onSuccess))
    }

    override fun uploadEvidence(id: String,
                                imageBrightnessHandler: List<EvidenceImage>,
                                onSuccess: (Float) -> Unit,
                                onDone: () -> Unit,
                                onError: (SelvemexSDKError) -> Unit) {
        // The images are turned into a multipart body by b(), and that body is wrapped in
        // ProgressRequestBody. The Float-taking onSuccess goes to that wrapper, not to the
        // response callback. Completion is reported separately through onDone once
        // RecoveryStartedCallback sees a Unit reply.
        EvidenceMultipart.createBodyBuilder(imageBrightnessHandler)
                .let { ProgressRequestBody(it.b(), onSuccess) }
                .let { codeService.uploadEvidence(id, it) }
                .enqueue(RecoveryStartedCallback(onError, onDone))
    }

    override fun fetchProfile(onSuccess: (ProfileRemoteResource) -> Unit,
                              onError: (SelvemexSDKError) -> Unit) {
        // onSuccess receives the profile cast by ProfileDataCallback.
        typeService.getProfile().enqueue(ProfileDataCallback(onError, onSuccess))
    }

    override fun fetchPersonDetailInfo(resource: PersonDetailRemoteResource,
                                       onSuccess: () -> Unit,
                                       onError: (SelvemexSDKError) -> Unit) {
        // Issues createPersonDetail. As in fetchPersonDetail, the returned resource is discarded
        // and onSuccess takes no argument.
        typeService.createPersonDetail(resource).enqueue(PersonDetailFetchCallback(onError, onSuccess))
    }

    override fun fetchProfiles(userIds: List<String>,
                               onSuccess: (ProfileRemoteResource) -> Unit,
                               onError: (SelvemexSDKError) -> Unit) {
        // All ids go in one request, and the reply is dispatched as a single
        // ProfileRemoteResource, not one per id.
        typeService.getProfiles(userIds).enqueue(ProfileCallback(onError, onSuccess))
    }

    // region Private Callbacks

    private class ActivityListCallback(private val onError: (SelvemexSDKError) -> Unit,
                                       private val onSuccess: (List<ActivityRemoteResource>) -> Unit) :
            ApiCallback(onError)
    {

        /**
         * The cast checks only that o is a List, because the element type is erased at runtime. A
         * null o makes the cast throw before dispatch.
         */
        override fun onResponse(o: Any?) {
            ResponseDispatcher.dispatch(o as List<ActivityRemoteResource>, onError, onSuccess)
        }
    }

    private class MobilePhoneUpdateCallback(private val onError: (SelvemexSDKError) -> Unit,
                                            private val onSuccess: (MobilePhoneNumberRemoteResource) -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // A null or differently typed o makes the cast throw, so dispatch is never reached.
            ResponseDispatcher.dispatch(o as MobilePhoneNumberRemoteResource, onError, onSuccess)
        }
    }

    /**
     * onError is a plain constructor parameter here, used only to build ApiCallback. This class
     * keeps no field for it.
     */
    private class AddressUpdatedCallback(onError: (SelvemexSDKError) -> Unit,
                                         private val onDone: () -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // The cast checks the reply type. The value itself is unused, and onDone runs only if
            // the cast succeeds.
            val unit = o as Unit
            onDone()
        }
    }

    private class AccountDeactivationCallback(private val onError: (SelvemexSDKError) -> Unit,
                                              private val onSuccess: (AccountDeactivationPayloadRemoteResource) -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // Used by deactivateAccount. The payload is cast and then handed to ResponseDispatcher
            // together with both lambdas.
            ResponseDispatcher.dispatch(o as AccountDeactivationPayloadRemoteResource, onError, onSuccess)
        }
    }

    private class AccountDeletionPayloadCallback(private val onError: (SelvemexSDKError) -> Unit,
                                                 private val onSuccess: (AccountDeletionPayloadRemoteResource) -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // Used by deleteAccount and dispatches the returned deletion payload.
            ResponseDispatcher.dispatch(o as AccountDeletionPayloadRemoteResource, onError, onSuccess)
        }
    }

    private class AccountDeactivationUpdateCallback(private val onError: (SelvemexSDKError) -> Unit,
                                                    private val onSuccess: (AccountDeactivationPayloadRemoteResource) -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // Used by fetchAccountDeactivation, with the same cast and dispatch as
            // AccountDeactivationCallback.
            ResponseDispatcher.dispatch(o as AccountDeactivationPayloadRemoteResource, onError, onSuccess)
        }
    }

    private class AccountDeletionCallback(private val onError: (SelvemexSDKError) -> Unit,
                                          private val onSuccess: (AccountDeletionPayloadRemoteResource) -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // Used by fetchAccountDeletion, with the same payload type as
            // AccountDeletionPayloadCallback.
            ResponseDispatcher.dispatch(o as AccountDeletionPayloadRemoteResource, onError, onSuccess)
        }
    }

    private class ConfirmPhoneCallback(onError: (SelvemexSDKError) -> Unit,
                                       private val onDone: () -> Unit) :
            ApiCallback(onError) {

        override fun onResponse(o: Any?) {
            // Only the type of the confirmation reply is checked before onDone runs.
            val unit = o as Unit
            onDone()
        }
    }

    private class DeletionDoneCallback(onError: (SelvemexSDKError) -> Unit,
                                       private val onDone: () -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // The delete reply must cast to Unit, or onDone is never called.
            val unit = o as Unit
            onDone()
        }
    }

    private class MobilePhoneCallback(private val onError: (SelvemexSDKError) -> Unit,
                                      private val onSuccess: (MobilePhoneNumberRemoteResource) -> Unit) :
            ApiCallback(onError) {

        override fun onResponse(o: Any?) {
            // Serves fetchMobilePhoneNumber, while MobilePhoneUpdateCallback serves the update.
            ResponseDispatcher.dispatch(o as MobilePhoneNumberRemoteResource, onError, onSuccess)
        }
    }

    private class PersonDetailDoneCallback(onError: (SelvemexSDKError) -> Unit,
                                           private val onDone: () -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // The reply is cast to PersonDetailRemoteResource only to check its type. It is not
            // forwarded.
            val resource = o as PersonDetailRemoteResource
            onDone()
        }
    }

    private class RecoveryStartedCallback(onError: (SelvemexSDKError) -> Unit,
                                          private val onDone: () -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // Ends uploadEvidence. Only this Unit check decides whether onDone runs, since the
            // Float values go through ProgressRequestBody instead.
            val unit = o as Unit
            onDone()
        }
    }

    private class PersonDetailFetchCallback(onError: (SelvemexSDKError) -> Unit,
                                            private val onDone: () -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // Same check-and-drop as PersonDetailDoneCallback, used for the create call.
            val resource = o as PersonDetailRemoteResource
            onDone()
        }
    }

    private class ProfileCallback(private val onError: (SelvemexSDKError) -> Unit,
                                  private val onSuccess: (ProfileRemoteResource) -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // Serves fetchProfiles, where one resource answers the whole id list.
            ResponseDispatcher.dispatch(o as ProfileRemoteResource, onError, onSuccess)
        }
    }

    private class ProfileDataCallback(private val onError: (SelvemexSDKError) -> Unit,
                                      private val onSuccess: (ProfileRemoteResource) -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // Serves fetchProfile, with the same cast and dispatch as ProfileCallback.
            ResponseDispatcher.dispatch(o as ProfileRemoteResource, onError, onSuccess)
        }
    }

    private class ShareableAttributesCallback(private val onError: (SelvemexSDKError) -> Unit,
                                              private val onSuccess: (ShareableAttributesRemoteResource) -> Unit) :
            ApiCallback(onError)
    {

        override fun onResponse(o: Any?) {
            // Dispatches the shareable attributes reply with both lambdas.
            ResponseDispatcher.dispatch(o as ShareableAttributesRemoteResource, onError, onSuccess)
        }
    }
    // endregion

    private companion object {
        /**
         * With this flag true, decode always takes its byte branch first.
         */
        private val decodeFromBytes = true
        private val decodeFromChars = true
        private val alphabet = charArrayOf()
        /**
         * Subtracted from every alphabet character's code to give the output character's code.
         */
        private val alphabetOffset = 282

        // Rebuilds an encoded string: the codes are read back to front and each one,
        // moved by shift, picks a character of the alphabet lowered by alphabetOffset.
        private fun decode(codes: IntArray?, chars: String?, shift: Int, bytes: String?): String {
            // A null bytes argument leaves byteCodes null, and the !! in the byte branch then
            // throws.
            val byteCodes = bytes?.toByteArray(charset(""))
            val charCodes = chars?.toCharArray()
            // decodeFromBytes is a constant true, so the result is built from the bytes argument.
            if (decodeFromBytes) {
                val source = byteCodes!!
                val result = CharArray(source.size)
                for (index in source.indices) {
                    // The output is reversed: for three bytes, index 0 reads source[2] and index 2
                    // reads source[0]. Bytes are signed, so a byte of -3 with shift 10 selects
                    // alphabet index 7.
                    result[index] = (alphabet[source[source.size - 1 - index] + shift].code - alphabetOffset).toChar()
                }
                return String(result)
            }
            if (decodeFromChars) {
                val source = charCodes!!
                val result = CharArray(source.size)
                for (index in source.indices) {
                    // Unlike the byte branch, here shift is subtracted from the char code to pick
                    // the alphabet index.
                    result[index] =
                            (alphabet[source[source.size - 1 - index].code - shift].code - alphabetOffset).toChar()
                }
                return String(result)
            }
            val source = codes!!
            val result = CharArray(source.size)
            for (index in source.indices) {
                // The int-array branch also subtracts shift and reads codes back to front.
                result[index] = (alphabet[source[source.size - 1 - index] - shift].code - alphabetOffset).toChar()
            }
            return String(result)
        }
    }
}
