package com.selvemex.idk.internal

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.allViews
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
import com.selvemex.idk.R as IdkR
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.camera.CameraPreviewViewModel
import com.selvemex.idk.workflow.camera.ui.CameraButton
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui.Attachment4PagesIndicator
import com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui.AttachmentsOverlay
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay
import com.selvemex.idk.workflow.picturereview.picturerow.ReviewablePictureRow
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.EvidenceType
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.backend.EvidenceRoutes
import standin.backend.StandInServer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The evidence upload's parts behind the secret check (the whole job, from its link, is
 * EvidenceUploadLinkJobTest): the camera's capture code keeps the frames the camera hands it
 * (test-made pictures) until the document is complete; a country that is not listed makes the
 * document type ineligible, through the selection step and its screens in a host activity (a link
 * names no countries); a driving licence is photographed front and back through the card overlay,
 * and a letter of two pages through the page indicator, with the device's back camera (CameraX
 * over Robolectric's camera shadows, the pictures handed in where CameraX would). A review card
 * bound again shows its new picture, not one it was still loading.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EvidenceUploadJobTest {

    /** The workflow activity's part here: shows the screens and hands their events to the step. */
    class HostActivity : AppCompatActivity(), ValueCallback {
        internal var step: SuspendingEventSource<*>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.IdkWorkflowTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTAINER })
        }

        fun show(transition: FragmentTransition) {
            supportFragmentManager.commitNow { replace(CONTAINER, transition.fragment) }
        }

        val screen: Fragment? get() = supportFragmentManager.findFragmentById(CONTAINER)

        override fun onResult(event: Any) {
            step?.accept(event)
        }
    }

    private val server = StandInServer().start().install(EvidenceRoutes)
    private val sdk = BehindTheCheck.configure(RuntimeEnvironment.getApplication(), server)
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    @After
    fun tearDown() {
        AppBehindTheCheck.stop()
        server.shutdown()
    }

    @Test
    fun theCameraKeepsItsFramesUntilTheDocumentIsComplete() {
        StepHost.services(activity)
        // A card has two sides: the capture code stores each frame the camera hands it and asks
        // for the next side until both are taken; a capture that gives no frame is cancelled.
        val camera = CameraPreviewViewModel(2, true)
        val events = mutableListOf<PictureEvent>()
        camera.state.observeForever { events += it }

        camera.startCapture(flowOf(frame()))
        idleUntil { events.lastOrNull() is PictureEvent.OnNextPicture }
        camera.startCapture(emptyFlow())
        idleUntil { events.lastOrNull() is PictureEvent.OnPictureCancelled }
        camera.startCapture(flowOf(frame()))
        idleUntil { events.lastOrNull() is PictureEvent.OnPicturesComplete }

        assertEquals(1, (events.first { it is PictureEvent.OnNextPicture } as PictureEvent.OnNextPicture).partialCount)
        val pictures = (events.last() as PictureEvent.OnPicturesComplete).pictures
        assertEquals(2, pictures.size)
        val stored = ServicesInjector.lock.getInstance().mediaStorage.readBitmap(pictures.last())!!
        assertEquals(300, stored.width)
        // Both pictures are of the same frame; stored encrypted, each under its own IV, their files differ.
        val files = pictures.map { File(activity.filesDir, "pictures/.$it").readBytes() }
        assertFalse(files[0].contentEquals(files[1]))
    }

    @Test
    fun aCountryThatIsNotListedMakesTheDocumentTypeIneligible() {
        StepHost.services(activity)
        // An evidence link names no countries, so the step is given them here; the document
        // choice arrives as the document screen's event.
        val step = EvidenceSelectionStep(
            emptyList(),
            mapOf(EvidenceDocumentType.PASSPORT to listOf("NL")),
            emptySet(), emptySet(), activity::show,
        )
        val result = start(step)
        assertTrue(activity.screen is EvidenceDocumentTypeSelectionFragment)

        activity.onResult(DocumentScanResult.Success(EvidenceDocumentType.PASSPORT))
        idle()
        assertTrue(activity.screen is EvidenceCountrySelectionFragment)
        view<View>(IdkR.id.country_not_listed_button).performClick()
        idle()
        assertTrue(activity.screen is EvidenceCountryNotEligibleFragment)

        // Back returns to the country question; choosing another document goes back to the
        // document types, and nothing is reported to the workflow.
        (activity.screen as EvidenceCountryNotEligibleFragment).checkCondition()
        idle()
        assertTrue(activity.screen is EvidenceCountrySelectionFragment)
        view<View>(IdkR.id.country_not_listed_button).performClick()
        idle()
        view<View>(IdkR.id.primary_button).performClick()
        idle()
        assertTrue(activity.screen is EvidenceDocumentTypeSelectionFragment)
        assertEquals(View.VISIBLE, view<View>(IdkR.id.exhausted_alert).visibility)
        assertTrue(result.isEmpty())
    }

    @Test
    fun aDrivingLicenceIsPhotographedFrontAndBackThroughTheCardOverlay() {
        val host = camera()
        host.show(FragmentTransition(EvidenceCameraFragment.newInstance(EvidenceType.DRIVING_LICENCE), WorkflowTransition.SlideFromRightTransition))
        val screen = host.screen as EvidenceCameraFragment
        val overlay = screen.evidenceCameraOverlay as CardsOverlay
        assertEquals(string(IdkR.string.evidence_camera_driving_licence_scan_title), overlay.viewBinding.countText.text.toString())

        // The front: the overlay tells it, turns the card over in its window, then asks for the back.
        photograph(overlay.cameraButton, screen.getCameraPreviewView())
        idleUntilShown { overlay.viewBinding.text.text.isNotEmpty() }
        assertEquals(string(IdkR.string.evidence_camera_driving_licence_scanning_front_done), overlay.viewBinding.title.text.toString())
        assertEquals(string(IdkR.string.evidence_camera_driving_licence_scan_title), overlay.viewBinding.text.text.toString())
        assertTrue(overlay.cameraButton.isEnabled)

        photograph(overlay.cameraButton, screen.getCameraPreviewView())
        idleUntil { host.events.lastOrNull() is SolutionStatus.Success }
        assertEquals(string(IdkR.string.evidence_camera_driving_licence_scanned), overlay.viewBinding.instructionText.text.toString())
        assertEquals(2, (host.events.last() as SolutionStatus.Success).solution.pictures.size)
    }

    @Test
    fun aLetterOfTwoPagesIsPhotographedPageByPage() {
        val host = camera()
        host.show(FragmentTransition(CameraPreviewFragment2.newInstance(2, false), WorkflowTransition.SlideFromRightTransition))
        val screen = host.screen as CameraPreviewFragment2
        val overlay = screen.requireView().findViewById<AttachmentsOverlay>(IdkR.id.overlay)!!
        val pages = (overlay.attachmentPagesIndicator as Attachment4PagesIndicator).viewBinding
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), listOf(pages.page1, pages.page2, pages.page3, pages.page4).map { it.visibility })

        // After the first page the camera button is usable again, for the second.
        photograph(overlay.cameraButton, screen.getCameraPreviewView())
        idleUntil { overlay.cameraButton.isEnabled }
        assertEquals("file-check", pages.page1.icon?.text)
        photograph(overlay.cameraButton, screen.getCameraPreviewView())
        idleUntil { host.events.lastOrNull() is WorkflowEvents.Success }
        assertEquals("file-check", pages.page2.icon?.text)
        assertEquals(2, (host.events.last() as WorkflowEvents.Success).pictures.size)
    }

    @Test
    fun aCameraThatFailsToStartShowsTheNotAvailableDialog() {
        AppBehindTheCheck.missingCamera()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(StepHost::class.java).setup().get().also { StepHost.services(it) }
        host.show(FragmentTransition(EvidenceCameraFragment.newInstance(EvidenceType.DRIVING_LICENCE), WorkflowTransition.SlideFromRightTransition))

        idleUntilShown { ShadowDialog.getLatestDialog()?.isShowing == true }
        val texts = ShadowDialog.getLatestDialog().window!!.decorView.allViews.filterIsInstance<TextView>().map { it.text.toString() }.toList()
        assertTrue(string(IdkR.string.common_camera_not_available_dialog_title) in texts)
    }

    @Test
    fun aReviewCardBoundAgainKeepsItsNewPictureWhenTheOldOneArrivesLate() {
        val row = ReviewablePictureRow(activity)
        activity.setContentView(row)
        idle()
        val oldPicture = frame()
        val newPicture = frame()
        val oldArrives = CompletableDeferred<Bitmap>()
        val oldDone = CompletableDeferred<Unit>()
        row.loadPictures(listOf(flow { emit(oldArrives.await()) }.onCompletion { oldDone.complete(Unit) }, flowOf(newPicture)), null) { _, _ -> }
        idle()

        // A card still loading the first picture is recycled for the second, as when the row scrolls.
        val card = row.adapter!!.createViewHolder(row, 0)
        row.adapter!!.bindViewHolder(card, 0)
        row.adapter!!.bindViewHolder(card, 1)
        val image = card.itemView.findViewById<ImageView>(IdkR.id.picture_view)!!
        idleUntil { (image.drawable as? BitmapDrawable)?.bitmap === newPicture }
        oldArrives.complete(oldPicture)
        idleUntil { oldDone.isCompleted }
        idle()

        assertSame(newPicture, (image.drawable as BitmapDrawable).bitmap)
    }

    /** A step host on a device with a back camera that the app may use. */
    private fun camera(): StepHost {
        AppBehindTheCheck.backCamera()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(StepHost::class.java).setup().get().also { StepHost.services(it) }
    }

    /** Presses [button] once the camera is bound, and the camera takes a picture of a document. */
    private fun photograph(button: CameraButton, preview: CameraPreviewView) {
        AppBehindTheCheck.awaitBound { preview.imageCapture }
        button.performClick()
        val picture = ByteArrayOutputStream().also { frame().compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        AppBehindTheCheck.deliverPicture(preview.imageCapture!!, picture)
    }

    /** Runs the main looper with its clock going on, so that the overlay's animations play, until [condition]. */
    private fun idleUntilShown(condition: () -> Boolean) = idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        condition()
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun <T : Solution> start(step: SuspendingEventSource<T>): MutableList<Result<Any?>> {
        val results = mutableListOf<Result<Any?>>()
        activity.step = step
        step.subscribe(ResumableSolutionCallback(Continuation<T>(EmptyCoroutineContext) { results += it }))
        idle()
        return results
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A picture of a document, made by the test, as the camera's frame. */
    private fun frame(): Bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }

    private fun <V : View> view(id: Int): V = activity.screen!!.requireView().findViewById<V>(id)!!

    private companion object {
        const val CONTAINER = 0x7f0a1002
    }
}
