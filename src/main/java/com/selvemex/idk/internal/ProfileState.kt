package com.selvemex.idk.internal

/**
 * What the profile container shows: one of its screens, or the end of the profile.
 */
internal interface ProfileState
