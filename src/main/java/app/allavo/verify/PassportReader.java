package app.allavo.verify;

import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import card.CardConnection;
import ldsbase.SodFile;
import passport.access.BapKeySpec;
import service.CardService;
import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardServiceException;
import nl.galtatia.mrtd.model.AAConfig;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.AccessControlType;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;
import org.jmrtd.AccessKeySpec;
import org.jmrtd.BACKeySpec;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACCAResult;
import org.jmrtd.protocol.PACEResult;

/**
 * Reads a document chip (an ICAO document, or an eDL) over a card connection, through the card
 * service PassportFiles creates for the settings' document type: access control (PACE when the
 * chip's EF.CardAccess offers it and the settings allow it, else BAC, or BAP for an eDL), EF.COM
 * and EF.SOD, the data groups that both list (narrowed to the settings' file identifiers) with chip
 * authentication once DG14 is read, active authentication when asked for, then the verification
 * through an AsyncVerifier around the given verifier. Each step is reported to the PassportMarker. The
 * state can be changed from another thread (MrtdReader.cancel) to stop between data groups. The
 * data groups are handed on as DataGroupValue (raw bytes with their parsed file).
 */
public final class PassportReader {

    public static final Logger LOG = Logger.getLogger("nl.galtatia.mrtd");

    public final CardConnection connection;
    public final ReaderSettings settings;
    public final PassportMarker listener;
    public final VerificationListener verifier;
    public final StateMonitor stateMonitor = new StateMonitor();

    /**
     * Detail codes of a stopped read: the tag left the field, or access control failed (the code
     * the NFC read screen shows as an access control error).
     */
    public static final int DETAIL_TAG_LOST = 3;
    public static final int DETAIL_ACCESS_CONTROL_FAILED = 4;

    public ReaderState state = ReaderState.INIT;

    private final TreeMap<Short, Integer> statusWordCounts = new TreeMap<Short, Integer>();
    private SodFile sodFileRead;
    private CAResult chipAuthentication;
    private long startTime;
    private long bytesRead;
    private int dataGroupsRead;

    public PassportReader(CardConnection connection, ReaderSettings settings, PassportMarker listener,
                          VerificationListener verifier) {
        this.connection = connection;
        this.settings = settings;
        this.listener = listener;
        this.verifier = verifier;
    }

    /** Wakes whoever waits for the reader's state to change. */
    public static final class StateMonitor {

        public synchronized void notifyStateChanged() {
            notifyAll();
        }
    }

    public void read(AccessKeySpec accessKey) {
        DocumentType documentType = settings.documentType;
        startTime = SystemClock.uptimeMillis();
        AccessControlStatus accessControlStatus = new AccessControlStatus();
        VerificationStatus verificationStatus = new VerificationStatus();
        TreeMap<Integer, Object> rawDataGroups = new TreeMap<Integer, Object>();
        connection.addAPDUListener(new APDUListener() {
            @Override
            public void exchangedAPDU(APDUEvent event) {
                countStatusWord((short) event.getResponseAPDU().getSW());
            }
        });

        listener.onDocumentStart(documentType);
        try {
            CardService service = PassportFiles.createCardService(connection, settings);
            service.ensureConnected();
            setState(ReaderState.READING);

            if (!accessControl(service, documentType, accessKey, accessControlStatus)) {
                setState(ReaderState.FAILED_FATAL, DETAIL_ACCESS_CONTROL_FAILED);
            } else {
                readDocument(service, documentType, accessControlStatus, rawDataGroups, verificationStatus);
                ActiveAuthenticationResult activeAuthentication = activeAuthentication(service, documentType,
                        rawDataGroups);
                verificationStatus = verify(documentType, rawDataGroups, verificationStatus, activeAuthentication);
            }
        } catch (CardServiceException | IOException e) {
            LOG.log(Level.WARNING, "Chip read failed", e);
            if (connection.isConnectionLost(e)) {
                setState(ReaderState.FAILED_FATAL, DETAIL_TAG_LOST);
            } else {
                setState(ReaderState.FAILED_CAN_CONTINUE);
            }
        }
        listener.onDocumentEnd(documentType, rawDataGroups, accessControlStatus, verificationStatus, info());
    }

