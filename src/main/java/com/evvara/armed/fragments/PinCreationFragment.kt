/*
 * Runs a two-step PIN setup screen: the user types a six-character code, then types it again, and
 * only a matching pair is saved through AppManager.setUserPin before MainActivity closes the
 * popup. The firstPin field carries the state between the two steps. It is empty during the first
 * entry and holds the first code during the confirmation. CodeEditText's fill listener is what
 * enables the continue button, and each step change disables the button again and calls
 * dromEditText, so each entry must fill the field again before it is accepted.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.CodeEditText
import com.evvara.armed.helpers.OnAllFilledListener

class PinCreationFragment : Fragment() {
    private var currentView: View? = null
    private var currContext: Context? = null

    private var pinCreateTitle: TextView? = null
    private var pinCreateBody: TextView? = null
    private var codeCmp: CodeEditText? = null
    private var continueButton: Button? = null
    private var pinError: TextView? = null

    /**
     * Empty while the first PIN is being typed; holds that first entry during the confirmation
     * step and is cleared again on a mismatch.
     */
    private var firstPin = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // onAttach runs before onCreateView, so currentView is still null here and initView
        // returns at once; the wiring that takes effect happens from onCreateView.
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_pin_creation, container, false)
        initView()
        return currentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun initView() {
        // Both are needed: every lookup below goes through currentView and every colour or string
        // goes through currContext.
        if (currContext == null || currentView == null) return
        pinCreateTitle = currentView!!.findViewById(R.id.pin_creation_title)
        pinCreateBody = currentView!!.findViewById(R.id.pin_creation_description)
        codeCmp = currentView!!.findViewById(R.id.code_edit)
        continueButton = currentView!!.findViewById(R.id.confirm_pin)
        pinError = currentView!!.findViewById(R.id.pin_creation_error)

        continueButton!!.setOnClickListener {
            // The length check ignores clicks while fewer than six characters are entered, on top
            // of the button staying disabled until onAllFilled fires.
            if (codeCmp!!.text.length == 6) {
                // Step one: typing 123456 stores it in firstPin, swaps in the step-two texts,
                // hides any earlier error and greys the button until the field is filled again.
                if (firstPin.isEmpty()) {
                    firstPin = codeCmp!!.text
                    pinCreateTitle!!.text = currContext!!.getString(R.string.pin_register_step2_title)
                    pinCreateBody!!.text = currContext!!.getString(R.string.pin_register_step2_body)
                    codeCmp!!.dromEditText()
                    continueButton!!.isEnabled = false
                    continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
                    pinError!!.visibility = View.GONE

                } else {
                    // Step two: typing 123456 again saves the PIN and closes the popup; typing
                    // 123465 clears firstPin, shows pinError and returns to the step-one texts, so
                    // both entries must be made again.
                    if (firstPin == codeCmp!!.text) {
                        AppManager.getInstance().setUserPin(currContext!!, firstPin)
                        (activity as MainActivity).closePopupFragment()
                    } else {
                        pinError!!.visibility = View.VISIBLE
                        firstPin = ""
                        codeCmp!!.dromEditText()
                        pinCreateTitle!!.text = currContext!!.getString(R.string.pin_register_step1_title)
                        pinCreateBody!!.text = currContext!!.getString(R.string.pin_register_step1_body)
                        continueButton!!.isEnabled = false
                        continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
                    }
                }
            }
        }

        // The button turns blue and enabled only when CodeEditText reports all cells filled. It
        // goes back to grey and disabled as soon as input is removed.
        codeCmp!!.onAllFilledListener = (object : OnAllFilledListener {
            override fun onAllFilled() {
                continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
                continueButton!!.isEnabled = true
            }

            override fun onInputRemoved() {
                continueButton!!.isEnabled = false
                continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
            }
        })

        // Start in the grey, disabled state because the code field is empty when the view is
        // built.
        continueButton!!.isEnabled = false
        continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
    }

    companion object {
        var TAG = "PinCreation"

        fun newInstance() = PinCreationFragment().apply {
            arguments = Bundle()
        }
    }
}
