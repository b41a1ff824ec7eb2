/*
 * Shows a payment result message in a bottom sheet that opens fully expanded, and sends the user
 * to the visits menu when it closes. newInstance puts both strings in the arguments Bundle,
 * onCreate reads them back, and onCreateView inflates the layout. initView then shows the message
 * and wires the continue button. The host activity must be MainActivity, because every call into
 * the activity casts to it.
 */
package com.evvara.armed.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.giphy.sdk.ui.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvara.armed.activities.MainActivity

private const val MESSAGE = "message"
private const val VISIT_TYPE = "visitType"

class PaymentSuccessFragment : BottomSheetDialogFragment() {
    private var bottomDialog: BottomSheetDialog? = null
    private var currContext: Context? = null
    private var currentView: View? = null
    private var messageView: TextView? = null
    private var continueButton: TextView? = null
    private var message: String = ""
    private var visitType: String = ""


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { d ->
            bottomDialog = d as BottomSheetDialog
            val bottomSheetDialog = d as BottomSheetDialog
            // The !! requires the dialog to contain the standard bottom-sheet container id, or
            // showing throws.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout?>(R.id.design_bottom_sheet)!!
            val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)
            // Expanded state with peekHeight 0 shows the whole sheet at once and gives it no
            // partial collapsed height.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.peekHeight = 0
        }
        return dialog
    }

    // Any dismissal, including swipe or back press, routes to the visits menu, so the continue
    // button and dismissal both end on the same screen. (DialogFragment sets its own dismiss
    // listener on the dialog after onCreateDialog, so this has to be its onDismiss.)
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as MainActivity).navigateToMenu("visits")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // newInstance always writes both keys, with "" by default, so these !! hold for
            // instances built there; arguments without these keys would throw here.
            visitType = it.getString(VISIT_TYPE)!!
            message = it.getString(MESSAGE)!!
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // On a first attach currentView is still null, so this call returns at the guard.
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(com.evvara.armed.R.layout.fragment_payment_success, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        // Runs only once both context and view exist, so calls from onAttach and onCreateView are
        // both safe whatever their order.
        if (currContext == null || currentView == null) return
        val activity: MainActivity = activity as MainActivity
        messageView = currentView!!.findViewById(com.evvara.armed.R.id.message)
        continueButton = currentView!!.findViewById(com.evvara.armed.R.id.continue_button)

        messageView!!.text = message
        continueButton!!.setOnClickListener {
            (this@PaymentSuccessFragment.activity as MainActivity).closePopupFragment()
        }
    }

    companion object {
        var TAG = "PaymentSuccess"
        /**
         * The empty-string defaults keep both Bundle values non-null, which the reads in onCreate
         * depend on.
         */
        fun newInstance(message: String = "", visitType: String = "") =
            PaymentSuccessFragment().apply {
                arguments = Bundle().apply {
                    putString(MESSAGE, message)
                    putString(VISIT_TYPE, visitType)
                }
            }
    }
}
