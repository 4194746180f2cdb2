/*
 * Records library-level details for a log entry: four version and country strings and three
 * configuration objects. The three configuration fields start as fresh default instances, so they
 * are non-null unless a setter passes null, while the four strings start as null. The class is
 * Serializable with a fixed serialVersionUID. Its equals, hashCode and toString each cover all
 * seven fields in the same order, so a new field needs to go into all three for equal objects to
 * keep hashing alike.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

public final class Lib2 implements Serializable {
    /**
     * Serialization checks this value when reading an instance back. Changing it makes earlier
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 232999;
    private String NFCVersion;
    private OcrConfiguration OCRConfiguration = new OcrConfiguration();
    private String OCRVersion;
    private MRTDConfiguration2 MRTDConfiguration = new MRTDConfiguration2();
    private MRTDConfigurationPreferences2 MRTDConfigurationPreferences = new MRTDConfigurationPreferences2();

    private String coreVersion;
    private String mobileCountryCode;

    /**
     * Returns the held object itself, so changes made through it show up in this instance's
     * equals, hashCode and toString.
     */
    public final MRTDConfigurationPreferences2 getMRTDConfigurationPreferences() {
        return this.MRTDConfigurationPreferences;
    }

    public final void setCoreVersion(String string) {
        this.coreVersion = string;
    }

    public final void setMRTDConfiguration(MRTDConfiguration2 mRTDConfiguration) {
        this.MRTDConfiguration = mRTDConfiguration;
    }

    public final void setMRTDConfigurationPreferences(MRTDConfigurationPreferences2 mRTDConfigurationPreferences) {
        this.MRTDConfigurationPreferences = mRTDConfigurationPreferences;
    }

    public final void setMobileCountryCode(String string) {
        this.mobileCountryCode = string;
    }

    /**
     * Compares the fields in the order coreVersion, mobileCountryCode, MRTDConfiguration,
     * NFCVersion, OCRConfiguration, MRTDConfigurationPreferences, OCRVersion. It returns false at
     * the first pair where only one side is null or where equals fails.
     */
    @Override
    public final boolean equals(Object object) {
        Object object2 = object;
        if (object2 == this) {
            return true;
        }
        if (!(object2 instanceof Lib2)) {
            return false;
        }
        Lib2 lib2 = (Lib2) object2;
        lib2.getClass();
        String string = this.coreVersion;
        String string2 = lib2.coreVersion;
        if (string == null ? string2 != null : !string.equals(string2)) {
            return false;
        }
        string = this.mobileCountryCode;
        string2 = lib2.mobileCountryCode;
        if (string == null ? string2 != null : !string.equals(string2)) {
            return false;
        }
        MRTDConfiguration2 mRTDConfiguration = this.MRTDConfiguration;
        MRTDConfiguration2 mRTDConfiguration2 = lib2.MRTDConfiguration;
        if (mRTDConfiguration == null ? mRTDConfiguration2 != null : !mRTDConfiguration.equals(mRTDConfiguration2)) {
            return false;
        }
        string = this.NFCVersion;
        string2 = lib2.NFCVersion;
        if (string == null ? string2 != null : !string.equals(string2)) {
            return false;
        }
        OcrConfiguration object3 = this.OCRConfiguration;
        OcrConfiguration object4 = lib2.OCRConfiguration;
        if (object3 == null ? object4 != null : !object3.equals(object4)) {
            return false;
        }
        MRTDConfigurationPreferences2 mRTDConfigurationPreferences = this.MRTDConfigurationPreferences;
        MRTDConfigurationPreferences2 mRTDConfigurationPreferences2 = lib2.MRTDConfigurationPreferences;
        if (mRTDConfigurationPreferences == null ? mRTDConfigurationPreferences2 != null : !mRTDConfigurationPreferences.equals(mRTDConfigurationPreferences2)) {
            return false;
        }
        string = this.OCRVersion;
        string2 = lib2.OCRVersion;
        if (string == null ? string2 != null : !string.equals(string2)) {
            return false;
        }
        return true;
    }

    public final void setNFCVersion(String string) {
        this.NFCVersion = string;
    }

    public final void setOCRConfiguration(OcrConfiguration object) {
        this.OCRConfiguration = object;
    }

    public final void setOCRVersion(String string) {
        this.OCRVersion = string;
    }

    /**
     * Uses the same field order as equals, starting at 59 plus the coreVersion hash and then
     * multiplying by 59 and adding each next hash, with 43 for a null field. For example, a null
     * coreVersion and a null mobileCountryCode give 102 and then 102*59+43=6061 before
     * MRTDConfiguration is mixed in. int overflow simply wraps around, which does not affect
     * hashing.
     */
    @Override
    public final int hashCode() {
        int n = 43;
        Object string = this.coreVersion;
        int n2 = string == null ? 43 : string.hashCode();
        n2 += 59;
        string = this.mobileCountryCode;
        n2 = (n2 *= 59) + (string == null ? 43 : string.hashCode());
        string = this.MRTDConfiguration;
        n2 = (n2 *= 59) + (string == null ? 43 : string.hashCode());
        string = this.NFCVersion;
        n2 = (n2 *= 59) + (string == null ? 43 : string.hashCode());
        string = this.OCRConfiguration;
        n2 = (n2 *= 59) + (string == null ? 43 : string.hashCode());
        string = this.MRTDConfigurationPreferences;
        n2 = (n2 *= 59) + (string == null ? 43 : string.hashCode());
        string = this.OCRVersion;
        n2 *= 59;
        n2 += string != null ? string.hashCode() : n;
        return n2;
    }

    /**
     * Prints under the label Lib in the same field order as equals. Nested configuration objects
     * appear through their own toString.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Lib(coreVersion=");
        stringBuilder.append(this.coreVersion);
        stringBuilder.append(", mobileCountryCode=");
        stringBuilder.append(this.mobileCountryCode);
        stringBuilder.append(", MRTDConfiguration=");
        stringBuilder.append(this.MRTDConfiguration);
        stringBuilder.append(", NFCVersion=");
        stringBuilder.append(this.NFCVersion);
        stringBuilder.append(", OCRConfiguration=");
        stringBuilder.append(this.OCRConfiguration);
        stringBuilder.append(", MRTDConfigurationPreferences=");
        stringBuilder.append(this.MRTDConfigurationPreferences);
        stringBuilder.append(", OCRVersion=");
        stringBuilder.append(this.OCRVersion);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
