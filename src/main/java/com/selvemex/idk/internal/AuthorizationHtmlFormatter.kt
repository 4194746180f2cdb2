/*
 * Turns AuthorizationInfo into text built from string resources. buildText gives a plain line that
 * names the requester when one is given. buildSpannedText picks the most specific template
 * available and parses it as HTML. Subclasses may override buildText, but buildSpannedText is
 * final.
 */
package com.selvemex.idk.internal

import android.content.Context
import android.text.Html
import android.text.Spanned
import com.selvemex.idk.R
import com.selvemex.sdk.AuthorizationInfo

internal open class AuthorizationHtmlFormatter(
    val context: Context
) :
    AuthorizationTextProvider {

    /**
     * Converts the authorization info to a human-readable text.
     * */
    override fun buildText(authorizationInfo: AuthorizationInfo): String {
        // A requester that is empty or only whitespace selects the template without a name
        // argument.
        val fullText = if (authorizationInfo.requesterName.isBlank()) {
            context.getString(R.string.required_services_description2_second_line_no_requester_name)
        } else {
            context.getString(
                R.string.required_services_description2_second_line,
                authorizationInfo.requesterName
            )
        }
        return fullText
    }

    /**
     * Converts the authorization info to a html text with spans.
     * */
    final override fun buildSpannedText(authorizationInfo: AuthorizationInfo): Spanned? {
        val serviceName = authorizationInfo.serviceName
        val providerName = authorizationInfo.providerName
        val requesterName = authorizationInfo.requesterName
        // Compact mode puts single line breaks between block elements.
        val flags = Html.FROM_HTML_MODE_COMPACT
        // Branches run from most names to fewest. Example: service "Mail", blank provider and
        // requester "Bank" skip the first two branches and use the service-only template, which
        // drops the requester.
        return when {
            !serviceName.isNullOrBlank() && !providerName.isNullOrBlank() && !requesterName.isBlank() -> {
                val string = context.getString(
                    R.string.required_services_description2_service_provider_requester,
                    requesterName, providerName, serviceName
                )
                Html.fromHtml(string, flags)
            }

            !serviceName.isNullOrBlank() && !providerName.isNullOrBlank() -> {
                val string = context.getString(
                    R.string.required_services_description2_service_provider, providerName,
                    serviceName
                )
                Html.fromHtml(string, flags)
            }

            !serviceName.isNullOrBlank() -> {
                val string = context.getString(
                    R.string.required_services_description2_service, serviceName
                )
                Html.fromHtml(string, flags)
            }

            !providerName.isNullOrBlank() -> {
                val string = context.getString(
                    R.string.required_services_description2_provider, providerName
                )
                Html.fromHtml(string, flags)
            }

            // Reached only when service and provider are both null or blank. If the requester is
            // blank too, the result is null.
            !requesterName.isBlank() -> {
                val string = context.getString(
                    R.string.required_services_description2_requester, requesterName
                )
                Html.fromHtml(string, flags)

            }

            else -> null
        }
    }
}
