package app.allavo.verify;

/**
 * The callback the reader hands to a verifier made by VerifierLoader (the second parameter of the
 * concrete verifier's factory method). The in-tree code only passes it on.
 */
public interface DeviceLocationErrorHandler {
}
