/*
 * Builds a Moshi instance from a fixed list of remote resource classes, each named by its w8.c_2
 * annotation. createMoshi appends the classes to the list held by the object from w8.a.a_2(), then
 * checks each one and records its annotation name in a second list, so the two lists line up index
 * by index. Both lists go to w8.a(...), which is added to the builder before p8.b_2(); Moshi
 * consults added entries in that order. Invalid or clashing annotations stop construction with an
 * exception, and each call to invoke builds a new Moshi.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.AccountDeactivationPayloadRemoteResource
import com.selvemex.sdk.network.resources.AccountDeletionPayloadRemoteResource
import com.selvemex.sdk.network.resources.AccountReactivationRemoteResource
import com.selvemex.sdk.network.resources.AccountRecoveryRemoteResource
import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.network.resources.ActionConfirmationRemoteResource
import com.selvemex.sdk.network.resources.ActivityRemoteResource
import com.selvemex.sdk.network.resources.AddressRemoteResource
import com.selvemex.sdk.network.resources.AnalyticsResource
import com.selvemex.sdk.network.resources.AuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.BiometricsRemoteResource
import com.selvemex.sdk.network.resources.ConsumerResource
import com.selvemex.sdk.network.resources.CountryRemoteResource
import com.selvemex.sdk.network.resources.DeviceRemoteResource
import com.selvemex.sdk.network.resources.DynamicLinksResource
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.network.resources.MobilePhoneNumberRemoteResource
import com.selvemex.sdk.network.resources.PasswordlessLoginSession
import com.selvemex.sdk.network.resources.PersonDetailRemoteResource
import com.selvemex.sdk.network.resources.PhoneConfirmationRemoteResource
import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.ProfileRemoteResource
import com.selvemex.sdk.network.resources.PublicKeyRemoteResource
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource
import com.selvemex.sdk.network.resources.ResendConfirmationRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRenewalResource
import com.selvemex.sdk.network.resources.TermsAgreementRemoteResource
import com.selvemex.sdk.network.resources.TermsRemoteResource
import com.selvemex.sdk.network.resources.UnclaimedSignInfoResource
import com.selvemex.sdk.network.resources.WebPurchaseRemoteResource
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.Signing
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification

import com.squareup.moshi.Moshi

/**
 * Implementing () -> Moshi lets the object be passed wherever a function that supplies a Moshi is
 * expected.
 */
internal object ResourceAdapterFactoryHolder : () -> Moshi {

    private fun createMoshi(): Moshi {
        val factoryBuilder = w8.a.a_2()
        // types is the builder's own list, filled in place rather than copied.
        val types = factoryBuilder.a
        // The order of these calls sets each class's index, which the name list mirrors and the
        // duplicate-name message below relies on.
        types.add(ProfileRemoteResource::class.java)
        types.add(AddressRemoteResource::class.java)
        types.add(MobilePhoneNumberRemoteResource::class.java)
        types.add(PersonDetailRemoteResource::class.java)
        types.add(DeviceRemoteResource::class.java)
        types.add(LoginRemoteResource::class.java)
        types.add(AuthenticatorRemoteResource::class.java)
        types.add(ActivityRemoteResource::class.java)
        types.add(AccountRemoteResource::class.java)
        types.add(ProductRemoteResource::class.java)
        types.add(TermsRemoteResource::class.java)
        types.add(ConsumerResource::class.java)
        types.add(UnclaimedSignInfoResource::class.java)
        types.add(PurchaseRemoteResource::class.java)
        types.add(DynamicLinksResource::class.java)
        types.add(PublicKeyRemoteResource::class.java)
        types.add(AccountDeactivationPayloadRemoteResource::class.java)
        types.add(PhoneConfirmationRemoteResource::class.java)
        types.add(AccountDeletionPayloadRemoteResource::class.java)
        types.add(TermsAgreementRemoteResource::class.java)
        types.add(SmartCardRenewalResource::class.java)
        types.add(ActionConfirmationRemoteResource::class.java)
        types.add(AccountRecoveryRemoteResource::class.java)
        types.add(SmartCardRemoteResource::class.java)
        types.add(ShareableAttributesRemoteResource::class.java)
        types.add(ResendConfirmationRemoteResource::class.java)
        types.add(AnalyticsResource::class.java)
        types.add(SmartCardDeletionRemoteResource::class.java)
        types.add(CountryRemoteResource::class.java)
        types.add(WebPurchaseRemoteResource::class.java)
        types.add(SmartCardAuthenticatorRemoteResource::class.java)
        types.add(PurchaseProgressRemoteResource::class.java)
        types.add(PasswordlessLoginSession::class.java)
        types.add(BiometricsRemoteResource::class.java)
        types.add(AccountReactivationRemoteResource::class.java)
        types.add(BindVerification::class.java)
        types.add(Signing::class.java)
        types.add(UnlockVerification::class.java)
        types.add(AuthorizedPreparation::class.java)
        types.add(BindPreparation::class.java)
        types.add(AuthorizeVerification::class.java)
        // typeNames receives one name per class, in the same order as types.
        val typeNames = factoryBuilder.b
        for (type in types) {
            // getAnnotation is applied to whatever x8.b_2.d returns for the class; a class without
            // the annotation makes requireNotNull throw IllegalArgumentException naming it.
            val annotation = x8.b_2.d(type).getAnnotation(w8.c_2::class.java)
            requireNotNull(annotation) { "Registered type '$type' is not annotated with @Resource." }
            val annotationType = annotation.type
            // isBlank rejects whitespace-only names such as " " as well as empty ones, again with
            // IllegalArgumentException.
            require(!annotationType.isBlank()) { "For type [$type] blank value was provided with @Resource annotation.\n" + "The values of type members MUST adhere to the same constraints as member names per specification." }
            // Names must be unique across classes; a repeat throws IllegalStateException, and
            // because the lists are aligned, types[typeNames.indexOf(name)] names the class that
            // took the name first, for example types[3] if the clash is with the fourth name.
            check(annotationType !in typeNames) { "Name [$annotationType] for type [$type] is already registered for type [${types[typeNames.indexOf(annotationType)]}]." }
            typeNames.add(annotationType)
        }

        // The third argument to w8.a is false and the fourth is null; both lists are passed as
        // built above.
        return Moshi.Builder()
            .add(w8.a(types, typeNames, false, null))
            .add(p8.b_2())
            .build()
    }

    /**
     * There is no caching, so each call repeats the whole list building and validation and returns
     * a separate Moshi.
     */
    override fun invoke() = createMoshi()
}
