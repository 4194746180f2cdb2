/*
 * Writes a biometric data block's encoded contents through a TLV writer.
 */
package biometric;

import java.io.IOException;

import tlv.TlvWriter;

public interface BiometricDataBlockWriter<B extends BiometricDataBlock> {

	public void write(BiometricDataBlock biometricDataBlock, TlvWriter out) throws IOException;
	
}
