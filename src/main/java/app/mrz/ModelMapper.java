/*
 * Converts mrtd model objects into the matching logging data objects, with one method per node
 * type. Each method returns an OptionalObject: a null input yields the shared EMPTY instance, and
 * any other input yields a newly built target wrapped as present. Parent mappers store each
 * child's getOrNull result, so an absent child becomes a null field. mapNfc delegates to
 * mapPerformanceMetric and mapStatusCodeCounts, while mapLib builds its nested configurations
 * inline. Collections are rebuilt on the way: null entries in count, attempt, ID and size lists
 * are skipped, IDs and sizes are also deduplicated, and IDs, sizes, timestamps and technology
 * names end up as sorted arrays.
 */
package app.mrz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import nl.galtatia.logging.data.AppInfo;
import nl.galtatia.logging.data.DeviceInfo2;
import nl.galtatia.logging.data.Dimension2;
import nl.galtatia.logging.data.DocumentMetadata2;
import nl.galtatia.logging.data.Lib2;
import nl.galtatia.logging.data.MRTDConfiguration2;
import nl.galtatia.logging.data.MRTDConfigurationPreferences2;
import nl.galtatia.logging.data.NfcAttempt;
import nl.galtatia.logging.data.NfcLog;
import nl.galtatia.logging.data.NfcPerformanceMetric;
import nl.galtatia.logging.data.NfcPerformanceMetrics;
import nl.galtatia.logging.data.NfcStatusCodeCount;
import nl.galtatia.logging.data.NfcStatusCodeCounts;
import nl.galtatia.logging.data.OcrConfiguration;
import nl.galtatia.mrtd.model.AccessControlLimitation;
import nl.galtatia.mrtd.model.AccessControlPreference;
import nl.galtatia.mrtd.model.App;
import nl.galtatia.mrtd.model.DeviceInfo;
import nl.galtatia.mrtd.model.Dimension;
import nl.galtatia.mrtd.model.DocumentMetadata;
import nl.galtatia.mrtd.model.Lib;
import nl.galtatia.mrtd.model.MRTDConfiguration;
import nl.galtatia.mrtd.model.MRTDConfigurationPreferences;
import nl.galtatia.mrtd.model.NFC;
import nl.galtatia.mrtd.model.NFCAttempt;
import nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount;
import nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCounts;
import nl.galtatia.mrtd.model.NFCPerformanceMetric;
import nl.galtatia.mrtd.model.NFCPerformanceMetrics;
import nl.galtatia.mrtd.model.OCRConfiguration;

/**
 * Maps the model classes to the logging data classes.
 */
@SuppressWarnings("unchecked")
public final class ModelMapper {

    /**
     * DataUtils instance given to the constructor; it is public and final, so callers can read it
     * but not replace it.
     */
    public final DataUtils converter;

    /**
     * InstanceHolder calls this with the shared DataUtils instance; other callers may pass their
     * own.
     */
    public ModelMapper(DataUtils dataUtils) {
        this.converter = dataUtils;
    }

    /**
     * Converts a list of status code counts to logging status code counts.
     * @param counts the list of status code counts
     * @return a status code count list or empty
     */
    public static OptionalObject<List<NfcStatusCodeCount>> mapStatusCodeCounts(List<NFCCommunicationStatusCodeCount> counts) {
        // The unchecked cast compiles because the class suppresses the warning; EMPTY holds no
        // value, so getOrNull on it returns null whatever the element type.
        if (counts == null) {
            return (OptionalObject<List<NfcStatusCodeCount>>) OptionalObject.EMPTY;
        }

        final List<NfcStatusCodeCount> result;
        result = new ArrayList<>();
        // Order is kept and null entries are skipped: [a, null, b] maps to two entries converted
        // from a and b, and a list holding only nulls maps to an empty list.
        for (NFCCommunicationStatusCodeCount count : counts) {
            if (count == null) {
                continue;
            }

            final NfcStatusCodeCount convertedCount;
            final int appCount;
            final String statusCode;

            statusCode = count.getStatusCode();
            appCount = count.getCount();
            // The factory takes the count first and the status code second, the reverse of the
            // order the getters are read in above.
            convertedCount = NfcStatusCodeCount.create(appCount, statusCode);
            result.add(convertedCount);
        }

        // The list is never null here, so the result is present even when empty; this is how an
        // empty category differs from a null one in mapNfc.
        return new OptionalObject<>(result);
    }

