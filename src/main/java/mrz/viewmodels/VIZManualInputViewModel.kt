/*
 * Backs a pager where the user types document access data by hand instead of scanning it. The init
 * block picks the pages from the flow's manual input mode and publishes the first page states
 * through LiveData. The pages write mrzFields and cardAccessInput, and the validators and
 * isFormValid check them by character set, length and date rules. isFormValid checks different
 * fields for driving licences than for other documents. storeDataCoroutine reads the internal
 * repositories and writes uiStateLive, so those members stay internal rather than private.
 */
package mrz.viewmodels

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.documentselection.ManualInputCanFragment
import app.documentselection.ManualInputMrzFragment
import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.ResourcesRepository
import com.pelmelin.core.viewmodels.NavigatableViewModel

internal class VIZManualInputViewModel : NavigatableViewModel() {

    /**
     * Internal rather than private so the storeDataCoroutine extension can use these repositories
     * to open a session and store the result.
     */
    internal val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
    internal val nfcInfoRepository: NFCInfoRepository = ServiceLocator.nfcInfoRepository
    internal val loggingRepository: LoggingRepository = ServiceLocator.loggingRepository
    private val resourcesRepository: ResourcesRepository = ServiceLocator.resourcesRepository

    /**
     * Starts from a default UiState, and storeDataCoroutine later copies it with isLoading cleared
     * and hasNfcAccessKey set.
     */
    internal val uiStateLive: MutableLiveData<UiState> = MutableLiveData(UiState())
    internal val mrzPageLive: MutableLiveData<MrzPageState> = MutableLiveData()
    internal val canPageLive: MutableLiveData<CanPageState> = MutableLiveData()

    /**
     * The pages replace these objects whole, and every validator reads whichever values are
     * current when it is called.
     */
    var mrzFields: MrzFields = MrzFields("", "", "", "")
    var cardAccessInput: CardAccessInput = CardAccessInput("")

    /**
     * Filled once in init in MRZ-then-CAN order, so with ManualInputMode.ALL the list holds two
     * pages.
     */
    val pages: ArrayList<BasePagerFragment.Page>

    val uiStateObservable: LiveData<UiState> = uiStateLive
    val mrzPageObservable: LiveData<MrzPageState> = mrzPageLive
    val canPageObservable: LiveData<CanPageState> = canPageLive

    init {
        val isDrivingLicence: Boolean = isDrivingLicence(readIDDataRepository.internalDocumentType)
        val p: ArrayList<BasePagerFragment.Page> = ArrayList()

        // A flow that is not an NFCWithAccessControlFlowInterface casts to null, matches no mode,
        // and leaves pages empty.
        val mrzInputFlow = readIDDataRepository.flow as? NFCWithAccessControlFlowInterface
        if (mrzInputFlow?.manualInputMode == ManualInputMode.MRZ_ONLY ||
            mrzInputFlow?.manualInputMode == ManualInputMode.ALL
        ) {
            p.add(
                BasePagerFragment.Page(
                    if (isDrivingLicence) R.string.readid_mrz else R.string.readid_document_information,
                    ManualInputMrzFragment::class.java,
                    0
                )
            )
        }

        val canInputFlow = readIDDataRepository.flow as? NFCWithAccessControlFlowInterface
        if (canInputFlow?.manualInputMode == ManualInputMode.CAN_ONLY ||
            canInputFlow?.manualInputMode == ManualInputMode.ALL
        ) {
            p.add(
                BasePagerFragment.Page(
                    if (isDrivingLicence) R.string.readid_document_number else R.string.readid_can,
                    ManualInputCanFragment::class.java,
                    1
                )
            )
        }

        pages = p

        // Both calls run for their side effect of setting the page LiveData; the returned states
        // are dropped.
        updateMrzPageState()
        updateCanPageState()
    }

    /**
     * With no flow this returns null and leaves mrzPageLive unset, and isFormValid then returns
     * false for any non-driving-licence document.
     */
    internal fun updateMrzPageState(): MrzPageState? {
        val flow = readIDDataRepository.flow
        if (flow == null) {
            return null
        }

        val uiResources: UIResources = flow.uiResources
        val dateFormat: DateFormat = flow.dateFormat
        // This text is the placeholder validateDate accepts in place of date digits it treats as
        // unknown.
        val xText: String = resourcesRepository.getString(R.string.readid_value_x)
        val isDrivingLicence: Boolean = isDrivingLicence(readIDDataRepository.internalDocumentType)

        // All four error resource ids start at 0.
        return MrzPageState(
            uiResources,
            dateFormat,
            xText,
            isDrivingLicence,
            0,
            0,
            0,
            0
        ).also { mrzPageLive.value = it }
    }

