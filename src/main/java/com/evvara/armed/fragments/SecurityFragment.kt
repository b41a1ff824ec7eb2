/*
 * Shows a switch that keeps a biometric on/off flag in the private "SecurityInfo" preferences, and
 * a close button that hands dismissal to MainActivity. Both onAttach and onCreateView call
 * initView, which wires the views only once the context and the inflated view both exist, so the
 * setup runs on whichever callback comes second.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity

class SecurityFragment : Fragment() {

    private var currContext: Context? = null
    private var currentView: View? = null
    private var closeButton: ImageButton? = null
    private var biometricSwitch: SwitchMaterial? = null

    companion object {
        fun newInstance() = SecurityFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_security, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        if(currContext == null || currentView == null) {
            return
        }
        val activity = activity as MainActivity

        closeButton = currentView!!.findViewById(R.id.close)
        biometricSwitch = currentView!!.findViewById(R.id.biometric_switch)

        val sharedPref = currContext!!.getSharedPreferences("SecurityInfo", Context.MODE_PRIVATE)

        // A missing key reads as true, so on first launch the switch shows as on before the user
        // has touched it.
        val isChecked = sharedPref.getBoolean("biometric", true)
        biometricSwitch!!.isChecked = isChecked
        // Every toggle is written straight to preferences, with no separate save step, so the
        // stored flag follows the switch.
        biometricSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor?.putBoolean("biometric", isChecked)
            editor?.apply()
            editor?.commit()
        }

        // The host must be MainActivity; the cast throws under any other activity.
        closeButton!!.setOnClickListener {
            (getActivity() as MainActivity).closePopupFragment()
        }

    }

}
