/*
 * A LinearLayout that inflates layout_document into itself and exposes its icon, title and second
 * text view as public fields for callers to fill.
 */
package com.evvara.armed.helpers

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evvara.armed.R

class Document : LinearLayout {
    var docIcon: ImageView? = null
    /**
     * Assigned in initView, which every constructor calls, so both are ready once construction
     * ends.
     */
    lateinit var docTitle: TextView
    lateinit var newDoc: TextView

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initView(context)
    }


    private fun initView(context: Context) {
        val view = inflate(context, R.layout.layout_document, this)
        docIcon = view.findViewById(R.id.doc_icon)
        docTitle = view.findViewById(R.id.doc_title)
        newDoc = view.findViewById(R.id.new_doc)
    }
}
