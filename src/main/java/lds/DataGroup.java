package lds;

/**
 * A driving licence file listed by tag in EF.COM; maps those tags to data group numbers
 * (ISO/IEC 18013-2).
 */
public abstract class DataGroup extends LdsFile {

    private static final int[] TAGS = {0x61, 0x6B, 0x6C, 0x65, 0x67, 0x75, 0x63, 0x76, 0x70, 0x6A, 0x6D, 0x71, 0x6F, 0x6E};

    /**
     * The data group number of a file tag, e.g. 0x61 gives 1.
     *
     * @throws IllegalArgumentException for a tag of no data group
     */
    public static int dataGroupNumber(int tag) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i] == tag) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("Unknown data group tag " + Integer.toHexString(tag));
    }
}
