package interactors

import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.SessionRepository
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.SessionError

/**
 * Where the reader goes once the user has accepted the captured pages: a flow that reads the chip
 * goes on to the NFC screen; any other flow ends its session (committed to the reader's server when
 * it is an emulated session) and shows the VIZ result pages when it wants them, else finishes.
 * The pages were captured, so the scan instructions of this document type count as understood.
 */
internal class ConfirmationInteractor(
    private val readIDDataRepository: ReadIDDataRepository,
    private val fragmentClassRepository: FragmentClassRepository,
    private val instructionsRepository: InstructionsRepository,
    private val sessionRepository: SessionRepository,
) {

    /**
     * @param screen the screen that asks to go on
     * @param retry run again when the user retries after a session error
     * @return where to go, or null to stay (no flow)
     */
    suspend fun requestNavigation(screen: Screen, retry: () -> Unit): NavigationRequest? {
        val flow = readIDDataRepository.flow ?: return null
        LogUtils.i(TAG, "Continue from $screen")
        instructionsRepository.markVizInstructionsUnderstood(readIDDataRepository.internalDocumentType)
        if (flow is NFCFlowInterface) {
            return NavigationRequest.ToFragment(fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC))
        }
        try {
            sessionRepository.commitSession(readIDDataRepository.readIDSession, flow)
        } catch (e: Exception) {
            return NavigationRequest.ErrorOnSession(SessionError.COMMIT, e, retry)
        }
        return if ((flow as? VIZFlowInterface)?.shouldShowVIZResult == true) {
            NavigationRequest.ToFragment(fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_RESULT))
        } else {
            NavigationRequest.ToFragment(Finish::class.java)
        }
    }

    private companion object {
        const val TAG = "ConfirmationInteractor"
    }
}
