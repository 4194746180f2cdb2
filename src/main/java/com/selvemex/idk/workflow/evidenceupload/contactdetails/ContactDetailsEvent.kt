/*
 * Events the contact details screen sends to its navigator: submitted contact details, or a
 * request to go back.
 */
package com.selvemex.idk.workflow.evidenceupload.contactdetails

import com.selvemex.idk.internal.UploadStep

internal sealed class ContactDetailsEvent {
  data class Success(val solution: UploadStep.ContactDetails) : ContactDetailsEvent()
  object Back : ContactDetailsEvent()
}
