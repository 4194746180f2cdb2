package app.http;

import okhttp3.Response;
import transport.Response2;
import reader.ReaderConfig;

/**
 * A call is a request that has been prepared for execution.
 * <p>
 * A call can be canceled.
 */
public interface Call extends Cloneable {
    /** Returns the original request that initiated this call. */
    HttpRequest request();

    /** A call may be canceled after it is enqueued.  */
    void cancel();

    /** Returns true if this call has been canceled. */
    boolean isCanceled();

    /**
     * Runs the call without blocking and hands the result to the given callback.
     */
    void enqueue(ReaderConfig.Callback responseCallback);

    interface CallFactory {
        Response2 newCall(HttpRequest request);
    }

    /**
     * Unlike enqueue, this returns the response directly to the caller.
     */
    Response execute();
}
