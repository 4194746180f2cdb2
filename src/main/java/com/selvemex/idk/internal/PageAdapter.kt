package com.selvemex.idk.internal

import com.selvemex.idk.base.view.BaseViewModelFragment

/**
 * Passes the fragment and the getConfig() result to PermissionRequester.
 */
internal class PageAdapter(fragment: BaseViewModelFragment<*>) :
    PermissionRequester(fragment, getConfig())
