/*
 * Marks a serializable biometric data block that exposes its standard biometric header.
 */
package biometric;

import java.io.Serializable;

public interface BiometricDataBlock extends Serializable {
	
	public StandardBiometricHeader getHeader();
	
}
