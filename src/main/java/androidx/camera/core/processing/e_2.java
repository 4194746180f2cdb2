package androidx.camera.core.processing;

import androidx.camera.core.ImageProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.selvemex.sdk.internal.AnalyticsService;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Shared Runnable for two call sites; the fields are passed to each target in a different order.
 */
public final class e_2 implements Runnable {

    public final Object first;
    public final Object second;
    public final Object third;
    public final int type;

    public e_2(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /** {@inheritDoc} */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                // The request sits in third and the completer in second, not in constructor order.
                InternalImageProcessor.a((ImageProcessor.Request) this.third, (InternalImageProcessor) this.first, (CallbackToFutureAdapter.Completer) this.second);
                return;
            default:
                // Nonzero types expect first to be the list and third the service.
                AnalyticsService.dispatchRemoveEvents((List) this.first, (Function0) this.second, (AnalyticsService) this.third);
                return;
        }
    }
}