    private boolean accessControl(CardService service, DocumentType documentType, AccessKeySpec accessKey,
                                  AccessControlStatus accessControlStatus) throws CardServiceException {
        boolean paceSucceeded = false;
        PACEInfo paceInfo = settings.paceEnabled ? readPaceInfo(service) : null;
        if (paceInfo == null) {
            accessControlStatus.setPACE(AccessControlStatus.Verdict.NOT_PRESENT,
                    AccessControlStatus.ReasonCode.NOT_SUPPORTED, null, null, null);
        } else {
            listener.onAccessControlStart(AccessControlType.PACE, accessKey);
            try {
                PACEResult result = service.doPace(accessKey, paceInfo.getObjectIdentifier(),
                        PACEInfo.toParameterSpec(paceInfo.getParameterId()), paceInfo.getParameterId());
                accessControlStatus.setPACE(AccessControlStatus.Verdict.PRESENT_SUCCEEDED,
                        AccessControlStatus.ReasonCode.SUCCEEDED, accessKey, paceInfo, result);
                paceSucceeded = true;
            } catch (CardServiceException e) {
                LOG.log(Level.INFO, "PACE failed, falling back to BAC", e);
                accessControlStatus.setPACE(AccessControlStatus.Verdict.PRESENT_FAILED,
                        AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS, accessKey, paceInfo, null);
            }
            listener.onAccessControlResult(AccessControlType.PACE, accessKey, accessControlStatus, info());
        }
        service.selectApplet(paceSucceeded);
        if (paceSucceeded) {
            accessControlStatus.setBAC(AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED,
                    AccessControlStatus.ReasonCode.USING_ALTERNATIVE_CONTROL, null, null);
            return true;
        }
        if (!settings.bacEnabled || (paceInfo != null && !settings.paceFallbackToBac)) {
            accessControlStatus.setBAC(AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED,
                    AccessControlStatus.ReasonCode.USING_ALTERNATIVE_CONTROL, null, null);
            return false;
        }
        // An eDL's basic access takes its BAP key, an ICAO document's a BAC key.
        boolean licence = documentType == DocumentType.EU_EDL;
        AccessControlType basicAccess = licence ? AccessControlType.BAP : AccessControlType.BAC;
        if (licence ? !(accessKey instanceof BapKeySpec) : !(accessKey instanceof BACKeySpec)) {
            accessControlStatus.setBAC(AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED,
                    AccessControlStatus.ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE, accessKey, null);
            listener.onAccessControlResult(basicAccess, accessKey, accessControlStatus, info());
            return false;
        }
        listener.onAccessControlStart(basicAccess, accessKey);
        boolean bacSucceeded;
        try {
            BACResult result = service.doBasicAccessControl(accessKey);
            accessControlStatus.setBAC(AccessControlStatus.Verdict.PRESENT_SUCCEEDED,
                    AccessControlStatus.ReasonCode.SUCCEEDED, accessKey, result);
            bacSucceeded = true;
        } catch (CardServiceException e) {
            LOG.log(Level.INFO, "BAC failed", e);
            accessControlStatus.setBAC(AccessControlStatus.Verdict.PRESENT_FAILED,
                    AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS, accessKey, null);
            bacSucceeded = false;
            setState(ReaderState.FAILED_FATAL, DETAIL_ACCESS_CONTROL_FAILED);
        }
        listener.onAccessControlResult(basicAccess, accessKey, accessControlStatus, info());
        return bacSucceeded;
    }

    /** The first PACE info of EF.CardAccess, or null when the chip has none. */
    private PACEInfo readPaceInfo(CardService service) {
        try {
            DataGroupValue<CardAccessFile> cardAccess = PassportFiles.readCardAccess(service, state);
            if (cardAccess == null || cardAccess.getValue() == null) {
                return null;
            }
            bytesRead += cardAccess.getData().length;
            for (SecurityInfo securityInfo : cardAccess.getValue().getSecurityInfos()) {
                if (securityInfo instanceof PACEInfo) {
                    return (PACEInfo) securityInfo;
                }
            }
        } catch (CardServiceException | IOException e) {
            LOG.log(Level.FINE, "No EF.CardAccess", e);
        }
        return null;
    }

