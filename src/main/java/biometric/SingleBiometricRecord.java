package biometric;

/**
 * A single biometric record wrapping one biometric data block.
 *
 */
public final class SingleBiometricRecord<B extends BiometricDataBlock> implements BiometricRecord {
	
	public final B block;
	
	/**
	 * Wraps exactly one block, from which the encoder reads the header and data.
	 */
	public SingleBiometricRecord(final B block) {
		this.block = block;
	}
	
}
