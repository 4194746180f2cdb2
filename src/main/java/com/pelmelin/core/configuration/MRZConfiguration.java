package com.pelmelin.core.configuration;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MRZ scanning settings with chainable setters. Either document type list may be null internally,
 * and the getters hide that by returning an empty list.
 */
@Keep
public class MRZConfiguration implements Serializable {

    private List<DocumentType> allowedDocumentTypes;
    private List<DocumentType> documentTypeButtons;
    private Diligence diligence;
    private MRZCorrectnessMode mrzCorrectnessMode;
    private MRZResultMode mrzResultMode;
    private boolean checkMRZAssumptionsEnabled;
    private boolean checkMRZCheckDigitsEnabled;
    private boolean checkMRZFieldScoresEnabled;
    private boolean commitSessionEnabled;
    private boolean manualInputEnabled;
    private boolean showMRZFieldImagesEnabled;
    private boolean showMRZImageEnabled;
    private boolean showMRZTextEnabled;
    private boolean showOCRScanTimeEnabled;
    private boolean showVIZImageEnabled;
    private boolean touchToFocusEnabled;
    private long ocrTimeout;

    /**
     * All three MRZ checks start enabled, and all display options except touch-to-focus start
     * disabled.
     */
    public MRZConfiguration() {
        diligence = Diligence.MEDIUM;
        mrzCorrectnessMode = MRZCorrectnessMode.ALL;
        mrzResultMode = MRZResultMode.ALL;
        checkMRZAssumptionsEnabled = true;
        checkMRZCheckDigitsEnabled = true;
        checkMRZFieldScoresEnabled = true;
        commitSessionEnabled = false;
        manualInputEnabled = false;
        ocrTimeout = 0;
        showMRZFieldImagesEnabled = false;
        showMRZImageEnabled = false;
        showMRZTextEnabled = false;
        showVIZImageEnabled = false;
        showOCRScanTimeEnabled = false;
        touchToFocusEnabled = true;
        // The default buttons are passport, then ID card, in that order. The allowed types start
        // as an empty list rather than null.
        documentTypeButtons = new ArrayList<>();
        documentTypeButtons.add(DocumentType.PASSPORT);
        documentTypeButtons.add(DocumentType.IDENTITY_CARD_TD1);
        allowedDocumentTypes = new ArrayList<>();
    }

    @NonNull
    public List<DocumentType> getAllowedDocumentTypes() {
        // When the field is null, each call returns a new empty list, so changes to it are lost.
        // Otherwise the stored list itself is returned, and changes to it affect this
        // configuration.
        return allowedDocumentTypes == null ? new ArrayList<DocumentType>() : allowedDocumentTypes;
    }

    @NonNull
    public Diligence getDiligence() {
        return diligence;
    }

    @NonNull
    public MRZCorrectnessMode getMRZCorrectnessMode() {
        return mrzCorrectnessMode;
    }

    @NonNull
    public MRZResultMode getMRZResultMode() {
        return mrzResultMode;
    }

    public long getOCRTimeout() {
        return ocrTimeout;
    }

    @NonNull
    public List<DocumentType> getShownDocumentTypeButtons() {
        // Same rule as getAllowedDocumentTypes: a new empty list when the field is null, otherwise
        // the stored list itself.
        return documentTypeButtons == null ? new ArrayList<DocumentType>() : documentTypeButtons;
    }

    public boolean isCheckMRZAssumptionsEnabled() {
        return checkMRZAssumptionsEnabled;
    }

    public boolean isCheckMRZCheckDigitsEnabled() {
        return checkMRZCheckDigitsEnabled;
    }

    public boolean isCheckMRZFieldScoresEnabled() {
        return checkMRZFieldScoresEnabled;
    }

    public boolean isCommitSessionEnabled() {
        return commitSessionEnabled;
    }

    public boolean isManualInputEnabled() {
        return manualInputEnabled;
    }

    public boolean isShowMRZFieldImagesEnabled() {
        return showMRZFieldImagesEnabled;
    }

    public boolean isShowMRZImageEnabled() {
        return showMRZImageEnabled;
    }

    public boolean isShowMRZTextEnabled() {
        return showMRZTextEnabled;
    }

    public boolean isShowOCRScanTimeEnabled() {
        return showOCRScanTimeEnabled;
    }

