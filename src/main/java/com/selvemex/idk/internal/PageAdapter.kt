package com.selvemex.idk.internal

import com.selvemex.idk.base.view.BaseViewModelFragment

/**
 * The camera permission requester: passes the fragment and the camera's permission screens to
 * PermissionRequester.
 */
internal class PageAdapter(fragment: BaseViewModelFragment<*>) :
    PermissionRequester(fragment, CameraPermissionConfigs.config)
