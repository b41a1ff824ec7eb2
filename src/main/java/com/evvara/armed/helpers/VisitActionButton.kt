package com.evvara.armed.helpers

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evvara.armed.R

/**
 * Visit action button (cancel, check-in, pay, video call) built from layout_visit_action_button.
 * Callers set its background and click listener, and fill in the label, icon and info views.
 */
class VisitActionButton : LinearLayout {
    /**
     * The setter is private: only initView assigns these, and callers only read them.
     */
    lateinit var visitActionIcon: ImageView
        private set
    lateinit var visitActionInfo: TextView
        private set
    lateinit var visitActionLabel: TextView
        private set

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

    /**
     * Every constructor inflates the layout, so the child views are set however the view is
     * created, from code or from XML.
     */
    private fun initView(context: Context) {
        // Inflating with this as the root adds the layout's children to this LinearLayout, so the
        // lookups below search those children.
        val view = inflate(context, R.layout.layout_visit_action_button, this)
        visitActionIcon = view.findViewById(R.id.visit_action_icon)
        visitActionInfo = view.findViewById(R.id.visit_action_info)
        visitActionLabel = view.findViewById(R.id.visit_action_label)
    }
}
