// Stand-in for the RenderScript support library (android.support.v8.renderscript): the members
// BlurBitmapUtil calls, handed on to the platform's android.renderscript.
package android.support.v8.renderscript

import android.content.Context
import android.graphics.Bitmap

/**
 * Unlike the support library, which can fall back to its own bundled compatibility runtime, this
 * stub always builds on the platform's android.renderscript.
 */
class RenderScript(val rs: android.renderscript.RenderScript) {
    fun destroy() = rs.destroy()

    companion object {
        @JvmStatic
        fun create(context: Context) = RenderScript(android.renderscript.RenderScript.create(context))
    }
}

class Element(val element: android.renderscript.Element) {
    companion object {
        @JvmStatic
        fun U8_4(rs: RenderScript) = Element(android.renderscript.Element.U8_4(rs.rs))
    }
}

class Allocation(val allocation: android.renderscript.Allocation) {
    fun copyTo(bitmap: Bitmap) = allocation.copyTo(bitmap)

    fun destroy() = allocation.destroy()

    companion object {
        @JvmStatic
        fun createFromBitmap(rs: RenderScript, bitmap: Bitmap) =
            Allocation(android.renderscript.Allocation.createFromBitmap(rs.rs, bitmap))
    }
}

class ScriptIntrinsicBlur(private val script: android.renderscript.ScriptIntrinsicBlur) {
    fun setRadius(radius: Float) = script.setRadius(radius)

    fun setInput(input: Allocation) = script.setInput(input.allocation)

    fun forEach(output: Allocation) = script.forEach(output.allocation)

    fun destroy() = script.destroy()

    companion object {
        @JvmStatic
        fun create(rs: RenderScript, element: Element) =
            ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur.create(rs.rs, element.element))
    }
}
