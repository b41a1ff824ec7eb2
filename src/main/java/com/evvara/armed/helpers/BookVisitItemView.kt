/*
 * Compound view that inflates the book_visit_item layout into itself and keeps references to its
 * label, mode container, icon and description, so callers can fill in one visit option. Every
 * constructor calls initView, so the references are set whether the view is built in code or from
 * XML. The getter and setter pairs only read or replace the stored references; replacing one does
 * not change which views are shown in the layout.
 */
package com.evvara.armed.helpers

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evvara.armed.R

class BookVisitItemView : ConstraintLayout {
    @JvmField var visitLabel: TextView? = null
    @JvmField var visitMode: ConstraintLayout? = null
    @JvmField var visitIcon: ImageView? = null
    @JvmField var visitDescription: TextView? = null

    fun getVisitLabel(): TextView? {
        return visitLabel
    }

    fun setVisitLabel(visitLabel: TextView?) {
        this.visitLabel = visitLabel
    }

    fun getVisitIcon(): ImageView? {
        return visitIcon
    }

    fun setVisitIcon(visitIcon: ImageView?) {
        this.visitIcon = visitIcon
    }

    fun getVisitDescription(): TextView? {
        return visitDescription
    }

    fun setVisitDescription(visitDescription: TextView?) {
        this.visitDescription = visitDescription
    }

    fun getVisitMode(): ConstraintLayout? {
        return visitMode
    }

    fun setVisitMode(visitMode: ConstraintLayout?) {
        this.visitMode = visitMode
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with this as root attaches the layout's children to this view and returns
        // this, so findViewById searches the new children.
        val view = inflate(context, R.layout.book_visit_item, this)
        visitLabel = view.findViewById(R.id.visit_label)
        visitMode = view.findViewById(R.id.visit_mode)
        visitIcon = view.findViewById(R.id.visit_icon)
        visitDescription = view.findViewById(R.id.visit_description)
    }
}
