/*
 * Turns a read NFC document into the values a review screen shows. setDocument builds a display
 * name, reformats the birth date, reads the stored photo and publishes one NfcResultEvent through
 * documentLiveData. Lifecycle events and breadcrumb logging are forwarded to the delegated
 * BreadcrumbsLoggingViewModel.
 */
package com.selvemex.idk.workflow.evidenceupload.nfcdocument.review

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.CropCoordinates
import com.selvemex.idk.internal.NfcDocument
import com.selvemex.idk.internal.NfcResultEvent
import com.selvemex.idk.logger.IDKLogger
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.flow

internal class EvidenceNFCDocumentReviewViewModel(
    locale: Locale,
    private val storageService: BitmapStore,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    private val inputDateFormat: SimpleDateFormat =
        SimpleDateFormat(
            "dd.MM.yyyy",
            locale
        )
            .apply {
                // Strict parsing means an impossible date such as 31.02.1990 fails instead of
                // rolling over to 03.03.1990, so the review shows "-" for it.
                isLenient = false
            }
    /**
     * With an English locale, 05.03.1990 is shown as 05 March ’90.
     */
    private val outputDateFormat =
        SimpleDateFormat(
            "dd MMMM \u2019yy",
            locale
        )

    val documentLiveData: MutableLiveData<NfcResultEvent> = MutableLiveData()

    fun setDocument(document: NfcDocument) {
        val name = "${document.content.firstName} ${document.content.lastName}"
        val dateOfBirth = document.content.dateOfBirth
        // A string in another layout, such as 1990-03-05, throws here. Any exception becomes null,
        // and a null result ends up as "-".
        val date = try {
            inputDateFormat.parse(dateOfBirth)
        } catch (e: Exception) {
            null
        }?.let(outputDateFormat::format) ?: "-"
        val nfcDocumentNumber = document.content.documentNumber
        // Throws IllegalStateException when the photo cannot be read from the store, so no event
        // is published in that case.
        val bitmap = checkNotNull(storageService.readBitmap(document.photo))

        // A photo 480 wide and 640 high gives 1.333. It is passed with zero horizontal crop.
        val heightToWidthRatio = bitmap.height.toFloat() / bitmap.width

        // Setting value requires the main thread, so setDocument must be called there. The flow
        // emits the bitmap that was already read, once for each collection.
        documentLiveData.value =
            NfcResultEvent(
                name = name,
                dateOfBirth = date,
                nfcPhoto = flow { emit(bitmap) },
                cropCoordinates =
                    CropCoordinates(
                        horizontalCropPercentage = 0f,
                        aspectRatio = heightToWidthRatio,
                    ),
                nfcDocumentNumber = nfcDocumentNumber,
            )
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
}
