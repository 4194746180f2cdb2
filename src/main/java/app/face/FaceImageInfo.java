/*
 * Holds a set of face image attributes (colour space, device and source types, expression, eye,
 * hair and gender flags, image size and lengths, MIME type, pose and feature points) as nullable
 * wrapper values set through the constructor. Value semantics come from equals and hashCode, which
 * walk the same 26 fields in the same order, so two instances built from equal arguments compare
 * equal and hash alike. toString prints every field in declaration order. Implementing
 * Serializable with a fixed serialVersionUID lets instances be written and read back by Java
 * serialization.
 */
package app.face;

import java.io.Serializable;
import java.util.List;

/**
 * Face Images with attributes
 */
public final class FaceImageInfo implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException, while keeping it lets added or
     * removed fields be read back with default values or be ignored.
     */
    private static final long serialVersionUID = 539190L;
    /**
     * Every attribute uses a wrapper type rather than a primitive, so null can record an absent
     * value distinct from 0 or false; equals, hashCode and toString all accept null in any field.
     */
    private Integer colorSpace;
    private Integer deviceType;
    private Integer expression;
    private Boolean eyeColorPresent;
    private Boolean eyeColorReserved;
    private Boolean eyeColorUnknown;
    private Boolean eyeColorUnspecified;
    private Integer faceImageType;
    private Integer featureMask;
    /**
     * Holds the list reference passed to the constructor, not a copy, so changes the caller later
     * makes to that list change what equals, hashCode and toString see.
     */
    private List<FeaturePoint> featurePoints;
    private Boolean genderPresent;
    private Boolean genderUnknown;
    private Boolean genderUnspecified;
    private Boolean hairColorPresent;
    private Boolean hairColorReserved;
    private Boolean hairColorUnknown;
    private Boolean hairColorUnspecified;
    private Integer height;
    private Integer imageLength;
    private String mimeType;
    private PoseAngle poseAngle;
    private PoseAngleUncertainty poseAngleUncertainty;
    private Integer quality;
    private Long recordLength;
    private Integer sourceType;
    private Integer width;

    /**
     * Assigns each argument straight to its field with no checks, so null is accepted everywhere.
     * There are 25 parameters for 26 fields: eyeColorReserved has no parameter while
     * hairColorReserved does. Keep the argument order in mind, since many neighbouring parameters
     * share the type Boolean or Integer and a swap would still compile.
     */
    public FaceImageInfo(final Integer colorSpace, final Integer deviceType, final Integer expression, final Boolean eyeColorPresent, final Boolean eyeColorUnknown, final Boolean eyeColorUnspecified, final Integer faceImageType, final Integer featureMask, final List<FeaturePoint> featurePoints, final Boolean genderPresent, final Boolean genderUnknown, final Boolean genderUnspecified, final Boolean hairColorPresent, final Boolean hairColorReserved, final Boolean hairColorUnknown, final Boolean hairColorUnspecified, final Integer height, final Integer imageLength, final String mimeType, final PoseAngle poseAngle, final PoseAngleUncertainty poseAngleUncertainty, final Integer quality, final Long recordLength, final Integer sourceType, final Integer width) {
        this.colorSpace = colorSpace;
        this.deviceType = deviceType;
        this.expression = expression;
        this.eyeColorPresent = eyeColorPresent;
        // With no matching parameter, eyeColorReserved is null in every instance built here, so it
        // always adds 43 to the hash and never makes two such instances unequal.
        this.eyeColorReserved = null;
        this.eyeColorUnknown = eyeColorUnknown;
        this.eyeColorUnspecified = eyeColorUnspecified;
        this.faceImageType = faceImageType;
        this.featureMask = featureMask;
        this.featurePoints = featurePoints;
        this.genderPresent = genderPresent;
        this.genderUnknown = genderUnknown;
        this.genderUnspecified = genderUnspecified;
        this.hairColorPresent = hairColorPresent;
        this.hairColorReserved = hairColorReserved;
        this.hairColorUnknown = hairColorUnknown;
        this.hairColorUnspecified = hairColorUnspecified;
        this.height = height;
        this.imageLength = imageLength;
        this.mimeType = mimeType;
        this.poseAngle = poseAngle;
        this.poseAngleUncertainty = poseAngleUncertainty;
        this.quality = quality;
        this.recordLength = recordLength;
        this.sourceType = sourceType;
        this.width = width;
    }
    /**
     * Returns true when o is this same object, or is a FaceImageInfo whose 26 fields each match
     * this one's; a null o fails the instanceof test and yields false. Fields are compared one at
     * a time and the first mismatch returns false, so later fields are not examined.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        // Because the class is final, instanceof here accepts only FaceImageInfo objects, which
        // keeps the comparison symmetric.
        if (!(o instanceof FaceImageInfo)) return false;
        final FaceImageInfo other = (FaceImageInfo)o;
        final Object this$colorSpace = this.colorSpace;
        final Object other$colorSpace = other.colorSpace;
        // Null-safe comparison used for every field: two nulls match, a null against a non-null
        // does not, and otherwise the field's own equals decides. For example null against Integer
        // 3 returns false, while Integer 3 against Integer 3 goes on to the next field.
        if (this$colorSpace == null ? other$colorSpace != null : !this$colorSpace.equals(other$colorSpace)) return false;
        final Object this$deviceType = this.deviceType;
        final Object other$deviceType = other.deviceType;
        if (this$deviceType == null ? other$deviceType != null : !this$deviceType.equals(other$deviceType)) return false;
        final Object this$expression = this.expression;
        final Object other$expression = other.expression;
        if (this$expression == null ? other$expression != null : !this$expression.equals(other$expression)) return false;
        final Object this$eyeColorPresent = this.eyeColorPresent;
        final Object other$eyeColorPresent = other.eyeColorPresent;
        // Boolean fields have three states here: true, false and null are pairwise distinct, so
        // false against null is a mismatch.
        if (this$eyeColorPresent == null ? other$eyeColorPresent != null : !this$eyeColorPresent.equals(other$eyeColorPresent)) return false;
        final Object this$eyeColorReserved = this.eyeColorReserved;
        final Object other$eyeColorReserved = other.eyeColorReserved;
        if (this$eyeColorReserved == null ? other$eyeColorReserved != null : !this$eyeColorReserved.equals(other$eyeColorReserved)) return false;
        final Object this$eyeColorUnknown = this.eyeColorUnknown;
        final Object other$eyeColorUnknown = other.eyeColorUnknown;
        if (this$eyeColorUnknown == null ? other$eyeColorUnknown != null : !this$eyeColorUnknown.equals(other$eyeColorUnknown)) return false;
        final Object this$eyeColorUnspecified = this.eyeColorUnspecified;
        final Object other$eyeColorUnspecified = other.eyeColorUnspecified;
        if (this$eyeColorUnspecified == null ? other$eyeColorUnspecified != null : !this$eyeColorUnspecified.equals(other$eyeColorUnspecified)) return false;
        final Object this$faceImageType = this.faceImageType;
        final Object other$faceImageType = other.faceImageType;
        if (this$faceImageType == null ? other$faceImageType != null : !this$faceImageType.equals(other$faceImageType)) return false;
        final Object this$featureMask = this.featureMask;
        final Object other$featureMask = other.featureMask;
        if (this$featureMask == null ? other$featureMask != null : !this$featureMask.equals(other$featureMask)) return false;
        final Object this$genderPresent = this.genderPresent;
        final Object other$genderPresent = other.genderPresent;
        if (this$genderPresent == null ? other$genderPresent != null : !this$genderPresent.equals(other$genderPresent)) return false;
        final Object this$genderUnknown = this.genderUnknown;
        final Object other$genderUnknown = other.genderUnknown;
        if (this$genderUnknown == null ? other$genderUnknown != null : !this$genderUnknown.equals(other$genderUnknown)) return false;
        final Object this$genderUnspecified = this.genderUnspecified;
        final Object other$genderUnspecified = other.genderUnspecified;
        if (this$genderUnspecified == null ? other$genderUnspecified != null : !this$genderUnspecified.equals(other$genderUnspecified)) return false;
        final Object this$hairColorPresent = this.hairColorPresent;
        final Object other$hairColorPresent = other.hairColorPresent;
        if (this$hairColorPresent == null ? other$hairColorPresent != null : !this$hairColorPresent.equals(other$hairColorPresent)) return false;
        final Object this$hairColorReserved = this.hairColorReserved;
        final Object other$hairColorReserved = other.hairColorReserved;
        if (this$hairColorReserved == null ? other$hairColorReserved != null : !this$hairColorReserved.equals(other$hairColorReserved)) return false;
        final Object this$hairColorUnknown = this.hairColorUnknown;
        final Object other$hairColorUnknown = other.hairColorUnknown;
        if (this$hairColorUnknown == null ? other$hairColorUnknown != null : !this$hairColorUnknown.equals(other$hairColorUnknown)) return false;
        final Object this$hairColorUnspecified = this.hairColorUnspecified;
        final Object other$hairColorUnspecified = other.hairColorUnspecified;
        if (this$hairColorUnspecified == null ? other$hairColorUnspecified != null : !this$hairColorUnspecified.equals(other$hairColorUnspecified)) return false;
        final Object this$height = this.height;
        final Object other$height = other.height;
        if (this$height == null ? other$height != null : !this$height.equals(other$height)) return false;
        final Object this$imageLength = this.imageLength;
        final Object other$imageLength = other.imageLength;
        if (this$imageLength == null ? other$imageLength != null : !this$imageLength.equals(other$imageLength)) return false;
        final Object this$quality = this.quality;
        final Object other$quality = other.quality;
        if (this$quality == null ? other$quality != null : !this$quality.equals(other$quality)) return false;
        final Object this$recordLength = this.recordLength;
        final Object other$recordLength = other.recordLength;
        if (this$recordLength == null ? other$recordLength != null : !this$recordLength.equals(other$recordLength)) return false;
        final Object this$sourceType = this.sourceType;
        final Object other$sourceType = other.sourceType;
        if (this$sourceType == null ? other$sourceType != null : !this$sourceType.equals(other$sourceType)) return false;
        final Object this$width = this.width;
        final Object other$width = other.width;
        if (this$width == null ? other$width != null : !this$width.equals(other$width)) return false;
        // The last four fields are compared after all the wrapper fields rather than in
        // declaration order; the order only affects which mismatch is found first, not the result.
        final Object this$featurePoints = this.featurePoints;
        final Object other$featurePoints = other.featurePoints;
        // List.equals requires the same size and pairwise equal elements in the same order, using
        // FeaturePoint's equals; the same points in another order make the objects unequal.
        if (this$featurePoints == null ? other$featurePoints != null : !this$featurePoints.equals(other$featurePoints)) return false;
        final Object this$mimeType = this.mimeType;
        final Object other$mimeType = other.mimeType;
        if (this$mimeType == null ? other$mimeType != null : !this$mimeType.equals(other$mimeType)) return false;
        final Object this$poseAngle = this.poseAngle;
        final Object other$poseAngle = other.poseAngle;
        // PoseAngle and PoseAngleUncertainty are compared with their own equals methods.
        if (this$poseAngle == null ? other$poseAngle != null : !this$poseAngle.equals(other$poseAngle)) return false;
        final Object this$poseAngleUncertainty = this.poseAngleUncertainty;
        final Object other$poseAngleUncertainty = other.poseAngleUncertainty;
        if (this$poseAngleUncertainty == null ? other$poseAngleUncertainty != null : !this$poseAngleUncertainty.equals(other$poseAngleUncertainty)) return false;
        return true;
    }
    /**
     * Combines the same 26 fields that equals compares, in the same order, so equal instances
     * produce equal hashes as the equals/hashCode contract requires. Each step multiplies the
     * running value by 59 and adds the field's hash, or 43 for null.
     */
    public int hashCode() {
        final int PRIME = 59;
        // Worked example: with colorSpace null the first step gives 1 * 59 + 43 = 102; if
        // deviceType is Integer 2, the next gives 102 * 59 + 2 = 6020.
        int result = 1;
        final Object $colorSpace = this.colorSpace;
        result = result * PRIME + ($colorSpace == null ? 43 : $colorSpace.hashCode());
        final Object $deviceType = this.deviceType;
        result = result * PRIME + ($deviceType == null ? 43 : $deviceType.hashCode());
        final Object $expression = this.expression;
        result = result * PRIME + ($expression == null ? 43 : $expression.hashCode());
        final Object $eyeColorPresent = this.eyeColorPresent;
        // Boolean.hashCode returns 1231 for true and 1237 for false, so true, false and null (43)
        // each contribute differently.
        result = result * PRIME + ($eyeColorPresent == null ? 43 : $eyeColorPresent.hashCode());
        final Object $eyeColorReserved = this.eyeColorReserved;
        result = result * PRIME + ($eyeColorReserved == null ? 43 : $eyeColorReserved.hashCode());
        final Object $eyeColorUnknown = this.eyeColorUnknown;
        result = result * PRIME + ($eyeColorUnknown == null ? 43 : $eyeColorUnknown.hashCode());
        final Object $eyeColorUnspecified = this.eyeColorUnspecified;
        result = result * PRIME + ($eyeColorUnspecified == null ? 43 : $eyeColorUnspecified.hashCode());
        final Object $faceImageType = this.faceImageType;
        result = result * PRIME + ($faceImageType == null ? 43 : $faceImageType.hashCode());
        final Object $featureMask = this.featureMask;
        result = result * PRIME + ($featureMask == null ? 43 : $featureMask.hashCode());
        final Object $genderPresent = this.genderPresent;
        result = result * PRIME + ($genderPresent == null ? 43 : $genderPresent.hashCode());
        final Object $genderUnknown = this.genderUnknown;
        result = result * PRIME + ($genderUnknown == null ? 43 : $genderUnknown.hashCode());
        final Object $genderUnspecified = this.genderUnspecified;
        result = result * PRIME + ($genderUnspecified == null ? 43 : $genderUnspecified.hashCode());
        final Object $hairColorPresent = this.hairColorPresent;
        result = result * PRIME + ($hairColorPresent == null ? 43 : $hairColorPresent.hashCode());
        final Object $hairColorReserved = this.hairColorReserved;
        result = result * PRIME + ($hairColorReserved == null ? 43 : $hairColorReserved.hashCode());
        final Object $hairColorUnknown = this.hairColorUnknown;
        result = result * PRIME + ($hairColorUnknown == null ? 43 : $hairColorUnknown.hashCode());
        final Object $hairColorUnspecified = this.hairColorUnspecified;
        result = result * PRIME + ($hairColorUnspecified == null ? 43 : $hairColorUnspecified.hashCode());
        final Object $height = this.height;
        result = result * PRIME + ($height == null ? 43 : $height.hashCode());
        final Object $imageLength = this.imageLength;
        result = result * PRIME + ($imageLength == null ? 43 : $imageLength.hashCode());
        final Object $quality = this.quality;
        result = result * PRIME + ($quality == null ? 43 : $quality.hashCode());
        final Object $recordLength = this.recordLength;
        // Long.hashCode folds the two halves as (int) (value ^ (value >>> 32)); a recordLength of
        // 5 contributes 5.
        result = result * PRIME + ($recordLength == null ? 43 : $recordLength.hashCode());
        final Object $sourceType = this.sourceType;
        result = result * PRIME + ($sourceType == null ? 43 : $sourceType.hashCode());
        final Object $width = this.width;
        result = result * PRIME + ($width == null ? 43 : $width.hashCode());
        final Object $featurePoints = this.featurePoints;
        // List.hashCode depends on element order and calls each FeaturePoint's hashCode, matching
        // the ordered comparison in equals.
        result = result * PRIME + ($featurePoints == null ? 43 : $featurePoints.hashCode());
        final Object $mimeType = this.mimeType;
        result = result * PRIME + ($mimeType == null ? 43 : $mimeType.hashCode());
        final Object $poseAngle = this.poseAngle;
        result = result * PRIME + ($poseAngle == null ? 43 : $poseAngle.hashCode());
        final Object $poseAngleUncertainty = this.poseAngleUncertainty;
        result = result * PRIME + ($poseAngleUncertainty == null ? 43 : $poseAngleUncertainty.hashCode());
        // Int arithmetic wraps on overflow without error, so after 26 steps the result is often
        // large or negative; only equality between hashes matters.
        return result;
    }
    /**
     * Prints every field, including eyeColorReserved, in declaration order, which differs from the
     * order equals uses; null fields appear as the text null, and featurePoints, poseAngle and
     * poseAngleUncertainty use their own toString.
     */
    public String toString() {
        return "FaceImageInfo(colorSpace=" + this.colorSpace + ", deviceType=" + this.deviceType + ", expression=" + this.expression + ", eyeColorPresent=" + this.eyeColorPresent + ", eyeColorReserved=" + this.eyeColorReserved + ", eyeColorUnknown=" + this.eyeColorUnknown + ", eyeColorUnspecified=" + this.eyeColorUnspecified + ", faceImageType=" + this.faceImageType + ", featureMask=" + this.featureMask + ", featurePoints=" + this.featurePoints + ", genderPresent=" + this.genderPresent + ", genderUnknown=" + this.genderUnknown + ", genderUnspecified=" + this.genderUnspecified + ", hairColorPresent=" + this.hairColorPresent + ", hairColorReserved=" + this.hairColorReserved + ", hairColorUnknown=" + this.hairColorUnknown + ", hairColorUnspecified=" + this.hairColorUnspecified + ", height=" + this.height + ", imageLength=" + this.imageLength + ", mimeType=" + this.mimeType + ", poseAngle=" + this.poseAngle + ", poseAngleUncertainty=" + this.poseAngleUncertainty + ", quality=" + this.quality + ", recordLength=" + this.recordLength + ", sourceType=" + this.sourceType + ", width=" + this.width + ")";
    }

}
