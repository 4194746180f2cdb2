package app.allavo.verify;

/**
 * This interface declares no members and serves only as a type tag.
 */
public interface PassportMarker {
}
