/*
 * A ConstraintLayout that inflates empty_view into itself and exposes its message text, tail image
 * and button as nullable public fields that callers can change after construction.
 */
package com.evvara.armed.helpers

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evvara.armed.R

class EmptyView : ConstraintLayout {
    var emptyMessageText: TextView? = null
    var messageTail: ImageView? = null
    var messageButton: Button? = null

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
        // With this as the root, inflate attaches the layout and returns this view, so
        // findViewById searches the newly added children.
        val view = inflate(context, R.layout.empty_view, this)!!
        emptyMessageText = view.findViewById(R.id.empty_message_text)
        messageTail = view.findViewById(R.id.message_tail)
        messageButton = view.findViewById(R.id.message_button)
    }
}
