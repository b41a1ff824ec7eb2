package androidx.compose.ui.text.android

import android.content.res.AssetManager
import android.graphics.RenderNode
import android.graphics.Typeface
import android.graphics.text.LineBreakConfig
import android.text.BoringLayout
import android.text.Layout
import android.text.TextPaint
import android.text.TextUtils
import java.io.File

/**
 * Thin wrappers around platform constructors, kept in their own class so the referenced
 * platform types are only resolved when one of these helpers is actually called.
 */
object Paint29ApiHelpers {
    fun newRenderNode(name: String) = RenderNode(name)

    /**
     * The path is resolved inside the given AssetManager, not the file system.
     */
    fun newTypefaceBuilderFromAssets(
        assetManager: AssetManager,
        assetPath: String
    ) = Typeface.Builder(assetManager, assetPath)

    fun newTypefaceBuilderFromFile(path: File) = Typeface.Builder(path)

    fun newLineBreakConfigBuilder() = LineBreakConfig.Builder()

    /**
     * Arguments go to the BoringLayout constructor in the same order. metrics should come from
     * measuring the same text and paint; ellipsizedWidth is used only when ellipsize is non-null.
     */
    fun newBoringLayout(
        text: CharSequence,
        paint: TextPaint,
        width: Int,
        align: Layout.Alignment,
        spacingMult: Float,
        spacingAdd: Float,
        metrics: BoringLayout.Metrics,
        includePad: Boolean,
        ellipsize: TextUtils.TruncateAt?,
        ellipsizedWidth: Int,
        useFallbackLineSpacing: Boolean
    ) = BoringLayout(
        text, paint, width, align, spacingMult, spacingAdd, metrics, includePad, ellipsize,
        ellipsizedWidth, useFallbackLineSpacing)
}
