/*
 * Holds three optional Feature2 values, for face image, MRZ and QR code, which are set through
 * setters only and then compared, hashed and printed by value. The equals, hashCode and toString
 * methods all visit the fields in the order mrz, faceImage, qrCode, so a new field has to go into
 * all three for equal objects to keep hashing alike.
 */
package nl.galtatia.logging.data;

public final class Features2 {
    private Feature2 faceImage;
    private Feature2 mrz;
    private Feature2 qrCode;

    public final void setFaceImage(Feature2 feature2) {
        this.faceImage = feature2;
    }

    public final void setMrz(Feature2 feature2) {
        this.mrz = feature2;
    }

    public final void setQrCode(Feature2 feature2) {
        this.qrCode = feature2;
    }

    /**
     * Two instances are equal when each pair of fields is either both null or equal by
     * Feature2.equals. The first pair that differs ends the check with false.
     */
    @Override
    public final boolean equals(Object object) {
        Object object2 = object;
        if (object2 == this) {
            return true;
        }
        if (!(object2 instanceof Features2)) {
            return false;
        }
        Features2 features2 = (Features2) object2;
        features2.getClass();
        Feature2 feature2 = this.mrz;
        Feature2 feature22 = features2.mrz;
        if (feature2 == null ? feature22 != null : !feature2.equals(feature22)) {
            return false;
        }
        feature2 = this.faceImage;
        feature22 = features2.faceImage;
        if (feature2 == null ? feature22 != null : !feature2.equals(feature22)) {
            return false;
        }
        feature2 = this.qrCode;
        feature22 = features2.qrCode;
        if (feature2 == null ? feature22 != null : !feature2.equals(feature22)) {
            return false;
        }
        return true;
    }

    /**
     * Each field is folded in as 59 times the running value plus its hash, with 43 used for a null
     * field. With all three null this gives 43+59=102, then 102*59+43=6061, then
     * 6061*59+43=357642.
     */
    @Override
    public final int hashCode() {
        int n = 43;
        Object feature2 = this.mrz;
        int n2 = feature2 == null ? 43 : feature2.hashCode();
        n2 += 59;
        feature2 = this.faceImage;
        n2 = (n2 *= 59) + (feature2 == null ? 43 : feature2.hashCode());
        feature2 = this.qrCode;
        n2 *= 59;
        n2 += feature2 != null ? feature2.hashCode() : n;
        return n2;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Features(mrz=");
        stringBuilder.append(this.mrz);
        stringBuilder.append(", faceImage=");
        stringBuilder.append(this.faceImage);
        stringBuilder.append(", qrCode=");
        stringBuilder.append(this.qrCode);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
