// Stand-in for the face detector factory of the liveness engine (the engine is not here).
package facedetection

object FaceDetectorFactory {
    @JvmStatic
    fun create(options: FaceDetectorOptions): FaceProcessor = FaceProcessor(options)
}
