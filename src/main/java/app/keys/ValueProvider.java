package app.keys;

public interface ValueProvider {

	/**
	 * Single abstract method, so a lambda or method reference can supply the value.
	 */
	String getValue();
	
}
