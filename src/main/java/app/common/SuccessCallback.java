package app.common;

/**
 * Receives the result of an asynchronous operation that completed without error.
 */
public interface SuccessCallback<T> {
	void onSuccess(T data);
}
