/*
 * Stores four values whose meaning depends on kind: four Point2 corners for geometry, or four
 * providers that get combines into a TaskInitializer. The geometry methods cast the fields to
 * Point2 and get treats them as providers, so calling the wrong group on an instance throws
 * ClassCastException. estimateAspectRatio recovers a width-to-height ratio from
 * perspective-distorted corners, scale rebuilds the corners around the area centroid, and the
 * companion sums a per-pixel lookup along a pixel line.
 */
package app.scan.geometry

import android.graphics.RectF
import android.renderscript.Allocation
import app.camera.ModuleBitLookup
import binding.Provider
import document.capture.MaskPixelState
import document.capture.Matrix2
import document.capture.Point2
import inject.ContextProvider
import linalg.Vectors
import storage.Store
import supply.ContextSupplier
import sync.CheckEntry
import java.util.concurrent.Executor
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.sqrt

/**
 * Holds either four corner points ([kind] 1) or the providers used by [get] to build a
 * [TaskInitializer] ([kind] 0).
 */
class Quadrilateral : ContextSupplier {
    /**
     * 1 when built from corners and 0 when built from providers; only toString reads it, while
     * every other method assumes the matching kind.
     */
    val kind: Int
    val leftTop: Any
    val rightTop: Any
    val leftBottom: Any
    val rightBottom: Any

    constructor(leftTop: Point2, rightTop: Point2, leftBottom: Point2, rightBottom: Point2) {
        kind = 1
        this.leftTop = leftTop
        this.rightTop = rightTop
        this.leftBottom = leftBottom
        this.rightBottom = rightBottom
    }

    /**
     * Providers go into the corner fields in the order executor, store, scheduler, guard, which is
     * the order get reads them back.
     */
    constructor(
        executorProvider: ContextProvider,
        storeProvider: ContextProvider,
        schedulerProvider: Provider,
        guardProvider: ContextProvider,
    ) {
        kind = 0
        this.leftTop = executorProvider
        this.rightTop = storeProvider
        this.leftBottom = schedulerProvider
        this.rightBottom = guardProvider
    }

    override fun toString(): String {
        return when (kind) {
            1 -> "Quadrilateral{ leftTop=" + leftTop + " , rightTop=" + rightTop + ", leftBottom=" +
                    leftBottom + ", rightBottom=" + rightBottom + "}"
            else -> super.toString()
        }
    }