    public boolean isShowVIZImageEnabled() {
        return showVIZImageEnabled;
    }

    public boolean isTouchToFocusEnabled() {
        return touchToFocusEnabled;
    }

    /**
     * This method can be used to limit the document types of documents that can be scanned.
     * Default: empty list.
     *
     * @param types - The allowed document types to be scanned.
     */
    @NonNull
    public MRZConfiguration setAllowedDocumentTypes(@Nullable DocumentType... types) {
        // A null array stores null. Otherwise Arrays.asList wraps the array without copying, so
        // the stored list has a fixed size and reflects later writes to that array.
        return setAllowedDocumentTypes(types != null ? Arrays.asList(types) : null);
    }

    /**
     * This method can be used to set whether to assume that particular MRZ fields are either
     * strings or numbers.
     * Default true.
     * <p>
     * <b>DO NOT DISABLE IN PRODUCTION, UNLESS YOU KNOW WHAT YOU ARE DOING!</b>
     *
     * @param checkMRZAssumptionsEnabled - Enable assumptions.
     */
    @NonNull
    public MRZConfiguration setCheckMRZAssumptionsEnabled(boolean checkMRZAssumptionsEnabled) {
        this.checkMRZAssumptionsEnabled = checkMRZAssumptionsEnabled;
        return this;
    }

    /**
     * This method can be used to set whether to enable MRZ check digit calculation using
     * ICAO 9303.
     * Default true.
     * <p>
     * <b>DO NOT DISABLE IN PRODUCTION, UNLESS YOU KNOW WHAT YOU ARE DOING!</b>
     *
     * @param checkMRZCheckDigitsEnabled - Enables the calculating of MRZ check digits.
     */
    @NonNull
    public MRZConfiguration setCheckMRZCheckDigitsEnabled(boolean checkMRZCheckDigitsEnabled) {
        this.checkMRZCheckDigitsEnabled = checkMRZCheckDigitsEnabled;
        return this;
    }

    /**
     * This method can be used to discard results if the recognition score is too low.
     * Default true.
     * <p>
     * <b>DO NOT DISABLE IN PRODUCTION, UNLESS YOU KNOW WHAT YOU ARE DOING!</b>
     *
     * @param checkMRZFieldScoresEnabled - Enables checking the scores of the OCR.
     */
    @NonNull
    public MRZConfiguration setCheckMRZFieldScoresEnabled(boolean checkMRZFieldScoresEnabled) {
        this.checkMRZFieldScoresEnabled = checkMRZFieldScoresEnabled;
        return this;
    }

    /**
     * This method can be used to commit the servers side session.
     * Default false.
     *
     * @param commitSessionEnabled - Enabling the commit of the session.
     */
    @NonNull
    public MRZConfiguration setCommitSessionEnabled(boolean commitSessionEnabled) {
        this.commitSessionEnabled = commitSessionEnabled;
        return this;
    }

    /**
     * This method can be used to prevent invalid OCR results from being accepted.
     * Default MEDIUM.
     *
     * @param diligence - Levels: Low, medium, high.
     */
    @NonNull
    public MRZConfiguration setDiligence(@NonNull Diligence diligence) {
        this.diligence = diligence;
        return this;
    }

    /**
     * This method can be used to set the mrz correctness mode.
     * Default ALL.
     *
     * @param mrzCorrectnessMode - The correctness checks that should be applied.
     */
    @NonNull
    public MRZConfiguration setMRZCorrectnessMode(@NonNull MRZCorrectnessMode mrzCorrectnessMode) {
        this.mrzCorrectnessMode = mrzCorrectnessMode;
        return this;
    }

    /**
     * This method can be used to set the mrz result mode.
     * Default ALL.
     *
     * @param mrzResultMode - The amount of results that should be returned.
     */
    @NonNull
    public MRZConfiguration setMRZResultMode(@NonNull MRZResultMode mrzResultMode) {
        this.mrzResultMode = mrzResultMode;
        return this;
    }

    /**
     * This method can be used to enable manual input of the mrz fields.
     * Default false.
     *
     * @param manualInputEnabled - Enabling manual users input through an entry field.
     */
    @NonNull
    public MRZConfiguration setManualInputEnabled(boolean manualInputEnabled) {
        this.manualInputEnabled = manualInputEnabled;
        return this;
    }

