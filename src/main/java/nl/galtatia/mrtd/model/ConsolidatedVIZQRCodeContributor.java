package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.galtatia.mrtd.model.ConsolidatedValue.Source;
import nl.galtatia.mrtd.model.ConsolidatedValue.SourceType;

import org.jmrtd.lds.icao.MRZInfo;

/**
 * Can contribute data to an ConsolidatedIdentityData instance from the
 * content in the VIZQRCodeSession instance of the ReadIDSesion instance.
 */
public class ConsolidatedVIZQRCodeContributor {

    /** Confidence value for all QR code scanned data. */
    private static final float   CONFIDENCE = 0.25f;
    
    private static final Logger logger
                                 = Logger.getLogger("nl.galtatia.mrtd.model");

    /**
     * Either face of the document qualifies: the back image is checked only when the front image
     * does not match, and a null container never matches.
     */
    private static boolean isDutchPassportOrIdCard(VIZImages vi) {
        if (vi == null) { return false; }
        boolean result = isDutchPassportOrIdCard(vi.getFrontVizImage());
        if (result) { return true; }
        result = isDutchPassportOrIdCard(vi.getBackVizImage());
        return result;
    }

    /**
     * Matches only when OCR reported a TD1 or TD3 MRZ that MRZInfo can parse and whose issuing state
     * equals "NLD". Every other outcome is false.
     */
    private static boolean isDutchPassportOrIdCard(VIZImage vi) {
        if (vi == null) { return false; }
        VIZOCRSession vocr = vi.getVIZOCRSession();
        if (vocr == null) { return false; }
        if (vocr.getMrzType() == MRZType.TD1 ||
            vocr.getMrzType() == MRZType.TD3) {
        } else {
            return false;
        }

        if (vocr.getMRZ() == null) {
            return false;
        }
        MRZInfo mrzInfo = null;
        try {
            mrzInfo = new MRZInfo(vocr.getMRZ());
        } catch (Exception ex) {
            logger.log(Level.WARNING, "MRZ in VIZOCRSession could not be parsed, probably not a valid MRZ");
            return false;
        }

        if (!("NLD".equals(mrzInfo.getIssuingState()))) {
            return false;
        }

        return true;
    }

    /** Prevents the class from being instantiated. */
    private ConsolidatedVIZQRCodeContributor() { }

    /**
     * Contributes data from the data in the VIZQRCode instance to the
     * ConsolidatedIdentityData instance.
     */
    public static void contributeTo(ConsolidatedIdentityData target, ReadIDSession source, VIZQRCodeSession qrCode) {
        // Missing session or QR data leaves target untouched.
        if (source == null) { return; }
        if (qrCode == null) { return; }
        VIZImages vizImages = source.getVIZImages();
        if (!isDutchPassportOrIdCard(vizImages)) {
            return;
        }

        String qrResult = qrCode.getQRResult();
        if (null == qrResult) {
            return;
        }
        char[] qrResultAsCharArray = qrResult.toCharArray();
        // The whole QR text must pass the check, so surrounding text or whitespace makes it fail.
        boolean isValid = isValidBsn(qrResultAsCharArray);
        if (!isValid) {
            logger.log(Level.WARNING, "BSN in QR Code is NOT valid");
            return;
        }

        Source s = new Source(SourceType.VISUAL_AUTOMATIC,
                    qrCode.getQRCodeSource().getDescription());

        target.contributeToPersonalNumber(contributeValue(qrCode.getQRResult(), CONFIDENCE, s));
    }

    private static <T extends Serializable> ConsolidatedValue<T> contributeValue(T newValue, float confidence, Source source) {
        if (newValue != null) {
            return new ConsolidatedValue<>(newValue, confidence, source);
        }
        else {
            return null;
        }
    }

    /**
     * Weighted check for 8 or 9 characters. Weights run from the length down to 2, and the last
     * position gets -1. Example "111222333": 9+8+7+12+10+8+9+6-3 = 66, and 66 % 11 = 0, so it is
     * valid.
     */
    private static boolean isValidBsn(char[] bsn) {
        boolean isValid = false;
        /* Only 8 or 9 digits are accepted */
        if (bsn.length <= 7) {
            return isValid;
        }
        if (bsn.length >= 10) {
            return isValid;
        }
        int i = 0;
        int sum = 0;

        // Alle cijfers van de BSN vermenigvuldigen met 9 ... 2 achtereenvolgens en deze producten optellen.
        // Het laatste cijfer vermenigvuldigen met -1
        while (i < bsn.length) {
            int multiplicationfactor = bsn.length - i;
            // The last position would get weight 1, so it is replaced by -1.
            multiplicationfactor = multiplicationfactor < 2?-1:multiplicationfactor;


            if (bsn[i] < '0' || bsn[i] > '9') {
                return false;
            }
            sum += multiplicationfactor * ((int)bsn[i] - '0');
            i++;
        }
        // The sum must be positive, so all zeros fails. Because of that, % 11 < 1 here means only
        // a remainder of 0.
        isValid = sum > 0 & (sum % 11) < 1;
        return isValid;
    }
}
