/*
 * Builds an EGL attribute list for the requested channel sizes, depth and anti-aliasing mode, then
 * picks a config for it. The list is fixed once construction ends. chooseConfig first asks for the
 * number of matches, then fetches them, and returns the first whose red size equals the requested
 * one, or null.
 */
package opengl.egl

import android.opengl.EGLExt
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay
import org.rajawali3d.view.a.a_2

internal class EglConfigChooser(
    glVersion: Int,
    private val antiAliasing: a_2,
    samples: Int,
    redSize: Int,
    greenSize: Int,
    blueSize: Int,
    alphaSize: Int,
    depthSize: Int
) : GLSurfaceView.EGLConfigChooser {

    /**
     * The branch follows the enum's ordinal. Ordinal 1 adds sample-buffer attributes that are
     * non-zero only when the mode is MULTISAMPLING, ordinal 2 adds the coverage attributes, and
     * any other value adds none.
     */
    private val attributes: IntArray = when (antiAliasing.ordinal) {
        1 -> intArrayOf(
            EGL10.EGL_RED_SIZE, redSize,
            EGL10.EGL_GREEN_SIZE, greenSize,
            EGL10.EGL_BLUE_SIZE, blueSize,
            EGL10.EGL_ALPHA_SIZE, alphaSize,
            EGL10.EGL_DEPTH_SIZE, depthSize,
            EGL10.EGL_RENDERABLE_TYPE, 0x0004 /* EGL_OPENGL_ES2_BIT */,
            EGL10.EGL_SAMPLE_BUFFERS, if (antiAliasing == a_2.MULTISAMPLING) 1 else 0,
            EGL10.EGL_SAMPLES, if (antiAliasing == a_2.MULTISAMPLING) samples else 0,
            EGL10.EGL_NONE
        )
        // coverage anti-aliasing
        2 -> intArrayOf(
            EGL10.EGL_RED_SIZE, redSize,
            EGL10.EGL_GREEN_SIZE, greenSize,
            EGL10.EGL_BLUE_SIZE, blueSize,
            EGL10.EGL_ALPHA_SIZE, alphaSize,
            EGL10.EGL_DEPTH_SIZE, depthSize,
            EGL10.EGL_RENDERABLE_TYPE, 0x0004 /* EGL_OPENGL_ES2_BIT */,
            0x30E0 /* EGL_COVERAGE_BUFFERS_NV */, 1,
            0x30E1 /* EGL_COVERAGE_SAMPLES_NV */, 2,
            EGL10.EGL_NONE
        )
        else -> intArrayOf(
            EGL10.EGL_RED_SIZE, redSize,
            EGL10.EGL_GREEN_SIZE, greenSize,
            EGL10.EGL_BLUE_SIZE, blueSize,
            EGL10.EGL_ALPHA_SIZE, alphaSize,
            EGL10.EGL_DEPTH_SIZE, depthSize,
            EGL10.EGL_RENDERABLE_TYPE, 0x0004 /* EGL_OPENGL_ES2_BIT */,
            EGL10.EGL_NONE
        )
    }

    init {
        if (glVersion > 2) {
            // Index 11 is the value after EGL_RENDERABLE_TYPE in every branch, so versions above 2
            // replace the ES2 bit with the ES3 bit.
            attributes[11] = EGLExt.EGL_OPENGL_ES3_BIT_KHR
        }
    }

    override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig? {

        val numConfigs = IntArray(1)
        // With a null config array this call only fills numConfigs with the match count.
        if (!egl.eglChooseConfig(display, attributes, null, 0, numConfigs)) {
            throw IllegalArgumentException("eglChooseConfig failed for " + antiAliasing.name)
        }

        val totalConfigs = numConfigs[0]
        val configs = arrayOfNulls<EGLConfig>(totalConfigs)
        // The second call fills the array sized from the first call's count.
        egl.eglChooseConfig(display, attributes, configs, totalConfigs, numConfigs)

        val value = IntArray(1)
        for (i in 0 until totalConfigs) {
            val config = configs[i]
            egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, value)
            // attributes[1] is the requested red size. EGL treats sizes as minimums, so with red 8
            // a config reporting 10 is skipped in favour of an exact 8.
            if (value[0] == attributes[1]) {
                return config
            }
        }

        // Returned when no matching config has exactly the requested red size.
        return null
    }
}
