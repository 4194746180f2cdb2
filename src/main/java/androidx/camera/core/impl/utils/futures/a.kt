package androidx.camera.core.impl.utils.futures

import app.common.SuccessCallback
import nl.galtatia.nfclocation.DeviceNFCLocation

// Shared callback on the wrapped object [c]; the NFC location result is the app's own use, the
// library callbacks merged here with it come from the served libraries themselves.
public class a(@JvmField val c: Any, @JvmField val b: Int) : SuccessCallback<Any?> {
    public override fun onSuccess(result: Any?) {
        val successHandler = c as SuccessCallback<DeviceNFCLocation?>
        // A null index is passed on as a null location rather than looked up.
        val index = result as Int?
        successHandler.onSuccess(
                if (index == null) null else DeviceNFCLocation.locationAtIndex(index))
    }
}
