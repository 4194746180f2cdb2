package com.selvemex.idk.profile

import androidx.fragment.app.Fragment
import com.selvemex.sdk.SmartCard

/**
 * The profile container's third screen, for [smartcard] and its [pin].
 */
internal class ThirdFragment(private val pin: String, private val smartcard: SmartCard) : Fragment()
