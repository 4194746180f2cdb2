package nl.galtatia.mrtd.util;

import app.common.Cancellable;
import app.common.ErrorCallback;
import app.common.SuccessCallback;

/**
 * Generic interface for an asynchronous task.
 *
 * This supports cancellation.
 *
 * @param <T> The callback result type.
 */
public interface Completable<T> extends Cancellable {

    /**
     * Start the asynchronous task and call onSuccess or onError when done.
     *
     * @param onSuccess On success, this this method will be called.
     * @param onError On error, this this method will be called.
     */
    void complete(SuccessCallback<T> onSuccess, ErrorCallback onError);
}
