package com.pelmelin.core.configuration;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmelin.core.configuration.NFCAccessKey;
import com.pelmelin.core.utils.ReflectionUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * NFC chip-reading settings with chainable setters. Trust stores are held as plain Objects because
 * their class is looked up by name at runtime.
 */
@Keep
public class NFCConfiguration implements Serializable {

    private AccessControlOption accessControlOption;
    private DocumentInfo documentInfo;
    private ExtendedLengthAPDUPreference extendedLengthAPDUPreference;
    private NFCAccessKey nfcAccessKey;
    private NFCResultMode nfcResultMode;
    private boolean readImagesEnabled;
    private boolean showFaceImageEnabled;
    private boolean showSecurityResultEnabled;
    private boolean showVerificationResultEnabled;
    private int skipButtonAttempts;
    /**
     * Final and never null; entries are only added or cleared through the CSCA master list
     * methods.
     */
    @NonNull
    private final Collection<Object> trustedCertStores;

    public NFCConfiguration() {
        accessControlOption = AccessControlOption.AUTO;
        extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.DISABLED;
        nfcResultMode = NFCResultMode.SIMPLE;
        readImagesEnabled = true;
        showFaceImageEnabled = true;
        showSecurityResultEnabled = false;
        showVerificationResultEnabled = true;
        // Two attempts before the skip button appears; the setter accepts any int without a range
        // check.
        skipButtonAttempts = 2;
        trustedCertStores = new ArrayList<>();
    }

    /**
     * Add Country Signing CA Master List containing certificates of passports issuing authorities
     * to perform passive authentication, using the cert store name "csca".
     * Sv.ml contains string, DER encoded SignedData. Cert.pem contains either PEM or DER encoded
     * X.509 certificate.
     * Certificate is provided to check the signature of the SignedData.
     * This method does not remove previously added cert stores.
     * Default: empty
     * <p>
     * Make sure that dependency nl.galtatia.android:ReadID-NFC-high-level is added.
     */
    @NonNull
    public NFCConfiguration addCSCAMasterList(@NonNull InputStream densInputStream, @NonNull InputStream derInputStream) throws SignatureException {
        // Delegates to the named overload with the fixed store name "csca", keeping any stores
        // already added.
        return addCSCAMasterList("csca", densInputStream, derInputStream);
    }

    @NonNull
    public AccessControlOption getAccessControlOption() {
        return accessControlOption;
    }

    @Nullable
    public DocumentInfo getDocumentInfo() {
        return documentInfo;
    }

    @NonNull
    public ExtendedLengthAPDUPreference getExtendedLengthAPDUPreference() {
        return extendedLengthAPDUPreference;
    }

    @Nullable
    public NFCAccessKey getNFCAccessKey() {
        return nfcAccessKey;
    }

    @NonNull
    public NFCResultMode getNFCResultMode() {
        return nfcResultMode;
    }

    public int getSkipButtonAttempts() {
        return skipButtonAttempts;
    }

    @NonNull
    public Collection<Object> getTrustedCertStores() {
        // A read-only view of the live list. Callers cannot modify it, but stores added later do
        // appear in a view that was already handed out.
        return Collections.unmodifiableCollection(trustedCertStores);
    }

    public boolean isReadImagesEnabled() {
        return readImagesEnabled;
    }

    public boolean isShowFaceImageEnabled() {
        return showFaceImageEnabled;
    }

    public boolean isShowSecurityResultEnabled() {
        return showSecurityResultEnabled;
    }

    public boolean isShowVerificationResultEnabled() {
        return showVerificationResultEnabled;
    }

    /**
     * Access Control Option instructing the SDK what type of Access Control to use.
     * Default: Auto
     */
    @NonNull
    public NFCConfiguration setAccessControlOption(@NonNull AccessControlOption accessControlOption) {
        this.accessControlOption = accessControlOption;
        return this;
    }

    /**
     * Set Country Signing CA Master List containing certificates of passports issuing authorities
     * to perform passive authentication, using the cert store name "csca".
     * Sv.ml contains string, DER encoded SignedData. Cert.pem contains either PEM or DER encoded X.509 certificate.
     * Certificate is provided to check the signature of the SignedData.
     * This method removes all previously added cert stores.
     * Default: empty
     * <p>
     * Make sure that dependency nl.galtatia.android:ReadID-NFC-high-level is added.
     */
    @NonNull
    public NFCConfiguration setCSCAMasterList(@NonNull InputStream densInputStream, @NonNull InputStream derInputStream) throws SignatureException {
        // Delegates with the fixed store name "csca", which clears all earlier stores first.
        return setCSCAMasterList("csca", densInputStream, derInputStream);
    }

    /**
     * DocumentInfo used when scanning the chip.
     * Default: null
     */
    @NonNull
    public NFCConfiguration setDocumentInfo(@Nullable DocumentInfo info) {
        this.documentInfo = info;
        return this;
    }

    /**
     * Extended length APDU preference.
     * Default: Disabled
     */
    @NonNull
    public NFCConfiguration setExtendedLengthAPDUPreference(@NonNull ExtendedLengthAPDUPreference extendedLengthAPDUPreference) {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference;
        return this;
    }

    /**
     * Access Keys containing information required to establish a secure connection with the chip.
     * Default: null
     */
    @NonNull
    public NFCConfiguration setNFCAccessKey(@Nullable NFCAccessKey nfcAccessKey) {
        this.nfcAccessKey = nfcAccessKey;
        return this;
    }