    fun estimateAspectRatio(imageWidth: Int, imageHeight: Int): Double {
        val leftTop = this.leftTop as Point2
        val rightTop = this.rightTop as Point2
        val leftBottom = this.leftBottom as Point2
        val rightBottom = this.rightBottom as Point2

        // coordinate shift
        val shiftX = -(imageWidth / 2f)
        // Moving the origin to the image center puts the principal point at zero, which the
        // diagonal camera matrix built below relies on.
        val shiftY = -(imageHeight / 2f)

        val ltVec = doubleArrayOf((leftTop.x + shiftX).toDouble(), (leftTop.y + shiftY).toDouble(), 1.0);
        val rtVec = doubleArrayOf((rightTop.x + shiftX).toDouble(), (rightTop.y + shiftY).toDouble(), 1.0);
        val lbVec = doubleArrayOf((leftBottom.x + shiftX).toDouble(), (leftBottom.y + shiftY).toDouble(), 1.0);
        val rbVec = doubleArrayOf((rightBottom.x + shiftX).toDouble(), (rightBottom.y + shiftY).toDouble(), 1.0);

        // Each scale is a ratio of two triple products (3x3 determinants); for any parallelogram
        // both equal 1, because the fourth corner is then rightTop + leftBottom - leftTop.
        val scaleRt = Vectors.dot(Vectors.cross(ltVec, rbVec), lbVec) / Vectors.dot(Vectors.cross(rtVec, rbVec), lbVec);
        val scaleLb = Vectors.dot(Vectors.cross(ltVec, rbVec), rtVec) / Vectors.dot(Vectors.cross(lbVec, rbVec), rtVec);

        // Near 1 there is no usable perspective, so the plain side ratio is returned; corners
        // (0,0), (40,0), (0,20), (40,20) give 40 / 20 = 2.0.
        if (abs(scaleRt - 1) < 1e-4 || abs(scaleLb - 1) < 1e-4 ) {
            val imageOxDistance = sqrt(Math.pow((rightTop.x - leftTop.x).toDouble(), 2.0) + Math.pow((rightTop.y - leftTop.y).toDouble(), 2.0));
            val imageOyDistance = sqrt(Math.pow((leftBottom.x - leftTop.x).toDouble(), 2.0) + Math.pow((leftBottom.y - leftTop.y).toDouble(), 2.0));

            return imageOxDistance / imageOyDistance;
        }

        // Both vectors are scaled by their factor before leftTop is subtracted; the steps below
        // treat rtVec and lbVec as the two edge directions.
        for (i in 0 until 3) {
            rtVec[i] = rtVec[i] * scaleRt
        }
        Vectors.subtract(rtVec, ltVec)
        for (i in 0 until 3) {
            lbVec[i] = lbVec[i] * scaleLb
        }
        Vectors.subtract(lbVec, ltVec)

        // camera matrix
        // S is scale focal length (it is the same for x, y axis)

        val s = sqrt(((-1 / (rtVec[2] * lbVec[2])) * (rtVec[0] * lbVec[0] + rtVec[1] * lbVec[1])).absoluteValue);
        // K is diag(s, s, 1), where s above is the focal length that makes the two edge directions
        // perpendicular, s² = -(x1·x2 + y1·y2) / (z1·z2); taking the absolute value keeps the
        // square root real.
        val matrixK = Matrix2(3, 3, doubleArrayOf(s, 0.0, 0.0, 0.0, s, 0.0, 0.0, 0.0, 1.0));
        val b1 = Matrix2.VectorFactory.columnVector(rtVec);
        val b2 = Matrix2.VectorFactory.columnVector(lbVec);
        val c1 = Matrix2.VectorFactory.rowVector(rtVec);
        val c2 = Matrix2.VectorFactory.rowVector(lbVec);


        val matrixKInv: Matrix2? = matrixK.invert();
        val matrixKTransposedInv: Matrix2? = matrixK.transpose().invert();

        // Both checks throw IllegalArgumentException if an inverse came back null.
        require(matrixKInv != null) { "Expected matrix mAInv to be non-null." }

        require(matrixKTransposedInv != null) { "Expected matrix mATranspInv to be non-null." }

        // Each product is the quadratic form vᵀ K⁻ᵀ K⁻¹ v, the squared edge length once the camera
        // is undone, read from the 1x1 result.
        val dividend = c1.multiply(matrixKTransposedInv).multiply(matrixKInv).multiply(b1);

        val divisor = c2.multiply(matrixKTransposedInv).multiply(matrixKInv).multiply(b2);

        // The ratio of squared lengths is width² / height², so its square root is the
        // width-to-height ratio.
        return sqrt(dividend.get(0, 0) / divisor.get(0, 0))
    }

    /**
     * RectF.contains excludes the right and bottom edges, so a corner lying exactly on them counts
     * as outside.
     */
    fun isInside(rect: RectF): Boolean {
        return rect.contains((leftTop as Point2).x, leftTop.y) && rect.contains((rightTop as Point2).x, rightTop.y) &&
                rect.contains((leftBottom as Point2).x, leftBottom.y) && rect.contains((rightBottom as Point2).x, rightBottom.y);
    }


    fun copyToBuffer(buffer: Allocation) {
        // Corners are written clockwise as leftTop, rightTop, rightBottom, leftBottom, which
        // differs from the constructor order; the allocation must hold exactly eight floats.
        val coordinates: FloatArray = floatArrayOf(
            (leftTop as Point2).x,
            leftTop.y,
            (rightTop as Point2).x,
            rightTop.y,
            (rightBottom as Point2).x,
            rightBottom.y,
            (leftBottom as Point2).x,
            leftBottom.y
        )
        buffer.copyFrom(coordinates);
    }

    override fun get(): Any {
        // Valid only for kind 0; each provider is queried in field order and its result cast to
        // the type TaskInitializer takes.
        val executor = (leftTop as ContextProvider).get() as Executor
        val store = (rightTop as ContextProvider).get() as Store
        val scheduler = (leftBottom as ContextProvider).get() as TaskScheduler
        val guard = (rightBottom as ContextProvider).get() as CheckEntry
        return TaskInitializer(executor, store, scheduler, guard)
    }

