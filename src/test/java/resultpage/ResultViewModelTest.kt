/*
 * Sets the shared ReadIDData to an NFC flow and a session whose verification statuses are given
 * directly, builds a ResultViewModel and takes its single verification row. The statuses are the
 * same in every call and only the expiry date varies. tearDown clears the shared data after each
 * test so that none of it carries into the next.
 */
package resultpage

import android.app.Application
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.selvemex.R
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode
import nl.galtatia.mrtd.model.VerificationStatus.Verdict
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The verification row of the NFC data page: a chip whose signatures and hashes check out but which
 * has neither active nor chip authentication passes as "not supported", unless the document has
 * expired, which turns it into a failure.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResultViewModelTest {

    @After
    fun tearDown() {
        ReadIDUI.clearAllData()
    }

    /**
     * Each call replaces the shared flow and session before the view model is built, so the view
     * model reads this call's data.
     */
    private fun verificationRow(dateOfExpiry: String): ResultPageLabelText {
        ReadIDData.setFlow(NFCWithAccessControlFlow())
        ReadIDData.readIDSession = ReadIDSession().apply {
            nfcSession = NFCSession().apply {
                verificationStatus = VerificationStatus().apply {
                    setDS(Verdict.PRESENT_SUCCEEDED, ReasonCode.SIGNATURE_CHECKED)
                    setCS(Verdict.PRESENT_SUCCEEDED, ReasonCode.FOUND_A_CHAIN_SUCCEEDED, emptyList())
                    setHT(Verdict.PRESENT_SUCCEEDED, ReasonCode.ALL_HASHES_MATCH, emptyMap())
                    // Signature, chain and hashes pass, while setAA and setEACCA are both
                    // NOT_PRESENT with NOT_SUPPORTED, which is the case the page shows as not
                    // supported.
                    setAA(Verdict.NOT_PRESENT, ReasonCode.NOT_SUPPORTED, null)
                    setEACCA(Verdict.NOT_PRESENT, ReasonCode.NOT_SUPPORTED, null)
                }
            }
            documentContent = ICAODocumentContent().apply { interpretedDateOfExpiry = dateOfExpiry }
        }
        // single fails unless exactly one label row carries the verification label.
        return ResultViewModel().results.value!!.filterIsInstance<ResultPageLabelText>()
            .single { it.labelResId == R.string.readid_verification_result }
    }

    @Test
    fun anExpiredDocumentTurnsAPassedVerificationIntoAFailure() {
        // A far-future expiry keeps the row as not supported, with no colour set.
        val valid = verificationRow("01.01.2099")
        assertEquals(R.string.readid_verification_not_supported, valid.valueResId)
        assertNull(valid.valueColor)

        // A past expiry turns the same statuses into the expired text in the error colour.
        val expired = verificationRow("01.01.2020")
        assertEquals(R.string.readid_verification_expired, expired.valueResId)
        assertEquals(UIResources.ReadIDColor.ERROR_COLOR, expired.valueColor)
    }
}
