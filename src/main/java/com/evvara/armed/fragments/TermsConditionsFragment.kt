/*
 * Shows the terms and privacy screen, with the user's name and photo and a body text whose two
 * placeholders become links to a language-specific privacy page. It also has cancel and agree
 * buttons. newInstance packs the user data into fragment arguments, onCreate unpacks them into
 * fields, and initView fills the view and wires the buttons once both the context and the view
 * exist. Agreeing during registration records acceptance locally and moves on to SendCodeFragment
 * inside LoginActivity. Otherwise it reports acceptance to the server and then opens MainActivity
 * whatever the reply, while cancelling logs the user out.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONObject

private const val FULL_NAME = "full_name"
private const val SSN = "ssn"
private const val EMAIL = "email"
private const val PROFILE_PICTURE = "profile_picture"
private const val REGISTRATION = "registration"
private const val REG_FOREIGN_MODE = "reg_foreign_mode"

/**
 * Fields are filled from arguments in onCreate, which runs after onAttach and before onCreateView.
 * So initView sees them when it proceeds from onCreateView.
 */
class TermsConditionsFragment : Fragment() {
    private var fullName: String? = null
    private var profilePicture: String? = null
    private var ssn: String? = null
    private var email: String = ""
    /**
     * Nullable but starts as false, and getBoolean in onCreate also yields false when the key is
     * absent.
     */
    private var registration: Boolean? = false
    private var regForeignMode: Boolean = false
    private var currentView: View? = null
    private var currContext: Context? = null

    companion object {
        /**
         * Every parameter has a default, so profile_picture is always stored as a string, empty
         * when no photo is given. initView relies on this when it reads profilePicture with !!.
         */
        fun newInstance(ssn: String = "", fullName: String = "", profilePicture: String = "",
                        registration: Boolean = false, regForeignMode: Boolean = false,
                        email: String = ""): TermsConditionsFragment {
            val args = Bundle().apply {
                putString("ssn", ssn)
                putString("full_name", fullName)
                putString("profile_picture", profilePicture)
                putBoolean("registration", registration)
                putBoolean("reg_foreign_mode", regForeignMode)
                putString("email", email)
            }
            return TermsConditionsFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            ssn = it.getString("ssn")
            fullName = it.getString("full_name")
            profilePicture = it.getString("profile_picture")
            registration = it.getBoolean("registration")
            regForeignMode = it.getBoolean("reg_foreign_mode")
            // Keeps the empty-string default when the email key is missing or holds null.
            it.getString("email")?.let { mail -> email = mail }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_terms_conditions, container, false)
        initView()
        return currentView
    }

    // Called from both onAttach and onCreateView; only proceeds once context and view both exist
    private fun initView() {
        if (currContext == null || currentView == null) {
            return
        }
        val name = currentView!!.findViewById<TextView>(R.id.person_name)
        name.text = fullName
        val profilePhoto: ShapeableImageView = currentView!!.findViewById(R.id.terms_img)
        // A non-empty URL is loaded with Picasso. On a load error the picture AppManager provides
        // is shown instead, but only while the fragment is still attached, because the callback
        // can arrive later.
        if (profilePicture!!.isNotEmpty()) {
            Picasso.get().load(profilePicture).into(profilePhoto, object : Callback {
                override fun onSuccess() {}
                override fun onError(e: Exception?) {
                    if (context != null) {
                        AppManager.getInstance().setProfilePicture(currContext!!, profilePhoto)
                    }
                }
            })
        } else if (context != null) {
            // With no URL the bundled user icon is shown.
            profilePhoto.setImageResource(R.drawable.user_icon)
        }
        val linkTextView = currentView!!.findViewById<TextView>(R.id.term_cnd_body)
        if (linkTextView != null) {
            // The $lang$ token is replaced with the current AppManager language, so the link
            // points at the privacy page for that language.
            val termsUrl = "http://company.example/\$lang\$/privacy-policy".replace(
                "\$lang\$", AppManager.getInstance().language
            )
            // privacy_body contains the __link1__ and __link2__ placeholders. Each becomes a bold,
            // blue anchor without underline to the same URL, with its own link text from
            // resources.
            val html = getString(R.string.privacy_body).replace(
                "__link1__",
                "<font color=\"#0957DE\"><b><a style=\"text-decoration:none\" href=\"" + termsUrl
                        + "\">" + getString(R.string.privacy_body_link_text1) + "</a></b></font>"
            )
                .replace(
                    "__link2__",
                    "<font color=\"#0957DE\"><b><a style=\"text-decoration:none\" href=\"" + termsUrl
                            + "\">" + getString(R.string.privacy_body_link_text2) + "</a></b></font>"
                )
            linkTextView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            // Without LinkMovementMethod the anchors would render but not respond to taps.
            linkTextView.movementMethod = LinkMovementMethod.getInstance()
        }
        currentView!!.findViewById<View>(R.id.cancel).setOnClickListener {
            // A non-empty login takes the confirmed logout with the login activity root. Otherwise
            // the plain logOut is called with the saved context.
            if (AppManager.getInstance().login != "") {
                AppManager.getInstance().logOutConfirmed(requireActivity(), R.id.login_activity_root)
            } else {
                AppManager.getInstance().logOut(currContext!!)
            }
        }
        currentView!!.findViewById<View>(R.id.agree).setOnClickListener {
            val params = HashMap<String, String>()
            // During registration no request is sent. Acceptance is stored locally and the
            // send-code step follows.
            if (registration!!) {
                openSendCode()
            } else {
                // Outside registration the acceptance is posted with an empty parameter map.
                VolleyRequestHelper.getInstance()!!.sendRequest(
                    Request.Method.POST,
                    "privacy_policy_accepted",
                    params, null,
                    currContext!!,
                    R.id.login_activity_root,
                    JSONObject(
                        mapOf(
                            "showLoading" to 1
                        )
                    ),
                    object : VolleyRequestHelper.VolleyListener {
                        override fun onResponse(response: String) {
                            // Both the success and the error callback open MainActivity, each only
                            // while the fragment is attached, since requireActivity would throw
                            // otherwise.
                            if (context != null) {
                                openMainActivity()
                            }
                        }

                        override fun onErrorResponse(
                            error: VolleyError,
                            errorCode: Int,
                            errorMessage: String
                        ) {
                            if (context != null) {
                                openMainActivity()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Acceptance is stored through AppManager before MainActivity is pushed.
     */
    fun openMainActivity() {
        AppManager.getInstance().setPrivacyPolicy(requireActivity(), true)
        AppManager.getInstance().pushActivityClearTask(requireActivity(), MainActivity::class.java)
    }

    private fun openSendCode() {
        AppManager.getInstance().setPrivacyPolicy(requireActivity(), true)
        // The send-code step is pushed only when the host is LoginActivity; in any other host only
        // the acceptance is stored. ssn!! needs a non-null ssn, which newInstance always supplies.
        if (activity is LoginActivity) {
            (activity as LoginActivity).pushFragment(
                SendCodeFragment.newInstance("registration", ssn!!, regForeignMode, email),
                true
            )
        }
    }
}
