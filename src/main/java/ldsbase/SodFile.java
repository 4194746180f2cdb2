package ldsbase;

import java.io.IOException;
import java.io.InputStream;

import org.jmrtd.lds.SODFile;

/**
 * The document security object (EF.SOD): jmrtd's SODFile under the name the reader's classes use.
 */
public class SodFile extends SODFile {

    public SodFile(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
