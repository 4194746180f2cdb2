/*
 * Holds the reader libraries' version strings, the mobile country code and the settings the chip
 * reader and the MRZ scanner ran with, as a plain mutable bean: every field starts null and
 * changes only through its setter, and nothing is checked or copied on the way in.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The versions and configuration of the reader libraries used in a session.
 */
public class Lib implements Serializable {

    private String coreVersion;
    private String NFCVersion;
    /**
     * The field has the same name as its type; Java tells them apart by context, so the declared
     * type still resolves to the configuration class.
     */
    private MRTDConfiguration MRTDConfiguration;
    private String mobileCountryCode;
    private String OCRVersion;
    private OCRConfiguration OCRConfiguration;

    public String getMobileCountryCode() {
        return mobileCountryCode;
    }

    public void setMobileCountryCode(String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
    }

    public String getNFCVersion() {
        return NFCVersion;
    }

    public void setNFCVersion(String NFCVersion) {
        this.NFCVersion = NFCVersion;
    }

    public MRTDConfiguration getMRTDConfiguration() {
        return MRTDConfiguration;
    }

    public void setMRTDConfiguration(MRTDConfiguration MRTDConfiguration) {
        this.MRTDConfiguration = MRTDConfiguration;
    }

    public String getOcrVersion() {
        return OCRVersion;
    }

    /**
     * Bean introspection derives the property names ocrVersion and ocrConfiguration from these
     * accessors, not the OCR spelling of the fields.
     */
    public void setOcrVersion(String OCRVersion) {
        this.OCRVersion = OCRVersion;
    }

    public OCRConfiguration getOcrConfiguration() {
        return OCRConfiguration;
    }

    public void setOcrConfiguration(OCRConfiguration OCRConfiguration) {
        this.OCRConfiguration = OCRConfiguration;
    }
}
