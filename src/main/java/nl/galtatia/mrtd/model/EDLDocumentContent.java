/*
 * Adds driving-licence fields to the shared document content and fixes its type to EU_EDL in the
 * constructor. copy() produces a new instance by running every base field through its getter and
 * setter and assigning this class's fields directly. EDLDocumentContentBuilder.build() relies on
 * it, so a field left out of copy() is lost from every built content.
 */
package nl.galtatia.mrtd.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The content read from a European driving licence's chip.
 */
public class EDLDocumentContent extends DocumentContent {

    private Date fullDateOfIssue;
    private Date fullDateOfExpiry;
    private String placeOfBirth;
    private String placeOfBirthAlt;
    private String countryOfBirth;
    /**
     * SAIString and SAIType are stored as given; nothing here ties one to the other.
     */
    private String SAIString;
    private Integer SAIType;
    /**
     * Created with the object and never replaced, so it is never null. getCategories hands out
     * this live list, which the builder clears and fills through.
     */
    private final List<CategoryInfo> categories = new ArrayList<CategoryInfo>();

    public EDLDocumentContent() {
        super(DocumentType.EU_EDL);
    }

    @Override
    public DocumentContent copy() {
        EDLDocumentContent copy = new EDLDocumentContent();
        // Image objects are re-added one by one; the copy refers to the same image instances as
        // this content.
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
        // Dates are assigned by reference, so this content and its copy share the same Date
        // objects.
        copy.fullDateOfIssue = fullDateOfIssue;
        copy.fullDateOfExpiry = fullDateOfExpiry;
        copy.placeOfBirth = placeOfBirth;
        copy.placeOfBirthAlt = placeOfBirthAlt;
        copy.countryOfBirth = countryOfBirth;
        copy.SAIString = SAIString;
        copy.SAIType = SAIType;
        // A new list holding the same CategoryInfo objects. Adding or clearing categories
        // afterwards on one content does not change the other, and the shared elements have no
        // setters.
        copy.categories.addAll(categories);
        return copy;
    }

    public Date getFullDateOfIssue() { return fullDateOfIssue; }
    public void setFullDateOfIssue(Date fullDateOfIssue) { this.fullDateOfIssue = fullDateOfIssue; }
    public Date getFullDateOfExpiry() { return fullDateOfExpiry; }
    public void setFullDateOfExpiry(Date fullDateOfExpiry) { this.fullDateOfExpiry = fullDateOfExpiry; }
    public String getPlaceOfBirth() { return placeOfBirth; }
    public void setPlaceOfBirth(String placeOfBirth) { this.placeOfBirth = placeOfBirth; }
    public String getPlaceOfBirthAlt() { return placeOfBirthAlt; }
    public void setPlaceOfBirthAlt(String placeOfBirthAlt) { this.placeOfBirthAlt = placeOfBirthAlt; }
    public String getCountryOfBirth() { return countryOfBirth; }
    public void setCountryOfBirth(String countryOfBirth) { this.countryOfBirth = countryOfBirth; }
    public String getSAIString() { return SAIString; }
    public void setSAIString(String SAIString) { this.SAIString = SAIString; }
    public Integer getSAIType() { return SAIType; }
    public void setSAIType(Integer SAIType) { this.SAIType = SAIType; }
    public List<CategoryInfo> getCategories() { return categories; }
}
