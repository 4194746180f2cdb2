package cert;

/**
 * Checks the certificate path of the chip's EF.CardSecurity signer. Handed to the verifiers'
 * onChipAuthenticated; the in-tree verifiers only pass it on.
 */
public interface PathChecker {
}