    /**
     * Converts app to app info.
     * @param app the app
     * @return a app info or empty
     */
    public static OptionalObject<AppInfo> mapApp(App app) {
        final OptionalObject<AppInfo> result;
        final AppInfo appInfo;

        appInfo = new AppInfo();
        // A null app maps to EMPTY; otherwise version, customer name and package name are copied
        // as they are, nulls included, and the result is always present.
        if (app == null) {
            result = (OptionalObject<AppInfo>) OptionalObject.EMPTY;
        } else {
            final String appVersion;
            final String customerName;
            final String packageName;

            appVersion = app.getAppVersion();
            customerName = app.getCustomerName();
            packageName = app.getPackageName();

            appInfo.setAppVersion(appVersion);
            appInfo.setCustomerName(customerName);
            appInfo.setPackageName(packageName);
            result = new OptionalObject<>(appInfo);
        }

        return result;
    }

    /**
     * Converts device info to logging device info.
     * @param deviceInfo the device info
     * @return a device info or empty
     */
    public static OptionalObject<DeviceInfo2> mapDeviceInfo(DeviceInfo deviceInfo) {
        final OptionalObject<DeviceInfo2> result;
        final DeviceInfo2 deviceInfo2;

        deviceInfo2 = new DeviceInfo2();
        // A null device info maps to EMPTY; otherwise the seven fields are copied one to one, with
        // the APDU flag and transceive length held in boxed Boolean and Integer locals.
        if (deviceInfo == null) {
            result = (OptionalObject<DeviceInfo2>) OptionalObject.EMPTY;
        } else {
            final String brand;
            final Boolean extendedLengthApduSupported;
            final String manufacturer;
            final Integer maxTransceiveLength;
            final String model;
            final String romVersion;

            brand = deviceInfo.getBrand();
            extendedLengthApduSupported = deviceInfo.getExtendedLengthApduSupported();
            manufacturer = deviceInfo.getManufacturer();
            maxTransceiveLength = deviceInfo.getMaxTransceiveLength();
            model = deviceInfo.getModel();
            romVersion = deviceInfo.getOSVersion();

            deviceInfo2.setBrand(brand);
            deviceInfo2.setExtendedLengthApduSupported(extendedLengthApduSupported);
            deviceInfo2.setManufacturer(manufacturer);
            deviceInfo2.setMaxTransceiveLength(maxTransceiveLength);
            deviceInfo2.setModel(model);
            deviceInfo2.setOSVersion(romVersion);
            deviceInfo2.setPlatform(deviceInfo.getPlatform());
            result = new OptionalObject<>(deviceInfo2);
        }

        return result;
    }

    /**
     * Converts a performance metric to performance metric.
     * @param metric the performance metric
     * @return a performance metric or empty
     */
    public static OptionalObject<NfcPerformanceMetric> mapPerformanceMetric(NFCPerformanceMetric metric) {
        // A null metric maps to EMPTY, which mapNfc stores as a null category field.
        if (metric == null) {
            return (OptionalObject<NfcPerformanceMetric>) OptionalObject.EMPTY;
        }

        final int apduEventCount;
        final int bytesReceived;
        final int bytesSent;
        final int duration;
        final int maxCommandApduSize;
        final int maxResponseApduSize;
        final String readerStatus;

        apduEventCount = metric.getApduEventCount();
        bytesReceived = metric.getBytesReceived();
        bytesSent = metric.getBytesSent();
        duration = metric.getDuration();
        maxCommandApduSize = metric.getMaxCommandAPDUSize();
        maxResponseApduSize = metric.getMaxResponseAPDUSize();
        readerStatus = metric.getReaderStatus();

        // The arguments are positional, so their order must match the parameter order of the
        // NfcPerformanceMetric constructor: event count, bytes received, bytes sent, duration,
        // maximum command and response APDU size, reader status.
        return new OptionalObject<>(new NfcPerformanceMetric(
                apduEventCount, bytesReceived, bytesSent, duration,
                maxCommandApduSize, maxResponseApduSize, readerStatus));
    }

