package app.common;

/**
 * Receives the failure of an asynchronous operation instead of a thrown exception.
 */
public interface ErrorCallback {
	void onError(Throwable throwable);
}
