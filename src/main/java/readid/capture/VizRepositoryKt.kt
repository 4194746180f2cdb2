/*
 * Reads the repository's VIZ result and undoes the most recently captured page. It clears that
 * page's capture result and steps lastPageType back to the page before it. The order of sides
 * matches resolvePageTypes, so for a TD1 card the back counts as the first side and the front as
 * the second.
 */
package readid.capture

import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.mrz.results.VIZResult

internal fun ReadIDDataRepository.getVizResult(): VIZResult? {
    return this.getResult(VIZResult::class.java)
}

internal fun ReadIDDataRepository.resetVizData() {
    // The flow, the old result and lastPageType are copied before restoreSessionState() runs, and
    // the branches below use only these copies.
    val flow = flow
    val oldResult: VIZResult? = getVizResult()
    val lastPageType = lastPageType
    // With no stored result or no last page, nothing is changed, and restoreSessionState() is not
    // called.
    if (oldResult != null && lastPageType != null) {
        var newLastPageType: PageType? = null
        restoreSessionState()
        when (lastPageType) {
            // These are the sides that resolvePageTypes picks first, so undoing one goes through
            // resetData instead of rebuilding the result.
            PageType.PASSPORT_DATA_PAGE_FRONT, PageType.EU_DRIVING_LICENCE_FRONT, PageType.DRIVING_LICENCE_FRONT, PageType.IDENTITY_CARD_TD1_BACK, PageType.IDENTITY_CARD_TD2_FRONT, PageType.CNIS_FRONT, PageType.MACHINE_READABLE_VISA_TYPE_A, PageType.MACHINE_READABLE_VISA_TYPE_B -> resetData(
                true,
                false
            )

            // Undoing a second side keeps the front capture and drops the back. In two-page flows,
            // lastPageType falls back to the front capture's page type, for example from
            // PASSPORT_DATA_PAGE_BACK to PASSPORT_DATA_PAGE_FRONT; otherwise it becomes null.
            PageType.PASSPORT_DATA_PAGE_BACK, PageType.IDENTITY_CARD_TD2_BACK, PageType.CNIS_BACK, PageType.DRIVING_LICENCE_BACK -> {
                val frontCaptureResult = oldResult.frontCaptureResult
                if (flow !is VIZOnlyOnePageFlowInterface && frontCaptureResult != null) {
                    newLastPageType = frontCaptureResult.pageType
                }
                this.lastPageType = newLastPageType
                setResult(
                    VIZResult(
                        oldResult.readIDSession,
                        oldResult.mrzData,
                        oldResult.frontCaptureResult,
                        null,
                        oldResult.nfcAccessKey,
                        oldResult.documentInfo,
                        oldResult.nfcChipSupport,
                        oldResult.documentNFCLocation,
                        oldResult.deviceNFCLocation
                    )
                )
            }

            // For a TD1 card the front is captured second, so undoing it clears
            // frontCaptureResult. In two-page flows, lastPageType then goes back to
            // IDENTITY_CARD_TD1_BACK.
            PageType.IDENTITY_CARD_TD1_FRONT -> {
                this.lastPageType = if (flow !is VIZOnlyOnePageFlowInterface) {
                    PageType.IDENTITY_CARD_TD1_BACK
                } else {
                    null
                }
                setResult(
                    VIZResult(
                        oldResult.readIDSession,
                        oldResult.mrzData,
                        null,
                        oldResult.backCaptureResult,
                        oldResult.nfcAccessKey,
                        oldResult.documentInfo,
                        oldResult.nfcChipSupport,
                        oldResult.documentNFCLocation,
                        oldResult.deviceNFCLocation
                    )
                )
            }

            else -> throw IllegalStateException(
                "Reset VIZ data failed! Unknown PageType: $lastPageType"
            )
        }
    }
}