    private void readDocument(CardService service, DocumentType documentType,
                              AccessControlStatus accessControlStatus, TreeMap<Integer, Object> rawDataGroups,
                              VerificationStatus verificationStatus) throws CardServiceException, IOException {
        DataGroupValue<Object> com = PassportFiles.readComFile(documentType, service);
        DataGroupValue<SodFile> sod = PassportFiles.readSod(documentType, service);
        byte[] comBytes = com.getData();
        byte[] sodBytes = sod.getData();
        bytesRead += comBytes.length + sodBytes.length;
        Object comFile = com.getValue();
        SodFile sodFile = sod.getValue();
        if (comFile == null || sodFile == null) {
            throw new IOException("EF.COM or EF.SOD could not be parsed");
        }

        // The data groups that EF.COM lists and EF.SOD hashes (those readable without terminal
        // authentication), narrowed to the settings' file identifiers.
        ArrayList<Integer> listed = PassportFiles.getEuDataGroups(documentType,
                PassportFiles.getDataGroupNumbers(documentType, comFile));
        listed.retainAll(sodFile.getDataGroupHashes().keySet());
        ArrayList<Integer> dataGroupNumbers = new ArrayList<Integer>(
                PassportFiles.filterDataGroups(documentType, listed, settings.fileIds));
        // A file's length is known once it is opened (the service keeps what it read of it).
        TreeMap<Integer, Object> dataGroupLengths = new TreeMap<Integer, Object>();
        int totalLength = 0;
        for (Integer number : dataGroupNumbers) {
            int length = service.readBinary(settings.retryLimit, PassportFiles.getFileId(documentType, number))
                    .getLength();
            dataGroupLengths.put(number, length);
            totalLength += length;
        }
        listener.onSodRead(dataGroupNumbers, dataGroupLengths, totalLength, comBytes, comFile, sodBytes, sodFile,
                accessControlStatus, verificationStatus, info());

        int totalBytesRead = 0;
        for (int number : dataGroupNumbers) {
            if (state.terminal) {
                LOG.info("Not reading EF.DG" + number + ", interrupted.");
                break;
            }
            listener.onDataGroupStart(number, info());
            byte[] bytes = readDataGroup(service, documentType, number, totalBytesRead, totalLength);
            totalBytesRead += bytes.length;
            dataGroupsRead++;
            Object parsed;
            try {
                parsed = PassportFiles.parseDataGroup(documentType, number, bytes);
            } catch (IOException | IllegalArgumentException e) {
                // The eDL parsers refuse a wrong tag with IllegalArgumentException.
                LOG.log(Level.WARNING, "Could not parse EF.DG" + number, e);
                parsed = null;
            }
            rawDataGroups.put(number, new DataGroupValue<Object>(bytes, parsed));
            listener.onDataGroupRead(number, parsed, bytes, info());
            if (number == 14 && settings.eacEnabled && parsed instanceof DG14File) {
                chipAuthentication = chipAuthentication(service, (DG14File) parsed);
            }
        }
        sodFileRead = sodFile;
        listener.onLdsBuffered(rawDataGroups, info());
    }

    /**
     * Active authentication: the chip signs the challenge (settings.rawData: the server's, or
     * random bytes) with the private key whose public key its AA data group holds. Null when it is
     * not asked for, the document has no such key, or the chip does not answer.
     */
    private ActiveAuthenticationResult activeAuthentication(CardService service, DocumentType documentType,
                                                            TreeMap<Integer, Object> rawDataGroups) {
        byte[] challenge = settings.rawData;
        if (!settings.activeAuthEnabled || challenge == null || state.terminal) {
            return null;
        }
        TreeMap<Integer, byte[]> dataGroups = new TreeMap<Integer, byte[]>();
        for (Map.Entry<Integer, Object> entry : rawDataGroups.entrySet()) {
            dataGroups.put(entry.getKey(), ((DataGroupValue<?>) entry.getValue()).getData());
        }
        ArrayList<SecurityInfo> securityInfos = new ArrayList<SecurityInfo>();
        Object dg14 = rawDataGroups.containsKey(14) ? ((DataGroupValue<?>) rawDataGroups.get(14)).getValue() : null;
        if (dg14 instanceof DG14File) {
            securityInfos.addAll(((DG14File) dg14).getSecurityInfos());
        }
        AAConfig config = ActiveAuthFactory.buildAaConfig(documentType, dataGroups, securityInfos);
        if (config == null) {
            return null;
        }
        try {
            AAResult result = service.doActiveAuthentication(config.getPublicKey(), config.getDigestAlgorithm(),
                    config.getSignatureAlgorithm(), challenge);
            return new ActiveAuthenticationResult(config, challenge, result.getResponse());
        } catch (CardServiceException e) {
            LOG.log(Level.INFO, "Active authentication failed", e);
            return null;
        }
    }

