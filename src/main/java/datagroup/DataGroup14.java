package datagroup;

import java.io.IOException;
import java.io.InputStream;

import org.jmrtd.lds.icao.DG14File;

/**
 * EF.DG14 (the chip's security infos for chip and terminal authentication): jmrtd's DG14File under
 * the name the reader's classes use.
 */
public class DataGroup14 extends DG14File {

    public DataGroup14(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