    internal fun updateCanPageState(): CanPageState? {
        val flow = readIDDataRepository.flow ?: return null
        val isDrivingLicence = isDrivingLicence(readIDDataRepository.internalDocumentType)
        val uiResources: UIResources = flow.uiResources

        val canLabelTextId: Int
        val canAboutTextId: Int

        // Driving licences are accessed by document number, other documents by CAN, so both the
        // label and the description change.
        if (isDrivingLicence) {
            canLabelTextId = R.string.readid_document_number
            canAboutTextId = R.string.readid_can_document_number_input_description
        } else {
            canLabelTextId = R.string.readid_can_input
            canAboutTextId = R.string.readid_can_can_input_description
        }

        return CanPageState(uiResources, canLabelTextId, canAboutTextId, 0).also { canPageLive.value = it }
    }

    /**
     * Only these two internal types count as driving licences, and this choice drives the page
     * labels, the CAN texts and which fields isFormValid checks.
     */
    internal fun isDrivingLicence(internalDocumentType: InternalDocumentType): Boolean =
        internalDocumentType == InternalDocumentType.EU_DRIVING_LICENCE ||
                internalDocumentType == InternalDocumentType.DRIVING_LICENCE

    /**
     * Falls back to a fresh default UiState if the LiveData ever holds null.
     */
    internal fun getUiState(): UiState = uiStateLive.value ?: UiState()

    /**
     * A complete line must be exactly 30 characters, and a partial one at most 30. Either way only
     * A-Z, digits and '<' pass, so "AB<" passes when partial and an empty partial line also
     * passes.
     */
    fun isMrzLineValid(requireComplete: Boolean): Boolean {
        if ((requireComplete && mrzFields.mrz.length != 30) || mrzFields.mrz.length > 30) {
            return false
        }

        val newText = mrzFields.mrz
        val textMatcher = Regex("^[A-Z0-9<]*$")
        return textMatcher.matches(newText)
    }

    /**
     * Unlike the MRZ line, no length limit applies here. Completeness only requires the text to be
     * non-empty.
     */
    fun isDocumentNumberValid(requireComplete: Boolean): Boolean {
        if (requireComplete && mrzFields.documentNumber.isEmpty()) {
            return false
        }

        val newText = mrzFields.documentNumber
        val textMatcher = Regex("^[A-Z0-9<]*$")
        return textMatcher.matches(newText)
    }

    fun isAccessNumberValid(requireComplete: Boolean): Boolean {
        if (requireComplete && cardAccessInput.cardAccessNumber.isEmpty()) {
            return false
        }

        val newText = cardAccessInput.cardAccessNumber
        val textMatcher = Regex("^[A-Z0-9<]*$")
        return textMatcher.matches(newText)
    }

    /**
     * Recomputed on every read. Other documents need a non-empty document number and two complete
     * valid dates, and they fail while mrzPageLive is unset. Driving licences need only a complete
     * 30-character MRZ line.
     */
    val isFormValid: Boolean
        get() = if (!isDrivingLicence(readIDDataRepository.internalDocumentType)) {
            val documentNumber = isDocumentNumberValid(true)
            val mrzPageState = mrzPageObservable.value ?: return false

            val dateOfBirth = validateDate(mrzFields.dateOfBirth, mrzPageState.dateFormat, mrzPageState.x, true)
            val dateOfExpiry = validateDate(mrzFields.dateOfExpiry, mrzPageState.dateFormat, mrzPageState.x, true)

            documentNumber && dateOfBirth && dateOfExpiry
        } else {
            isMrzLineValid(true)
        }

