/*
 * Wraps an observer so it handles one change: onChanged forwards the event to the delegate, then
 * unregisters this wrapper, so later values are not delivered. The wrapper, not the delegate, must
 * be registered.
 */
package com.selvemex.idk.internal;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public final class ObserveOnceObserver implements Observer<Object> {
    public final Observer<Object> delegate;
    public final LiveData<Object> liveData;

    public ObserveOnceObserver(Observer delegate, MutableLiveData liveData) {
        this.delegate = delegate;
        this.liveData = liveData;
    }

    @Override
    public final void onChanged(Object event) {
        delegate.onChanged(event);
        liveData.removeObserver(this);
    }
}
