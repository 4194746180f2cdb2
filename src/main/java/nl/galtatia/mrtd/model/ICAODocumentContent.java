/*
 * Adds the ICAO travel-document fields to the shared document content and fixes its type to
 * ICAO_MRTD. The setters store values as given, lists included, while copy() builds a new instance
 * with fresh lists. ICAODocumentContentBuilder.build() therefore hands out content that later list
 * changes do not reach. Any field added here or in the base class has to be added to copy() too,
 * or built content loses it.
 */
package nl.galtatia.mrtd.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The content read from an ICAO travel document's chip.
 */
public class ICAODocumentContent extends DocumentContent {

    /**
     * The gender field may also be null, which the consolidated contributor passes on as a null
     * contribution.
     */
    public enum Gender {
        MALE, FEMALE, UNKNOWN, UNSPECIFIED
    }

    private String unicodeVersion;
    /**
     * Kept apart from the base primary and secondary identifiers; nothing here keeps the two pairs
     * in step.
     */
    private String mrzPrimaryIdentifier;
    private String mrzSecondaryIdentifier;
    private String interpretedNationality;
    private Gender gender;
    private String documentCode;
    private String nationality;
    private String mrzString;
    private String custodianInformation;
    /**
     * These lists start out null, unlike the driving-licence category list, so callers of the
     * getters must handle null.
     */
    private List<String> otherNames;
    private List<String> permanentAddress;
    private List<String> placeOfBirth;
    private String profession;
    private String telephone;
    private String title;

    public ICAODocumentContent() {
        super(DocumentType.ICAO_MRTD);
    }

    @Override
    public DocumentContent copy() {
        ICAODocumentContent copy = new ICAODocumentContent();
        // The copy refers to the same image instances, re-added one by one.
        for (FaceImage faceImage : getFaceImages()) {
            copy.addFaceImage(faceImage);
        }
        for (Image signatureImage : getSignatureImages()) {
            copy.addSignatureImage(signatureImage);
        }
        copy.setDataGroupNumbers(getDataGroupNumbers());
        copy.setDateOfBirth(getDateOfBirth());
        copy.setDateOfExpiry(getDateOfExpiry());
        copy.setDateOfIssue(getDateOfIssue());
        copy.setDocumentNumber(getDocumentNumber());
        copy.setFullDateOfBirth(getFullDateOfBirth());
        copy.setInterpretedDateOfBirth(getInterpretedDateOfBirth());
        copy.setInterpretedDateOfExpiry(getInterpretedDateOfExpiry());
        copy.setInterpretedDateOfIssue(getInterpretedDateOfIssue());
        copy.setInterpretedIssuingCountry(getInterpretedIssuingCountry());
        copy.setIssuingAuthority(getIssuingAuthority());
        copy.setIssuingCountry(getIssuingCountry());
        copy.setLDSVersion(getLDSVersion());
        copy.setNameOfHolder(getNameOfHolder());
        copy.setPersonalNumber(getPersonalNumber());
        copy.setPrimaryIdentifier(getPrimaryIdentifier());
        copy.setSecondaryIdentifier(getSecondaryIdentifier());
        // Strings and the Gender constant are immutable, so plain assignment is enough for the
        // remaining fields.
        copy.unicodeVersion = unicodeVersion;
        copy.mrzPrimaryIdentifier = mrzPrimaryIdentifier;
        copy.mrzSecondaryIdentifier = mrzSecondaryIdentifier;
        copy.interpretedNationality = interpretedNationality;
        copy.gender = gender;
        copy.documentCode = documentCode;
        copy.nationality = nationality;
        copy.mrzString = mrzString;
        copy.custodianInformation = custodianInformation;
        // Each list is copied into a new ArrayList, and null stays null. For example, an
        // otherNames list of two names gives the copy its own two-element list, so adding a third
        // to the original afterwards leaves the copy at two.
        copy.otherNames = otherNames == null ? null : new ArrayList<String>(otherNames);
        copy.permanentAddress = permanentAddress == null ? null : new ArrayList<String>(permanentAddress);
        copy.placeOfBirth = placeOfBirth == null ? null : new ArrayList<String>(placeOfBirth);
        copy.profession = profession;
        copy.telephone = telephone;
        copy.title = title;
        return copy;
    }

    public String getUnicodeVersion() { return unicodeVersion; }
    public void setUnicodeVersion(String unicodeVersion) { this.unicodeVersion = unicodeVersion; }
    public String getMRZPrimaryIdentifier() { return mrzPrimaryIdentifier; }
    public void setMRZPrimaryIdentifier(String mrzPrimaryIdentifier) { this.mrzPrimaryIdentifier = mrzPrimaryIdentifier; }
    public String getMRZSecondaryIdentifier() { return mrzSecondaryIdentifier; }
    public void setMRZSecondaryIdentifier(String mrzSecondaryIdentifier) { this.mrzSecondaryIdentifier = mrzSecondaryIdentifier; }
    public String getInterpretedNationality() { return interpretedNationality; }
    public void setInterpretedNationality(String interpretedNationality) { this.interpretedNationality = interpretedNationality; }
    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }
    public String getDocumentCode() { return documentCode; }
    public void setDocumentCode(String documentCode) { this.documentCode = documentCode; }
    public String getNationality() { return nationality; }
    public void setNationality(String nationality) { this.nationality = nationality; }
    /**
     * The MRZ string is kept verbatim; nothing here parses it or checks it against the other
     * fields.
     */
    public String getMRZString() { return mrzString; }
    public void setMRZString(String mrzString) { this.mrzString = mrzString; }
    public String getCustodianInformation() { return custodianInformation; }
    public void setCustodianInformation(String custodianInformation) { this.custodianInformation = custodianInformation; }
    /**
     * Returns the stored list, not a copy.
     */
    public List<String> getOtherNames() { return otherNames; }
    /**
     * Stores the caller's list itself, so changes the caller makes later show up here until a copy
     * is taken.
     */
    public void setOtherNames(List<String> otherNames) { this.otherNames = otherNames; }
    public List<String> getPermanentAddress() { return permanentAddress; }
    public void setPermanentAddress(List<String> permanentAddress) { this.permanentAddress = permanentAddress; }
    public List<String> getPlaceOfBirth() { return placeOfBirth; }
    public void setPlaceOfBirth(List<String> placeOfBirth) { this.placeOfBirth = placeOfBirth; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
