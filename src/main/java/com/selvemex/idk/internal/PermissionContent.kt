package com.selvemex.idk.internal

import android.Manifest

/**
 * The screens of a permission request, in the order CameraPermissionConfigs gives them: the intro,
 * the intro with the explanation after a refusal, and the screen that points to the settings once
 * the permission is refused for good; [cameraPermission] is the Android permission they ask for.
 */
internal class PermissionContent(
    val intro: DialogContent,
    val introWithDeniedExplanation: DialogContent,
    val denied: DialogContent,
    val cameraPermission: String = Manifest.permission.CAMERA,
)
