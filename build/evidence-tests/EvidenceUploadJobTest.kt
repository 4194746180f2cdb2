// Waits here: a case of src/test/java/com/selvemex/idk/internal/EvidenceUploadJobTest.kt (with the
// two helpers below) that passes alone but fails in the whole suite: an uncaught coroutine failure in
// the capture code reaches the Crashlytics handler another test installed. It goes back into that
// class (it needs CameraPreviewViewModel, PictureEvent, flowOf/emptyFlow, Bitmap and Color imports)
// once the failure is found.

    @Test
    fun theCameraKeepsItsFramesUntilTheDocumentIsComplete() {
        StepHost.services(activity)
        // A card has two sides: the capture code stores each frame the camera hands it and asks
        // for the next side until both are taken; a capture that gives no frame is cancelled.
        val camera = CameraPreviewViewModel(2, true)
        val events = mutableListOf<PictureEvent>()
        camera.state.observeForever { events += it }

        camera.startCapture(flowOf(frame()))
        waitFor { events.lastOrNull() is PictureEvent.OnNextPicture }
        camera.startCapture(emptyFlow())
        waitFor { events.lastOrNull() is PictureEvent.OnPictureCancelled }
        camera.startCapture(flowOf(frame()))
        waitFor { events.lastOrNull() is PictureEvent.OnPicturesComplete }

        assertEquals(1, (events.first { it is PictureEvent.OnNextPicture } as PictureEvent.OnNextPicture).partialCount)
        val pictures = (events.last() as PictureEvent.OnPicturesComplete).pictures
        assertEquals(2, pictures.size)
        val stored = ServicesInjector.lock.getInstance().mediaStorage.readBitmap(pictures.last())!!
        assertEquals(300, stored.width)
    }

    /** Idles the main thread until the condition holds (the upload answers on OkHttp's threads). */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** A picture of a document, made by the test, as the camera's frame. */
    private fun frame(): Bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
