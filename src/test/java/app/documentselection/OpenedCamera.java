package app.documentselection;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNfcAdapter;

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

    /** Gives the device a back camera, the permission to use it, and NFC, as the reader's screens need. */
    public static void backCameraAndNfc() {
        Application context = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
    }
}
