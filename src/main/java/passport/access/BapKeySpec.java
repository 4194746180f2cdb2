package passport.access;

import java.io.UnsupportedEncodingException;

import org.jmrtd.AccessKeySpec;

/**
 * Basic Access Protection (BAP) key specification Java data object.
 * Implements org.jmrtd.AccessKeySpec.
 */
public final class BapKeySpec implements AccessKeySpec {

    public final String mrz;

    /**
     * Constructs a new BAP key based on the Machine Readable Zone of the travel document.
     *
     * @param mrz the MRZ
     */
    public BapKeySpec(final String mrz) {
        this.mrz = mrz;
    }

    /**
     * Constructs a key without an MRZ.
     */
    public BapKeySpec() {
        this.mrz = null;
    }

    /**
     * The identifier for this algorithm ("BAP").
     *
     * @return the algorithm
     */
    @Override
    public final String getAlgorithm() {
        return "BAP";
    }

    /**
     * Returns the MRZ under this key without its first and last character, encoded as UTF-8.
     *
     * @return the MRZ, or null when no MRZ is set
     */
    @Override
    public final byte[] getKey() {
        try {
            if (mrz == null) {
                return null;
            }
            /* Cut the first and last character. */
            String shortMrz = mrz.substring(1, mrz.length()-1);
            return shortMrz.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            // Java platforms must support UTF-8, so this branch is not expected to run.
            throw new IllegalArgumentException("Unsupported characters in MRZ string", uee);
        }
    }
}
