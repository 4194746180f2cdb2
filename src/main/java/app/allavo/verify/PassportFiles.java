/*
 * Static helpers for reading a document chip with a card service: reading elementary files into
 * raw bytes plus a parsed value, choosing data group numbers per document type, mapping those
 * numbers to file identifiers, and parsing data group bytes. Every file read goes through
 * readFileBytes. Parse failures are logged and leave a null parsed value, while read failures
 * propagate to the caller. The number helpers work together: getIcaoDataGroups and getEuDataGroups
 * each intersect a fixed list with the requested numbers, and filterDataGroups narrows that result
 * to the file identifiers the SOD lists, using getFileId. Each switch on DocumentType handles
 * ICAO_MRTD and EU_EDL; any other type throws IllegalArgumentException, except in
 * isActiveDataGroup, which returns false.
 */
package app.allavo.verify;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import card.CardConnection;
import service.CardService;
import service.MrtdCardService;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.LDSFileUtil;
import ldsbase.SodFile;
import org.jmrtd.lds.icao.COMFile;
import datagroup.DataGroup14;
import org.jmrtd.lds.icao.DG3File;
import org.jmrtd.lds.icao.DG4File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG7File;
import datagroup.KeyRecord;
import lds.DG11File;
import lds.DG12File;
import lds.DG1File;
import edl.EdlDG5File;
import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardServiceException;
import nl.galtatia.mrtd.model.DocumentType;
import passport.access.PassportAuthSession;

public final class PassportFiles {

    public static final Logger LOG = Logger.getLogger("nl.galtatia.mrtd");