    /**
     * Converts document metadata to logging document metadata.
     * @param documentMetadata the document metadata.
     * @return a document metadata or empty
     */
    public final OptionalObject<DocumentMetadata2> mapDocumentMetadata(DocumentMetadata documentMetadata) {
        // Null metadata maps to EMPTY; any other input gives a present result.
        if (documentMetadata == null) {
            return (OptionalObject<DocumentMetadata2>) OptionalObject.EMPTY;
        }

        final DocumentMetadata2 documentMetadata2;
        final AccessControlLimitation accessControlLimitation;
        final Boolean extendedLengthApduFallbackSupport;
        final long creationTimestamp;

        documentMetadata2 = new DocumentMetadata2();
        accessControlLimitation = documentMetadata.getAccessControlLimitation();
        extendedLengthApduFallbackSupport = documentMetadata.getExtendedLengthAPDUFallbackSupport();
        creationTimestamp = documentMetadata.getCreationTimestamp();

        // The access control limitation, read location, chip support and source values pass
        // through DataUtils.enumName before being stored, while the fallback flag and the
        // timestamp are copied directly.
        documentMetadata2
                .setAccessControlLimitation(DataUtils.enumName(accessControlLimitation));
        documentMetadata2.setExtendedLengthAPDUFallbackSupport(extendedLengthApduFallbackSupport);
        documentMetadata2.setNfcReadLocation(DataUtils.enumName(documentMetadata.getNfcReadLocation()));
        documentMetadata2.setNfcChipSupport(DataUtils.enumName(documentMetadata.getNfcChipSupport()));
        documentMetadata2.setSource(DataUtils.enumName(documentMetadata.getSource()));
        documentMetadata2.setCreationTimestamp(creationTimestamp);

        return new OptionalObject<>(documentMetadata2);
    }

