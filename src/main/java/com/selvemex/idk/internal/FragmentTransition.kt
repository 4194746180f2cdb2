package com.selvemex.idk.internal

import androidx.fragment.app.Fragment
import com.selvemex.idk.workflow.WorkflowTransition

/**
 * Pairs the fragment to show with the transition animation used to bring it in.
 */
data class FragmentTransition(val fragment: Fragment, val animation: WorkflowTransition)

/** Callers name the fragment and its transition FragmentWithStep as well. */
typealias FragmentWithStep = FragmentTransition

/** The smart card steps name the shown fragment with its transition FragmentWithTransition. */
typealias FragmentWithTransition = FragmentTransition
