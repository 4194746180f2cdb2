/*
 * Extends the base builder with the ICAO-only fields, each written straight into the wrapped
 * content. The methods return this, typed as this class to match B, so they chain freely with the
 * base methods. build() then snapshots the content, copying its lists.
 */
package nl.galtatia.mrtd.model;

import java.util.List;

/**
 * Builds the content of an ICAO document from its chip's data groups (DG1, DG2, DG7, DG11, DG12).
 */
public class ICAODocumentContentBuilder extends DocumentContentBuilder<ICAODocumentContent, ICAODocumentContentBuilder> {

    public ICAODocumentContentBuilder(ICAODocumentContent content) {
        super(content);
    }

    public ICAODocumentContentBuilder withUnicodeVersion(String unicodeVersion) {
        content.setUnicodeVersion(unicodeVersion);
        return this;
    }

    /**
     * Sets only the MRZ form of the identifier. The base withPrimaryIdentifier sets the other one,
     * so a caller wanting both must call both.
     */
    public ICAODocumentContentBuilder withMRZPrimaryIdentifier(String mrzPrimaryIdentifier) {
        content.setMRZPrimaryIdentifier(mrzPrimaryIdentifier);
        return this;
    }

    public ICAODocumentContentBuilder withMRZSecondaryIdentifier(String mrzSecondaryIdentifier) {
        content.setMRZSecondaryIdentifier(mrzSecondaryIdentifier);
        return this;
    }

    public ICAODocumentContentBuilder withInterpretedNationality(String interpretedNationality) {
        content.setInterpretedNationality(interpretedNationality);
        return this;
    }

    /**
     * Null is accepted and stored as is.
     */
    public ICAODocumentContentBuilder withGender(ICAODocumentContent.Gender gender) {
        content.setGender(gender);
        return this;
    }

    public ICAODocumentContentBuilder withDocumentCode(String documentCode) {
        content.setDocumentCode(documentCode);
        return this;
    }

    public ICAODocumentContentBuilder withNationality(String nationality) {
        content.setNationality(nationality);
        return this;
    }

    /**
     * Stored verbatim; nothing here checks it against the document number or dates set by other
     * calls.
     */
    public ICAODocumentContentBuilder withMRZString(String mrzString) {
        content.setMRZString(mrzString);
        return this;
    }

    public ICAODocumentContentBuilder withCustodianInformation(String custodianInformation) {
        content.setCustodianInformation(custodianInformation);
        return this;
    }

    /**
     * The list goes into the content by reference. Edits the caller makes before build() show up
     * in the built content, and edits after it do not, because build() copies the list.
     */
    public ICAODocumentContentBuilder withOtherNames(List<String> otherNames) {
        content.setOtherNames(otherNames);
        return this;
    }

    public ICAODocumentContentBuilder withPermanentAddress(List<String> permanentAddress) {
        content.setPermanentAddress(permanentAddress);
        return this;
    }

    public ICAODocumentContentBuilder withPlaceOfBirth(List<String> placeOfBirth) {
        content.setPlaceOfBirth(placeOfBirth);
        return this;
    }

    public ICAODocumentContentBuilder withProfession(String profession) {
        content.setProfession(profession);
        return this;
    }

    public ICAODocumentContentBuilder withTelephone(String telephone) {
        content.setTelephone(telephone);
        return this;
    }

    public ICAODocumentContentBuilder withTitle(String title) {
        content.setTitle(title);
        return this;
    }
}
