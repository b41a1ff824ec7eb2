/*
 * Splits a six-character code across six EditText fields from a layout and keeps focus on the
 * first empty one. The view registers itself as focus, key and text listener on every field, so
 * typing, tapping and backspacing all run one scan of the fields. The scan tells
 * onAllFilledListener whether a field is still empty or all are filled.
 */
package com.evvara.armed.helpers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import com.evvara.armed.R

class CodeEditText : RelativeLayout, View.OnFocusChangeListener, TextWatcher, View.OnKeyListener {
    /**
     * Must equal the six fields gathered in initView, since every loop indexes editTexts up to it.
     */
    private val digits = 6
    private val editTexts = ArrayList<EditText>()
    /**
     * Read only in initView, so setting it from code later changes neither input types nor the
     * delayed focus.
     */
    var isSecureMode: Boolean = false

    private var currContext: Context? = null
    var onAllFilledListener: OnAllFilledListener? = null

    constructor(context: Context) : super(context) {
        currContext = context
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        currContext = context
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        currContext = context
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeEditText)
            // Index 0 of the CodeEditText styleable is read before the fields are set up, because
            // the steps below branch on it.
            isSecureMode = typedArray.getBoolean(0, false)
            typedArray.recycle()
        }

        val view = inflate(context, R.layout.layout_code_edit, this)

        val edit1: EditText = view.findViewById(R.id.edit1)
        val edit2: EditText = view.findViewById(R.id.edit2)
        val edit3: EditText = view.findViewById(R.id.edit3)
        val edit4: EditText = view.findViewById(R.id.edit4)
        val edit5: EditText = view.findViewById(R.id.edit5)
        val edit6: EditText = view.findViewById(R.id.edit6)

        // Outside secure mode the fields take digits only; in secure mode they keep the layout's
        // input type.
        if (!isSecureMode) {
            edit1.inputType = InputType.TYPE_CLASS_NUMBER
            edit2.inputType = InputType.TYPE_CLASS_NUMBER
            edit3.inputType = InputType.TYPE_CLASS_NUMBER
            edit4.inputType = InputType.TYPE_CLASS_NUMBER
            edit5.inputType = InputType.TYPE_CLASS_NUMBER
            edit6.inputType = InputType.TYPE_CLASS_NUMBER
        }

        editTexts.add(edit1)
        editTexts.add(edit2)
        editTexts.add(edit3)
        editTexts.add(edit4)
        editTexts.add(edit5)
        editTexts.add(edit6)

        for (i in 0 until digits) {
            editTexts[i].onFocusChangeListener = this
            editTexts[i].setOnKeyListener(this)
            editTexts[i].addTextChangedListener(this)
        }

        if (isSecureMode) {
            // After 1700 ms the first field takes focus and the soft keyboard is requested; that
            // focus runs onFocusChange, which may move focus to the first empty field.
            Handler(Looper.getMainLooper()).postDelayed({
                editTexts[0].requestFocus()
                val inputMethodManager =
                    currContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager!!.showSoftInput(
                    editTexts[0],
                    InputMethodManager.SHOW_IMPLICIT
                )
            }, 1700)
        }
    }


    private fun focusOnEdittext() {
        for (i in 0 until digits) {
            // Skips filled fields; e.g. with fields one and two filled, field three gets focus and
            // onInputRemoved fires even though nothing was deleted.
            if ("" != editTexts[i].text.toString()) continue

            editTexts[i].requestFocus()

            if (onAllFilledListener != null) {
                onAllFilledListener!!.onInputRemoved()
            }

            return
        }

        if (onAllFilledListener != null) {
            onAllFilledListener!!.onAllFilled()
        }
    }

    /**
     * Each setText fires afterTextChanged, so onInputRemoved is called during clearing, before
     * focus returns to the first field.
     */
    fun dromEditText() {
        for (i in 0 until digits) {
            editTexts[i].setText("")
        }

        editTexts[0].requestFocus()
    }

    /**
     * Empty fields add nothing, so the result is shorter than six characters until every field
     * holds one.
     */
    val text: String get() {
        var code = ""
        for (i in 0 until digits) {
            code += editTexts[i].text
        }
        return code
    }

    // OnFocusChangeListener
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Tapping any field sends focus to the first empty field.
        if (hasFocus) {
            focusOnEdittext()
        }
    }

    // OnKeyListener
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {

        if (event.keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
            if ((v as EditText).text.toString().isEmpty()) {
                for (i in 0 until digits) {
                    // Finds the source field by view id, so the six fields need distinct ids.
                    if (editTexts[i].id == v.id) {
                        if (i > 0) {
                            // Backspace on an empty field clears the one before it; e.g. with
                            // three filled and focus on the fourth, the third is cleared and
                            // focused. Nothing happens on the first field.
                            editTexts[i - 1].setText("")

                            focusOnEdittext()
                        }

                        break
                    }
                }
            }
        }
        // Returning false leaves the key to the field's default handling.
        return false
    }

    // TextWatcher
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        focusOnEdittext()
    }
}
