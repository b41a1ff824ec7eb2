/*
 * Displays a fixed confirmation layout; the fragment takes no arguments and keeps no state.
 */
package com.evvara.armed.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evvara.armed.R

class VisitCreationSuccessFragment : Fragment() {

    companion object {
        fun newInstance() = VisitCreationSuccessFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_visit_creation_success, container, false)
    }

}