    /**
     * This method can be used to set the OCR timeout in ms.
     * Default 0 ms.
     *
     * @param ocrTimeout - The scan timeout in ms.
     */
    @NonNull
    public MRZConfiguration setOCRTimeout(long ocrTimeout) {
        this.ocrTimeout = ocrTimeout;
        return this;
    }

    /**
     * This method can be used to show the images of the individual MRZ fields.
     * Default false.
     *
     * @param showMRZFieldImagesEnabled - Enables displaying the images themselves.
     */
    @NonNull
    public MRZConfiguration setShowMRZFieldImagesEnabled(boolean showMRZFieldImagesEnabled) {
        this.showMRZFieldImagesEnabled = showMRZFieldImagesEnabled;
        return this;
    }

    /**
     * This method can be used to show the original image from which the ocr data is extracted.
     * Default False.
     *
     * @param showMRZImageEnabled - Enables displaying the MRZ image.
     */
    @NonNull
    public MRZConfiguration setShowMRZImageEnabled(boolean showMRZImageEnabled) {
        this.showMRZImageEnabled = showMRZImageEnabled;
        return this;
    }

    /**
     * This method can be used to show the OCR text as it is returned by the OCR engine.
     * Default False.
     *
     * @param showMRZTextEnabled - Enables displaying the OCR text.
     */
    @NonNull
    public MRZConfiguration setShowMRZTextEnabled(boolean showMRZTextEnabled) {
        this.showMRZTextEnabled = showMRZTextEnabled;
        return this;
    }

    /**
     * This method can be used to show the time in ms taken to do the OCR.
     * Default False.
     *
     * @param showOCRScanTimeEnabled - Enables displaying scan time.
     */
    @NonNull
    public MRZConfiguration setShowOCRScanTimeEnabled(boolean showOCRScanTimeEnabled) {
        this.showOCRScanTimeEnabled = showOCRScanTimeEnabled;
        return this;
    }

    /**
     * This method can be used to show the original image from which the document data is extracted.
     * Default False.
     *
     * @param showVIZImageEnabled - Enables displaying the document face.
     */
    @NonNull
    public MRZConfiguration setShowVIZImageEnabled(boolean showVIZImageEnabled) {
        this.showVIZImageEnabled = showVIZImageEnabled;
        return this;
    }

    /**
     * This method can be used to allow the user to tap the screen to trigger a focus.
     * Default true.
     *
     * @param touchToFocusEnabled - Enables touching the screen to start focussing.
     */
    @NonNull
    public MRZConfiguration setTouchToFocusEnabled(boolean touchToFocusEnabled) {
        this.touchToFocusEnabled = touchToFocusEnabled;
        return this;
    }

    /**
     * This method can be used to set the document type buttons that will be shown.
     * Default: Passport and ID card.
     *
     * @param types - The document types buttons that will be shown.
     */
    @NonNull
    public MRZConfiguration setShownDocumentTypeButtons(@Nullable DocumentType... types) {
        // Same conversion as setAllowedDocumentTypes: a null array stores null, otherwise a
        // fixed-size list backed by the array.
        return setShownDocumentTypeButtons(types != null ? Arrays.asList(types) : null);
    }

    @NonNull
    public MRZConfiguration setAllowedDocumentTypes(@Nullable List<DocumentType> allowedDocumentTypes) {
        // A null list, or one holding any null element, stores null, which the getter then reports
        // as an empty list. Example: (PASSPORT, null) leaves no allowed types. A valid list is
        // stored without copying.
        if (allowedDocumentTypes == null || allowedDocumentTypes.contains(null)) {
            this.allowedDocumentTypes = null;
        } else {
            this.allowedDocumentTypes = allowedDocumentTypes;
        }
        return this;
    }

    @NonNull
    public MRZConfiguration setShownDocumentTypeButtons(@Nullable List<DocumentType> documentTypeButtons) {
        // A null list, or one with any null element, stores null, so no buttons are reported. A
        // valid list is kept as given and is not copied.
        if (documentTypeButtons == null || documentTypeButtons.contains(null)) {
            this.documentTypeButtons = null;
        } else {
            this.documentTypeButtons = documentTypeButtons;
        }
        return this;
    }
}
