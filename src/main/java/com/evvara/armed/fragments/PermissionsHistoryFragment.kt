/*
 * Shows the permission history fetched from the server in a swipe-to-refresh list, optionally
 * narrowed to one permission id passed in the fragment arguments. onCreate reads that id, and
 * initView then wires up the views and starts the first fetch once both a context and an inflated
 * view exist. Each fetch, from the first load or a swipe, posts "get_permissions_history" and
 * hands the parsed response either to the adapter, to an empty-state message, or to an error
 * dialog.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.PermissionHistoryAdapter
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper

import org.json.JSONException
import org.json.JSONObject

/**
 * Bundle key under which newInstance stores the id and onCreate reads it back.
 */
private const val PERMISSION_ID = "permission_id"

class PermissionsHistoryFragment : Fragment() {

    /**
     * Null or empty means no filter, so every history entry is listed.
     */
    private var permissionId: String? = null
    private var currentView: View? = null
    private var currContext: Context? = null
    private var emptyData: EmptyView? = null
    private var permissionsList: RecyclerView? = null
    private var swipeContainer: SwipeRefreshLayout? = null
    private var closeButton: ImageButton? = null
    private var adapter: PermissionHistoryAdapter? = null

    companion object {

        /**
         * The default empty string turns filtering off, because the response handler treats an
         * empty id like null.
         */
        fun newInstance(permissionId: String = "") = PermissionsHistoryFragment().apply {
            arguments = Bundle().apply {
                putString(PERMISSION_ID, permissionId)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        currentView = inflater.inflate(R.layout.fragment_permissions_history, container, false)
        initView()
        return currentView
    }

    /**
     * Called from both onAttach and onCreateView. In the normal lifecycle onAttach runs before the
     * view is inflated, so the guard below makes only the onCreateView call do the setup and the
     * first fetch.
     */
    private fun initView() {
        if (currContext != null && currentView != null) {
            val mainActivity = activity as MainActivity
            closeButton = currentView!!.findViewById(R.id.close)
            emptyData = currentView!!.findViewById(R.id.empty_data)
            permissionsList = currentView!!.findViewById(R.id.permissions_list)
            swipeContainer = currentView!!.findViewById(R.id.swipe_container)

            adapter = PermissionHistoryAdapter(this)
            val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
            permissionsList!!.adapter = adapter
            permissionsList!!.layoutManager = mLayoutManager

            swipeContainer!!.setOnRefreshListener {
                // The swipe spinner is cleared at once instead of waiting for the response.
                swipeContainer!!.isRefreshing = false
                getPermissionHistory()
            }

            // The popup is closed before the full-screen permissions list is pushed in its place.
            closeButton!!.setOnClickListener {
                (activity as MainActivity).closePopupFragment()
                (activity as MainActivity).pushFullScreenFragment(PermissionsFragment.newInstance())
            }
            getPermissionHistory()
        }
    }

    private fun getPermissionHistory() {
        // Each call builds a new request with an empty parameter map and a "showLoading" flag of
        // 1.
        VolleyRequestHelper.getInstance().sendRequest(
            Request.Method.POST,
            "get_permissions_history",
            HashMap<String, String>(),
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    // A response can arrive after the fragment has been detached, and getString on
                    // a detached fragment throws, so the whole result is dropped when there is no
                    // context.
                    if (context != null) {
                        val responseObject = JsonParser.createObject(response)
                        if (JsonParser.getBoolean(responseObject, "status")) {
                            val result = JsonParser.getObject(responseObject, "result")
                            val permissionHistory = JsonParser.getArray(result, "permissions_history")
                            val data = ArrayList<JSONObject>()
                            // With permissionId "7" and entries whose permission_id values are
                            // "7", "9" and "7", two entries are kept. An element that is not a
                            // JSON object throws JSONException, which is printed, and that element
                            // is skipped.
                            for (i in 0 until permissionHistory.length()) {
                                try {
                                    val permission = permissionHistory.getJSONObject(i)
                                    if (permissionId.isNullOrEmpty() || permissionId == JsonParser.getString(permission, "permission_id")) {
                                        data.add(permission)
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            // When nothing is kept, the adapter is not reloaded and the whole list
                            // container is hidden, so any rows from an earlier load stay out of
                            // view.
                            if (data.size == 0) {
                                swipeContainer!!.visibility = View.GONE
                                emptyData!!.visibility = View.VISIBLE
                                emptyData!!.emptyMessageText!!.text = getString(R.string.no_permissions_history)
                                // The message bubble and its tail are tinted with the same color
                                // so they read as one shape.
                                emptyData!!.emptyMessageText!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_med_blue))
                                ImageViewCompat.setImageTintList(emptyData!!.messageTail!!, ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_med_blue)))

                            } else {
                                // Only this branch hands the filtered entries to the adapter.
                                adapter!!.reloadData(data)
                            }
                        } else {
                            // When status is false, the server's errorMessage is shown in a dialog
                            // that cannot be cancelled and is dismissed only with its OK button.
                            val error = JsonParser.getObject(responseObject, "error")
                            // show alert message
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed").setMessage(JsonParser.getString(error, "errorMessage"))
                                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                                .show()
                        }
                    }
                }

                override fun onErrorResponse(error: VolleyError, statusCode: Int, msg: String) {
                }

            })
    }

    /**
     * onCreate runs after onAttach but before onCreateView, so permissionId is set before the
     * first fetch filters the response.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            permissionId = it.getString(PERMISSION_ID)
        }
    }
}
