/*
 * Builds the NFC result screen's title and its list of tabbed pages once, at construction, from
 * what the shared ReadIDDataRepository holds at that moment. The repository must therefore already
 * carry the document type, session, flow and NFC result. Neither value changes afterwards.
 */
package resultpage

import app.nfc.NfcDataResultFragment
import app.nfc.NfcSecurityResultFragment
import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.fragments.BasePagerFragment.Page
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.viewmodels.NavigatableViewModel
import com.pelmelin.nfc.flows.base.NFCFlow
import com.pelmelin.nfc.results.NFCResult
import resultchecks.shouldShowDataResult

class NfcResultViewModel : NavigatableViewModel() {
    val titleRes: Int
    val pages: ArrayList<Page>

    init {
        val repository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
        val internalDocumentType = repository.internalDocumentType
        // Both identity-card formats share one title and both licence types share another. Every
        // other document type, including an unset one, falls back to the passport title.
        titleRes =
            when (internalDocumentType) {
                InternalDocumentType.IDENTITY_CARD_TD1,
                InternalDocumentType.IDENTITY_CARD_TD2                          ->
                    R.string.readid_nfc_result_title_identity_card

                InternalDocumentType.EU_DRIVING_LICENCE,
                InternalDocumentType.DRIVING_LICENCE                            ->
                    R.string.readid_nfc_result_title_driving_licence

                else                                                            ->
                    R.string.readid_nfc_result_title_passport
            }

        pages = ArrayList()

        val readIDSession = repository.readIDSession
        val flow = repository.flow

        val nfcResult = repository.getResult(
            NFCResult::class.java,
        )

        // The data page is added before the security page. When neither applies, the list stays
        // empty.
        if (shouldShowDataResult(flow, readIDSession, nfcResult)) {
            pages.add(element = Page(titleResId = R.string.readid_data, fragmentClass = NfcDataResultFragment::class.java))
        }

        // The smart cast to NFCFlow reaches the screen configuration, so any other flow type never
        // gets the security page.
        if (flow is NFCFlow && flow.nfcResultScreenConfiguration.shouldShowSecurityResult) {
            pages.add(element = Page(titleResId = R.string.readid_security, fragmentClass = NfcSecurityResultFragment::class.java))
        }
    }
}