    /**
     * The result mode instructs the SDK what data it should return.
     * Default: Simple
     *
     * @param nfcResultMode - The extent of the NFC results.
     * @return NFCConfiguration - The NFC configuration object.
     */
    @NonNull
    public NFCConfiguration setNFCResultMode(@NonNull NFCResultMode nfcResultMode) {
        this.nfcResultMode = nfcResultMode;
        return this;
    }

    /**
     * Set if images should be read from the chip.
     * Default: true
     *
     * @param readImagesEnabled - Set if images should be read.
     * @return NFCConfiguration - The NFC configuration object.
     */
    @NonNull
    public NFCConfiguration setReadImagesEnabled(boolean readImagesEnabled) {
        this.readImagesEnabled = readImagesEnabled;
        return this;
    }

    /**
     * Set if the face image should be displayed.
     * Default: true
     *
     * @param showFaceImageEnabled - Enable showing an image, from the chip, on the result UI.
     * @return NFCConfiguration - The NFC configuration object.
     */
    @NonNull
    public NFCConfiguration setShowFaceImageEnabled(boolean showFaceImageEnabled) {
        this.showFaceImageEnabled = showFaceImageEnabled;
        return this;
    }

    /**
     * Set if the UI should show a Security Result page.
     * Default: false
     *
     * @param showSecurityResultEnabled - Enable showing an Security Result page on the result UI.
     * @return NFCConfiguration - The NFC configuration object.
     */
    @NonNull
    public NFCConfiguration setShowSecurityResultEnabled(boolean showSecurityResultEnabled) {
        this.showSecurityResultEnabled = showSecurityResultEnabled;
        return this;
    }

    /**
     * Set if the UI should show a Verification Result page.
     * Default: true
     *
     * @param showVerificationResultEnabled - Enable showing Verification Result page on the result UI.
     * @return NFCConfiguration - The NFC configuration object.
     */
    @NonNull
    public NFCConfiguration setShowVerificationResultEnabled(boolean showVerificationResultEnabled) {
        this.showVerificationResultEnabled = showVerificationResultEnabled;
        return this;
    }

    /**
     * Amount of attempts it takes before a skip Scanner button is shown.
     * Default: 2
     *
     * @param amount - Amount of attempts the user needs before the skip button is shown.
     * @return NFCConfiguration - The NFC configuration object.
     */
    @NonNull
    public NFCConfiguration setSkipButtonAttempts(int amount) {
        this.skipButtonAttempts = amount;
        return this;
    }

    /**
     * Add Country Signing CA Master List containing certificates of passports issuing authorities to perform passive authentication.
     * Sv.ml contains string, DER encoded SignedData. Cert.pem contains either PEM or DER encoded X.509 certificate.
     * CertStoreName is provided to give the cert store a name.
     * Certificate is provided to check the signature of the SignedData.
     * This method does not remove previously added cert stores.
     * Default: empty
     * <p>
     * Make sure that dependency nl.galtatia.android:ReadID-NFC-high-level is added.
     */
    @NonNull
    public NFCConfiguration addCSCAMasterList(@NonNull String certStoreName, @NonNull InputStream densInputStream, @NonNull InputStream derInputStream) throws SignatureException {
        // The class is found by name, so this code compiles and loads without the NFC high-level
        // library. When the class is absent, the method ends in the IllegalStateException below.
        Class<?> cls = ReflectionUtils.getClassByName("nl.galtatia.cert.TrustedCertStore", true);
        if (cls != null) {
            try {
                Object obj = ReflectionUtils.invokeStaticMethod(
                        "nl.galtatia.cert.CertUtil",
                        "getTrustedCertStoreFromMasterList",
                        cls,
                        new Class[]{String.class, InputStream.class, InputStream.class},
                        new Object[]{certStoreName, densInputStream, derInputStream},
                        true);
                // Only a non-null result is stored; a null result falls through to the same
                // IllegalStateException as a missing class.
                if (obj != null) {
                    trustedCertStores.add(obj);
                    return this;
                }
            } catch (InvocationTargetException e) {
                // Unwraps the cause thrown by the invoked method. SignatureException and unchecked
                // exceptions are rethrown unchanged, while any other cause, including an Error,
                // is wrapped in an IllegalStateException.
                final Throwable t = e.getCause();
                if (t instanceof SignatureException) {
                    throw (SignatureException) t;
                }
                if (t instanceof RuntimeException) {
                    throw (RuntimeException) t;
                }
                throw new IllegalStateException("Unable to set CSCA master list!", t != null ? t : e);
            }
        }
        // Reached when the class is missing or the call returns null.
        throw new IllegalStateException("Unable to set CSCA master list! Add dependency: nl.galtatia.android:ReadID-NFC-high-level");
    }

    /**
     * Set Country Signing CA Master List containing certificates of passports issuing authorities to perform passive authentication.
     * Sv.ml contains string, DER encoded SignedData. Cert.pem contains either PEM or DER encoded X.509 certificate.
     * CertStoreName is provided to give the cert store a name.
     * Certificate is provided to check the signature of the SignedData.
     * This method removes all previously added cert stores.
     * Default: empty
     * <p>
     * Make sure that dependency nl.galtatia.android:ReadID-NFC-high-level is added.
     */
    @NonNull
    public NFCConfiguration setCSCAMasterList(@NonNull String certStoreName, @NonNull InputStream densInputStream, @NonNull InputStream derInputStream) throws SignatureException {
        // Cleared before adding, so if the add throws, no cert stores remain, not even the ones
        // added earlier.
        trustedCertStores.clear();
        return addCSCAMasterList(certStoreName, densInputStream, derInputStream);
    }
}
