/*
 * Declares an empty public class with no fields or methods.
 */
package progression;

public class Placeholder {
}
