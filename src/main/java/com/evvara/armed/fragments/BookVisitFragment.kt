/*
 * Shows a bottom sheet where the user picks one of up to four visit types (doctor, home,
 * telehealth, laboratory) and then continues to the next screen. Each card is filled in and shown
 * or hidden by the flags in AppManager. A tap on a card calls onVisitModeClick, then setChecked,
 * which updates the shared mode and continueStatus and restyles all the cards and the continue
 * button. The continue button then calls openDoctors, which either pushes DoctorsFragment through
 * MainActivity or first asks whether a doctor visit is a regular or a prescription refill visit.
 */
package com.evvara.armed.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.BookVisitItemView
import org.json.JSONObject

@Suppress("DEPRECATION")
class BookVisitFragment : BottomSheetDialogFragment() {

    /**
     * Set in onAttach. initView does nothing until both this and currentView are non-null.
     */
    private var currContext: Context? = null
    /**
     * Set by onCreateView. It is still null during the first onAttach, so only the initView call
     * from onCreateView finds the views.
     */
    private var currentView: View? = null;

    /**
     * The card fields stay assigned even when a card is hidden, because setChecked restyles every
     * card by reference whether or not it is visible.
     */
    private var doctorVisit: BookVisitItemView? = null
    private var homeVisit: BookVisitItemView? = null
    private var telehealth: BookVisitItemView? = null
    private var laboratoryVisit: BookVisitItemView? = null
    private var continueButton: Button? = null
    /**
     * True only while a card is selected. The continue listener ignores taps while this is false.
     */
    private var continueStatus: Boolean = false
    /**
     * Empty means no selection. Otherwise it holds one of "doctor_visit", "home_visit",
     * "telehealth" or "laboratory_visit", which is passed on to DoctorsFragment.
     */
    private var mode: String = ""
    companion object {
        fun newInstance(): BookVisitFragment { return BookVisitFragment() }
        var TAG: String = "BookVisit"
    }

    /**
     * On first attach currentView is still null, so this initView call passes its guard without
     * doing anything.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        initView();
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the dialog fragment adds the returned view to its own
        // container.
        currentView = inflater.inflate(R.layout.fragment_book_visit, container, false)
        initView()
        return currentView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener runs each time the dialog is shown and forces the sheet fully expanded, so
        // every card and the continue button are visible without dragging. The !! throws if the
        // dialog has no design_bottom_sheet view.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet : FrameLayout? = bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!);
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    /**
     * Looks up the cards and the button, then fills in the labels, icons and descriptions. A card
     * whose AppManager flag is not exactly the string "1" is set to GONE and gets no click
     * listener, so it can never be selected.
     */
    private fun initView() {
        if (currContext != null && currentView != null ) {
            var mainActivity = activity as MainActivity
            doctorVisit = currentView!!.findViewById(R.id.doctor_visit)
            homeVisit = currentView!!.findViewById(R.id.home_visit)
            telehealth = currentView!!.findViewById(R.id.telehealth)
            laboratoryVisit = currentView!!.findViewById(R.id.laboratory_visit)
            continueButton = currentView!!.findViewById(R.id.continue_button)

            doctorVisit!!.setOnClickListener{ onVisitModeClick(it as BookVisitItemView) }
            doctorVisit!!.visitLabel!!.text = getString(R.string.doctor_visit)
            doctorVisit!!.visitIcon!!.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.doctor_visit_icon)!!
            // Only the description text changes here. A value of 0 gives the plain text, and any
            // other value gives the prescription text.
            if(AppManager.getInstance().isPrescriptionRefiillActive == 0) {
                doctorVisit!!.visitDescription!!.text = getString(R.string.doctor_visit_description)
            } else {
                doctorVisit!!.visitDescription!!.text = getString(R.string.doctor_visit_description_prescription)
            };

            if (AppManager.getInstance().registerHomeVisit == "1") {
                homeVisit!!.setOnClickListener{ onVisitModeClick(it as BookVisitItemView) }
                homeVisit!!.visitLabel!!.text = getString(R.string.home_visit)
                homeVisit!!.visitIcon!!.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.home_visit_icon)!!
                homeVisit!!.visitDescription!!.text = getString(R.string.home_visit_description)
            } else {
                homeVisit!!.visibility = View.GONE
            };

