package app.allavo.verify;

import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.TreeMap;

import ldsbase.SodFile;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.AccessControlType;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

/**
 * The steps of one chip read, as PassportReader reports them: document start, access control, the
 * COM and SOD files, each data group (its start, the bytes read, the parsed file), the buffered LDS, verification and the end of the document.
 */
public interface PassportMarker {

    void onDocumentStart(DocumentType documentType);

    void onAccessControlStart(AccessControlType accessControlType, KeySpec keySpec);

    void onAccessControlResult(AccessControlType type, KeySpec keySpec, AccessControlStatus checkResult,
                               DataGroupInfo extendedReaderStatus);

    /**
     * @param dataGroupNumbers the data groups that will be read
     * @param dataGroupLengths their lengths by number
     * @param totalLength the sum of those lengths
     */
    void onSodRead(ArrayList<?> dataGroupNumbers, TreeMap<Integer, Object> dataGroupLengths, int totalLength,
                   byte[] comBytes, Object comFileObject, byte[] sodBytes, SodFile sodFileObject,
                   AccessControlStatus checkResult, VerificationStatus verificationStatus,
                   DataGroupInfo extendedReaderStatus);

    /** A data group begins to be read. */
    default void onDataGroupStart(int dgNumber, DataGroupInfo extendedReaderStatus) {
    }

    /**
     * Bytes read so far of the data group being read (of its length), and of all the data groups
     * listed at onSodRead (of their total length).
     */
    default void onDataGroupProgress(int dgNumber, int dgBytesRead, int dgLength, int totalBytesRead, int totalLength) {
    }

    void onDataGroupRead(int dgNumber, Object parsedDg, byte[] rawDgBytes, DataGroupInfo extendedReaderStatus);

    /** The raw bytes of every data group read, by number. */
    void onLdsBuffered(TreeMap<Integer, Object> rawImages, DataGroupInfo extendedReaderStatus);

    void onVerificationStart();

    void onVerification(VerificationStatus verificationStatus, DataGroupInfo extendedReaderStatus);

    void onDocumentEnd(DocumentType documentType, TreeMap<Integer, Object> dataGroups, AccessControlStatus bacStatus,
                       VerificationStatus phase, DataGroupInfo extendedReaderStatus);
}
