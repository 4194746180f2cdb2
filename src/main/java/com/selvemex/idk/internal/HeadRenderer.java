/*
 * Builds a 3D scene with one tinted head model. initScene queues a light at (0, 0.2, -10) with
 * look-at enabled and power 1.4, and places the camera at (0, 0.2, 3) with look-at enabled. It
 * then parses the head from a raw OBJ resource, tints it with HEAD_COLOR, queues it into the scene
 * and keeps it in headModel. The offset and touch callbacks have empty bodies.
 */
package com.selvemex.idk.internal;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selvemex.idk.R;

import java.util.Objects;

import lights.Light;
import loaders.ObjLoader;
import math.Vector3;
import objects.Camera3D;
import objects.Model3D;
import org.rajawali3d.loader.ParsingException;
import overlays.Overlay;
import scene.AddLightTask;
import scene.AddObjectTask;
import scene.Scene;

public final class HeadRenderer extends org.rajawali3d.renderer.d_2 {

    @ColorRes
    public static final int HEAD_COLOR;

    public Overlay overlay;
    public Model3D headModel;

    static {
        new ImageSource();
        // Color resource that initScene applies to the head model.
        HEAD_COLOR = R.color.idk_biold_3d_head_color;
    }

    public HeadRenderer(@NonNull Context context) {
        super(context);
    }

    @Override
    public final void initScene() {
        Scene scene = getCurrentScene();
        Light light = new Light();
        Vector3 position = light.position;
        position.x = 0.0;
        position.y = 0.2;
        position.z = -10.0;
        light.applyLookAt(light.lookAt);
        light.lookAtEnabled = true;
        light.power = 1.4f;
        Objects.toString(light);
        scene.queue(new AddLightTask(scene, light));

        Camera3D currentCamera = getCurrentCamera();
        currentCamera.position.set(0.0, 0.2, 3.0);
        currentCamera.lookAtEnabled = true;

        ObjLoader loader = new ObjLoader(mContext.getResources(), R.raw.idk_head_obj);
        Model3D model;
        try {
            model = loader.parse().model;
        } catch (ParsingException exception) {
            // A parse failure is rethrown unchecked, so scene setup aborts instead of going on
            // without the head.
            throw new RuntimeException("could not load 3D head obj-file", exception);
        }
        headModel = model;
        model.setColor(ContextCompat.getColor(getContext(), HEAD_COLOR));
        // After setColor, the fourth color component is set to 0.85 and the model is marked
        // non-opaque.
        model.color[3] = 0.85f;
        model.opaque = false;
        scene = getCurrentScene();
        scene.queue(new AddObjectTask(scene, headModel));
    }

    public final void onOffsetsChanged(float v, float v1, float v2, float v3, int i, int i1) {

    }

    public final void onTouchEvent(MotionEvent motionEvent) {

    }
}