            if (AppManager.getInstance().registerTelemedicineVisit == "1") {
                telehealth!!.setOnClickListener{ onVisitModeClick(it as BookVisitItemView) }
                telehealth!!.visitLabel!!.text = getString(R.string.telehealth)
                telehealth!!.visitIcon!!.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.telehealth_icon)!!
                telehealth!!.visitDescription!!.text = getString(R.string.telehealth_description)
            } else {
                telehealth!!.visibility = View.GONE
            };

            if (AppManager.getInstance().registerLabVisit == "1") {
                laboratoryVisit!!.setOnClickListener{ onVisitModeClick(it as BookVisitItemView) }
                laboratoryVisit!!.visitLabel!!.text = getString(R.string.laboratory_visit)
                laboratoryVisit!!.visitIcon!!.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.laboratory_visit_icon)!!
                laboratoryVisit!!.visitDescription!!.text = getString(R.string.laboratory_visit_description)
            } else {
                laboratoryVisit!!.visibility = View.GONE
            };

            // The button is never disabled, only restyled gray, so this check is what blocks
            // continuing without a selection.
            continueButton!!.setOnClickListener {
                if (continueStatus)  {
                    openDoctors(mode)
                }
            }
        }
    }

    /**
     * Goes straight to the doctor list unless mode is "doctor_visit" and the refill flag equals 1.
     * For example, mode "telehealth" pushes DoctorsFragment with ("bookDoctors", "telehealth"),
     * and mode "doctor_visit" with the flag at 0 pushes ("visitDoctors", "doctor_visit").
     */
    private fun openDoctors(mode:String) {
        if (mode != "doctor_visit" || AppManager.getInstance().isPrescriptionRefiillActive != 1) {
            var mainActivity = activity as MainActivity
            mainActivity.pushFullScreenFragment(DoctorsFragment.newInstance((if (mode == "doctor_visit") "visitDoctors" else "bookDoctors"), mode), true)
            dismiss()
        } else {
            // The order of this array defines the choice index: 0 is a regular visit and 1 is a
            // prescription refill. Passing -1 below means no item starts checked.
            val renewalType = arrayOf(currContext!!.getString(R.string.regular_visit), currContext!!.getString(R.string.prescription_refill_visit))
            val builder: AlertDialog.Builder = AlertDialog.Builder(currContext)
            builder.setTitle(currContext!!.getString(R.string.schedule_a_visit))
                .setSingleChoiceItems(renewalType, -1) { dialog, which ->
                    dialog.dismiss()
                    // Only mode "doctor_visit" reaches this dialog, so the if expression below
                    // always yields "visitDoctors".
                    if (which == 0) {
                        var mainActivity = activity as MainActivity
                        mainActivity.pushFullScreenFragment(DoctorsFragment.newInstance((if (mode == "doctor_visit") "visitDoctors" else "bookDoctors"), mode), true)
                        dismiss()
                    } else {
                        (currContext as MainActivity).showSelectVisitDate(currContext!!, JSONObject(), "doctor_visit", false, "", "", "", "",1)
                        dismiss()
                    }
                }
                .setNegativeButton(currContext!!.getString(R.string.cancel)) { dialog, which -> }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Maps the tapped card's id to its mode string. An id outside the four cases is ignored.
     */
    private fun onVisitModeClick(view: BookVisitItemView)
    {
        when (view.id) {
            R.id.doctor_visit -> {
                setChecked(view, "doctor_visit")
            }
            R.id.home_visit -> {
                setChecked(view, "home_visit")
            }
            R.id.telehealth -> {
                setChecked(view, "telehealth")
            }
            R.id.laboratory_visit -> {
                setChecked(view, "laboratory_visit")
            }
        }
    }

    /**
     * Toggles the selection, because tapping the selected card again clears it. For example, with
     * mode "" a tap on home sets mode to "home_visit" with blue styling and continueStatus true,
     * and a second tap on home resets mode to "" and continueStatus to false. A tap on telehealth
     * while home is selected moves the selection, since the reset blocks below restyle home.
     */
    private fun setChecked(view: BookVisitItemView, newMode: String) {
        if(newMode == mode) {
            mode = ""
            view.visitMode!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.mid_light_gray))
            view.visitMode!!.elevation = 0f
            view.visitIcon!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.dark_gray))
            view.visitLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
            view.visitDescription!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
            continueStatus = false
        } else {
            mode = newMode
            view.visitMode!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
            view.visitMode!!.elevation = 24f
            view.visitIcon!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.white))
            view.visitLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
            view.visitDescription!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
            continueStatus = true
        }
        // Keeps the button's look in step with the continueStatus that was just computed.
        setContinueStatus(continueStatus)

        // Each of these four blocks resets a card other than the tapped one to the unselected
        // style, so at most one card looks selected. The tapped card is skipped so that its new
        // style is not overwritten.
        if (view.id != R.id.doctor_visit) {
            doctorVisit!!.visitMode!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.mid_light_gray))
            doctorVisit!!.visitMode!!.elevation = 0f
            doctorVisit!!.visitIcon!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.dark_gray))
            doctorVisit!!.visitLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
            doctorVisit!!.visitDescription!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
        }

        if (view.id != R.id.home_visit) {
            homeVisit!!.visitMode!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.mid_light_gray))
            homeVisit!!.visitMode!!.elevation = 0f
            homeVisit!!.visitIcon!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.dark_gray))
            homeVisit!!.visitLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
            homeVisit!!.visitDescription!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
        }

        if (view.id != R.id.telehealth) {
            telehealth!!.visitMode!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.mid_light_gray))
            telehealth!!.visitMode!!.elevation = 0f
            telehealth!!.visitIcon!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.dark_gray))
            telehealth!!.visitLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
            telehealth!!.visitDescription!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
        }

        if (view.id != R.id.laboratory_visit) {
            laboratoryVisit!!.visitMode!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.mid_light_gray))
            laboratoryVisit!!.visitMode!!.elevation = 0f
            laboratoryVisit!!.visitIcon!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.dark_gray))
            laboratoryVisit!!.visitLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
            laboratoryVisit!!.visitDescription!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
        }
    }

    /**
     * Changes only the tint and the elevation. Whether a tap goes through is still decided by
     * continueStatus in the click listener.
     */
    private fun setContinueStatus(status : Boolean) {
        if (status) {
            continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
            continueButton!!.elevation = 24f
        } else {
            continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
            continueButton!!.elevation = 0f
        }
    }
}
