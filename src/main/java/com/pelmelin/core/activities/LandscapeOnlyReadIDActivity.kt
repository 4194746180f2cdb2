package com.pelmelin.core.activities

import readidbase.BaseReadIDActivity

/**
 * Declares nothing of its own; all behaviour comes from BaseReadIDActivity, constructed with 0.
 */
internal class LandscapeOnlyReadIDActivity : BaseReadIDActivity(0)
