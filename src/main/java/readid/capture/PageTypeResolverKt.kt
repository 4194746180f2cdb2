/*
 * Works out which page types a VIZ capture may scan. Single-page flows filter the flow's own
 * allowed page types. Other flows map each allowed document type to its first side, or, once a
 * page has been captured, to the other side of that document.
 */
package readid.capture

import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface

internal fun resolvePageTypes(flow: Flow, allowedInternalDocumentTypes: List<InternalDocumentType>, pageType: PageType?): List<PageType> {
    val result: ArrayList<PageType> = ArrayList<PageType>()
    // Any flow that is not a VIZ flow fails here, before the lists are read.
    if (flow !is VIZFlowInterface) throw IllegalStateException("Flow needs to be an instance of VIZFlowInterface!")
    if (flow is VIZOnlyOnePageFlowInterface) {
        // The pageType argument is ignored on this path, and the flow's own order of page types is
        // kept.
        for (allowedPageType in flow.getAllowedPageTypes()) {
            if (allowedInternalDocumentTypes.contains(InternalDocumentType.fromPageType(allowedPageType))) {
                result.add(allowedPageType)
            }
        }
    } else {
        // The list must be non-empty, because index 0 throws otherwise.
        val scannedTypeFromFirstAllowedDocument: InternalDocumentType = allowedInternalDocumentTypes[0]
        for (documentType in allowedInternalDocumentTypes) {
            val type: PageType
            if (pageType == null) {
                // With no page captured yet, each document type maps to the side scanned first.
                // For a TD1 card that is the back, so PASSPORT gives PASSPORT_DATA_PAGE_FRONT but
                // IDENTITY_CARD_TD1 gives IDENTITY_CARD_TD1_BACK.
                type = when (documentType) {
                    InternalDocumentType.PASSPORT -> PageType.PASSPORT_DATA_PAGE_FRONT
                    InternalDocumentType.IDENTITY_CARD_TD1 -> PageType.IDENTITY_CARD_TD1_BACK
                    InternalDocumentType.IDENTITY_CARD_TD2 -> PageType.IDENTITY_CARD_TD2_FRONT
                    InternalDocumentType.CNIS -> PageType.CNIS_FRONT
                    InternalDocumentType.EU_DRIVING_LICENCE -> PageType.EU_DRIVING_LICENCE_FRONT
                    InternalDocumentType.DRIVING_LICENCE -> PageType.DRIVING_LICENCE_FRONT
                    InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A -> PageType.MACHINE_READABLE_VISA_TYPE_A
                    InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> PageType.MACHINE_READABLE_VISA_TYPE_B
                }
            } else if (documentType != InternalDocumentType.fromPageType(pageType)) {
                // Document types other than the captured page's type add nothing. If none of them
                // match, the empty check below throws.
                continue
            } else {
                // Picks the opposite side of the captured page; for example,
                // PASSPORT_DATA_PAGE_FRONT leads to PASSPORT_DATA_PAGE_BACK. Visa types have no
                // second side and throw.
                type = when (documentType) {
                    InternalDocumentType.PASSPORT -> PageType.PASSPORT_DATA_PAGE_BACK
                    InternalDocumentType.IDENTITY_CARD_TD1 -> PageType.IDENTITY_CARD_TD1_FRONT
                    InternalDocumentType.IDENTITY_CARD_TD2 -> PageType.IDENTITY_CARD_TD2_BACK
                    InternalDocumentType.CNIS -> PageType.CNIS_BACK
                    InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE -> PageType.DRIVING_LICENCE_BACK
                    else -> throw IllegalStateException("Unexpected InternalDocumentType: $documentType")
                }
            }
            // The first allowed type is also visited first, so inserting at 0 only changes the
            // order if that type appears again later in the list.
            if (documentType === scannedTypeFromFirstAllowedDocument) {
                result.add(0, type)
            } else {
                result.add(type)
            }
        }
    }
    // EU_DRIVING_LICENCE and DRIVING_LICENCE both map to DRIVING_LICENCE_BACK, so repeats are
    // dropped and the first occurrence keeps its position.
    val pageTypes: List<PageType> = result.distinct()
    if (pageTypes.isEmpty()) {
        throw IllegalStateException("Allowed page types should not be empty!")
    }
    return pageTypes
}


internal fun resolvePageType(flow: Flow, allowedInternalDocumentTypes: List<InternalDocumentType>, pageType: PageType?): PageType {
    // first() cannot fail here, because resolvePageTypes throws rather than return an empty list.
    return resolvePageTypes(flow, allowedInternalDocumentTypes, pageType).first()
}
