package androidx.camera.core.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import http.CallAdapters;
import http.ResponseCallback;

/**
 * Shared Runnable for two call sites; type selects how first, second and third are cast.
 */
public final class a implements Runnable {

    public final Object first;
    public final Object second;
    public final int type;
    public final Object third;

    public a(Object first, Object second, Object third, int i) {
        this.type = i;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /** {@inheritDoc} */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                // Type 0 needs a DefaultSurfaceProcessor, ShaderProvider and Completer in that
                // order.
                DefaultSurfaceProcessor.g((DefaultSurfaceProcessor) this.first, (ShaderProvider) this.second,
                        (CallbackToFutureAdapter.Completer) this.third);
                return;
            default:
                CallAdapters.ExecutorCall.DelegatingCallback delegating = (CallAdapters.ExecutorCall.DelegatingCallback) this.first;
                ResponseCallback callback = (ResponseCallback) this.second;
                Throwable throwable = (Throwable) this.third;
                // The outer call of the delegating callback is reported together with the
                // throwable.
                callback.onFailure(delegating.this$0, throwable);
                return;
        }
    }
}
