/*
 * VIZ flow for capturing a single page. It stores the allowed page types, the MRZ validation mode,
 * the feature requirement levels for MRZ, face image and QR code, the image-quality checks and the
 * manual-capture timeout. Each setting is a plain field with an interface getter and setter, and
 * several also have an extra getX accessor that returns the same field. The only validation
 * happens in setAllowedPageTypes, which rejects an empty list. By default only
 * PASSPORT_DATA_PAGE_FRONT is allowed, MRZ is required with ACCESS_CONTROL validation, and all
 * three quality checks and quality lowering are on.
 */
package com.pelmelin.mrz.flows

import androidx.annotation.Keep
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.MRZValidation
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.VIZFlow
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import java.util.Collections

@Keep
class VIZOnlyOnePageFlow : VIZFlow(), VIZOnlyOnePageFlowInterface {

  /**
   * Starts with a single entry, and the list setters below keep it from ever becoming empty.
   */
  private var allowedPageTypes: List<PageType> = listOf(PageType.PASSPORT_DATA_PAGE_FRONT)

  /**
   * How to validate the MRZ on the document.
   */
  var mrzValidation: MRZValidation = MRZValidation.ACCESS_CONTROL

  /**
   * Whether to allow manually capturing MRZ after a certain timeout has passed
   */
  private var allowManualCaptureAfterTimeout: Long = -1L

  /**
   * Requirement level for reading the MRZ.
   */
  var mrzFeatureRequirement: FeatureRequirement = FeatureRequirement.REQUIRED

  /**
   * Requirement level for reading the face image.
   */
  private var faceImageFeatureRequirement: FeatureRequirement = FeatureRequirement.PREFERRED

  /**
   * Requirement level for reading the QR code.
   */
  var qrCodeFeatureRequirement: FeatureRequirement = FeatureRequirement.PREFERRED

  /**
   * Whether to require a sharp image
   */
  private var shouldRequireSharpImage: Boolean = true

  /**
   * Whether to require no glare on the document
   */
  private var shouldRequireNoGlareOnDocument: Boolean = true

  /**
   * Whether to require no finger on the document
   */
  private var shouldRequireNoFingerOnDocument: Boolean = true

  /**
   * Whether quality requirements may be lowered
   */
  private var shouldAllowLoweringQualityRequirements: Boolean = true

  /**
   * The result is a read-only view over the stored list, so callers cannot add or remove page
   * types through it.
   */
  override fun getAllowedPageTypes(): List<PageType> {
    return Collections.unmodifiableList(allowedPageTypes)
  }

  /**
   * The field is private, so this getter and its setter are the only way to reach the face image
   * requirement.
   */
  override fun getFaceImageFeatureRequirement() = faceImageFeatureRequirement

  override fun getMRZFeatureRequirement() = mrzFeatureRequirement

  override fun getMRZValidation() = mrzValidation

  override fun getQRCodeFeatureRequirement() = qrCodeFeatureRequirement

  /**
   * The four getShouldX accessors return the same fields as the should*() overrides below, so both
   * spellings always agree.
   */
  fun getShouldAllowLoweringQualityRequirements() = shouldAllowLoweringQualityRequirements

  fun getShouldRequireNoFingerOnDocument() = shouldRequireNoFingerOnDocument

  fun getShouldRequireNoGlareOnDocument() = shouldRequireNoGlareOnDocument

  fun getShouldRequireSharpImage() = shouldRequireSharpImage

  /**
   * Returns the stored value unchanged; the default is -1L until setAllowManualCaptureAfterTimeout
   * is called.
   */
  override fun allowManualCaptureAfterTimeout() = allowManualCaptureAfterTimeout

  override fun shouldAllowLoweringQualityRequirements() = shouldAllowLoweringQualityRequirements

  override fun shouldRequireNoGlareOnDocument() = shouldRequireNoGlareOnDocument

  override fun shouldRequireSharpImage() = shouldRequireSharpImage

  override fun shouldRequireNoFingerOnDocument() = shouldRequireNoFingerOnDocument

  override fun setAllowManualCaptureAfterTimeout(timeout: Long) {
    allowManualCaptureAfterTimeout = timeout
  }

  override fun setFaceImageFeatureRequirement(requirement: FeatureRequirement) {
    faceImageFeatureRequirement = requirement
  }

  override fun setMRZFeatureRequirement(requirement: FeatureRequirement) {
    mrzFeatureRequirement = requirement
  }

  override fun setMRZValidation(validation: MRZValidation) {
    mrzValidation = validation
  }

  override fun setQRCodeFeatureRequirement(requirement: FeatureRequirement) {
    qrCodeFeatureRequirement = requirement
  }

  override fun setShouldAllowLoweringQualityRequirements(allow: Boolean) {
    shouldAllowLoweringQualityRequirements = allow
  }

  override fun setShouldRequireNoFingerOnDocument(require: Boolean) {
    shouldRequireNoFingerOnDocument = require
  }

  override fun setShouldRequireNoGlareOnDocument(require: Boolean) {
    shouldRequireNoGlareOnDocument = require
  }

  override fun setShouldRequireSharpImage(require: Boolean) {
    shouldRequireSharpImage = require
  }

  /**
   * Varargs go through the list overload so that the empty check applies to both forms; for
   * example, setAllowedPageTypes() with no arguments throws.
   */
  override fun setAllowedPageTypes(vararg allowedPageTypes: PageType) {
    setAllowedPageTypes(allowedPageTypes.toList())
  }

  override fun setAllowedPageTypes(value: List<PageType>) {
    // Throws an IllegalArgumentException before assigning anything, so a rejected call leaves the
    // previous page types in place.
    require(value.isNotEmpty()) { "Allowed page types cannot be empty!" }

    allowedPageTypes = value
  }
}
