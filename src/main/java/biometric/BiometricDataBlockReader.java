/*
 * Reads a biometric data block from a stream, given its already parsed standard header.
 */
package biometric;

import java.io.IOException;
import java.io.InputStream;

public interface BiometricDataBlockReader<B extends BiometricDataBlock> {
	
	public BiometricDataBlock read(final InputStream in, final StandardBiometricHeader header) throws IOException;
	
}
