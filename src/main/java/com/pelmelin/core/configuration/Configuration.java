package com.pelmelin.core.configuration;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmelin.core.events.ReadIDTracker;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * General SDK settings with chainable setters that return this. The class is Serializable, but the
 * tracker field is transient, so a deserialised copy has no tracker.
 */
@Keep
public class Configuration implements Serializable {

    private static final String TAG = "Configuration";

    private boolean allowScreenShotsEnabled;
    private boolean debugEnabled;
    private boolean maskPersonalDataEnabled;
    private boolean pinningEnabled;
    private boolean showInstructionButtonEnabled;
    private boolean showInstructionsAlwaysEnabled;
    private boolean showInstructionsEnabled;
    private long backgroundTimeout;
    private int instructionsReplays;
    private DateFormat dateFormat;
    private DateSeparator dateSeparator;
    private String accessKey;
    private String baseUrl;
    private String debugEmailAddress;
    private String oAuthToken;
    private String opaqueId;
    /**
     * Transient, so it is not written on serialization and is null after deserialisation until it
     * is set again.
     */
    private transient ReadIDTracker readIDTracker;
    private Language language;

    public Configuration() {
        // The default is HTTPS and already ends in '/', the same form that setBaseUrl stores.
        baseUrl = "https://saas.pelmelin.com:443/odata/v1/ODataServlet/";
        dateFormat = DateFormat.YYMMDD;
        dateSeparator = DateSeparator.HYPHENS;
        language = null;
        readIDTracker = null;
        // Computed as a long: 15 * 60 * 1000 = 900000 ms, fifteen minutes.
        backgroundTimeout = 15 * 60 * 1000L;
        debugEmailAddress = null;
        instructionsReplays = 2;
        pinningEnabled = true;
        showInstructionsEnabled = true;
        showInstructionsAlwaysEnabled = false;
        showInstructionButtonEnabled = true;
        debugEnabled = false;
        allowScreenShotsEnabled = false;
        maskPersonalDataEnabled = false;
    }

    @SuppressWarnings("SameParameterValue")
    private void urlSanityCheck(@Nullable String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("Url should not be null or empty!");
        }
        try {
            URL url = new URL(baseUrl);
            if (!url.getProtocol().equals("https")) {
                throw new IllegalArgumentException("Only HTTPS is allowed!");
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("The given URL is malformed!");
        }
    }

    @Nullable
    public String getAccessKey() {
        return accessKey;
    }

    public long getBackgroundTimeout() {
        return backgroundTimeout;
    }

    @Nullable
    public String getBaseUrl() {
        return baseUrl;
    }

    @NonNull
    public DateFormat getDateFormat() {
        return dateFormat;
    }

    @NonNull
    public DateSeparator getDateSeparator() {
        return dateSeparator;
    }

    @Nullable
    public String getDebugEmailAddress() {
        return debugEmailAddress;
    }

    public int getInstructionsReplays() {
        return instructionsReplays;
    }

    @Nullable
    public Language getLanguage() {
        return language;
    }

    @Nullable
    public String getOAuthToken() {
        return oAuthToken;
    }

    @Nullable
    public String getOpaqueId() {
        return opaqueId;
    }

    @Nullable
    public ReadIDTracker getReadIDTracker() {
        return readIDTracker;
    }

