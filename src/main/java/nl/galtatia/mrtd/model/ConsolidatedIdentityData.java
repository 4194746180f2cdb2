/*
 * Holds one identity record in which each document field and each check result is a
 * ConsolidatedValue that several sources can feed. Callers pass contributions through the
 * contributeTo methods, and each method hands its contribution to the matching field's
 * consolidate; ConsolidatedValue, not this class, decides how values are combined. The getters
 * return the live field objects, so changes made through them act on this record. copy builds a
 * new record from copies of every field. Three fields, the primary identifier, the selfie status
 * and the visual verification, can also be replaced outright through setters.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

public class ConsolidatedIdentityData implements Serializable {

    /**
     * Has the same serialVersionUID value as CAResult. Changing it makes records serialized
     * earlier unreadable by this class.
     */
    private static final long serialVersionUID = 37773234L;

	/**
	 * Identifies the approval status of an identity. The different possible
	 * values indicate whether the identity has been automatically, or
	 * manually resolved to be approved or disapproved.
	 */
	public static enum ApprovalStatus {

		DISAPPROVED_AUTOMATIC,
		DISAPPROVED_MANUAL,
		APPROVED_AUTOMATIC,
		APPROVED_MANUAL,
    }

	/**
	 * Indicates whether an optional element has succeeded.
	 */
	public static enum OptionalStatus {

		SUCCEEDED,
		FAILED,
		NOT_CHECKED,
		NOT_AVAILABLE,
	}

	/**
	 * Indicates whether a mandatory element has succeeded.
	 */
	public static enum MandatoryStatus {

		SUCCEEDED,
		FAILED,
		PENDING
	}

	/**
	 * Indicates whether a check has succeeded, failed or was not performed.
	 */
	public static enum Status {

		SUCCEEDED,
		FAILED,
		NOT_CHECKED,
	}

	/**
	 * Deprecated together with its contributeTo method and getter, yet copy still carries it over
	 * to the new record.
	 */
	@Deprecated
	private ConsolidatedValue<Character> documentType = new ConsolidatedValue<>();
    /**
     * Each field starts as a ConsolidatedValue built with no arguments, so contributeTo calls work
     * on a fresh record. Only the three setters can put null into a field.
     */
    private ConsolidatedValue<String> documentCode = new ConsolidatedValue<>();
    private ConsolidatedValue<String> documentNumber = new ConsolidatedValue<>();
    private ConsolidatedValue<String> dateOfExpiry = new ConsolidatedValue<>();
    private ConsolidatedValue<String> issuingCountry = new ConsolidatedValue<>();
    private ConsolidatedValue<String> primaryIdentifier = new ConsolidatedValue<>();
    private ConsolidatedValue<String> secondaryIdentifier = new ConsolidatedValue<>();
    private ConsolidatedValue<String> nameOfHolder = new ConsolidatedValue<>();
    private ConsolidatedValue<String> personalNumber = new ConsolidatedValue<>();
    private ConsolidatedValue<String> dateOfBirth = new ConsolidatedValue<>();
    private ConsolidatedValue<String> placeOfBirth = new ConsolidatedValue<>();
    private ConsolidatedValue<ICAODocumentContent.Gender> gender = new ConsolidatedValue<>();
    private ConsolidatedValue<String> nationality = new ConsolidatedValue<>();

    /**
     * Check results. chipVerification uses Status, chipCloneDetection uses OptionalStatus and
     * visualVerification uses ApprovalStatus.
     */
    private ConsolidatedValue<Status> chipVerification = new ConsolidatedValue<>();
    private ConsolidatedValue<OptionalStatus> chipCloneDetection = new ConsolidatedValue<>();
	private ConsolidatedValue<ApprovalStatus> visualVerification = new ConsolidatedValue<>();

    /**
     * selfieVerificationStatus uses MandatoryStatus; the profile string is kept beside it as a
     * separate consolidated value.
     */
    private ConsolidatedValue<MandatoryStatus> selfieVerificationStatus = new ConsolidatedValue<>();
    private ConsolidatedValue<String> selfieVerificationProfile = new ConsolidatedValue<>();

    /**
     * Needs no arguments because every field has an initializer, and copy relies on this to get
     * empty fields it can consolidate into.
     */
    public ConsolidatedIdentityData() {
	}

    public void contributeToChipCloneDetection(final ConsolidatedValue<OptionalStatus> chipCloneDetection) {
		// Hands the contribution to the existing value instead of replacing the field, so
		// successive contributions each go through ConsolidatedValue.consolidate, which decides
		// the result.
		this.chipCloneDetection.consolidate(chipCloneDetection);
	}

    public void contributeToChipVerification(final ConsolidatedValue<Status> chipVerification) {
		this.chipVerification.consolidate(chipVerification);
	}

    public void contributeToDateOfBirth(final ConsolidatedValue<String> dateOfBirth) {
		this.dateOfBirth.consolidate(dateOfBirth);
	}

    public void contributeToDateOfExpiry(final ConsolidatedValue<String> dateOfExpiry) {
		this.dateOfExpiry.consolidate(dateOfExpiry);
	}

    public void contributeToDocumentCode(final ConsolidatedValue<String> documentCode) {
		this.documentCode.consolidate(documentCode);
	}

    public void contributeToDocumentNumber(final ConsolidatedValue<String> documentNumber) {
		this.documentNumber.consolidate(documentNumber);
	}

	@Deprecated
    public void contributeToDocumentType(final ConsolidatedValue<Character> documentType) {
		this.documentType.consolidate(documentType);
	}

    public void contributeToGender(final ConsolidatedValue<ICAODocumentContent.Gender> gender) {
		this.gender.consolidate(gender);
	}

    public void contributeToIssuingCountry(final ConsolidatedValue<String> issuingCountry) {
		this.issuingCountry.consolidate(issuingCountry);
	}

    public void contributeToNameOfHolder(final ConsolidatedValue<String> nameOfHolder) {
		this.nameOfHolder.consolidate(nameOfHolder);
	}

    public void contributeToNationality(final ConsolidatedValue<String> nationality) {
		this.nationality.consolidate(nationality);
	}

    public void contributeToPersonalNumber(final ConsolidatedValue<String> personalNumber) {
		this.personalNumber.consolidate(personalNumber);
	}

    public void contributeToPlaceOfBirth(final ConsolidatedValue<String> placeOfBirth) {
		this.placeOfBirth.consolidate(placeOfBirth);
	}

    public void contributeToPrimaryIdentifier(final ConsolidatedValue<String> primaryIdentifier) {
		this.primaryIdentifier.consolidate(primaryIdentifier);
	}

    public void contributeToSecondaryIdentifier(final ConsolidatedValue<String> secondaryIdentifier) {
		this.secondaryIdentifier.consolidate(secondaryIdentifier);
	}

    public void contributeToSelfieVerificationProfile(final ConsolidatedValue<String> selfieVerificationProfile) {
		this.selfieVerificationProfile.consolidate(selfieVerificationProfile);
	}

    public void contributeToSelfieVerificationStatus(final ConsolidatedValue<MandatoryStatus> selfieVerificationStatus) {
		this.selfieVerificationStatus.consolidate(selfieVerificationStatus);
	}

    public void contributeToVisualVerification(final ConsolidatedValue<ApprovalStatus> visualVerification) {
		this.visualVerification.consolidate(visualVerification);
	}

	/**
	 * Three fields go through setters, so the new record holds those copies directly. The other
	 * fifteen are consolidated into the new record's own empty values, so their result depends on
	 * how consolidate treats an empty target.
	 */
	public ConsolidatedIdentityData copy() {
		final ConsolidatedIdentityData other = new ConsolidatedIdentityData();

		// setPrimaryIdentifyer is the deprecated alias and stores the copy just as
		// setPrimaryIdentifier would.
		other.setPrimaryIdentifyer(primaryIdentifier == null ? null : primaryIdentifier.copy());
		other.setSelfieVerificationStatus(selfieVerificationStatus == null ? null : selfieVerificationStatus.copy());
		other.setVisualVerification(visualVerification == null ? null : visualVerification.copy());
		// A field that a setter left null is passed on as null to consolidate; what happens then
		// is decided by ConsolidatedValue.
		other.contributeToChipCloneDetection(chipCloneDetection == null ? null : chipCloneDetection.copy());
		other.contributeToChipVerification(chipVerification == null ? null : chipVerification.copy());
		other.contributeToDateOfBirth(dateOfBirth == null ? null : dateOfBirth.copy());
		other.contributeToDateOfExpiry(dateOfExpiry == null ? null : dateOfExpiry.copy());
		other.contributeToDocumentCode(documentCode == null ? null : documentCode.copy());
		other.contributeToDocumentNumber(documentNumber == null ? null : documentNumber.copy());
		other.contributeToDocumentType(documentType == null ? null : documentType.copy());
		other.contributeToGender(gender == null ? null : gender.copy());
		other.contributeToIssuingCountry(issuingCountry == null ? null : issuingCountry.copy());
		other.contributeToNameOfHolder(nameOfHolder == null ? null : nameOfHolder.copy());
		other.contributeToNationality(nationality == null ? null : nationality.copy());
		other.contributeToPersonalNumber(personalNumber == null ? null : personalNumber.copy());
		other.contributeToPlaceOfBirth(placeOfBirth == null ? null : placeOfBirth.copy());
		other.contributeToSecondaryIdentifier(secondaryIdentifier == null ? null : secondaryIdentifier.copy());
		other.contributeToSelfieVerificationProfile(selfieVerificationProfile == null ? null : selfieVerificationProfile.copy());

		return other;
	}

    public ConsolidatedValue<OptionalStatus> getChipCloneDetection() {
		return chipCloneDetection;
	}

    public ConsolidatedValue<Status> getChipVerification() {
		return chipVerification;
	}

    public ConsolidatedValue<String> getDateOfBirth() {
		return dateOfBirth;
	}

    public ConsolidatedValue<String> getDateOfExpiry() {
		return dateOfExpiry;
	}

    public ConsolidatedValue<String> getDocumentCode() {
		return documentCode;
	}

    public ConsolidatedValue<String> getDocumentNumber() {
		return documentNumber;
	}

	@Deprecated
    public ConsolidatedValue<Character> getDocumentType() {
		return documentType;
	}

    public ConsolidatedValue<ICAODocumentContent.Gender> getGender() {
		return gender;
	}

    public ConsolidatedValue<String> getIssuingCountry() {
		return issuingCountry;
	}

    public ConsolidatedValue<String> getNameOfHolder() {
		return nameOfHolder;
	}

    public ConsolidatedValue<String> getNationality() {
		return nationality;
	}

    public ConsolidatedValue<String> getPersonalNumber() {
		return personalNumber;
	}

    public ConsolidatedValue<String> getPlaceOfBirth() {
		return placeOfBirth;
	}

    public ConsolidatedValue<String> getPrimaryIdentifier() {
		return primaryIdentifier;
	}

    public ConsolidatedValue<String> getSecondaryIdentifier() {
		return secondaryIdentifier;
	}

    public ConsolidatedValue<String> getSelfieVerificationProfile() {
		return selfieVerificationProfile;
	}

    public ConsolidatedValue<MandatoryStatus> getSelfieVerificationStatus() {
		return selfieVerificationStatus;
	}

    public ConsolidatedValue<ApprovalStatus> getVisualVerification() {
		return visualVerification;
	}

	/**
	 * Replaces the field outright and drops everything consolidated into it so far. Null is
	 * accepted and stored.
	 */
	public void setPrimaryIdentifier(final ConsolidatedValue<String> primaryIdentifier) {
		this.primaryIdentifier = primaryIdentifier;
	}

	/**
	 * @deprecated Use <code>setPrimaryIdentifier</code> instead.
	 */
	@Deprecated
	public void setPrimaryIdentifyer(final ConsolidatedValue<String> primaryIdentifier) {
		// Only delegates, so both names always behave the same.
		this.setPrimaryIdentifier(primaryIdentifier);
	}

    public void setSelfieVerificationStatus(final ConsolidatedValue<MandatoryStatus> selfieVerificationStatus) {
		// Like setPrimaryIdentifier, this replaces the field rather than consolidating into it.
		this.selfieVerificationStatus = selfieVerificationStatus;
	}

	public void setVisualVerification(final ConsolidatedValue<ApprovalStatus> visualVerification) {
		// Replaces the visual verification outright, so contributions made earlier through
		// contributeToVisualVerification are lost.
		this.visualVerification = visualVerification;
	}
}
