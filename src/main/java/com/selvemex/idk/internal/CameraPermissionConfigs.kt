/*
 * Defines the camera permission dialogs as one PermissionContent made of three DialogContent
 * screens, in this order: the first request, a repeated request that explains the earlier denial,
 * and a final denied screen that offers the settings. The value is built on first access and then
 * shared.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal object CameraPermissionConfigs {

	/**
	 * Returns the default permission request screens for the camera.
	 */
	val cameraPermissionConfig by lazy {
		PermissionContent(
			// Intro screen
			DialogContent(
				titleRes = R.string.ask_permission_camera_intro_title,
				messageRes = R.string.ask_permission_camera_intro_body,
				icon = FontIcon("camera"),
				positiveTextRes = R.string.common_allow,
				negativeTextRes = R.string.common_dont_allow
			),

			// Intro screen with the denied explanation
			DialogContent(
				titleRes = R.string.ask_permission_camera_intro_title,
				messageRes = R.string.ask_permission_camera_denied_body_android,
				icon = FontIcon("camera"),
				positiveTextRes = R.string.ask_permission_camera_intro_primary_button,
				negativeTextRes = R.string.ask_permission_camera_intro_secondary_button
			),

			// Denied screen pointing to the settings
			DialogContent(
				titleRes = R.string.ask_permission_camera_denied_title,
				messageRes = R.string.ask_permission_camera_denied_body_android,
				icon = FontIcon("camera-slash"),
				positiveTextRes = R.string.common_go_to_settings,
				negativeTextRes = R.string.ask_permission_camera_denied_secondary_button
			)
		)
	}

	/**
	 * A getter alias, so every read returns the same lazily built instance.
	 */
	val config get() = cameraPermissionConfig

}
