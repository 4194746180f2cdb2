/*
 * Shows text as a run of bullets of the same length: the transformation wraps the source, and
 * every character read from it is a bullet.
 */
package ixrara

import android.text.method.PasswordTransformationMethod
import android.view.View

internal class MaskedTransformation: PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return MaskedText(source)
    }

    inner class MaskedText(private val source: CharSequence) : CharSequence {

        override val length: Int
            get() = source.length

        override fun get(index: Int): Char {
            return '•'
        }

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            // Slices stay masked too; for example, range 2 to 5 gives three bullets.
            return MaskedText(source.subSequence(startIndex, endIndex))
        }
    }
}
