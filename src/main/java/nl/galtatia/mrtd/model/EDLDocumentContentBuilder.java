/*
 * Extends the base builder with the fields only driving-licence content has, each written straight
 * into the wrapped content. These methods return this, typed as this class, and the base methods
 * return the same type through B, so both kinds of call chain in any order.
 */
package nl.galtatia.mrtd.model;

import java.util.Date;

/**
 * Builds the content of a European driving licence from its chip's data groups (DG1, DG5, DG6,
 * DG11, DG12).
 */
public class EDLDocumentContentBuilder extends DocumentContentBuilder<EDLDocumentContent, EDLDocumentContentBuilder> {

    public EDLDocumentContentBuilder(EDLDocumentContent content) {
        super(content);
    }

    public EDLDocumentContentBuilder withFullDateOfIssue(Date fullDateOfIssue) {
        content.setFullDateOfIssue(fullDateOfIssue);
        return this;
    }

    public EDLDocumentContentBuilder withFullDateOfExpiry(Date fullDateOfExpiry) {
        content.setFullDateOfExpiry(fullDateOfExpiry);
        return this;
    }

    public EDLDocumentContentBuilder withPlaceOfBirth(String placeOfBirth) {
        content.setPlaceOfBirth(placeOfBirth);
        return this;
    }

    public EDLDocumentContentBuilder withPlaceOfBirthAlt(String placeOfBirthAlt) {
        content.setPlaceOfBirthAlt(placeOfBirthAlt);
        return this;
    }

    public EDLDocumentContentBuilder withCountryOfBirth(String countryOfBirth) {
        content.setCountryOfBirth(countryOfBirth);
        return this;
    }

    public EDLDocumentContentBuilder withSAIString(String SAIString) {
        content.setSAIString(SAIString);
        return this;
    }

    public EDLDocumentContentBuilder withSAIType(Integer SAIType) {
        content.setSAIType(SAIType);
        return this;
    }

    /**
     * Categories accumulate on the content's live list; clear first when the whole set is to be
     * replaced.
     */
    public EDLDocumentContentBuilder clearCategories() {
        content.getCategories().clear();
        return this;
    }

    /**
     * The category is appended as given, null included. A later build() copies the list, so
     * contents built earlier keep their own categories.
     */
    public EDLDocumentContentBuilder withCategory(CategoryInfo category) {
        content.getCategories().add(category);
        return this;
    }
}
