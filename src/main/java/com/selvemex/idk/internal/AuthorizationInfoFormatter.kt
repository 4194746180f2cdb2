/*
 * Builds a two-paragraph styled text from an authorization. Each line picks a resource string with
 * or without the requester or service name, parses it as compact HTML and appends it to one
 * SpannableStringBuilder, with a blank line between the two.
 */
package com.selvemex.idk.internal

import android.content.res.Resources
import android.text.Html
import android.text.SpannableStringBuilder
import com.selvemex.idk.R
import com.selvemex.sdk.AuthorizationInfo

/**
 * Formats the requester and service information of an authorization into a formatted text.
 */
internal class AuthorizationInfoFormatter(private val resources: Resources) {

  /**
   * Returns the HTML formatted requester and service description lines.
   */
  fun buildAuthorizationText(authorizationInfo: AuthorizationInfo): SpannableStringBuilder {
    val stringBuilder = SpannableStringBuilder()

    // A requester name that is empty or only whitespace selects the variant without a name, so no
    // blank name is put into the text.
    val firstLine =
      if (authorizationInfo.requesterName.isBlank()) {
        resources.getString(R.string.cer_required_product_description_line1_no_requester_name)
      } else {
        resources.getString(
          R.string.cer_required_product_description_line1,
          authorizationInfo.requesterName
        )
      }

    stringBuilder.append(
      Html.fromHtml(
        firstLine,
        Html.FROM_HTML_MODE_COMPACT
      )
    ).append("\n\n")

    val secondLine =
      if (authorizationInfo.serviceName.isNullOrBlank()) {
        resources.getString(R.string.cer_required_product_description_line2_no_service_name)
      } else {
        resources.getString(
          R.string.cer_required_product_description_line2,
          authorizationInfo.serviceName
        )
      }

    stringBuilder.append(
      Html.fromHtml(
        secondLine,
        Html.FROM_HTML_MODE_COMPACT
      )
    )

    return stringBuilder
  }
}