    /**
     * The text is at most six characters, or exactly six when requireComplete is set, and holds
     * digits or x. It is split into two-character parts, and getPart uses format to find which
     * part is year, month and day. A part still missing from partial input passes.
     */
    fun validateDate(text: String, format: DateFormat, x: String, requireComplete: Boolean): Boolean {

        if (requireComplete && text.length != 6) {
            return false
        }

        if (text.length > 6) {
            return false
        }

        val textMatcher = Regex("^[0-9$x]*$")

        return if (textMatcher.matches(text)) {
            // "0312" splits into ["03", "12"], while partial input "031" gives ["03", "1"], so the
            // last part can be one character.
            val parts = text.chunked(2)

            val year = getPart(parts, format, 'Y')
            val yearCheck: DateCheck = if (year == null) {
                DateCheck(true)
            } else if (year.contains(x) && !year.replace(x, "").isEmpty() || !year.contains(x) && year.replace(x, "").isEmpty()) {
                DateCheck()
            } else {
                // Only a full two-digit year is parsed, and it is kept solely for the February
                // leap-year check below.
                DateCheck(true, parsedValue = year.takeIf { it.length == 2 && !it.contains(x) }?.toInt())
            }

            val month = getPart(parts, format, 'M')
            val monthCheck: DateCheck = if (month == null) {
                DateCheck(true)
            } else if (month.contains(x) && !month.replace(x, "").isEmpty() || !month.contains(x) && month.replace(x, "").isEmpty()) {
                DateCheck()
            } else {
                if (!month.contains(x)) {
                    // The first digit alone can already rule out a month, so "2" fails at once.
                    // Full values fail at "00" or above "12", and a valid full value such as "04"
                    // is parsed for the day checks.
                    if (month[0].digitToInt() > 1) {
                        DateCheck()
                    } else if (month.length == 2 && (month.toInt() > 12 || month.toInt() == 0)) {
                        DateCheck()
                    } else {
                        DateCheck(true, month.takeIf { it.length == 2 }?.toInt())
                    }
                } else {
                    DateCheck(true)
                }
            }

            val day = getPart(parts, format, 'D')
            val dayCheck: DateCheck = if (day == null) {
                DateCheck(true)
            } else if (day.contains(x) && !day.replace(x, "").isEmpty() || !day.contains(x) && day.replace(x, "").isEmpty()) {
                DateCheck()
            } else {
                if (!day.contains(x)) {
                    // Day rules run only on known digits: a first digit above 3 fails, and so do
                    // "00" and values above 31.
                    if (day[0].digitToInt() > 3) {
                        DateCheck()
                    } else if (day.length == 2 && (day.toInt() > 31 || day.toInt() == 0)) {
                        DateCheck()
                    } else {
                        // February: a first digit above 2 fails. "29" fails only when a known year
                        // is not divisible by 4, so year "23" (23 % 4 = 3) rejects it and year
                        // "24" allows it. An unknown year allows 29.
                        if (monthCheck.parsedValue == 2) {
                            if (day[0].digitToInt() > 2) {
                                DateCheck()
                            } else if (day.length == 2 && run {
                                    yearCheck.parsedValue != null && yearCheck.parsedValue!! % 4 > 0
                                } && day.toInt() > 28
                            ) {
                                DateCheck()
                            } else {
                                DateCheck(true)
                            }
                        } else if (monthCheck.parsedValue == 4 ||
                            monthCheck.parsedValue == 6 ||
                            monthCheck.parsedValue == 9 ||
                            monthCheck.parsedValue == 11
                        ) {
                            // For April, June, September and November a full day of "31" fails.
                            if (day.length == 2 && day.toInt() > 30) {
                                DateCheck()
                            } else {
                                DateCheck(true)
                            }
                        } else {
                            // Any other month, and any month still unknown or partial, allows days
                            // up to 31.
                            DateCheck(true)
                        }
                    }
                } else {
                    DateCheck(true)
                }
            }

            // All three parts must pass, whatever order the format gives them.
            yearCheck.valid && monthCheck.valid && dayCheck.valid
        } else {
            false
        }
    }

    /**
     * valid defaults to false, so DateCheck() marks a part as failed and carries no parsed value.
     */
    private class DateCheck(
        val valid: Boolean = false,
        val parsedValue: Int? = null
    )

    internal data class UiState(
        val isLoading: Boolean = false,
        val isButtonEnabled: Boolean = false,
        val hasNfcAccessKey: Boolean = false
    )

    /**
     * x is the placeholder text from updateMrzPageState, and showMrzFields is the driving-licence
     * flag.
     */
    internal data class MrzPageState(
        val uiResources: UIResources,
        val dateFormat: DateFormat,
        val x: String,
        val showMrzFields: Boolean,
        @StringRes val mrzError: Int,
        @StringRes val documentNumberError: Int,
        @StringRes val dateOfBirthError: Int,
        @StringRes val dateOfExpiryError: Int
    )

    internal data class CanPageState(
        val uiResources: UIResources,
        @StringRes val canLabelTextId: Int,
        @StringRes val aboutTextId: Int,
        @StringRes val canError: Int,
    )

    /**
     * Plain holder with no validation of its own; the ViewModel's validators judge its values.
     */
    internal class MrzFields(
        val mrz: String,
        val documentNumber: String,
        val dateOfBirth: String,
        val dateOfExpiry: String
    )

    internal class CardAccessInput(
        val cardAccessNumber: String
    )

    companion object {
        // Date parts are two characters long, so a position in the format name halves to a part index
        private fun getPart(parts: List<String>, dateFormat: DateFormat, c: Char): String? {
            // For a format named "DDMMYY", 'M' is at position 2, which gives part 1, and 'Y' at 4
            // gives part 2. A part beyond the typed text yields null.
            val index = dateFormat.name.indexOf(c) / 2
            return if (index < parts.size) parts[index] else null
        }
    }
}
