/*
 * Shows a screen where the user confirms or rejects an outside authentication request identified
 * by ident and srvToken, which newInstance passes in through the arguments bundle. onCreate copies
 * the arguments into fields; initView then fills the time, name and source labels and wires the
 * buttons. After a confirmation dialog, setAuthStatus picks a server function from fromApp and
 * srvToken, and setStatus posts it. Depending on that function, a success either shows a done
 * dialog, opens another app with an integration token, or starts a countdown that polls for a
 * recommendation until one arrives. onAttach and onCreateView both call initView, which does
 * nothing until both the context and the inflated view exist.
 */
package com.evvara.armed.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper
import java.util.HashMap
import org.json.JSONObject

/**
 * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
 * constant, or the argument reads as null.
 */
private const val IDENT = "ident"
private const val SRV_TOKEN = "srv_token"
private const val FORM_APP = "from_app"

class AuthenticationFragment : Fragment() {

    /**
     * Holds the inflated root. It stays null until onCreateView runs, and initView returns early
     * while it is null.
     */
    private var currentView: View? = null
    /**
     * Set in onAttach. The dialogs and requests below force-unwrap it, so they rely on the
     * fragment having been attached.
     */
    private var currContext: Context? = null

    private var timeTitle: TextView? = null
    private var authTitle: TextView? = null
    private var nameTitle: TextView? = null
    private var fromAppTitle: TextView? = null
    private var changeUser: ConstraintLayout? = null
    private var confirm: Button? = null
    private var reject: Button? = null

    /**
     * Together with the two fields below, filled in onCreate. fromApp and srvToken decide both the
     * title text and the server function, and setStatus force-unwraps srvToken and ident.
     */
    private var ident: String? = null
    private var srvToken: String? = null
    private var fromApp: String? = null

    /**
     * Created only after a successful load_data_from_mylex call, and cancelled once a
     * recommendation arrives.
     */
    private var timer: CountDownTimer? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // On the first attach currentView is still null, so this call returns at the guard; the
        // call in onCreateView does the work.
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment container adds the returned view itself.
        currentView = inflater.inflate(R.layout.fragment_authentication, container, false)
        // By this point onAttach has set currContext and onCreate has read the arguments, so the
        // guard passes and fromApp is already known.
        initView()
        return currentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments all three fields stay null; initView and setAuthStatus then take their
        // else branch.
        arguments?.let {
            ident = it.getString(IDENT)
            srvToken = it.getString(SRV_TOKEN)
            fromApp = it.getString(FORM_APP)
        }
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        if (currContext == null || currentView == null) {
            return
        }
        timeTitle = currentView?.findViewById(R.id.time_title)
        authTitle = currentView?.findViewById(R.id.auth_title)
        nameTitle = currentView?.findViewById(R.id.name_title)
        fromAppTitle = currentView?.findViewById(R.id.from_app)
        changeUser = currentView?.findViewById(R.id.change_user_layout)
        confirm = currentView?.findViewById(R.id.confirm)
        reject = currentView?.findViewById(R.id.reject)

        // when(true) runs the first branch whose condition holds. The first case is a narrower
        // form of the second, so it must come first: the matching fromApp with a non-empty
        // srvToken shows the import text, the same fromApp with an empty or null token shows the
        // login title, and any other fromApp shows its raw value.
        when (true) {
            (fromApp == "drlex" && !srvToken.isNullOrEmpty()) -> {
                authTitle?.text = getString(R.string.drlex_import_info)
            }

            (fromApp == "drlex") -> {
                authTitle?.text = getString(R.string.my_lex_login_data_title)
            }

            else -> {
                fromAppTitle?.text = fromApp
            }
        }

        // The label is built from the time returned by AppManager, the pattern given here and the
        // current resource configuration.
        val currTime = AppManager.getInstance().getCurrTime()
        val timeText = AppManager.getInstance().getDateString(currTime, "h:mm a z", resources.configuration)

        timeTitle?.text = timeText

        // Names are read from the "UserInfo" preferences; a missing key falls back to "", so a
        // user with no stored names shows as a single space.
        val prefs = currContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        val amFullName = "${prefs.getString("firstName", "")} ${prefs.getString("lastName", "")}"
        val enFullName = "${prefs.getString("firstNameEn", "")} ${prefs.getString("lastNameEn", "")}"
        // The language is uppercased before the comparison, so "am" and "AM" both choose the first
        // name pair; every other language uses the En pair.
        val fullName = when(AppManager.getInstance().language.uppercase() == "AM") {
            true -> amFullName
            false -> enFullName
        }
        nameTitle?.text = fullName

        // "1" confirms and "0" rejects; both go through the same confirmation dialog before
        // anything is sent.
        confirm?.setOnClickListener {
            setAuthStatus("1")
        }

