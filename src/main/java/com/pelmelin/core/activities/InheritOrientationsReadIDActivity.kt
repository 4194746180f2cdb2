package com.pelmelin.core.activities

import android.content.pm.ActivityInfo
import readidbase.BaseReadIDActivity

/**
 * Declares nothing of its own; all behaviour comes from BaseReadIDActivity, constructed with
 * ActivityInfo.SCREEN_ORIENTATION_BEHIND.
 */
internal class InheritOrientationsReadIDActivity : BaseReadIDActivity(ActivityInfo.SCREEN_ORIENTATION_BEHIND)
