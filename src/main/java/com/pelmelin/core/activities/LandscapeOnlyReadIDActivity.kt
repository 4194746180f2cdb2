package com.pelmelin.core.activities

import readidbase.BaseReadIDActivity

/**
 * Declares nothing of its own; all behaviour comes from BaseReadIDActivity, constructed with 0
 * (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).
 */
internal class LandscapeOnlyReadIDActivity : BaseReadIDActivity(0)