        reject?.setOnClickListener {
            setAuthStatus("0")
        }

        // The popup is closed before the persons screen is pushed, and the cast assumes the host
        // activity is MainActivity.
        changeUser?.setOnClickListener {
            (activity as MainActivity).closePopupFragment()
            (activity as MainActivity).pushFullScreenFragment(RelatedPersonsFragment.newInstance())
        }
    }

    private fun setAuthStatus(status: String) {
        // The branch order matches initView, so the function sent always agrees with the title
        // shown: import text leads to load_data_from_mylex, login title to get_integration_key,
        // and anything else to external_authentication.
        val func = when (true) {
            (fromApp == "drlex" && !srvToken.isNullOrEmpty()) -> "load_data_from_mylex"
            (fromApp == "drlex") -> "get_integration_key"
            else -> "external_authentication"
        }

        // The dialog cannot be dismissed by tapping outside it. Only Agree sends the request;
        // Cancel closes the whole popup rather than returning to this screen.
        MaterialAlertDialogBuilder(currContext!!)
            .setCancelable(false)
            .setTitle(getString(R.string.are_you_sure))
            .setPositiveButton(getString(R.string.agree)) { dialog, _ ->
                dialog.dismiss()
                setStatus(status, func)
            }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                (activity as MainActivity).closePopupFragment()
            }
            .show()
    }

    private fun setStatus(status: String, func: String) {
        // The token and ident are force-unwrapped, so the fragment must have been created through
        // newInstance with both values.
        val params = HashMap<String, String>()
        params["ext_srv_token"] = srvToken!!
        params["ext_srv_ident"] = ident!!
        params["auth_status"] = status

        var processingMessage = ""
        // Only the data-loading call sets keepProcessing and a processing message; every other
        // function sends an empty message and false.
        val keepProcessing: Boolean = (func == "load_data_from_mylex")
        if (keepProcessing) {
            processingMessage = getString(R.string.artificial_processes)
        }

        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            func,
            params,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(
                mapOf(
                    "showLoading" to 1,
                    "processingMessage" to processingMessage,
                    "keepProcessing" to keepProcessing
                )
            ),
            object : VolleyRequestHelper.VolleyListener {
                @SuppressLint("SetTextI18n")
                override fun onResponse(response: String) {
                    // A null context means the fragment was detached before the reply arrived, and
                    // the reply is then ignored.
                    if (context != null) {
                        val object_ = JsonParser.createObject(response)

                        if (JsonParser.getBoolean(object_, "status")) {
                            val result = JsonParser.getObject(object_, "result")

                            // A successful data load starts polling instead of showing a dialog;
                            // the outcome appears later in checkDrlexRecommendationInfo.
                            if (func == "load_data_from_mylex") {
                                getDrlexRecommendationInfo()
                            } else {
                                when (true) {
                                    (fromApp != "drlex" || !srvToken.isNullOrEmpty()) -> {
                                        MaterialAlertDialogBuilder(currContext!!)
                                            .setCancelable(false)
                                            .setTitle("Armed")
                                            .setMessage(getString(R.string.done))
                                            .setNeutralButton(getString(R.string.dialog_ok)) { dialog, _ ->
                                                dialog.dismiss()
                                                if (fromApp == "drlex") {
                                                    (activity as MainActivity).closePopupFragment()
                                                    (activity as MainActivity)
                                                        .pushBottomSheetFragment(
                                                            BookVisitFragment.newInstance(),
                                                            BookVisitFragment.TAG)
                                                } else {
                                                    (activity as MainActivity).closePopupFragment()
                                                }
                                            }
                                            .show()
                                    }
                                    else -> {
                                        val integrationKey =
                                            JsonParser.getString(result, "integration_token")
                                        // When the reply has no integration_token, nothing opens
                                        // and no message is shown.
                                        if (integrationKey.isNotEmpty()) {
                                            // The key is passed to AppManager.openApp, together
                                            // with a package name and a login address that carries
                                            // it as a query parameter.
                                            AppManager.getInstance().openApp(context!!, "com.drlex.assist", "https://assist.clinicapp.example/login?armedtoken=$integrationKey&loginmode=1")
                                        }
                                    }
                                }
                            }
                        } else {
                            // Error
                            val error = JsonParser.getObject(object_, "error")
                            // On failure the server's errorMessage is shown as it is, and OK
                            // closes the popup.
                            val message = JsonParser.getString(error, "errorMessage")

                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(message)
                                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ ->
                                    (activity as MainActivity).closePopupFragment()
                                }
                                .show()
                        }
                    }
                }

                override fun onErrorResponse(
                    error: VolleyError,
                    statusCode: Int,
                    response: String
                ) {
                    // Every transport or HTTP failure shows the same fixed message; the status
                    // code and body are not used.
                    MaterialAlertDialogBuilder(currContext!!)
                        .setCancelable(false)
                        .setTitle("Armed")
                        .setMessage(getString(R.string.register_error_code_14))
                        .setNeutralButton(getString(R.string.dialog_ok)) { _, _ ->
                            (activity as MainActivity).closePopupFragment()
                        }
                        .show()
                }
            }
        )
    }

    // Polls for the recommendation every 5 seconds for up to 30 seconds
    private fun getDrlexRecommendationInfo() {
        // Runs for 30000 ms with a tick every 1000 ms.
        timer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // i is the number of whole seconds left, truncated: 25400 ms gives 25 and so
                // triggers a check, while 24990 ms gives 24 and does not. Inside the if, i != 0 is
                // always true, so every tick check passes true.
                val i = (millisUntilFinished / 1000).toInt()
                if (i != 0 && i%5 == 0) {
                    checkDrlexRecommendationInfo(i != 0)
                }
            }

            override fun onFinish() {
                // Only this final check passes false, so it alone can show the no-recommendation
                // alert.
                checkDrlexRecommendationInfo(false)
            }
        }
        timer?.start()
    }

    /**
     * keepProcessing true means another check will follow, so an empty or failed result stays
     * silent; false marks the last attempt, which shows recommendation_alert instead.
     */
    private fun checkDrlexRecommendationInfo(keepProcessing: Boolean) {
        val params = HashMap<String, String>()

        // The request carries no parameters of its own; showLoading 0 keeps each poll from adding
        // its own loading indicator.
        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "load_drlex_recommendation_info",
            params,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(
                mapOf(
                    "showLoading" to 0,
                    "keepProcessing" to keepProcessing
                )
            ),
            object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    if (context != null) {
                        val object_ = JsonParser.createObject(response)

                        if (JsonParser.getBoolean(object_, "status")) {
                            val result = JsonParser.getObject(object_, "result")
                            val recommendationType =
                                JsonParser.getString(result, "recommendation_type")
                            val recommendationText =
                                JsonParser.getString(result, "recommendation_text")

                            // A non-empty recommendation_type is the signal to stop. Cancelling
                            // the timer prevents later ticks from opening duplicate dialogs.
                            if (recommendationType.isNotEmpty()) {
                                timer?.cancel()
                                // The full-screen loader is removed only when a tick check finds
                                // the recommendation; the final check passes false and skips this
                                // step.
                                if (keepProcessing) {
                                    AppManager.getInstance()
                                        .removeFullScreenLoadingFragment(currContext!!)
                                }

                                MaterialAlertDialogBuilder(currContext!!)
                                    .setCancelable(false)
                                    .setTitle("Armed")
                                    .setMessage(recommendationText)
                                    .setPositiveButton(getString(R.string.continue_text)) { dialog, _ ->
                                        dialog.dismiss()
                                        (activity as MainActivity).closePopupFragment()
                                        (activity as MainActivity).openRegisterVisit(recommendationType)
                                    }
                                    .also {
                                        // emergency_visit gets no Cancel button, so Continue,
                                        // which opens visit registration, is the only way out.
                                        if (recommendationType != "emergency_visit") {
                                            it.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                                                dialog.dismiss()
                                                (activity as MainActivity).closePopupFragment()
                                            }
                                        }
                                    }
                                    .show()
                            } else if (!keepProcessing) {
                                MaterialAlertDialogBuilder(currContext!!)
                                    .setCancelable(false)
                                    .setTitle("Armed")
                                    .setMessage(getString(R.string.recommendation_alert))
                                    .setNeutralButton(getString(R.string.dialog_ok)) { _, _ ->
                                        (activity as MainActivity).closePopupFragment()
                                    }
                                    .show()
                            }
                        } else if (!keepProcessing) {
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(getString(R.string.recommendation_alert))
                                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ ->
                                    (activity as MainActivity).closePopupFragment()
                                }
                                .show()
                        }
                    }
                }

                // Errors are ignored on every check, the final one included, so a failed last poll
                // shows nothing.
                override fun onErrorResponse(
                    error: VolleyError,
                    statusCode: Int,
                    response: String
                ) {
                }
            }
        )
    }

    companion object {
        var TAG = "Authentication"

        /**
         * All three parameters are non-null Strings, so a fragment built here always gives
         * onCreate values for the later force-unwraps.
         */
        fun newInstance(
            ident: String, srvToken: String, fromApp: String
        ): AuthenticationFragment {
            val fragment = AuthenticationFragment()
            val bundle = Bundle()
            bundle.putString(IDENT, ident)
            bundle.putString(SRV_TOKEN, srvToken)
            bundle.putString(FORM_APP, fromApp)

            fragment.arguments = bundle
            return fragment
        }
    }
}