    /**
     * Chip authentication (EAC-CA) with the chip's key that DG14 holds: a key agreement, after
     * which secure messaging goes on under keys derived from the shared secret, so the files read
     * after it come only from a chip that holds the private key. Null when DG14 offers no key of a
     * known protocol or the chip refuses.
     */
    private CAResult chipAuthentication(CardService service, DG14File dg14) {
        for (SecurityInfo securityInfo : dg14.getSecurityInfos()) {
            if (!(securityInfo instanceof ChipAuthenticationPublicKeyInfo)) {
                continue;
            }
            ChipAuthenticationPublicKeyInfo keyInfo = (ChipAuthenticationPublicKeyInfo) securityInfo;
            for (SecurityInfo protocolInfo : dg14.getSecurityInfos()) {
                if (protocolInfo instanceof ChipAuthenticationInfo && (keyInfo.getKeyId() == null
                        || keyInfo.getKeyId().equals(((ChipAuthenticationInfo) protocolInfo).getKeyId()))) {
                    String oid = protocolInfo.getObjectIdentifier();
                    try {
                        EACCAResult result = service.doChipAuthentication(keyInfo.getKeyId(), oid, keyInfo.getObjectIdentifier(),
                                keyInfo.getSubjectPublicKey());
                        return new CAResult(result, oid, null);
                    } catch (CardServiceException e) {
                        LOG.log(Level.INFO, "Chip authentication failed", e);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private VerificationStatus verify(DocumentType documentType, TreeMap<Integer, Object> rawDataGroups,
                                      VerificationStatus verificationStatus,
                                      ActiveAuthenticationResult activeAuthentication) {
        if (sodFileRead == null || state.terminal) {
            return verificationStatus;
        }
        listener.onVerificationStart();
        TreeMap<Integer, byte[]> dataGroups = new TreeMap<Integer, byte[]>();
        for (Map.Entry<Integer, Object> entry : rawDataGroups.entrySet()) {
            dataGroups.put(entry.getKey(), ((DataGroupValue<?>) entry.getValue()).getData());
        }
        ReadOptions options = new ReadOptions(documentType, settings.passiveAuthEnabled, settings.chipAuthEnabled,
                settings.activeAuthEnabled);
        VerificationStatus result = new AsyncVerifier(verifier).verify(documentType, options, dataGroups, sodFileRead,
                activeAuthentication, chipAuthentication);
        listener.onVerification(result, info());
        return result;
    }

    /** Reads a data group block by block, reporting the bytes read after each block. */
    private byte[] readDataGroup(CardService service, DocumentType documentType, int number, int totalBytesRead,
                                 int totalLength) throws CardServiceException, IOException {
        CardFileInputStream in = service.readBinary(settings.retryLimit, PassportFiles.getFileId(documentType, number));
        try {
            byte[] bytes = new byte[in.getLength()];
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, Math.min(bytes.length - read, Math.max(settings.retryLimit, 1)));
                if (count < 0) {
                    throw new java.io.EOFException("EF.DG" + number + " ended after " + read + " bytes");
                }
                read += count;
                listener.onDataGroupProgress(number, read, bytes.length, totalBytesRead + read, totalLength);
            }
            bytesRead += bytes.length;
            return bytes;
        } finally {
            in.close();
        }
    }

    private synchronized void setState(ReaderState newState) {
        if (!state.terminal) {
            state = newState;
        }
        stateMonitor.notifyStateChanged();
    }

    /** A terminal state with the reason the read stopped (its detail code, kept in progress). */
    private synchronized void setState(ReaderState newState, int detailCode) {
        if (!state.terminal) {
            newState.progress = detailCode;
        }
        setState(newState);
    }

    private synchronized void countStatusWord(short statusWord) {
        Integer count = statusWordCounts.get(statusWord);
        statusWordCounts.put(statusWord, count == null ? 1 : count + 1);
    }

    /** The read so far: times, bytes, data groups and the status words the chip answered. */
    private synchronized DataGroupInfo info() {
        ArrayList<DataGroupInfo.Item> items = new ArrayList<DataGroupInfo.Item>();
        for (final Map.Entry<Short, Integer> entry : statusWordCounts.entrySet()) {
            items.add(new DataGroupInfo.Item() {
                @Override
                public short getTag() {
                    return entry.getKey();
                }

                @Override
                public int getCount() {
                    return entry.getValue();
                }
            });
        }
        return new DataGroupInfo(startTime, SystemClock.uptimeMillis(), bytesRead, 0, 1, dataGroupsRead, items, state);
    }
}