    /**
     * For ICAO_MRTD, ICAO_DATA_GROUPS_EXTRA and ALL_DATA_GROUPS_14 together cover 1 to 16 with no
     * overlap: 3 and 4 are here, all the others are there. The lists are unmodifiable, so the
     * helpers copy them before calling retainAll.
     */
    public static final List<Integer> ICAO_DATA_GROUPS_EXTRA = Collections.unmodifiableList(Arrays.asList(3, 4));
    public static final List<Integer> ALL_DATA_GROUPS_14 = Collections.unmodifiableList(Arrays.asList(1, 2, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16));
    public static final List<Integer> NO_DATA_GROUPS = Collections.unmodifiableList(Collections.<Integer>emptyList());
    public static final List<Integer> ALL_EU_DATA_GROUPS = Collections.unmodifiableList(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16));
    /**
     * isActiveDataGroup checks numbers against these two lists, one per document type.
     */
    public static final List<Integer> ICAO_ACTIVE_DATA_GROUPS = Collections.unmodifiableList(Arrays.asList(2, 3, 4));
    public static final List<Integer> EU_ACTIVE_DATA_GROUPS = Collections.unmodifiableList(Arrays.asList(6));

    /**
     * Reads the whole file named by fileId into an array sized by the length the stream reports.
     * readFully throws EOFException if fewer bytes arrive than that length. The value 223 is
     * passed to readBinary unchanged.
     */
    public static byte[] readFileBytes(CardService cs, short fileId) throws IOException, CardServiceException {
        InputStream inputStream = null;
        CardFileInputStream fileStream = null;
        byte[] fileBytes;
        try {
            fileStream = cs.readBinary(223, fileId);
            fileBytes = new byte[fileStream.getLength()];
            inputStream = new DataInputStream(fileStream);
            ((DataInputStream) inputStream).readFully(fileBytes);
        } catch (Throwable e) {
            if (inputStream != null) {
                inputStream.close();
            }
            if (fileStream != null) {
                fileStream.close();
            }
            throw e;
        }
        ((DataInputStream) inputStream).close();
        fileStream.close();
        return fileBytes;
    }

    /**
     * The raw bytes are returned even when parsing fails; the parsed value is then null and the
     * failure is only logged. The parsed value is a COMFile for ICAO_MRTD and an lds.ComFile for
     * EU_EDL, hence the Object type.
     */
    public static DataGroupValue<Object> readComFile(DocumentType docTypes, CardService cs) throws IOException, CardServiceException {
        // Read failures from readFileBytes propagate here; only parse failures are caught. A null
        // docTypes fails the switch with NullPointerException.
        switch (docTypes) {
            case ICAO_MRTD:
                byte[] mrtdBytes = readFileBytes(cs, (short) 286);

                COMFile comFile = null;
                try {
                    comFile = new COMFile(new ByteArrayInputStream(mrtdBytes));
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "Could not parse COM file", e);
                }
                return new DataGroupValue<Object>(mrtdBytes, comFile);

            case EU_EDL:
                byte[] edlBytes = readFileBytes(cs, (short) 0x1E);

                lds.ComFile comFileLDS = null;
                try {
                    comFileLDS = new lds.ComFile(new ByteArrayInputStream(edlBytes));
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "Could not parse COM file", e);
                }
                return new DataGroupValue<Object>(edlBytes, comFileLDS);

            default:
                throw new IllegalArgumentException("Unsupported document type "
                        + docTypes);
        }
    }

    /**
     * Returns null instead of a value when state.terminal is set, so callers must check for null
     * before reading bytes or the parsed file. Read errors propagate.
     */
    public static DataGroupValue<CardAccessFile> readCardAccess(CardService cs, ReaderState state) throws IOException, CardServiceException {
        if (state.terminal) {
            LOG.info("Not reading EF.CardAccess, interrupted.");
            return null;
        } else {
            byte[] caBytes = readFileBytes(cs, (short) 0x011c);
            CardAccessFile caf = null;
            try {
                caf = new CardAccessFile(new ByteArrayInputStream(caBytes));
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Could not parse CardAccess file", e);
            }
            return new DataGroupValue<CardAccessFile>(caBytes, caf);
        }
    }

    /**
     * Follows the same null-when-terminal rule as readCardAccess. It reads 0x011d, the same
     * identifier the ICAO_MRTD branch of readSod uses.
     */
    public static DataGroupValue<CardSecurityFile> readCardSecurity(CardService cs, ReaderState state) throws IOException, CardServiceException {
        LOG.info("Inspecting card security file");
        if (state.terminal) {
            LOG.info("Not reading EF.CardSecurity, interrupted.");
            return null;
        } else {
            byte[] csBytes = readFileBytes(cs, (short) 0x011d);
            CardSecurityFile csf = null;
            try {
                csf = new CardSecurityFile(new ByteArrayInputStream(csBytes));
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Could not parse CardSecurity file", e);
            }
            return new DataGroupValue<CardSecurityFile>(csBytes, csf);
        }
    }

    @SuppressWarnings("unchecked")
    public static List<Integer> getDataGroupNumbers(DocumentType docType, Object comFile) {
        if (comFile == null) {
            return Collections.emptyList();
        }
        
        switch (docType) {
            case ICAO_MRTD:
                COMFile mrtdCom = (COMFile) comFile;
                List<Integer> mrtdDgNumbers = new ArrayList<Integer>();
                int[] mrtdTagList = mrtdCom.getTagList();

                List<Integer> tmpNumber = new ArrayList<Integer>(mrtdTagList.length);

                // A tag with no known data group number is logged and skipped, so the result can
                // be shorter than the tag list. Duplicates are kept, and the list is sorted
                // ascending before it is returned.
                for (int mrtdTag : mrtdTagList) {
                    try {
                        int ni = LDSFileUtil.lookupDataGroupNumberByTag(mrtdTag);
                        tmpNumber.add(ni);
                    } catch (NumberFormatException nfe) {
                        LOG.log(Level.WARNING, androidx.camera.core.processing.g_2.b(mrtdTag,
                                new StringBuilder("Could not find DG number for tag: ")), nfe);
                    }
                }
                mrtdDgNumbers.addAll(tmpNumber);
                Collections.sort(mrtdDgNumbers);
                return mrtdDgNumbers;

            case EU_EDL:
                lds.ComFile comFile1 = (lds.ComFile) comFile;
                // The EU_EDL list is returned exactly as lds.ComFile gives it, with no sorting
                // here.
                return comFile1.getDataGroupNumbers();

            default:
                throw new IllegalArgumentException("Unsupported document type "
                        + docType);
        }
    }

    /**
     * Keys are kept, and a null stream counts as length 0. Example: {1: a stream of length 300, 2:
     * null} gives {1: 300, 2: 0}.
     */
    public static TreeMap<Integer, Integer> toLengthMap(TreeMap<Integer, CardFileInputStream> filesMap) {
        TreeMap<Integer, Integer> lengthMap = new TreeMap<Integer, Integer>();

        Set<Entry<Integer, CardFileInputStream>> resultMapEntry = filesMap.entrySet();

        Iterator<Entry<Integer, CardFileInputStream>> iterator = resultMapEntry.iterator();
        while (iterator.hasNext()) {
            Entry<Integer, CardFileInputStream> entry = iterator.next();
            int key = entry.getKey();
            CardFileInputStream stream = entry.getValue();
            lengthMap.put(key, stream == null ? 0 : stream.getLength());
        }
        return lengthMap;
    }

    /**
     * Null values count as 0, and the int sum wraps once it passes Integer.MAX_VALUE. Example: {1:
     * 300, 2: 0, 11: null} gives 300.
     */
    public static int totalLength(TreeMap<Integer, Integer> map) {
        int l = 0;

        Set<Entry<Integer, Integer>> resultMapEntry = map.entrySet();

        Iterator<Entry<Integer, Integer>> iterator = resultMapEntry.iterator();
        while (iterator.hasNext()) {
            Entry<Integer, Integer> entry = iterator.next();
            Integer value = entry.getValue();

            l += (value == null ? 0 : value.intValue());
        }
        return l;
    }

    /**
     * A null sodFiles returns the same list object, not a copy. Otherwise a new list keeps, in
     * input order, the numbers whose file identifier appears in sodFiles. Example: ICAO_MRTD, [3,
     * 4], sodFiles [0x0103] gives [3]. A NumberFormatException from getFileId propagates.
     */
    public static List<Integer> filterDataGroups(DocumentType docType, ArrayList<Integer> intersection, List<Short> sodFiles) {
        if (sodFiles == null) {
            return intersection;
        }

        List<Integer> filtered = new ArrayList<Integer>(intersection.size());
        for (Integer number : intersection) {
            short fileId = getFileId(docType, number);
            // The short is boxed to a Short, so it matches Short elements; a list holding Integers
            // would never match.
            if (sodFiles.contains(fileId)) {
                filtered.add(number);
            }
        }
        return filtered;
    }

    /**
     * Returns a new mutable list that callers may change freely. For ICAO_MRTD it is [3, 4]
     * intersected with the request; for EU_EDL it is always empty. A null request means no
     * filtering. Example: a request of [1, 3, 14] gives [3].
     */
    public static ArrayList<Integer> getIcaoDataGroups(DocumentType docType, List<Integer> requestedDataGroups) {
        ArrayList<Integer> intersection;
        switch (docType) {
            case ICAO_MRTD:
                intersection = new ArrayList<Integer>(ICAO_DATA_GROUPS_EXTRA);
                if (requestedDataGroups != null) {
                    intersection.retainAll(requestedDataGroups);
                }
                break;
            case EU_EDL:
                intersection = new ArrayList<Integer>(NO_DATA_GROUPS);
                if (requestedDataGroups != null) {
                    intersection.retainAll(requestedDataGroups);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported document type "
                        + docType);
        }
        return intersection;
    }

    /**
     * Each document type has its own SOD identifier. As in readComFile, the bytes are returned
     * even if parsing fails, and read errors propagate.
     */
    public static DataGroupValue<SodFile> readSod(DocumentType docTypes, CardService cs) throws IOException, CardServiceException {
        switch (docTypes) {
            case ICAO_MRTD:
                byte[] sodBytes = readFileBytes(cs, (short) 0x011d);
                SodFile sod = null;
                try {
                    sod = new SodFile(new ByteArrayInputStream(sodBytes));
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "Could not parse SOd file", e);
                }
                return new DataGroupValue<SodFile>(sodBytes, sod);

            case EU_EDL:
                byte[] edlBytes = readFileBytes(cs, (short) 0x1D);
                SodFile sodFile1 = null;
                try {
                    sodFile1 = new SodFile(new ByteArrayInputStream(edlBytes));
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "Could not parse SOd file", e);
                }
                return new DataGroupValue<SodFile>(edlBytes, sodFile1);

            default:
                throw new IllegalArgumentException("Unsupported document type "
                        + docTypes);
        }
    }

    /**
     * A null config throws IllegalArgumentException. A null documentType throws
     * NullPointerException from the switch, which the catch does not handle. A
     * CardServiceException from a constructor becomes an IllegalArgumentException carrying only a
     * message; the original exception is logged, not chained.
     */
    public static CardService createCardService(CardConnection connection, ReaderSettings config) {
        if (config == null) {
            throw new IllegalArgumentException("Cannot use null configuration");
        }

        DocumentType docType = config.documentType;
        try {
            switch (docType) {
                case ICAO_MRTD:
                    return new MrtdCardService(connection, config.maxAttempts, config.strictMode, config.extendedLength);

                case EU_EDL:
                    return new PassportAuthSession(connection, config.maxAttempts, config.strictMode, config.extendedLength);

                default:
                    throw new IllegalArgumentException("Unsupported document type " + docType);
            }
        } catch (CardServiceException cse) {
            LOG.log(Level.WARNING, "Cannot create service", cse);
            throw new IllegalArgumentException("Cannot create service");
        }
    }

    /**
     * Returns a new mutable list. Example for ICAO_MRTD: a request of [2, 3, 14] gives [2, 14],
     * because 3 is handled by getIcaoDataGroups. For EU_EDL, all of 1 to 16 can pass, and a null
     * request keeps the full list.
     */
    public static ArrayList<Integer> getEuDataGroups(DocumentType docType, List<Integer> requestedDataGroups) {
        ArrayList<Integer> intersection;

        switch (docType) {
            case ICAO_MRTD:
                intersection = new ArrayList<Integer>(ALL_DATA_GROUPS_14);
                if (requestedDataGroups != null) {
                    intersection.retainAll(requestedDataGroups);
                }
                break;
            case EU_EDL:
                intersection = new ArrayList<Integer>(ALL_EU_DATA_GROUPS);
                if (requestedDataGroups != null) {
                    intersection.retainAll(requestedDataGroups);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported document type "
                        + docType);
        }
        return intersection;
    }

    /**
     * Callers must check the runtime type of the result. Numbers with no case below come back as
     * the same dgBytes array, and IOExceptions from the parsers propagate.
     */
    public static Object parseDataGroup(DocumentType docType, int dgNumber, byte[] dgBytes) throws IOException {
        /* Data groups without a parser are returned as their raw bytes. */
        Object group = dgBytes;
        switch (docType) {
            case ICAO_MRTD:
                // Only ICAO_MRTD maps null bytes to a null result.
                if (dgBytes == null) return null;

                ByteArrayInputStream mrtdStream = new ByteArrayInputStream(dgBytes);
                switch (dgNumber) {
                    case 1:
                        // Data groups 1, 11 and 12 use the jmrtd ICAO classes here, while the
                        // EU_EDL branch uses the lds classes that have the same simple names.
                        group = new org.jmrtd.lds.icao.DG1File(mrtdStream);
                        break;
                    case 2:
                        group = new DG2File(mrtdStream);
                        break;
                    case 3:
                        group = new DG3File(mrtdStream);
                        break;
                    case 4:
                        group = new DG4File(mrtdStream);
                        break;
                    case 7:
                        group = new DG7File(mrtdStream);
                        break;
                    case 11:
                        group = new org.jmrtd.lds.icao.DG11File(mrtdStream);
                        break;
                    case 12:
                        group = new org.jmrtd.lds.icao.DG12File(mrtdStream);
                        break;
                    case 14:
                        group = new DataGroup14(mrtdStream);
                        break;
                    case 15:
                        group = new KeyRecord(mrtdStream);
                        break;
                }
                return group;

            case EU_EDL:
                // This branch has no null check: null dgBytes throws NullPointerException when the
                // ByteArrayInputStream is built.
                ByteArrayInputStream edlStream = new ByteArrayInputStream(dgBytes);
                // The same parser class serves different numbers per type: DG2File reads DG2
                // for ICAO_MRTD but DG6 here, and KeyRecord reads DG15 there but DG13 here.
                switch (dgNumber) {
                    case 0x01:
                        group = new DG1File(edlStream);
                        break;
                    case 0x05:
                        group = new EdlDG5File(edlStream);
                        break;
                    case 0x06:
                        group = new DG2File(edlStream);
                        break;
                    case 0x0B:
                        group = new DG11File(edlStream);
                        break;
                    case 0x0C:
                        group = new DG12File(edlStream);
                        break;
                    case 0x0D:
                        group = new KeyRecord(edlStream);
                        break;
                    case 0x0E:
                        group = new DataGroup14(edlStream);
                        break;
                }
                return group;

            default:
                throw new IllegalArgumentException("Unsupported document type " + docType);
        }
    }

    /**
     * Determine the EF identifier belonging to a data group.
     *
     * @param docType type of document
     * @param number data group identifier
     * @return file identifier for {@link CardService}
     */
    public static short getFileId(DocumentType docType, int number) {
        // For ICAO_MRTD, a number n from 1 to 16 maps to 0x0100 + n. For example, 0x0B gives
        // 0x010B.
        switch (docType) {
            case ICAO_MRTD:
                Map<Short, Byte> tagNumbers = LDSFileUtil.FID_TO_SFI;
                switch (number) {
                    case 0x01:
                        return 0x0101;
                    case 0x02:
                        return 0x0102;
                    case 0x03:
                        return 0x0103;
                    case 0x04:
                        return 0x0104;
                    case 0x05:
                        return 0x0105;
                    case 0x06:
                        return 0x0106;
                    case 0x07:
                        return 0x0107;
                    case 0x08:
                        return 0x0108;
                    case 0x09:
                        return 0x0109;
                    case 0x0A:
                        return 0x010A;
                    case 0x0B:
                        return 0x010B;
                    case 0x0C:
                        return 0x010C;
                    case 0x0D:
                        return 0x010D;
                    case 0x0E:
                        return 0x010E;
                    case 0x0F:
                        return 0x010F;
                    case 0x10:
                        return 0x0110;
                }
                // A number outside 1 to 16 ends here with NumberFormatException, which
                // filterDataGroups passes on to its caller.
                throw new NumberFormatException(androidx.appcompat.widget.c_2.c("Unknown number ", number));

            case EU_EDL:
                // For EU_EDL, a number n from 1 to 14 maps to n itself, so 0x0B gives 0x0B. The
                // numbers 15 and 16, although they are in ALL_EU_DATA_GROUPS, reach the exception
                // below.
                switch (number) {
                    case 0x01:
                        return 0x01;
                    case 0x02:
                        return 0x02;
                    case 0x03:
                        return 0x03;
                    case 0x04:
                        return 0x04;
                    case 0x05:
                        return 0x05;
                    case 0x06:
                        return 0x06;
                    case 0x07:
                        return 0x07;
                    case 0x08:
                        return 0x08;
                    case 0x09:
                        return 0x09;
                    case 0x0A:
                        return 0x0A;
                    case 0x0B:
                        return 0x0B;
                    case 0x0C:
                        return 0x0C;
                    case 0x0D:
                        return 0x0D;
                    case 0x0E:
                        return 0x0E;
                }
                throw new NumberFormatException(androidx.camera.core.processing.g_2.b(number,
                        new StringBuilder("Unknown data group ")));
            default:
                throw new IllegalArgumentException("Unsupported document type " + docType);
        }
    }

    /**
     * Check if the data group is in the active data group list of the
     * document type.
     *
     * @param docType type of document
     * @param number data group identifier
     * @return whether the data group is listed; false for other document types
     */
    public static boolean isActiveDataGroup(DocumentType docType, int number) {
        switch (docType) {
            case ICAO_MRTD:
                // Example: for ICAO_MRTD, 3 gives true and 6 gives false; for EU_EDL, 6 gives true
                // and 2 gives false.
                return ICAO_ACTIVE_DATA_GROUPS.contains(Integer.valueOf(number));
            case EU_EDL:
                return EU_ACTIVE_DATA_GROUPS.contains(Integer.valueOf(number));
            default:
                return false;
        }
    }
}
