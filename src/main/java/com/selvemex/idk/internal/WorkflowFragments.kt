package com.selvemex.idk.internal

import com.selvemex.idk.base.view.BaseViewModelFragment

/*
 * The workflow screens name their base, a fragment with a view model that sends its events to the
 * host workflow activity, under several names; each is BaseViewModelFragment, and the login and 2FA
 * screens (which set a back condition, a confirm action and the result style the local login reads)
 * BaseViewModelFragment3.
 */

/** The base of the workflow screens (EnterSmsFragment, EnterTotpFragment, IntroExplanationFragment). */
internal typealias BaseWorkflowFragment<VM> = BaseViewModelFragment3<VM>

/** The base of a screen that is one step of a workflow (EnterOtpFragment). */
internal typealias WorkflowStepFragment<VM> = BaseViewModelFragment3<VM>

/** The base of a screen that navigates on by workflow events (Select2FAFragment). */
internal typealias NavigableViewModelFragment<VM> = BaseViewModelFragment3<VM>

/** The base of the local login's password screen (EnterPasswordFragment). */
internal typealias WorkflowViewModelFragment<VM> = BaseViewModelFragment3<VM>

/** The base of a screen that closes its workflow by a workflow event (EvidenceNfcCardSelectionFragment). */
internal typealias ClosableViewModelFragment<VM> = BaseViewModelFragment<VM>