    /**
     * Converts library information to logging library information.
     * @param lib the library information
     * @return a library information or empty
     */
    public final OptionalObject<Lib2> mapLib(Lib lib) {
        // A null lib maps to EMPTY and none of the stages below runs. Otherwise Lib2 is filled in
        // four stages: the version and country-code fields, then MRTDConfiguration2,
        // OcrConfiguration and MRTDConfigurationPreferences2, each stored as null when its source
        // is null.
        final OptionalObject<Lib2> result;
        final Lib2 libResult;
        libResult = new Lib2();

        if (lib == null) {
            result = (OptionalObject<Lib2>) OptionalObject.EMPTY;
        } else {
            final MRTDConfiguration config;
            final MRTDConfigurationPreferences configPrefs;
            final OCRConfiguration ocrConfig;
            final String coreVersion;
            final int mcc;
            final String nfcVersion;
            final String ocrVersion;

            coreVersion = lib.getCoreVersion();
            mcc = lib.getMobileCountryCode();
            nfcVersion = lib.getNFCVersion();
            ocrVersion = lib.getOCRVersion();
            // All three nested configurations are read up front; each is then handled in its own
            // null-checked block below.
            config = lib.getMRTDConfiguration();
            ocrConfig = lib.getOCRConfiguration();
            configPrefs = lib.getMRTDConfigurationPreferences();

            libResult.setCoreVersion(coreVersion);
            libResult.setMobileCountryCode(mcc);
            libResult.setNFCVersion(nfcVersion);
            libResult.setOCRVersion(ocrVersion);

            final OptionalObject<MRTDConfiguration2> mrtdConfig2;
            final MRTDConfiguration2 mrtdConfig;
            mrtdConfig = new MRTDConfiguration2();

            // A null MRTD configuration stores null in Lib2, and none of its fields are read.
            if (config == null) {
                mrtdConfig2 = (OptionalObject<MRTDConfiguration2>) OptionalObject.EMPTY;
            } else {
                final int clientServerHttpRetries;
                final long clientServerHttpWaitPeriod;
                final Boolean extendedLengthAPDUEnabled;
                final int extendedLengthMaxBufferBlockSize;
                final int nfcMinIsoDepTimeout;
                final Boolean paceEnabled;
                final Boolean dscsEnabled;
                final Boolean bacByDefaultEnabled;
                final Boolean eacCaEnabled;
                final Boolean aaEnabled;
                final Boolean debugModeEnabled;
                final String clientServerUrl;
                final int readerModePresenceDelay;

                bacByDefaultEnabled = config.getBACByDefaultEnabled();
                // The FID list is kept as a plain List and rebuilt below into a deduplicated,
                // sorted int array.
                List<Short> allowedDataGroupsList = config.getAllowedFIDs();
                aaEnabled = config.getAAEnabled();
                clientServerUrl = config.getClientServerBaseUrl();
                clientServerHttpRetries = config.getClientServerHttpRetries();
                clientServerHttpWaitPeriod = config.getClientServerHttpWaitPeriod();
                debugModeEnabled = config.getDebugModeEnabled();
                dscsEnabled = config.getDSCSEnabled();
                eacCaEnabled = config.getEACCAEnabled();
                extendedLengthAPDUEnabled = config.getExtendedLengthAPDUEnabled();
                extendedLengthMaxBufferBlockSize = config.getExtendedLengthMaxBufferBlockSize();
                nfcMinIsoDepTimeout = config.getNFCMinimalIsoDepTimeout();
                readerModePresenceDelay = config.getNFCReaderModePresenceCheckDelay();
                paceEnabled = config.getPACEEnabled();

                mrtdConfig.setAAEnabled(aaEnabled);

                // Distinct non-null FIDs as a sorted int array, or empty
                OptionalObject<int[]> allowedDataGroups;
                // Null, empty and all-null lists all collapse to EMPTY, so setAllowedFIDs then
                // receives null rather than an empty array.
                if (allowedDataGroupsList == null) {
                    allowedDataGroups = (OptionalObject<int[]>) OptionalObject.EMPTY;
                } else if (allowedDataGroupsList.isEmpty()) {
                    allowedDataGroups = (OptionalObject<int[]>) OptionalObject.EMPTY;
                } else {
                    // The HashSet drops duplicate FIDs and the loop skips nulls: [3, null, 1, 3]
                    // leaves the set {1, 3}.
                    final HashSet<Short> fidSet = new HashSet<>(allowedDataGroupsList.size());
                    for (Short fid : allowedDataGroupsList) {
                        if (fid != null) {
                            fidSet.add(fid);
                        }
                    }
                    if (fidSet.isEmpty()) {
                        allowedDataGroups = (OptionalObject<int[]>) OptionalObject.EMPTY;
                    } else {
                        final int[] sortedFids = new int[fidSet.size()];
                        // index starts at -1 and is incremented before each write, so the first
                        // FID lands at 0 and the last at size-1. HashSet iteration order is
                        // arbitrary, which is why the array is sorted afterwards.
                        int index = -1;
                        for (Short fid : fidSet) {
                            index++;
                            // intValue sign-extends, so a negative short such as -2 stays -2 and
                            // sorts ahead of every non-negative FID.
                            sortedFids[index] = fid.intValue();
                        }
                        // Continuing the example, the array becomes [1, 3].
                        Arrays.sort(sortedFids);
                        allowedDataGroups = new OptionalObject<>(sortedFids);
                    }
                }
                int[] arrayResult = allowedDataGroups.getOrNull();
                mrtdConfig.setAllowedFIDs(arrayResult);
                mrtdConfig.setBACByDefaultEnabled(bacByDefaultEnabled);
                mrtdConfig.setClientServerBaseUrl(clientServerUrl);
                mrtdConfig.setClientServerHttpRetries(clientServerHttpRetries);
                mrtdConfig.setClientServerHttpWaitPeriod(clientServerHttpWaitPeriod);
                // The key store type comes from a name getter, and document type and access
                // control priority pass through DataUtils.enumName. The remaining configuration
                // fields are copied directly.
                mrtdConfig.setCSCAKeyStoreType(config.getCSCAKeyStoreTypeName());
                mrtdConfig.setDebugModeEnabled(debugModeEnabled);
                mrtdConfig.setDocumentType(DataUtils.enumName(config.getDocumentType()));
                mrtdConfig.setDSCSEnabled(dscsEnabled);
                mrtdConfig.setEACCAEnabled(eacCaEnabled);
                mrtdConfig.setExtendedLengthAPDUEnabled(extendedLengthAPDUEnabled);
                mrtdConfig.setExtendedLengthMaxBufferBlockSize(extendedLengthMaxBufferBlockSize);
                mrtdConfig.setNFCMinimalIsoDepTimeout(nfcMinIsoDepTimeout);
                mrtdConfig.setNFCReaderModePresenceCheckDelay(readerModePresenceDelay);
                mrtdConfig.setPACEEnabled(paceEnabled);
                mrtdConfig.setAccessControlPriority(DataUtils.enumName(config.getAccessControlPriority()));

                mrtdConfig2 = new OptionalObject<>(mrtdConfig);
            }

            libResult.setMRTDConfiguration(mrtdConfig2.getOrNull());

            final OptionalObject<OcrConfiguration> ocrConfig2;
            final OcrConfiguration ocrConfiguration;
            ocrConfiguration = new OcrConfiguration();

            // As with the MRTD configuration, a null OCR configuration becomes a null field in
            // Lib2.
            if (ocrConfig == null) {
                ocrConfig2 = (OptionalObject<OcrConfiguration>) OptionalObject.EMPTY;
            } else {
                final Boolean defaultCorrectnessUsed;
                final int focusMode;
                final int scaleMode;
                final double diligence;
                Dimension2[] sizes;

                final OptionalObject<Dimension2[]> sizeConversion;
                final Collection<Dimension> allowedSizes;

                allowedSizes = ocrConfig.getAllowedSizes();
                // Diligence, focus mode and scale mode are read into primitive locals, while the
                // correctness-criterion flag stays a boxed Boolean.
                diligence = ocrConfig.getDiligence();
                focusMode = ocrConfig.getFocusMode();
                scaleMode = ocrConfig.getScaleMode();
                defaultCorrectnessUsed = ocrConfig.getDefaultCorrectnessCriterionUsed();

                // Distinct non-null sizes as a sorted array, or empty
                if (allowedSizes != null && !allowedSizes.isEmpty()) {
                    // Deduplication depends on Dimension2's equals and hashCode. Null Dimension
                    // entries are skipped, but a null width or height is still passed to the
                    // Dimension2 constructor.
                    final HashSet<Dimension2> sizeSet = new HashSet<>();
                    for (Dimension dimension : allowedSizes) {
                        if (dimension == null) {
                            continue;
                        }
                        final Integer width = dimension.getWidth();
                        final Integer height = dimension.getHeight();
                        sizeSet.add(new Dimension2(width, height));
                    }
                    // A collection holding only nulls leaves the set empty and falls back to
                    // EMPTY, the same as a null or empty collection.
                    if (sizeSet.isEmpty()) {
                        sizeConversion = (OptionalObject<Dimension2[]>) OptionalObject.EMPTY;
                    } else {
                        // Arrays.sort on objects uses Dimension2's natural ordering, so when two
                        // or more sizes remain, Dimension2 must implement Comparable or the sort
                        // throws ClassCastException.
                        final Dimension2[] sortedSizes = sizeSet.toArray(new Dimension2[sizeSet.size()]);
                        Arrays.sort(sortedSizes);
                        // of is used here because sortedSizes is never null; of throws
                        // NullPointerException on null.
                        sizeConversion = OptionalObject.of(sortedSizes);
                    }
                } else {
                    sizeConversion = (OptionalObject<Dimension2[]>) OptionalObject.EMPTY;
                }
                sizes = sizeConversion.getOrNull();
                ocrConfiguration.setAllowedSizes(sizes);
                ocrConfiguration.setDefaultCorrectnessCriterionUsed(defaultCorrectnessUsed);
                ocrConfiguration.setDiligence(diligence);
                ocrConfiguration.setFocusMode(focusMode);
                ocrConfiguration.setScaleMode(scaleMode);

                ocrConfig2 = new OptionalObject<>(ocrConfiguration);

            }

            libResult.setOCRConfiguration(ocrConfig2.getOrNull());

            final OptionalObject<MRTDConfigurationPreferences2> mrtdConfigPrefs2;

            // Null preferences give a null field. Otherwise the access control and extended-length
            // preferences are both passed through DataUtils.enumName.
            if (configPrefs == null) {
                mrtdConfigPrefs2 = (OptionalObject<MRTDConfigurationPreferences2>) OptionalObject.EMPTY;
            } else {
                final MRTDConfigurationPreferences2 mrtdConfigPrefs;
                mrtdConfigPrefs = new MRTDConfigurationPreferences2();

                final AccessControlPreference accessControlPreference;

                accessControlPreference = configPrefs.getAccessControlPreference();

                mrtdConfigPrefs.setAccessControlPreference(DataUtils
                        .enumName(accessControlPreference));
                mrtdConfigPrefs.setExtendedLengthAPDUPreference(DataUtils
                        .enumName(configPrefs.getExtendedLengthAPDUPreference()));

                mrtdConfigPrefs2 = new OptionalObject<>(mrtdConfigPrefs);
            }

            libResult.setMRTDConfigurationPreferences(mrtdConfigPrefs2.getOrNull());

            // The result is present whenever lib is non-null, whatever its sub-configurations
            // held.
            result = new OptionalObject<>(libResult);
        }

        return result;
    }

