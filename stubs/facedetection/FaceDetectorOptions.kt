// Stand-in for the options of the face detector that the liveness engine uses (the engine is not
// here). Only minFaceSize is read: the smallest face width, as a share of the frame width.
package facedetection

class FaceDetectorOptions(
    val performanceMode: Int,
    val landmarkMode: Int,
    val contourMode: Int,
    val classificationMode: Int,
    val minFaceSize: Float,
)
