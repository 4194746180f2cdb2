/*
 * Abstract holder for data read from a travel document: identity strings, raw and interpreted
 * dates and issuing country, a parsed birth date, data group numbers, and lists of face and
 * signature images, all tagged with a DocumentType fixed at construction. Subclasses supply copy.
 * Callers fill it through setters. The image lists grow only through the add methods and empty
 * only through the clear methods, because their getters return read-only views. The data group
 * list is copied both on the way in and on the way out.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract data structure containing the travel document data.
 */
public abstract class DocumentContent
        implements
            Serializable {

    //--------------------------------------------------------------------------
    // Serialization
    //--------------------------------------------------------------------------
    private static final long
                             serialVersionUID = -506331254945120478L;

    //--------------------------------------------------------------------------
    // Instance variables
    //--------------------------------------------------------------------------
    private String           dateOfBirth;
    private String           dateOfExpiry;
    private String           dateOfIssue;
    private String           documentNumber;
    private Date             fullDateOfBirth;
    /**
     * The interpreted fields are kept apart from their raw counterparts and are set only through
     * their own setters; nothing here derives one from the other.
     */
    private String           interpretedDateOfBirth;
    private String           interpretedDateOfExpiry;
    private String           interpretedDateOfIssue;
    private String           interpretedIssuingCountry;
    private String           issuingAuthority;
    private String           issuingCountry;
    private String           ldsVersion;
    private String           nameOfHolder;
    private String           personalNumber;
    private String           primaryIdentifier;
    private String           secondaryIdentifier;

    /**
     * Initialised empty, so getters and add calls work before any setter has run.
     */
    private List<Integer>    dataGroupNumbers = new ArrayList<Integer>();
    private List<FaceImage>  faceImages = new LinkedList<FaceImage>();
    private List<Image>      signatureImages = new LinkedList<Image>();

    /**
     * Set only by the constructor; there is no setter for it.
     */
    private DocumentType     documentType;

    //--------------------------------------------------------------------------
    // Class methods
    //--------------------------------------------------------------------------
    private DocumentContent() { }

    /**
     * The only way to build an instance, because the no-argument constructor is private.
     * Subclasses must pass a document type; nothing here checks it for null.
     */
    public DocumentContent(DocumentType documentType) {
        this();
        this.documentType = documentType;
    }

    /**
     * Appends without any checks, so null and repeated images are kept, in insertion order.
     */
    public void addFaceImage(FaceImage faceImage) {
        faceImages.add(faceImage);
    }

    public void addSignatureImage(Image signatureImage) {
        signatureImages.add(signatureImage);
    }

    public void clearFaceImages() {
        faceImages.clear();
    }

    public void clearSignatureImages() {
        signatureImages.clear();
    }

    /**
     * Each subclass decides how deep its copy goes.
     */
    public abstract DocumentContent copy();

    /**
     * Requires an exact class match and compares only nine fields: dateOfBirth, dateOfExpiry,
     * documentNumber, fullDateOfBirth, issuingCountry, nameOfHolder, personalNumber,
     * primaryIdentifier and secondaryIdentifier. Two instances that differ only in document type,
     * date of issue, issuing authority, LDS version, interpreted values, data groups or images are
     * equal. It compares the stored nameOfHolder, not the name that getNameOfHolder builds.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DocumentContent other = (DocumentContent) obj;
        if (dateOfBirth == null) {
            if (other.dateOfBirth != null)
                return false;
        } else if (!dateOfBirth.equals(other.dateOfBirth))
            return false;
        if (dateOfExpiry == null) {
            if (other.dateOfExpiry != null)
                return false;
        } else if (!dateOfExpiry.equals(other.dateOfExpiry))
            return false;
        if (documentNumber == null) {
            if (other.documentNumber != null)
                return false;
        } else if (!documentNumber.equals(other.documentNumber))
            return false;
        if (fullDateOfBirth == null) {
            if (other.fullDateOfBirth != null)
                return false;
        } else if (!fullDateOfBirth.equals(other.fullDateOfBirth))
            return false;
        if (issuingCountry == null) {
            if (other.issuingCountry != null)
                return false;
        } else if (!issuingCountry.equals(other.issuingCountry))
            return false;
        if (nameOfHolder == null) {
            if (other.nameOfHolder != null)
                return false;
        } else if (!nameOfHolder.equals(other.nameOfHolder))
            return false;
        if (personalNumber == null) {
            if (other.personalNumber != null)
                return false;
        } else if (!personalNumber.equals(other.personalNumber))
            return false;
        if (primaryIdentifier == null) {
            if (other.primaryIdentifier != null)
                return false;
        } else if (!primaryIdentifier.equals(other.primaryIdentifier))
            return false;
        if (secondaryIdentifier == null) {
            if (other.secondaryIdentifier != null)
                return false;
        } else if (!secondaryIdentifier.equals(other.secondaryIdentifier))
            return false;
        return true;
    }

    /**
     * Returns a new list on each call, so changes the caller makes to it do not reach this object.
     */
    public List<Integer> getDataGroupNumbers() {
        return new ArrayList<Integer>(dataGroupNumbers);
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    /**
     * A read-only view backed by the live list. Later addFaceImage or clearFaceImages calls show
     * through it, and writes through the view throw UnsupportedOperationException.
     */
    public List<FaceImage> getFaceImages() {
        return Collections.unmodifiableList(faceImages);
    }

    public Date getFullDateOfBirth() {
        return fullDateOfBirth;
    }

    public String getInterpretedDateOfBirth() {
        return interpretedDateOfBirth;
    }

    public String getInterpretedDateOfExpiry() {
        return interpretedDateOfExpiry;
    }

    public String getInterpretedDateOfIssue() {
        return interpretedDateOfIssue;
    }

    public String getInterpretedIssuingCountry() {
        return interpretedIssuingCountry;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public String getIssuingCountry() {
        return issuingCountry;
    }

    public String getLDSVersion() {
        return ldsVersion;
    }

    public String getNameOfHolder() {
        /*
         * Construct the name of holder from primary and secondary identifiers,
         * if not explicitly set.
         */
        String nameOfHolder = this.nameOfHolder;
        // Falls back to the identifiers only when no explicit name is stored and at least one
        // identifier is set. With primary "DOE" and secondary "JOHN" the result is "DOE, JOHN".
        // With only "JOHN", or with an empty primary, the result is "JOHN", because the separator
        // is added only after a non-empty builder. The built name is not stored, so each call
        // reflects the current identifiers.
        if (nameOfHolder == null &&
            (primaryIdentifier != null || secondaryIdentifier != null)) {
            StringBuilder sb = new StringBuilder();
            if (primaryIdentifier != null) {
                sb.append(primaryIdentifier);
            }
            if (secondaryIdentifier != null) {
                if (sb.length() != 0) { sb.append(", "); }
                sb.append(secondaryIdentifier);
            }
            nameOfHolder = sb.toString();
        }
        // Null when neither the name nor either identifier is set.
        return nameOfHolder;
    }

    public String getPersonalNumber() {
        return personalNumber;
    }

    public String getPrimaryIdentifier() {
        return primaryIdentifier;
    }

    public String getSecondaryIdentifier() {
        return secondaryIdentifier;
    }

    /**
     * Behaves like getFaceImages: a live read-only view, here of the signature images.
     */
    public List<Image> getSignatureImages() {
        return Collections.unmodifiableList(signatureImages);
    }

    /**
     * Uses the same nine fields as equals, so equal instances always get equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((dateOfBirth == null) ? 0 : dateOfBirth.hashCode());
        result = prime * result
                + ((dateOfExpiry == null) ? 0 : dateOfExpiry.hashCode());
        result = prime * result
                + ((documentNumber == null) ? 0 : documentNumber.hashCode());
        result = prime * result
                + ((fullDateOfBirth == null) ? 0 : fullDateOfBirth.hashCode());
        result = prime * result
                + ((issuingCountry == null) ? 0 : issuingCountry.hashCode());
        result = prime * result
                + ((nameOfHolder == null) ? 0 : nameOfHolder.hashCode());
        result = prime * result
                + ((personalNumber == null) ? 0 : personalNumber.hashCode());
        result = prime * result + ((primaryIdentifier == null) ? 0
                : primaryIdentifier.hashCode());
        result = prime * result + ((secondaryIdentifier == null) ? 0
                : secondaryIdentifier.hashCode());
        return result;
    }

    /**
     * Copies the given collection, so later changes to it are not seen here. A null argument makes
     * the ArrayList constructor throw NullPointerException.
     */
    public void setDataGroupNumbers(Collection<Integer> dataGroupNumbers) {
        this.dataGroupNumbers = new ArrayList<Integer>(dataGroupNumbers);
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDateOfExpiry(String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setFullDateOfBirth(Date fullDateOfBirth) {
        this.fullDateOfBirth = fullDateOfBirth;
    }

    public void setInterpretedDateOfBirth(String interpretedDateOfBirth) {
        this.interpretedDateOfBirth = interpretedDateOfBirth;
    }

    public void setInterpretedDateOfExpiry(String interpretedDateOfExpiry) {
        this.interpretedDateOfExpiry = interpretedDateOfExpiry;
    }

    public void setInterpretedDateOfIssue(String interpretedDateOfIssue) {
        this.interpretedDateOfIssue = interpretedDateOfIssue;
    }

    public void setInterpretedIssuingCountry(String interpretedIssuingCountry) {
        this.interpretedIssuingCountry = interpretedIssuingCountry;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    public void setIssuingCountry(String issuingCountry) {
        this.issuingCountry = issuingCountry;
    }

    public void setLDSVersion(String ldsVersion) {
        this.ldsVersion = ldsVersion;
    }

    /**
     * An explicit name, even an empty string, takes precedence over the identifiers in
     * getNameOfHolder. Setting null brings back the derived name.
     */
    public void setNameOfHolder(String nameOfHolder) {
        this.nameOfHolder = nameOfHolder;
    }

    public void setPersonalNumber(String personalNumber) {
        this.personalNumber = personalNumber;
    }

    public void setPrimaryIdentifier(String primaryIdentifier) {
        this.primaryIdentifier = primaryIdentifier;
    }

    public void setSecondaryIdentifier(String secondaryIdentifier) {
        this.secondaryIdentifier = secondaryIdentifier;
    }

    /**
     * Lists only the identity, date, number and country fields. Date of issue, issuing authority,
     * LDS version, document type, data groups and images are left out.
     */
    @Override
    public String toString() {
        return "DocumentContent [nameOfHolder: " + nameOfHolder
               + ", primaryIdentifier: " + primaryIdentifier
               + ", secondaryIdentifier: " + secondaryIdentifier
               + ", dateOfBirth: " + dateOfBirth
               + ", fullDateOfBirth: " + fullDateOfBirth
               + ", interpretedDateOfBirth: " + interpretedDateOfBirth
               + ", dateOfExpiry: " + dateOfExpiry
               + ", interpretedDateOfExpiry: " + interpretedDateOfExpiry
               + ", documentNumber: " + documentNumber
               + ", personalNumber: " + personalNumber
               + ", issuingCountry: " + issuingCountry
               + ", interpretedIssuingCountry: " + interpretedIssuingCountry
               + "]";
    }
}
