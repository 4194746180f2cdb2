package app.common;

/**
 * Implementations stop the work they were returned for; repeated calls are left to each
 * implementation.
 */
public interface Cancellable {
	void cancel();
}
