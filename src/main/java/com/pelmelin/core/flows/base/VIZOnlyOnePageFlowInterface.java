/*
 * Settings of a camera-only flow that captures one page type of a document, adding to the shared
 * VIZ settings getter and setter pairs for the allowed page types, per-feature requirements (face
 * image, MRZ, QR code), MRZ validation, image-quality checks and a timeout for manual capture.
 */
package com.pelmelin.core.flows.base;

import androidx.annotation.Keep;

import com.pelmelin.core.configuration.FeatureRequirement;
import com.pelmelin.core.configuration.MRZValidation;
import com.pelmelin.core.configuration.PageType;

import java.util.List;

/**
 * VIZ capture of one page type of a document, no chip read.
 */
@Keep
public interface VIZOnlyOnePageFlowInterface extends VIZFlowInterface {
    List<PageType> getAllowedPageTypes();

    FeatureRequirement getFaceImageFeatureRequirement();

    FeatureRequirement getMRZFeatureRequirement();

    MRZValidation getMRZValidation();

    FeatureRequirement getQRCodeFeatureRequirement();

    /**
     * Read back by its setter's counterpart; the shown code gives no unit for the timeout.
     */
    long allowManualCaptureAfterTimeout();

    boolean shouldAllowLoweringQualityRequirements();

    boolean shouldRequireNoGlareOnDocument();

    boolean shouldRequireSharpImage();

    boolean shouldRequireNoFingerOnDocument();

    void setAllowManualCaptureAfterTimeout(long timeout);

    void setFaceImageFeatureRequirement(FeatureRequirement requirement);

    void setMRZFeatureRequirement(FeatureRequirement requirement);

    void setMRZValidation(MRZValidation validation);

    void setQRCodeFeatureRequirement(FeatureRequirement requirement);

    void setShouldAllowLoweringQualityRequirements(boolean allow);

    void setShouldRequireNoFingerOnDocument(boolean require);

    void setShouldRequireNoGlareOnDocument(boolean require);

    void setShouldRequireSharpImage(boolean require);

    /**
     * The allowed page types can be set as varargs or, in the overload below, as a list.
     */
    void setAllowedPageTypes(PageType... allowedPageTypes);

    void setAllowedPageTypes(List<PageType> allowedPageTypes);
}
