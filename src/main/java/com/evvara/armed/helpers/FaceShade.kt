/*
 * Draws a shade over the view except for a rounded-rectangle window whose edges come from
 * setFocusSize. Each onDraw rebuilds one path around that window and fills everything outside it
 * with a single color through an inverse clip.
 */
package com.evvara.armed.helpers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class FaceShade : View {
    private var mSemiBlackPaint: Paint? = null
    private var mTransparentPaint: Paint? = null
    private val mPath = Path()
    /**
     * Must be set through setFocusSize before the first draw and hold left, top, right and bottom,
     * or onDraw throws.
     */
    private lateinit var ovalBounding: Map<String, Int>

    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initPaints()
    }


    private fun initPaints() {
        mTransparentPaint = Paint()
        mTransparentPaint!!.color = 0

        mSemiBlackPaint = Paint()
        mSemiBlackPaint!!.color = 0
    }


    /**
     * toInt truncates; e.g. 10 dp at density 2.625 gives 26.25, so 26 px.
     */
    fun dpToPx(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The path is reused, so it is cleared so earlier shapes don't pile up.
        mPath.reset()
        // Inverse fill shades everything outside the focus area
        mPath.fillType = Path.FillType.INVERSE_EVEN_ODD

        val density: Float = context.resources.displayMetrics.density
        // Corner radius of 107 dp in pixels; at density 3 that is 321 px.
        val tmp: Float = 107 * density

        val tmpArr = floatArrayOf(tmp, tmp, tmp, tmp, tmp, tmp, tmp, tmp)
        mPath.addRoundRect(
            ovalBounding.getValue("left").toFloat(), ovalBounding.getValue("top").toFloat(),
            ovalBounding.getValue("right").toFloat(), ovalBounding.getValue("bottom").toFloat(), tmpArr, Path.Direction.CW
        )

        canvas.drawRoundRect(
            ovalBounding.getValue("left").toFloat(),
            ovalBounding.getValue("top").toFloat(),
            ovalBounding.getValue("right").toFloat(),
            ovalBounding.getValue("bottom").toFloat(),
            tmp,
            tmp,
            mTransparentPaint!!)
        canvas.drawPath(mPath, mSemiBlackPaint!!)

        // With the inverse fill type, the clip is the area outside the rectangle, so drawColor
        // paints only around the window.
        canvas.clipPath(mPath)
        canvas.drawColor(Color.parseColor("#B30957DE"))
    }

    fun setFocusSize(bounding: Map<String, Int>) {
        ovalBounding = bounding
    }

}
