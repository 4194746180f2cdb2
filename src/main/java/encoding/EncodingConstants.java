/*
 * Declares a final class with no fields, constructors or methods.
 */
package encoding;

public final class EncodingConstants {
}