    public boolean isAllowScreenShotsEnabled() {
        return allowScreenShotsEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isMaskPersonalDataEnabled() {
        return maskPersonalDataEnabled;
    }

    public boolean isPinningEnabled() {
        return pinningEnabled;
    }

    public boolean isShowInstructionButtonEnabled() {
        return showInstructionButtonEnabled;
    }

    public boolean isShowInstructionsAlwaysEnabled() {
        return showInstructionsAlwaysEnabled;
    }

    public boolean isShowInstructionsEnabled() {
        return showInstructionsEnabled;
    }

    @NonNull
    public Configuration setAccessKey(@Nullable String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    /**
     * This method can be used to allow the process or result screens to be captured.
     * Do not turn this on in release! This should only be used for debugging.
     * Default false.
     *
     * @param allowScreenShotsEnabled - Set true to enable screenshots false to disable.
     */
    @NonNull
    public Configuration setAllowScreenshotsEnabled(boolean allowScreenShotsEnabled) {
        this.allowScreenShotsEnabled = allowScreenShotsEnabled;
        return this;
    }

    /**
     * This method can be used to set the application background timeout.
     * Default 15 * 60 * 1000L ms = 15 minutes.
     *
     * @param backgroundTimeout - Timeout in ms.
     */
    @NonNull
    public Configuration setBackgroundTimeout(long backgroundTimeout) {
        // No range check; zero or negative values are stored as given.
        this.backgroundTimeout = backgroundTimeout;
        return this;
    }

    /**
     * This method can be used to set a custom Url. Only HTTPS Urls are accepted; a trailing '/'
     * is appended when missing.
     * Default https://saas.pelmelin.com:443/odata/v1/ODataServlet/
     *
     * @param baseUrl - The Url to connect to.
     */
    @NonNull
    public Configuration setBaseUrl(@NonNull String baseUrl) {
        // The check runs before the assignment, so a rejected URL throws and the previous base URL
        // stays in place.
        urlSanityCheck(baseUrl);
        this.baseUrl = baseUrl;
        if (!baseUrl.endsWith("/")) {
            this.baseUrl += "/";
        }
        return this;
    }

    /**
     * This method can be used to set what DateFormat should be displayed on textfields within the
     * results.
     * Default YY/MM/DD.
     *
     * @param dateFormat - The date format to use.
     */
    @NonNull
    public Configuration setDateFormat(@NonNull DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    /**
     * This method can be used to set what DateSeparator should be displayed on textfields within
     * the results.
     * Default '-'.
     *
     * @param dateSeparator - The date separator to use.
     */
    @NonNull
    public Configuration setDateSeparator(@NonNull DateSeparator dateSeparator) {
        this.dateSeparator = dateSeparator;
        return this;
    }

    /**
     * This method can be used to set what email address should receive debugging data.
     * Default empty.
     *
     * @param debugEmailAddress - Address to receive debugging data.
     */
    @NonNull
    public Configuration setDebugEmailAddress(@Nullable String debugEmailAddress) {
        this.debugEmailAddress = debugEmailAddress;
        return this;
    }

    /**
     * This method can be used to enable debugging.
     * Default false.
     *
     * @param debugEnabled - Set true to enable debugging false to disable.
     */
    @NonNull
    public Configuration setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }

    /**
     * This method can set how many times the instructions can be replayed prior to only being able
     * to skip them.  Set to zero if no repeats are desired.
     * Default 2.
     *
     * @param instructionsReplays - Number of repeats of instruction video.
     */
    @NonNull
    public Configuration setInstructionsReplays(int instructionsReplays) {
        // No range check; any int, including a negative one, is stored as given.
        this.instructionsReplays = instructionsReplays;
        return this;
    }

    /**
     * This method can be used to set what Language will be displayed on the interface.
     * Default null.
     *
     * @param language - Any of the supported languages.
     */
    @NonNull
    public Configuration setLanguage(@Nullable Language language) {
        this.language = language;
        return this;
    }

    /**
     * This method can set the visibility of personal data, if set true the personal data will
     * be hidden.
     * Default false.
     *
     * @param enabled - Set true to enable masking personal data, false to disable.
     */
    @NonNull
    public Configuration setMaskPersonalDataEnabled(boolean enabled) {
        this.maskPersonalDataEnabled = enabled;
        return this;
    }

    /**
     * Set the OAuth token.
     * Default empty.
     */
    @NonNull
    public Configuration setOAuthToken(@Nullable String oAuthToken) {
        this.oAuthToken = oAuthToken;
        return this;
    }

    /**
     * This method can set the opaque id, an id for a user.
     * Default: empty.
     * <p>
     * Any given string up to 255 characters is accepted.
     *
     * @param opaqueId the opaque id for this user
     */
    @NonNull
    public Configuration setOpaqueId(@Nullable String opaqueId) {
        // Null is allowed and clears the id. 255 characters pass, while 256 throw and keep the
        // previous value.
        if (opaqueId != null && opaqueId.length() > 255) {
            throw new IllegalArgumentException("Opaque ID cannot be longer than 255 characters!");
        }
        this.opaqueId = opaqueId;
        return this;
    }

    /**
     * This method can be used to enable certificate pinning.
     * Default true.
     * <p>
     * <b>DO NOT DISABLE IN PRODUCTION, UNLESS YOU KNOW WHAT YOU ARE DOING!</b>
     *
     * @param pinningEnabled - Set true to enable pinning, false to disable.
     */
    @NonNull
    public Configuration setPinningEnabled(boolean pinningEnabled) {
        this.pinningEnabled = pinningEnabled;
        return this;
    }

    /**
     * This method can be used to enable tracking. A null tracker is ignored.
     * Default null.
     *
     * @param readIDTracker - Tracker to enable tracking.
     */
    @NonNull
    public Configuration setReadIDTracker(@Nullable ReadIDTracker readIDTracker) {
        // Once a tracker is set, it cannot be removed by passing null.
        if (readIDTracker != null) {
            this.readIDTracker = readIDTracker;
        }
        return this;
    }

    /**
     * This method can be used to enable or disable the instruction button on the instruction
     * video.
     * Default true.
     *
     * @param enabled - Set true to enable the instruction button, false to disable.
     */
    @NonNull
    public Configuration setShowInstructionButtonEnabled(boolean enabled) {
        this.showInstructionButtonEnabled = enabled;
        return this;
    }

    /**
     * This method can be used to enable or disable always showing the instructions screen.
     * Default false.
     *
     * @param enabled - Set true to enable the always show instructions, false to disable.
     */
    @NonNull
    public Configuration setShowInstructionsAlwaysEnabled(boolean enabled) {
        this.showInstructionsAlwaysEnabled = enabled;
        return this;
    }

    /**
     * This method can be used to enable or disable the instructions video.
     * Default true.
     * <p>
     * <b>DISABLING THIS FEATURE IS NOT RECOMMENDED!</b>
     *
     * @param enabled - Set true to enable the show instructions, false to disable.
     */
    @NonNull
    public Configuration setShowInstructionsEnabled(boolean enabled) {
        this.showInstructionsEnabled = enabled;
        return this;
    }
}
