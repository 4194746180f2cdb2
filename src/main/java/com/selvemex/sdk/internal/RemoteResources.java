package com.selvemex.sdk.internal;

import com.selvemex.sdk.SelvemexSDKError;
import com.selvemex.sdk.network.resources.AccountDeactivationPayloadRemoteResource;
import com.selvemex.sdk.network.resources.AccountDeletionPayloadRemoteResource;
import com.selvemex.sdk.network.resources.ActivityRemoteResource;
import com.selvemex.sdk.network.resources.AddressRemoteResource;
import com.selvemex.sdk.network.resources.MobilePhoneNumberRemoteResource;
import com.selvemex.sdk.network.resources.PersonDetailRemoteResource;
import com.selvemex.sdk.network.resources.PhoneConfirmationRemoteResource;
import com.selvemex.sdk.network.resources.ProfileRemoteResource;
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface RemoteResources {
	void updatePersonDetail(PersonDetailRemoteResource personDetail, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void uploadParts(String path, List<UploadPart> parts, Function1<? super Float, Unit> onProgress, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void fetchProfile(List<String> fields, Function1<? super ProfileRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void deactivateAccount(AccountDeactivationPayloadRemoteResource payload, String code, Function1<? super AccountDeactivationPayloadRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void getAccountDeletionPayload(Function1<? super AccountDeletionPayloadRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void updateMobilePhoneNumber(MobilePhoneNumberRemoteResource phoneNumber, Function1<? super MobilePhoneNumberRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void getShareableAttributes(Function1<? super ShareableAttributesRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void getProfile(Function1<? super ProfileRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void deleteAccount(AccountDeletionPayloadRemoteResource payload, String code, Function1<? super AccountDeletionPayloadRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void addMobilePhoneNumber(String phoneNumber, Function1<? super MobilePhoneNumberRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void createAddress(AddressRemoteResource address, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void updateAddress(AddressRemoteResource address, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void getActivities(Function1<? super List<ActivityRemoteResource>, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void getAccountDeactivationPayload(Function1<? super AccountDeactivationPayloadRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void confirmMobilePhoneNumber(String phoneNumberId, PhoneConfirmationRemoteResource confirmation, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

	void createPersonDetail(PersonDetailRemoteResource personDetail, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);
}
