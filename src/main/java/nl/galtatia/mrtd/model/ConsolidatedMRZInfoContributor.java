/*
 * Copies the fields of a parsed MRZ into a ConsolidatedIdentityData and tags every value with the
 * same confidence and source. contributeTo is the only public method. contributeValue wraps each
 * non-null value, and genderFromGender maps the MRZ gender to the model's own enum. Problems never
 * reach the caller, because a null MRZ is ignored and any exception is logged.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.data.Gender;

import org.jmrtd.lds.icao.MRZInfo;

public class ConsolidatedMRZInfoContributor {

	private static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd.model");

	/**
	 * Holds only static helpers, so no instances are made.
	 */
	private ConsolidatedMRZInfoContributor() {
	}

	public static void contributeTo(final ConsolidatedIdentityData consolidatedIdentityData, final MRZInfo mrzInfo, final float confidence,
			final ConsolidatedValue.Source source) {
		if (mrzInfo == null) {
			return;
		}
		try {
			String primaryIdentifier = mrzInfo.getPrimaryIdentifier();
			String secondaryIdentifier = mrzInfo.getSecondaryIdentifier();
			if (primaryIdentifier != null) {
				// MRZ filler characters become spaces, so a secondary identifier of JOHN<PAUL is
				// stored as JOHN PAUL.
				primaryIdentifier = primaryIdentifier.replace("<", " ");
			}
			if (secondaryIdentifier != null) {
				secondaryIdentifier = secondaryIdentifier.replace("<", " ");
			}

			consolidatedIdentityData.contributeToDocumentCode(contributeValue(mrzInfo.getDocumentCode(), confidence, source));
			consolidatedIdentityData.contributeToDocumentNumber(contributeValue(mrzInfo.getDocumentNumber(), confidence, source));
			consolidatedIdentityData.contributeToDateOfExpiry(contributeValue(mrzInfo.getDateOfExpiry(), confidence, source));
			consolidatedIdentityData.contributeToIssuingCountry(contributeValue(mrzInfo.getIssuingState(), confidence, source));
			consolidatedIdentityData.contributeToNationality(contributeValue(mrzInfo.getNationality(), confidence, source));
			consolidatedIdentityData.contributeToPrimaryIdentifier(contributeValue(primaryIdentifier, confidence, source));
			consolidatedIdentityData.contributeToSecondaryIdentifier(contributeValue(secondaryIdentifier, confidence, source));
			final String personalNumber = mrzInfo.getPersonalNumber();
			// An empty personal number is skipped rather than contributed as an empty string.
			if (personalNumber != null && !personalNumber.isEmpty()) {
				consolidatedIdentityData.contributeToPersonalNumber(contributeValue(personalNumber, confidence, source));
			}
			consolidatedIdentityData.contributeToDateOfBirth(contributeValue(mrzInfo.getDateOfBirth(), confidence, source));
			consolidatedIdentityData.contributeToGender(contributeValue(genderFromGender(mrzInfo.getGender()), confidence, source));

			if (primaryIdentifier != null && secondaryIdentifier != null) {
				// Built from the cleaned identifiers, so SMITH and JOHN PAUL give SMITH JOHN PAUL.
				// If either identifier is null, no name is contributed.
				consolidatedIdentityData.contributeToNameOfHolder(contributeValue(primaryIdentifier + " " + secondaryIdentifier, confidence, source));
			}
		} catch (final Exception ex) {
			// Contributions made before the failure stay in the record, and the exception itself
			// is not logged.
			LOGGER.log(Level.WARNING, "MRZ Info could not be parsed, probably not a valid MRZ");
		}
	}

	private static <T extends Serializable> ConsolidatedValue<T> contributeValue(final T value, final float confidence, final ConsolidatedValue.Source source) {
		// A null value yields null, which the contributeTo methods still pass on to consolidate.
		if (value != null) {
			return new ConsolidatedValue<>(value, confidence, source);
		} else {
			return null;
		}
	}

	private static ICAODocumentContent.Gender genderFromGender(final Gender gender) {
		// Null input, or a constant not listed below, returns null.
		if (gender != null) {
			switch (gender) {
			case MALE:
				return ICAODocumentContent.Gender.MALE;
			case FEMALE:
				return ICAODocumentContent.Gender.FEMALE;
			case UNKNOWN:
				return ICAODocumentContent.Gender.UNKNOWN;
			case UNSPECIFIED:
				return ICAODocumentContent.Gender.UNSPECIFIED;
			}
		}
		return null;
	}
}
