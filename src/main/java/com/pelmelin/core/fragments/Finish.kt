package com.pelmelin.core.fragments

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

/**
 * Not a screen: navigating to this class ends the flow with its results (RESULT_OK).
 */
@Keep
class Finish : Fragment()
