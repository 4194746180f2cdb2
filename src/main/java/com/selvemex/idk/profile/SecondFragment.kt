package com.selvemex.idk.profile

import androidx.fragment.app.Fragment
import com.selvemex.idk.internal.FallbackHandler

/**
 * The profile container's second screen, given the container's [fallbackHandler].
 */
internal class SecondFragment(private val fallbackHandler: FallbackHandler) : Fragment()
