package app.documentselection;

import android.hardware.Camera;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera, remembering the one the scan opened so the test can hand it frames.
 */
@Implements(Camera.class)
public class OpenedCamera extends ShadowCamera {

    public static Camera last;

    @Implementation
    protected static Camera open(int cameraId) {
        last = ShadowCamera.open(cameraId);
        return last;
    }
}
