/*
 * Wraps one mutable document content given to the constructor and writes each field into it
 * through the content's own setters. Subclasses add the fields of their document type and reach
 * the same content through the protected field. build() may be called more than once, each time
 * reflecting the fields set up to then.
 */
package nl.galtatia.mrtd.model;

import java.util.Collection;
import java.util.Date;

/**
 * Fills a document content one field at a time while the chip is read. Each with... call sets the
 * field on the content being built and returns this builder (typed as the concrete builder);
 * build() hands out a copy, so later calls don't change a content already handed out.
 */
public abstract class DocumentContentBuilder<C extends DocumentContent, B extends DocumentContentBuilder<C, B>> {

    /**
     * The content object passed in, not a copy: whoever supplied it sees every with... call, and
     * subclass builders write to it directly.
     */
    protected final C content;

    protected DocumentContentBuilder(C content) {
        this.content = content;
    }

    /**
     * The cast is unchecked and erased at run time. It holds because each subclass names itself as
     * B, as EDLDocumentContentBuilder and ICAODocumentContentBuilder do; a subclass naming another
     * builder type would fail only where a caller uses the result.
     */
    @SuppressWarnings("unchecked")
    protected final B self() {
        return (B) this;
    }

    public B withDataGroupNumbers(Collection<Integer> dataGroupNumbers) {
        content.setDataGroupNumbers(dataGroupNumbers);
        return self();
    }

    public B withLDSVersion(String ldsVersion) {
        content.setLDSVersion(ldsVersion);
        return self();
    }

    public B withPrimaryIdentifier(String primaryIdentifier) {
        content.setPrimaryIdentifier(primaryIdentifier);
        return self();
    }

    public B withSecondaryIdentifier(String secondaryIdentifier) {
        content.setSecondaryIdentifier(secondaryIdentifier);
        return self();
    }

    public B withNameOfHolder(String nameOfHolder) {
        content.setNameOfHolder(nameOfHolder);
        return self();
    }

    public B withDateOfBirth(String dateOfBirth) {
        content.setDateOfBirth(dateOfBirth);
        return self();
    }

    public B withFullDateOfBirth(Date fullDateOfBirth) {
        content.setFullDateOfBirth(fullDateOfBirth);
        return self();
    }

    public B withInterpretedDateOfBirth(String interpretedDateOfBirth) {
        content.setInterpretedDateOfBirth(interpretedDateOfBirth);
        return self();
    }

    public B withDocumentNumber(String documentNumber) {
        content.setDocumentNumber(documentNumber);
        return self();
    }

    public B withIssuingCountry(String issuingCountry) {
        content.setIssuingCountry(issuingCountry);
        return self();
    }

    public B withInterpretedIssuingCountry(String interpretedIssuingCountry) {
        content.setInterpretedIssuingCountry(interpretedIssuingCountry);
        return self();
    }

    public B withDateOfIssue(String dateOfIssue) {
        content.setDateOfIssue(dateOfIssue);
        return self();
    }

    public B withInterpretedDateOfIssue(String interpretedDateOfIssue) {
        content.setInterpretedDateOfIssue(interpretedDateOfIssue);
        return self();
    }

    public B withDateOfExpiry(String dateOfExpiry) {
        content.setDateOfExpiry(dateOfExpiry);
        return self();
    }

    public B withInterpretedDateOfExpiry(String interpretedDateOfExpiry) {
        content.setInterpretedDateOfExpiry(interpretedDateOfExpiry);
        return self();
    }

    public B withIssuingAuthority(String issuingAuthority) {
        content.setIssuingAuthority(issuingAuthority);
        return self();
    }

    public B withPersonalNumber(String personalNumber) {
        content.setPersonalNumber(personalNumber);
        return self();
    }

    /**
     * Images are added one call at a time, so replacing earlier face images means calling
     * clearFaceImages before the new withFaceImage calls; the same goes for signature images.
     */
    public B clearFaceImages() {
        content.clearFaceImages();
        return self();
    }

    public B withFaceImage(FaceImage faceImage) {
        content.addFaceImage(faceImage);
        return self();
    }

    public B clearSignatureImages() {
        content.clearSignatureImages();
        return self();
    }

    public B withSignatureImage(Image signatureImage) {
        content.addSignatureImage(signatureImage);
        return self();
    }

    /**
     * copy() is declared to return DocumentContent; the cast to C holds because both subtype copy
     * methods create an instance of their own class.
     */
    @SuppressWarnings("unchecked")
    public C build() {
        return (C) content.copy();
    }
}
