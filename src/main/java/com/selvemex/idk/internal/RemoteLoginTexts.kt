/*
 * Supplies the remote-login screens with localized labels and with formatted sentences in which
 * the inserted names are bolded. Every label is read from resources once, when the object is
 * built, so it keeps the context's language from that moment. Each format method reads the raw
 * template and finds each positional placeholder's index. It then formats the template, shifts
 * each later index by the lengths of the arguments inserted before it, and bolds each argument
 * with applyBoldSpan.
 */
package com.selvemex.idk.internal

import android.content.Context
import android.text.SpannableString
import com.selvemex.idk.R

internal class RemoteLoginTexts(val context: Context) : RemoteLoginTextProvider {
    /**
     * All these properties are initialised eagerly in the constructor, so the context must already
     * be able to resolve resources.
     */
    override val firstName = context.getString(R.string.remote_login_shared_details_first_name)
    override val middleName = context.getString(R.string.remote_login_shared_details_middle_name)
    override val surname = context.getString(R.string.remote_login_shared_details_surname)
    override val gender = context.getString(R.string.remote_login_shared_details_gender)
    override val genderMale = context.getString(R.string.remote_login_shared_details_gender_male)
    override val genderFemale = context.getString(R.string.remote_login_shared_details_gender_female)
    override val genderUnspecified = context.getString(R.string.remote_login_shared_details_gender_unspecified)
    override val dateOfBirth = context.getString(R.string.remote_login_shared_details_date_of_brith)
    override val age = context.getString(R.string.remote_login_shared_details_age)
    override val fullName = context.getString(R.string.remote_login_shared_details_full_name)
    override val updatedAt = context.getString(R.string.remote_login_shared_details_updated_at)

    override val phoneNumber = context.getString(R.string.remote_login_shared_details_phone_number)
    override val phonePrefix = context.getString(R.string.remote_login_shared_details_phone_prefix)
    override val phoneNumberUpdatedAt = context.getString(R.string.remote_login_shared_details_phone_number_updated_at)

    override val emailAddress = context.getString(R.string.remote_login_shared_details_email_address)
    override val emailAddressUpdatedAt = context.getString(R.string.remote_login_shared_details_email_address_updated_at)

    override val fullAddress = context.getString(R.string.remote_login_shared_details_full_address)
    override val postcode = context.getString(R.string.remote_login_shared_details_postcode)
    override val city = context.getString(R.string.remote_login_shared_details_city)
    override val country = context.getString(R.string.remote_login_shared_details_country)

    override val street = context.getString(R.string.remote_login_shared_details_street)
    override val houseNumber = context.getString(R.string.remote_login_shared_details_house_number)
    override val houseNumberAddition = context.getString(R.string.remote_login_shared_details_house_number_addition)
    override val noFixedAbode = context.getString(R.string.remote_login_shared_details_no_fixed_abode)
    override val noFixedAbodeTrue = context.getString(R.string.remote_login_shared_details_no_fixed_abode_true)
    override val noFixedAbodeFalse = context.getString(R.string.remote_login_shared_details_no_fixed_abode_false)

    override val buildingNumber = context.getString(R.string.remote_login_shared_details_building_number)
    override val buildingName = context.getString(R.string.remote_login_shared_details_building_name)
    override val subBuildingName = context.getString(R.string.remote_login_shared_details_sub_building_name)

    override val addressUpdatedAt = context.getString(R.string.remote_login_shared_details_address_updated_at)

    override val profilePictureUrl = context.getString(R.string.remote_login_shared_details_profile_picture_url)
    override val profilePictureUrlSet = context.getString(R.string.remote_login_shared_details_profile_picture_url_set)
    override val profilePictureUrlUnset = context.getString(R.string.remote_login_shared_details_profile_picture_url_unset)
    override val totalAvailableSigns = context.getString(R.string.remote_login_shared_details_total_available_signs)
    override val totalAvailableSignsUnlimited = context.getString(R.string.remote_login_shared_details_total_available_signs_unlimited)
    override val totalUsedSigns = context.getString(R.string.remote_login_shared_details_total_used_signs)
    override val shortText = context.getString(R.string.remote_login_short_text)

    override val other = context.getString(R.string.remote_login_shared_details_other)

    override val booleanTrue = context.getString(R.string.remote_login_shared_details_boolean_true)
    override val booleanFalse = context.getString(R.string.remote_login_shared_details_boolean_false)

    /**
     * Handles templates with one placeholder. The index of "%1" in the raw template stays valid
     * after formatting because nothing before it changes. For example, the template "Client: %1$s"
     * gives boldStart 8, and applyBoldSpan receives the text with start 8.
     */
    fun formatStringResource(text: String, stringId: Int): SpannableString {
        val secondPart = context.getString(stringId)
        val boldStart = secondPart.indexOf("%1")

        val string = SpannableString(context.getString(stringId, text))
        string.applyBoldSpan(text, boldStart)

        return string
    }

    override fun formatRequesterText(serviceName: String, providerName: String, clientName: String): SpannableString {
        val requesterText = context.getString(R.string.remote_login_service_provider_requester)
        // Each preceding placeholder is 4 characters long and gets replaced by its argument
        val boldStart1 = requesterText.indexOf("%1")
        // For example, in "%1$s via %2$s for %3$s" the "%2" sits at 9, so boldStart2 is 5. With
        // clientName "abc", the provider name starts at 3 + 5 = 8 in the formatted string.
        val boldStart2 = requesterText.indexOf("%2") - 4
        // In the same template "%3" sits at 18, so boldStart3 is 10. With "abc" and a provider
        // name "de", the service name starts at 3 + 2 + 10 = 15.
        val boldStart3 = requesterText.indexOf("%3") - 8

        // The format arguments go in the reverse of the parameter order: clientName fills %1,
        // providerName fills %2 and serviceName fills %3.
        val string = SpannableString(context.getString(R.string.remote_login_service_provider_requester, clientName, providerName, serviceName))
        string.applyBoldSpan(clientName, boldStart1)
        string.applyBoldSpan(providerName, clientName.length + boldStart2)
        string.applyBoldSpan(serviceName, clientName.length + providerName.length + boldStart3)

        return string
    }

    /**
     * Both methods reuse the single-placeholder path and differ only in their template.
     */
    override fun formatServiceName(serviceName: String) = formatStringResource(serviceName, R.string.remote_login_service_name)
    override fun formatProviderName(providerName: String) = formatStringResource(providerName, R.string.remote_login_provider_name)

    override fun formatClientServiceText(serviceName: String, providerName: String): SpannableString {
        val secondPart = context.getString(R.string.remote_login_client_service_provider)
        val boldStart1 = secondPart.indexOf("%1")
        // This is the same shift as in formatRequesterText: the "%1$s" ahead of it is 4 characters
        // long and is replaced by serviceName.
        val boldStart2 = secondPart.indexOf("%2") - 4

        val string = SpannableString(context.getString(R.string.remote_login_client_service_provider, serviceName, providerName))
        string.applyBoldSpan(serviceName, boldStart1)
        string.applyBoldSpan(providerName, serviceName.length + boldStart2)
        return string
    }

    override fun formatClientText(clientName: String) = formatStringResource(clientName, R.string.remote_login_client_text)
}
