/*
 * Shows the user's notifications in a pull-to-refresh list, or, depending on the validation state
 * the server returns, a prompt to pass identity validation or a pending-status message in the same
 * empty-state view. initView does nothing until both the attached context and the inflated root
 * exist. Once they do, it binds the views, sets up the list, sends the first request and reads a
 * login flag from the "UserInfo" shared preferences. getNotifications posts "get_notifications"
 * through VolleyRequestHelper. Its listener parses the result and picks one of three displays,
 * using that flag and the returned validation_status.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.NotificationsAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONException
import org.json.JSONObject

class NotificationsFragment : Fragment() {
    /**
     * Inflated root of fragment_notifications; it stays null until onCreateView, which is what
     * gates initView.
     */
    private var currentView: View? = null
    /**
     * Captured in onAttach and dereferenced with !! throughout, including inside the network
     * callback.
     */
    private var currContext: Context? = null
    private var adapter: NotificationsAdapter? = null
    private var notifications: RecyclerView? = null
    private var faceDetectingLayout: ConstraintLayout? = null
    private var passValidation: Button? = null
    private var emptyData: EmptyView? = null
    private var title: TextView? = null
    private var swipeContainer: SwipeRefreshLayout? = null
    /**
     * Holds the stored "is_credit_card_registred_login" value; only the exact string "1" lets the
     * response skip both validation branches and show the list.
     */
    private var isCreditCardRegistredLogin = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // In the usual lifecycle onAttach runs before onCreateView, so currentView is still null
        // here and this call returns without doing anything.
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        currentView = inflater.inflate(R.layout.fragment_notifications, container, false)
        initView()
        return currentView
    }

    fun initView() {
        // Both checks must pass, so setup, the divider and the first request happen once per
        // inflated view, from whichever of the two callers comes second.
        if (currContext != null && currentView != null) {
            (activity as MainActivity?)!!
            notifications = (currentView!!.findViewById(R.id.notifications) as RecyclerView)
            emptyData = (currentView!!.findViewById(R.id.empty_data) as EmptyView)
            title = (currentView!!.findViewById(R.id.title) as TextView)
            faceDetectingLayout =
                (currentView!!.findViewById(R.id.face_detecting_layout) as ConstraintLayout)
            passValidation = (currentView!!.findViewById(R.id.pass_validation) as Button)

            adapter = NotificationsAdapter(this)

            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // The divider drawable is resized to 4dp in pixels, for example density 2.75 gives
            // 11.0, truncated to 11 px; with a vertical decoration only this height matters.
            val shape = ContextCompat.getDrawable(currContext!!, R.drawable.divider) as GradientDrawable?
            shape!!.setSize(0, (4 * currContext!!.getResources().getDisplayMetrics().density).toInt())
            dividerItemDecoration.setDrawable(shape)
            notifications!!.addItemDecoration(dividerItemDecoration)

            notifications!!.setAdapter(adapter)
            val layoutManager = LinearLayoutManager(activity as Context?)
            notifications!!.setLayoutManager(layoutManager)


            swipeContainer = (currentView!!.findViewById(R.id.swipe_container) as SwipeRefreshLayout)

            // The spinner is cleared at once rather than when the response arrives; any loading
            // indication comes from the request's showLoading option.
            swipeContainer!!.setOnRefreshListener({
                swipeContainer!!.isRefreshing = false
                getNotifications()
            })

            getNotifications()

            // A null result leaves the field at its empty default, which behaves like "not
            // registered".
            var userInfoSharedPreference = currContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
            val  isCreditCardRegistred = userInfoSharedPreference.getString("is_credit_card_registred_login", "")
            if (isCreditCardRegistred != null)
            {
                isCreditCardRegistredLogin = isCreditCardRegistred;
            }
        }
    }

    private fun getNotifications() {
        // No form fields are sent with this request.
        val params: MutableMap<String, String> = HashMap()

        VolleyRequestHelper.getInstance().sendRequest(
            Request.Method.POST,
            "get_notifications",
            params,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    // The response can arrive after the fragment has detached; returning here
                    // avoids touching views or getString without a context.
                    if (context == null) {
                        return
                    }
                    val respObj = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(respObj, "status")) {
                        val result = JsonParser.getObject(respObj, "result")
                        val validationStatus = JsonParser.getString(result, "validation_status")
                        // Only non-empty statuses other than "0" and "3" are pushed to AppManager,
                        // so "2" is stored while "3" is not.
                        if (validationStatus.isEmpty() == false && validationStatus != "0" && validationStatus != "3")
                        {
                            AppManager.getInstance().setValidationStatus(validationStatus)
                        }

                        val notifications = JsonParser.getArray(result, "notifications")
                        val data = ArrayList<JSONObject>()
                        var isDenied = false
                        // Entries typed "validation_available" are left out of the list. A
                        // "login_validation_deny" entry is kept and also sets isDenied, and an
                        // entry that fails getJSONObject is logged and skipped.
                        for (i in 0 until notifications.length()) {
                            try {
                                val notification = notifications.getJSONObject(i)
                                if (JsonParser.getString(notification, "notification_type") != "validation_available") {
                                    data.add(notification)
                                }
                                if (JsonParser.getString(notification, "notification_type") == "login_validation_deny") {
                                    isDenied = true
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }

                        // Users without a registered credit card who are not validated yet are asked to pass validation.
                        if (isCreditCardRegistredLogin != "1" && (validationStatus == "" || validationStatus == "0" || validationStatus == "2" || validationStatus == "5")) {
                            // The list is hidden and the empty view is reused as a prompt. For
                            // example, status "0" with an empty flag shows ident_dialog_text, or
                            // user_status_denied when a deny notification was present. The same
                            // status with flag "1" falls through to the list branch.
                            swipeContainer!!.visibility = View.GONE
                            emptyData!!.visibility = View.VISIBLE
                            emptyData!!.emptyMessageText!!.setText(
                                currContext!!.getString(
                                    if (isDenied) R.string.user_status_denied else R.string.ident_dialog_text
                                )
                            )
                            emptyData!!.messageButton!!.visibility = View.VISIBLE
                            emptyData!!.messageButton!!.text = getString(R.string.pass_it_now)
                            emptyData!!.messageButton!!.setOnClickListener { v: View? ->

                                if (AppManager.getInstance().hasProfilePicture(currContext!!) == false) {
                                    MaterialAlertDialogBuilder(currContext!!)
                                        .setCancelable(false)
                                        .setMessage(currContext!!.getString(R.string.validation_cant_done))
                                        .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { dialog, which -> }
                                        .show()
                                } else {
                                    (activity as MainActivity?)!!.pushFullScreenFragment(
                                        FaceRecognitionFragment.newInstance()
                                    )
                                }

                            }
                        }
                        else if (isCreditCardRegistredLogin != "1" && (validationStatus == "3" || validationStatus == "4"))
                        {
                            // Statuses "3" and "4" for users without the flag only show the
                            // pending message; the parsed notifications are not loaded into the
                            // adapter.
                            emptyData!!.visibility = View.VISIBLE
                            emptyData!!.emptyMessageText!!.setText(currContext!!.getString(R.string.user_status_pending))
                        }
                        else {
                            // Reached for any other status, or whenever the flag is "1". The
                            // adapter always gets the filtered list, and the swipe container is
                            // hidden only when that list is empty, for example when every entry
                            // was "validation_available".
                            adapter!!.reloadData(data)
                            if (data.size == 0) {
                                emptyData!!.visibility = View.VISIBLE
                                emptyData!!.emptyMessageText!!.setText(
                                    currContext!!.getString(
                                        R.string.no_notifications
                                    )
                                )
                                swipeContainer!!.visibility = View.GONE
                            } else {
                                swipeContainer!!.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // A false "status" means the server returned an error object, and its
                        // errorMessage is shown in a dialog that only the OK button closes.
                        val error = JsonParser.getObject(respObj, "error")

                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(error, "errorMessage"))
                            .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { dialog, which -> }
                            .show()
                    }
                }

                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                }
            })
    }

    fun showValidationAvailableFragment() {
        TODO("Not yet implemented")
    }

    companion object {
        /**
         * Creates the fragment without arguments; all of its data comes from the request made once
         * its view exists.
         */
        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }
}
