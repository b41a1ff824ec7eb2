/*
 * Full-screen loading view whose Lottie animation starts half a second after the view is set up.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.evvara.armed.R
import kotlin.concurrent.thread

class FullScreenLoadingFragment : Fragment() {
    companion object {
        fun newInstance() = FullScreenLoadingFragment()
    }

    private var currentView: View? = null
    private var currContext: Context? = null
    var animationView: LottieAnimationView? = null
    var ellipse: ImageView? = null
    var doneCheck: ImageView? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        currentView = inflater.inflate(R.layout.fragment_full_screen_loading, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        // Does its work only once both the context and the view exist, which first happens in
        // onCreateView.
        if (currContext == null || currentView == null) return
        animationView = currentView!!.findViewById(R.id.animation) as LottieAnimationView?
        ellipse = currentView!!.findViewById(R.id.ellipse) as ImageView?
        doneCheck = currentView!!.findViewById(R.id.done_check) as ImageView?
        thread {
            // The wait runs on a background thread so the main thread is not held. playAnimation
            // is then posted to the UI thread, and it is skipped if the fragment has no activity
            // by then.
            Thread.sleep(500)
            activity?.runOnUiThread {
                animationView!!.playAnimation()
            }
        }
    }
}
