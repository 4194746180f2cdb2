package edl;

/**
 * A driving licence's security data group (its chip or active authentication keys), kept as read.
 */
public final class EdlSecurityFile {

    public final byte[] bytes;

    public EdlSecurityFile(byte[] bytes) {
        this.bytes = bytes;
    }
}
