package com.pelmelin.core.activities

import android.content.pm.ActivityInfo
import readidbase.BaseReadIDActivity

/**
 * Declares nothing of its own; all behaviour comes from BaseReadIDActivity, constructed with
 * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
 */
internal class PortraitOnlyReadIDActivity : BaseReadIDActivity(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
