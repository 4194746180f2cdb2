package datagroup;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;

import org.jmrtd.lds.icao.DG15File;

/**
 * The data group holding the active authentication public key (ICAO EF.DG15, eDL EF.DG13):
 * jmrtd's DG15File under the name the reader's classes use.
 */
public class KeyRecord extends DG15File {

    public final PublicKey publicKey;

    public KeyRecord(InputStream inputStream) throws IOException {
        super(inputStream);
        publicKey = getPublicKey();
    }
}
