/*
 * Shows the account's permission entries in a list, along with two switches for mobile app access
 * and emergency access. Every server call is a POST through VolleyRequestHelper. initView wires up
 * the views once both the context and the inflated view exist, then loads the list. A switch
 * toggle goes through changeAccountPermissionSettings, which asks for confirmation when enabling,
 * and then through changePermissionSettings, which posts both flags and stores the new value in
 * AppManager on success. Approving or denying one entry goes from showPermissionStatusChange to
 * setPermissionStatus, which reports 1 or 0 back to its caller.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.PermissionsAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONException
import org.json.JSONObject

class PermissionsFragment : Fragment() {
    private var currContext: Context? = null
    private var currentView: View? = null
    private var emptyData: EmptyView? = null
    private var closeButton: ImageButton? = null
    private var history: ImageView? = null
    private var permissionsList: RecyclerView? = null
    private var swipeContainer: SwipeRefreshLayout? = null
    private var mobileAccessSwitch: SwitchMaterial? = null
    private var emergencyAccessSwitch: SwitchMaterial? = null
    private var adapter: PermissionsAdapter? = null
    /**
     * Set to true around every programmatic change to a switch's isChecked. The check-change
     * listener fires synchronously during that change, and this flag makes
     * changeAccountPermissionSettings return at once instead of sending another request or opening
     * another dialog.
     */
    private var revertingSwitch = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // onAttach runs before onCreateView, so currentView is still null here and initView does
        // nothing. The real setup happens on the call from onCreateView, once both fields are set.
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_permissions, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        // Both fields are needed: the context to resolve drawables, density and stored settings,
        // and the view to look up children.
        if (currContext != null && currentView != null) {
            val mainActivity = activity!! as MainActivity
            emptyData = currentView!!.findViewById(R.id.empty_data)
            closeButton = currentView!!.findViewById(R.id.close)
            history = currentView!!.findViewById(R.id.history)
            permissionsList = currentView!!.findViewById(R.id.permissions_list)
            swipeContainer = currentView!!.findViewById(R.id.swipe_container)
            mobileAccessSwitch = currentView!!.findViewById(R.id.mobile_access_switch)
            emergencyAccessSwitch = currentView!!.findViewById(R.id.emergency_access_switch)

            adapter = PermissionsAdapter(this)
            permissionsList!!.adapter = adapter

            val layoutManager = LinearLayoutManager(activity)
            permissionsList!!.layoutManager = layoutManager
            val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val dividerDrawable = ContextCompat.getDrawable(currContext!!, R.drawable.divider) as GradientDrawable
            // The divider's height is 24 dp converted to pixels, for example 48 px at density 2.0.
            // The width is 0 because a vertical list divider only uses its height.
            dividerDrawable.setSize(0, (24 * currContext!!.resources.displayMetrics.density).toInt())
            itemDecoration.setDrawable(dividerDrawable)
            permissionsList!!.addItemDecoration(itemDecoration)

            swipeContainer!!.setOnRefreshListener {
                // The spinner is cleared immediately, rather than when the response arrives,
                // before the list is requested again.
                swipeContainer!!.isRefreshing = false
                getPermissionsList()
            }

            getPermissionsList()

            val mobileAccess = AppManager.getInstance().getMobileAccess(currContext!!)
            // The stored value is applied before the listener is attached, so showing the saved
            // state never triggers a request.
            mobileAccessSwitch!!.isChecked = mobileAccess
            mobileAccessSwitch!!.setOnCheckedChangeListener { _, isChecked ->
                changeAccountPermissionSettings("mobile_app_access", isChecked)
            }

            val emergencyAccess = AppManager.getInstance().getEmergencyAccess(currContext!!)
            emergencyAccessSwitch!!.isChecked = emergencyAccess
            emergencyAccessSwitch!!.setOnCheckedChangeListener { _, isChecked ->
                changeAccountPermissionSettings("emergency_access", isChecked)
            }

            closeButton!!.setOnClickListener {
                (activity!! as MainActivity).closePopupFragment()
            }

            history!!.setOnClickListener {
                (activity!! as MainActivity).pushFullScreenFragment(PermissionsHistoryFragment.newInstance(), true)
            }
        }
    }

    /**
     * Builds the request with both flags, because the endpoint receives both every time. The
     * toggled flag comes from the switch and the other from the value stored in AppManager. For
     * example, turning emergency access on while mobile access is stored as true sends
     * emergency_access=1 and mobile_app_access=1.
     */
    private fun changeAccountPermissionSettings(type: String, value: Boolean) {
        if (revertingSwitch) return
        val params = HashMap<String, String>()
        params[type] = if (value) "1" else "0"
        if (type == "mobile_app_access") {
            params["emergency_access"] = if (AppManager.getInstance().getEmergencyAccess(currContext!!)) "1" else "0"
        } else {
            params["mobile_app_access"] = if (AppManager.getInstance().getMobileAccess(currContext!!)) "1" else "0"
        }
        // Only enabling a permission asks for confirmation; disabling one is posted straight away.
        if (value) {
            val titleTextView = TextView(currContext!!)
            titleTextView.text = if (type == "mobile_app_access" ) getString(R.string.mobile_access_title) else getString(R.string.emergency_access_title)
            // Title padding is 20 dp on the sides and 10 dp above and below, converted to pixels
            // with the screen density.
            val textPaddingHorz = (20 * currContext!!.resources.displayMetrics.density).toInt()
            val textPaddingVert = (10 * currContext!!.resources.displayMetrics.density).toInt()
            titleTextView.setPadding(textPaddingHorz, textPaddingVert, textPaddingHorz, textPaddingVert)
            // The dialog is not cancelable, so it can only close through Confirm or Dismiss. As a
            // result, the switch change is either posted or reverted.
            MaterialAlertDialogBuilder(currContext!!)
                .setCancelable(false)
                .setCustomTitle(titleTextView)
                .setMessage(if (type == "mobile_app_access" ) getString(R.string.mobile_access_message) else getString(R.string.emergency_access_message))
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    changePermissionSettings(type, value, params)
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.dismiss)) { dialog, _ ->
                    dialog.dismiss()
                    // Dismissing puts the switch back to its previous state. The flag is raised
                    // around the change so the listener that fires synchronously returns at the
                    // guard.
                    revertingSwitch = true
                    if (type == "mobile_app_access") {
                        mobileAccessSwitch!!.isChecked = !value
                    } else {
                        emergencyAccessSwitch!!.isChecked = !value
                    }
                    revertingSwitch = false
                }
                .show()
        } else {
            changePermissionSettings(type, value, params)
        }
    }

    private fun changePermissionSettings(type: String, value: Boolean, params: HashMap<String, String>) {
        // On a true status, the new value is saved to AppManager, where later requests read the
        // other flag from. On a false status, the switch is reverted and the server's error
        // message is shown.
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "change_account_permission_settings", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                // The fragment may have been detached by the time the response arrives. In that
                // case, the response is dropped.
                if (context != null) {
                    val responseJson = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(responseJson, "status")) {
                        if (type == "mobile_app_access") {
                            AppManager.getInstance().setMobileAccess(currContext!!, value)
                        } else {
                            AppManager.getInstance().setEmergencyAccess(currContext!!, value)
                        }

                    } else {
                        // The same guarded revert as in the Dismiss path, so undoing the switch
                        // sends no second request.
                        revertingSwitch = true
                        if (type == "mobile_app_access") {
                            mobileAccessSwitch!!.isChecked = !value
                        } else {
                            emergencyAccessSwitch!!.isChecked = !value
                        }
                        revertingSwitch = false
                        // The message shown comes from the errorMessage field inside the
                        // response's error object.
                        val responseError = JsonParser.getObject(responseJson, "error")
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(responseError, "errorMessage"))
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                            .show()
                    }
                }
            }

            override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
        })
    }

    private fun getPermissionsList() {
        val params = HashMap<String, String>()
        // Sends no parameters. On success, it reads result.permissions from the response as an
        // array of objects.
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "get_permissions", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                if (context != null) {
                    val responseJson = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(responseJson, "status")) {
                        val body = JsonParser.getObject(responseJson, "result")
                        val permissionsJson = JsonParser.getArray(body, "permissions")
                        val permissions = ArrayList<JSONObject?>()
                        var i = 0
                        while (i < permissionsJson.length()) {
                            // An element that is not a JSON object is skipped after logging, so
                            // the resulting list can be shorter than the array.
                            try {
                                permissions.add(permissionsJson.getJSONObject(i))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            i++
                        }
                        // With no entries, the list container is hidden and the empty-state view
                        // is shown with the no-permissions text. Both its message bubble and its
                        // tail are tinted light_med_blue.
                        if (permissions.size == 0) {
                            swipeContainer!!.visibility = View.GONE
                            emptyData!!.visibility = View.VISIBLE
                            emptyData!!.emptyMessageText!!.text = getString(R.string.no_permissions)
                            emptyData!!.emptyMessageText!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_med_blue))
                            ImageViewCompat.setImageTintList(emptyData!!.messageTail!!, ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_med_blue)))
                        } else {
                            // Otherwise, the adapter receives the parsed list as its new data.
                            adapter!!.reloadData(permissions)
                        }

                    } else {
                        val responseError = JsonParser.getObject(responseJson, "error")
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(responseError, "errorMessage"))
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                            .show()
                    }
                }
            }

            override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
        })
    }

    /**
     * Approving needs confirmation in a dialog; denying is sent at once. The optional listener
     * receives 0 if the user dismisses the dialog, and otherwise whatever setPermissionStatus
     * reports.
     */
    fun showPermissionStatusChange(status: Boolean, id: String, listener: ((status: Int) -> Unit)? = null) {
        if (status) {
            MaterialAlertDialogBuilder(currContext!!)
                .setCancelable(false)
                .setMessage(getString(R.string.permission_approve_message))
                .setNegativeButton(getString(R.string.dismiss)) { dialog, _ ->
                    listener?.invoke(0)
                    dialog.dismiss()
                }
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    setPermissionStatus(true, id) { status ->
                        listener?.invoke(status)
                    }
                    // The request is asynchronous, so the dialog closes right away and the outcome
                    // reaches the listener later.
                    dialog.dismiss()
                }
                .show()
        } else {
            setPermissionStatus(false, id) { status ->
                listener?.invoke(status)
            }
        }
    }

    /**
     * Posts the entry id and the mode, approve or deny. The listener receives 1 when the server
     * reports success, and 0 on a reported failure or a transport error. It is not called if the
     * fragment was detached before the response arrived.
     */
    private fun setPermissionStatus(status: Boolean, id: String, listener: ((status: Int) -> Unit)? = null) {
        val params: MutableMap<String, String> = HashMap()
        params["permission_id"] = id
        params["mode"] = if (status) "approve" else "deny"
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "set_permission_status", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                if (context != null) {
                    val responseJson = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(responseJson, "status")) {
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setMessage(getString(R.string.done))
                            .setNeutralButton(getString(R.string.dialog_ok)) { dialog: DialogInterface, _: Int ->
                                getPermissionsList()
                                dialog.dismiss()
                            }
                            .show()
                        // This runs right after the dialog is shown, so the caller learns of
                        // success before the user presses OK and before the list reloads.
                        listener?.invoke(1)
                    } else {
                        val responseError = JsonParser.getObject(responseJson, "error")
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(responseError, "errorMessage"))
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                            .show()
                        // A failure reported by the server shows its message and reports 0.
                        listener?.invoke(0)
                    }
                }
            }

            // A transport error reports 0 without showing any dialog.
            override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                listener?.invoke(0)
            }
        })
    }

    companion object {
        fun newInstance(): PermissionsFragment {
            return PermissionsFragment()
        }
    }
}
