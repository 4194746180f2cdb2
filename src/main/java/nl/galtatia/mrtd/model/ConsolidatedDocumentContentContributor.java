/*
 * Copies the fields of a session's chip content into the consolidated identity data, wrapping each
 * in a value with chip confidence and source. contributeTo reads the content once and sends the
 * common fields first. It then sends the fields that only the ICAO or driving-licence subtype has.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * Contributes what the chip gave (the session's document content) to the consolidated identity
 * data, with full confidence and the chip as source, so it outweighs what the camera read.
 */
public class ConsolidatedDocumentContentContributor {

    /**
     * One full-confidence value and one shared source object are reused for every contribution.
     */
    private static final float CHIP_CONFIDENCE = 1.0f;
    private static final ConsolidatedValue.Source CHIP = new ConsolidatedValue.Source(ConsolidatedValue.SourceType.CHIP, "NFC");

    /**
     * Only static use: the private constructor stops instances.
     */
    private ConsolidatedDocumentContentContributor() {
    }

    public static void contributeTo(final ConsolidatedIdentityData consolidatedIdentityData, final ReadIDSession session) {
        final DocumentContent content = session.getDocumentContent();
        // Nothing read yet contributes nothing.
        if (content == null) {
            return;
        }
        consolidatedIdentityData.contributeToDocumentNumber(value(content.getDocumentNumber()));
        consolidatedIdentityData.contributeToDateOfBirth(value(content.getDateOfBirth()));
        consolidatedIdentityData.contributeToDateOfExpiry(value(content.getDateOfExpiry()));
        consolidatedIdentityData.contributeToIssuingCountry(value(content.getIssuingCountry()));
        consolidatedIdentityData.contributeToPrimaryIdentifier(value(content.getPrimaryIdentifier()));
        consolidatedIdentityData.contributeToSecondaryIdentifier(value(content.getSecondaryIdentifier()));
        consolidatedIdentityData.contributeToNameOfHolder(value(content.getNameOfHolder()));
        // The personal number alone is skipped when empty as well as null; other fields pass an
        // empty string through as a value.
        final String personalNumber = content.getPersonalNumber();
        if (personalNumber != null && !personalNumber.isEmpty()) {
            consolidatedIdentityData.contributeToPersonalNumber(value(personalNumber));
        }
        // Content of any other subtype contributes only the common fields above.
        if (content instanceof ICAODocumentContent) {
            final ICAODocumentContent icao = (ICAODocumentContent) content;
            consolidatedIdentityData.contributeToDocumentCode(value(icao.getDocumentCode()));
            consolidatedIdentityData.contributeToNationality(value(icao.getNationality()));
            consolidatedIdentityData.contributeToGender(value(icao.getGender()));
        } else if (content instanceof EDLDocumentContent) {
            consolidatedIdentityData.contributeToPlaceOfBirth(value(((EDLDocumentContent) content).getPlaceOfBirth()));
        }
    }

    /**
     * Null maps to null, so a field absent from the chip reaches the matching contribute call as
     * null instead of a value.
     */
    private static <T extends Serializable> ConsolidatedValue<T> value(final T value) {
        return value == null ? null : new ConsolidatedValue<>(value, CHIP_CONFIDENCE, CHIP);
    }
}