    /**
     * Converts {@link NFC} to {@link NfcLog}.
     * @param nfc the NFC log
     * @return an NFC log or empty
     */
    public final OptionalObject<NfcLog> mapNfc(NFC nfc) {
        // Null NFC data maps to EMPTY. Otherwise scalar fields are copied, list fields become
        // sorted arrays or converted entry lists, and the metric and status-count groups are
        // mapped per category, with an entirely empty group stored as null.
        final OptionalObject<NfcLog> result;
        final NfcLog nfcLog = new NfcLog();

        if (nfc == null) {
            result = (OptionalObject<NfcLog>) OptionalObject.EMPTY;
        } else {

            final long findTime;
            final long readTime;
            final List<Long> tagFoundTimestamps;
            final List<Long> tagLostTimestamps;
            final List<String> tagTechnology;
            final List<NFCAttempt> attempts;
            final NFCCommunicationStatusCodeCounts nfcCommunicationStatusCodeCounts;
            final NFCPerformanceMetrics nfcPerformanceMetrics;
            final boolean extendedLengthTriggered;

            findTime = nfc.getFindTime();
            readTime = nfc.getReadTime();
            extendedLengthTriggered = nfc.isExtendedLengthFallbackTriggered();
            tagFoundTimestamps = nfc.getTagFoundTimestamps();
            tagLostTimestamps = nfc.getTagLostTimestamps();
            tagTechnology = nfc.getTagTechnology();
            attempts = nfc.getAttempts();
            nfcPerformanceMetrics = nfc.getNfcPerformanceMetrics();
            nfcCommunicationStatusCodeCounts = nfc.getNfcCommunicationStatusCodeCounts();

            nfcLog.setFindTime(findTime);
            nfcLog.setReadTime(readTime);
            nfcLog.setNFCTypeA(nfc.getNFCTypeA());
            nfcLog.setNFCTypeB(nfc.getNFCTypeB());
            nfcLog.setExtendedLengthFallbackTriggered(extendedLengthTriggered);

            // For a null or empty list the setter is not called, so NfcLog keeps its own default.
            // Otherwise the values are unboxed and sorted ascending: [30, 10, 20] becomes [10, 20,
            // 30].
            if (tagFoundTimestamps != null && !tagFoundTimestamps.isEmpty()) {
                long[] res;
                res = DataUtils.unboxLongs(tagFoundTimestamps);
                Arrays.sort(res);
                nfcLog.setTagFoundTimestamps(res);
            }

            // Tag-lost timestamps get the same handling and are sorted on their own, apart from
            // the found timestamps.
            if (tagLostTimestamps != null && !tagLostTimestamps.isEmpty()) {
                long[] res2;
                res2 = DataUtils.unboxLongs(tagLostTimestamps);
                Arrays.sort(res2);
                nfcLog.setTagLostTimestamps(res2);
            }

            // Technology names sort in case-sensitive String order: "IsoDep" comes before "NfcA",
            // and any uppercase initial comes before a lowercase one.
            if (tagTechnology != null && !tagTechnology.isEmpty()) {
                String[] arr;
                arr = DataUtils.toStringArray(tagTechnology);
                Arrays.sort(arr);
                nfcLog.setTagTechnology(arr);
            }

            // Exactly one of the two is set. When there are no attempt entries, the model's
            // getReadAttempts value is copied; when there are entries, only the converted attempt
            // list is set.
            if (attempts == null) {
                nfcLog.setReadAttempts(nfc.getReadAttempts());
            } else if (attempts.isEmpty()) {
                nfcLog.setReadAttempts(nfc.getReadAttempts());
            } else {
                // Appends to NfcLog's own attempt list if it already has one, keeping its existing
                // entries; otherwise a new ArrayList is created and attached first.
                List<NfcAttempt> nfcLogAttempts = nfcLog.getAttempts();

                if (nfcLogAttempts == null) {
                    nfcLogAttempts = new ArrayList<>();
                    nfcLog.setAttempts(nfcLogAttempts);
                }

                for (NFCAttempt attempt : attempts) {
                    // Null attempts are skipped, so the list can stay empty when every entry is
                    // null.
                    if (attempt == null) {
                        continue;
                    }

                    final String priority;
                    final Boolean extendedLengthEnabled;
                    final Long timestamp;
                    final NfcAttempt nfcLogAttempt;

                    // The priority is stored as its enumName result; the Boolean flag and the Long
                    // timestamp pass through boxed.
                    priority = DataUtils.enumName(attempt.getAccessControlPriority());
                    extendedLengthEnabled = attempt.getExtendedLengthEnabled();
                    timestamp = attempt.getTimestamp();
                    nfcLogAttempt = new NfcAttempt(priority, extendedLengthEnabled, timestamp);
                    nfcLogAttempts.add(nfcLogAttempt);
                }
            }

            // A missing metrics object and one whose four categories are all null both leave the
            // log's metrics null.
            if (nfcPerformanceMetrics == null) {
                nfcLog.setNfcPerformanceMetrics(null);
            } else if (nfcPerformanceMetrics.getAccessControl() == null
                    && nfcPerformanceMetrics.getLdsBuffering() == null
                    && nfcPerformanceMetrics.getVerification() == null
                    && nfcPerformanceMetrics.getDocument() == null) {
                nfcLog.setNfcPerformanceMetrics(null);
            } else {
                NfcPerformanceMetrics nfcLogPerformanceMetrics;
                // Each of the four categories goes through mapPerformanceMetric and is written
                // into the metrics object returned by nfcLog's getter; a null category is stored
                // as null.
                nfcLogPerformanceMetrics = nfcLog.getNfcPerformanceMetrics();

                OptionalObject<NfcPerformanceMetric> nfcPerformanceMetric;

                nfcPerformanceMetric = mapPerformanceMetric(nfcPerformanceMetrics
                        .getAccessControl());
                nfcLogPerformanceMetrics.setAccessControl(nfcPerformanceMetric.getOrNull());

                nfcPerformanceMetric = mapPerformanceMetric(nfcPerformanceMetrics
                        .getLdsBuffering());
                nfcLogPerformanceMetrics.setLdsBuffering(nfcPerformanceMetric.getOrNull());

                nfcPerformanceMetric = mapPerformanceMetric(nfcPerformanceMetrics
                        .getVerification());
                nfcLogPerformanceMetrics.setVerification(nfcPerformanceMetric.getOrNull());

                nfcPerformanceMetric = mapPerformanceMetric(nfcPerformanceMetrics.getDocument());
                nfcLogPerformanceMetrics.setDocument(nfcPerformanceMetric.getOrNull());
            }

            if (nfcCommunicationStatusCodeCounts == null) {
                nfcLog.setNfcCommunicationStatusCodeCounts(null);
            } else {

                List<NFCCommunicationStatusCodeCount> accessControl;
                List<NFCCommunicationStatusCodeCount> ldsBuffering;
                List<NFCCommunicationStatusCodeCount> verification;
                List<NFCCommunicationStatusCodeCount> document;

                NfcStatusCodeCounts nfcLogStatusCounts;
                NfcStatusCodeCounts nfcStatusCodeCounts;
                OptionalObject<List<NfcStatusCodeCount>> statusCodeCounts;

                accessControl = nfcCommunicationStatusCodeCounts.getAccessControl();
                ldsBuffering = nfcCommunicationStatusCodeCounts.getLdsBuffering();
                verification = nfcCommunicationStatusCodeCounts.getVerification();
                document = nfcCommunicationStatusCodeCounts.getDocument();

                boolean accessControlIsNull, ldsBufferingIsNull, verificationIsNull, documentIsNull;

                // Each flag is true for a null or an empty list, so both count as an absent
                // category.
                if (accessControl != null && !accessControl.isEmpty()) {
                    accessControlIsNull = false;
                } else {
                    accessControlIsNull = true;
                }

                if (ldsBuffering != null && !ldsBuffering.isEmpty()) {
                    ldsBufferingIsNull = false;
                } else {
                    ldsBufferingIsNull = true;
                }

                if (verification != null && !verification.isEmpty()) {
                    verificationIsNull = false;
                } else {
                    verificationIsNull = true;
                }

                if (document != null && !document.isEmpty()) {
                    documentIsNull = false;
                } else {
                    documentIsNull = true;
                }

                // The whole group is stored as null only when all four categories are null or
                // empty.
                if (accessControlIsNull &&
                        ldsBufferingIsNull &&
                        verificationIsNull &&
                        documentIsNull) {

                    nfcLog.setNfcCommunicationStatusCodeCounts(null);
                } else {

                    // An existing counts object on the log is reused; otherwise a new one is
                    // created and attached before it is filled.
                    nfcLogStatusCounts = nfcLog.getNfcCommunicationStatusCodeCounts();

                    if (nfcLogStatusCounts == null) {
                        nfcStatusCodeCounts = new NfcStatusCodeCounts();
                        nfcLog.setNfcCommunicationStatusCodeCounts(nfcStatusCodeCounts);
                    } else {
                        nfcStatusCodeCounts = nfcLogStatusCounts;
                    }

                    final List<NfcStatusCodeCount> accessControlScc;
                    final List<NfcStatusCodeCount> ldsBufferingScc;
                    final List<NfcStatusCodeCount> verificationScc;
                    final List<NfcStatusCodeCount> documentScc;

                    // mapStatusCodeCounts turns a null list into a null field and an empty list
                    // into a present empty list. For example, with accessControl null,
                    // ldsBuffering empty and document holding one entry, accessControl is stored
                    // as null, ldsBuffering as an empty list and document as a one-element list.
                    statusCodeCounts = mapStatusCodeCounts(accessControl);
                    accessControlScc = statusCodeCounts.getOrNull();
                    nfcStatusCodeCounts.setAccessControl(accessControlScc);

                    statusCodeCounts = mapStatusCodeCounts(ldsBuffering);
                    ldsBufferingScc = statusCodeCounts.getOrNull();
                    nfcStatusCodeCounts.setLdsBuffering(ldsBufferingScc);

                    statusCodeCounts = mapStatusCodeCounts(verification);
                    verificationScc = statusCodeCounts.getOrNull();
                    nfcStatusCodeCounts.setVerification(verificationScc);

                    statusCodeCounts = mapStatusCodeCounts(document);
                    documentScc = statusCodeCounts.getOrNull();
                    nfcStatusCodeCounts.setDocument(documentScc);
                }
            }

            // The result is present whenever nfc is non-null, even if every field ended up null or
            // empty.
            result = new OptionalObject<>(nfcLog);
        }

        return result;
    }

    /**
     * Holds the shared mapper. Its static initializer runs once, on first access to INSTANCE, and
     * JVM class-initialization locking gives concurrent first callers the same instance.
     */
    public static final class InstanceHolder {

        public static final ModelMapper INSTANCE;

        static {
            // Reading this field makes sure DataUtils is initialized first
            TimeZone timeZone = DataUtils.TIME_ZONE;
            // Reading DataUtils' holder instance here initializes that holder before the mapper is
            // constructed.
            DataUtils dataUtils = DataUtils.InstanceHolder.INSTANCE;
            INSTANCE = new ModelMapper(dataUtils);
        }
    }
}
