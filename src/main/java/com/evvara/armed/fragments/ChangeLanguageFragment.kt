/*
 * Bottom sheet that lists the languages other than the one in use and switches the app to the
 * tapped one. The language in use is the persisted locale, or the AppManager language when nothing
 * is persisted, with "am" read as "hy". For a known code the other two rows are made visible, and
 * all three rows get click listeners. initView is called from both onAttach and onCreateView, but
 * it does its work only once the context and the inflated view both exist, which is in
 * onCreateView.
 */
package com.evvara.armed.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvara.armed.R

class ChangeLanguageFragment : BottomSheetDialogFragment() {

    companion object {
        var TAG = "ChangeLanguage"
        fun newInstance(): ChangeLanguageFragment {
            val newInstance = ChangeLanguageFragment()
            return newInstance
        }
    }

    private var currentView: View? = null
    private var currContext: Context? = null

    private var armenian: LinearLayout? = null
    private var russian: LinearLayout? = null
    private var english: LinearLayout? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // On a first attach the view is not inflated yet, so this call stops at initView's guard
        // and onCreateView does the work.
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        currentView = inflater.inflate(R.layout.fragment_change_language, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        if (currContext == null || currentView == null) return

        armenian = currentView!!.findViewById(R.id.armenian) as LinearLayout?
        russian = currentView!!.findViewById(R.id.russian) as LinearLayout?
        english = currentView!!.findViewById(R.id.english) as LinearLayout?

        // Normalize legacy 'am' to 'hy' for selection
        val persisted = com.evvara.armed.helpers.LocaleHelper.getPersistedLocale(com.evvara.armed.helpers.ArmedApplication.context!!)
        // Example: with nothing persisted and an AppManager language of "am", this gives "hy". A
        // persisted "ru" is used as it is.
        val current = if (persisted.isNullOrBlank()) {
            if (com.evvara.armed.helpers.AppManager.getInstance().language == "am") "hy" else com.evvara.armed.helpers.AppManager.getInstance().language
        } else persisted
        // A persisted "am" is mapped to "hy" too, so the Armenian row counts as current for either
        // code.
        val currentNormalized = if (current == "am") "hy" else current
        // Any other code makes no row visible here, so all three rows keep the visibility the
        // layout gives them.
        when (currentNormalized) {
            "hy" -> run {
                russian!!.visibility = View.VISIBLE
                english!!.visibility = View.VISIBLE
            }
            "ru" -> {
                armenian!!.visibility = View.VISIBLE
                english!!.visibility = View.VISIBLE
            }
            "en" -> {
                armenian!!.visibility = View.VISIBLE
                russian!!.visibility = View.VISIBLE
            }
        }

        armenian!!.setOnClickListener { changeLanguage("hy") }
        russian!!.setOnClickListener { changeLanguage("ru") }
        english!!.setOnClickListener { changeLanguage("en") }
    }

    /**
     * The host context must be an Activity for the cast below. The cleared-task restart that
     * follows rebuilds every screen, so no view of this sheet is updated here.
     */
    private fun changeLanguage(lang: String) {
        // Apply locale using the locale helper
        com.evvara.armed.helpers.LocaleHelper.setLocale(this.context as Activity, lang)

        // Restart from the Start screen with a cleared task
        com.evvara.armed.helpers.AppManager.getInstance().pushActivityClearTask(currContext!!, com.evvara.armed.activities.StartActivity::class.java)
    }

}
