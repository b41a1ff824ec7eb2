package androidx.core.graphics

import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.Typeface
import android.graphics.fonts.FontVariationAxis
import android.view.inputmethod.EditorBoundsInfo
import java.io.FileDescriptor

/**
 * Thin wrappers around platform constructors, kept in their own class so the referenced
 * platform types are only resolved when one of these helpers is actually called.
 */
object ColorApiHelpers {

    fun newJobWorkItem(intent: Intent) = JobWorkItem(intent)

    fun newShortcutInfoBuilder(context: Context, id: String) =
        ShortcutInfo.Builder(context, id)

    /**
     * The descriptor is read by the platform while the builder builds, so keep it open until then.
     */
    fun newTypefaceBuilderFromDescriptor(fileDescriptor: FileDescriptor) =
        Typeface.Builder(fileDescriptor)

    /**
     * The tag is an OpenType axis tag such as "wght", and styleValue is that axis's coordinate.
     */
    fun newFontVariationAxis(tag: String, styleValue: Float) =
        FontVariationAxis(tag, styleValue)

    fun newEditorBoundsInfoBuilder() = EditorBoundsInfo.Builder()

    fun doNothing() = Unit

    fun doNothingOne() = Unit

    fun doNothingTwo() = Unit
}