    companion object {
        // Bresenham line walk that sums the lookup result of every pixel on the line
        @JvmStatic
        fun accumulateAlongLine(startPoint: Point2, endPoint: Point2,
                                function: ModuleBitLookup): MaskPixelState {
            val state = MaskPixelState(0, 0);
            // Coordinates truncate toward zero and both endpoints are visited; from (0,0) to (3,1)
            // the walk visits (0,0), (1,0), (2,1), (3,1).
            var x = startPoint.x.toInt();
            var y = startPoint.y.toInt();
            val x1 = endPoint.x.toInt()
            val y1 = endPoint.y.toInt()
            val dx = abs(x1 - x)
            val sx = if (x < x1) 1 else -1
            val dy = -abs(y1 - y)
            val sy = if (y < y1) 1 else -1
            // Keeping dy negative lets one error term serve both axes; when both tests pass, x and
            // y step together diagonally.
            var err = (dx + dy)
            while (true) {
                val pixel = function.invoke(x, y) as MaskPixelState
                state.first += pixel.first
                state.second += pixel.second
                if (x == x1 && y == y1) {
                    break
                }
                val doubledErr = 2 * err
                if (doubledErr >= dy) {
                    err += dy
                    x += sx
                }
                if (doubledErr <= dx) {
                    err += dx
                    y += sy
                }
            }
            return state;
        }
    }

    /**
     * Масштабирует квадр относительно его центра и возвращает результат.
     */
    fun scale(scale: Float): Quadrilateral {
        val leftTop = this.leftTop as Point2
        val rightTop = this.rightTop as Point2
        val leftBottom = this.leftBottom as Point2
        val rightBottom = this.rightBottom as Point2
        // The center is the area centroid: the meeting point of the line joining the centroids of
        // the two triangles on either side of diagonal rightTop–leftBottom with the matching line
        // for diagonal leftTop–rightBottom. For the square (0,0), (2,0), (0,2), (2,2) these lines
        // are y = x and x + y = 2, meeting at (1,1).
        val quadrilateralCenter = newWithLumLevel(
            (leftTop.x + rightTop.x + leftBottom.x) / 3.0f,
            (leftTop.y + rightTop.y + leftBottom.y) / 3.0f,
                    (rightTop.x + rightBottom.x + leftBottom.x) / 3.0f,
                    (rightTop.y + rightBottom.y + leftBottom.y) / 3.0f,
                    (leftTop.x + rightTop.x + rightBottom.x) / 3.0f,
                    (leftTop.y + rightTop.y + rightBottom.y) / 3.0f,
                    (leftTop.x + rightBottom.x + leftBottom.x) / 3.0f,
                    (leftTop.y + rightBottom.y + leftBottom.y) / 3.0f
        )

        return Quadrilateral(
            leftTop.pointTowards(quadrilateralCenter, scale),
            rightTop.pointTowards(quadrilateralCenter, scale),
            leftBottom.pointTowards(quadrilateralCenter, scale),
            rightBottom.pointTowards(quadrilateralCenter, scale)
        );
    }

    // Intersection of the line through (x1, y1)-(x2, y2) with the line through (x3, y3)-(x4, y4)
    private fun newWithLumLevel(x1: Float, y1: Float, x2: Float,y2: Float, x3: Float, y3: Float,
                               x4: Float, y4: Float): Point2 {
        val a1 = x1 * y2 - y1 * x2
        val a2 = x3 * y4 - y3 * x4
        val xNumerator = a1 * (x3 - x4) - (x1 - x2) * a2
        val yNumerator = a1 * (y3 - y4) - a2 * (y1 - y2)
        val denominator = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4)
        // Parallel lines (denominator 0) or an infinite coordinate fall back to the point (0, 0)
        // instead of failing.
        val result: Pair<Float, Float>? =
            if (denominator == 0.0f) null else xNumerator / denominator to yNumerator / denominator
        return result?.let {
            if (!it.first.isInfinite() && !it.second.isInfinite()) Point2(it.first, it.second) else null
        } ?: Point2(0.0, 0.0);
    }
}
