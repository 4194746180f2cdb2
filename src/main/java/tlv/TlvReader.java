package tlv;

import java.io.InputStream;

import net.sf.scuba.tlv.TLVInputStream;

/**
 * Reads BER-TLV tags, lengths and values from a driving licence's files: scuba's TLV input stream
 * under the name the eDL parsers use.
 */
public class TlvReader extends TLVInputStream {

    public TlvReader(InputStream inputStream) {
        super(inputStream);
    }
}
