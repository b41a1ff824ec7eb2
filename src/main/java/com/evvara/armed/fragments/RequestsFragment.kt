/*
 * Shows the entries of the patient's missing-visits report in a popup screen. Setup runs only once
 * both the host context and the inflated layout exist. It then wires the list, pull-to-refresh and
 * the close button, and posts get_patient_missing_visits_report with no parameters. A successful
 * reply loads the reports array into the adapter, or swaps the list for a tinted empty-state
 * message when that array is empty. A failed status shows the server's error text in a dialog.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.evvara.armed.adapters.RequestsAdapter
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONException
import org.json.JSONObject

class RequestsFragment : Fragment() {
    private var currentView: View? = null
    private var currContext: Context? = null
    private var closeButton: ImageView? = null
    private var emptyData: EmptyView? = null
    private var requests: RecyclerView? = null
    private var adapter: RequestsAdapter? = null
    private var swipeContainer: SwipeRefreshLayout? = null

    /**
     * Setup is started here and again in onCreateView, because initView proceeds only when both
     * the context and the view are present.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.currContext = context
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.currentView = inflater.inflate(R.layout.fragment_requests, container, false)
        initView()
        return this.currentView
    }

    /**
     * The guard makes early calls return quietly. Each call that passes it creates a new adapter,
     * sets the listeners again and sends a new request.
     */
    fun initView() {
        if (currContext != null && this.currentView != null) {
            val main = activity as MainActivity
            this.closeButton = this.currentView!!.findViewById(R.id.close)
            this.requests = this.currentView!!.findViewById(R.id.requests_list)
            this.swipeContainer = this.currentView!!.findViewById(R.id.swipe_container)
            this.emptyData = this.currentView!!.findViewById(R.id.empty_data)

            this.adapter = RequestsAdapter(this)
            this.requests!!.adapter = adapter
            this.requests!!.layoutManager = LinearLayoutManager(activity)

            this.swipeContainer!!.setOnRefreshListener {
                // The pull-to-refresh spinner is cleared right away, and the request below is sent
                // with the showLoading option instead.
                this.swipeContainer!!.isRefreshing = false
                getRequests()
            }

            getRequests()

            this.closeButton!!.setOnClickListener { (activity as MainActivity?)!!.closePopupFragment()}
        }
    }

    private fun getRequests(){
        // The map is sent empty, so the server gets no filter from this screen.
        val params: HashMap<String, String> = HashMap()
        val requestHelper = VolleyRequestHelper.getInstance()!!
        requestHelper.sendRequest(Request.Method.POST,"get_patient_missing_visits_report",params,null, this.currContext!!, R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),object : VolleyRequestHelper.VolleyListener{
                override fun onResponse(response: String) {
                    // A null fragment context means the fragment has been detached, and the reply
                    // is then dropped without touching any views.
                    if(context!=null){
                        val json = JsonParser.createObject(response)
                        if(JsonParser.getBoolean(json,"status")){
                            val result = JsonParser.getObject(json, "result")
                            val array = JsonParser.getArray(result,"reports")
                            val requests = ArrayList<JSONObject>()
                            // Items of reports that are not JSON objects raise JSONException, are
                            // logged and are left out, so the adapter can receive fewer entries
                            // than the array holds.
                            for(i in 0 until array.length()){
                                try {
                                    requests.add(array.getJSONObject(i))
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            swipeContainer!!.isRefreshing = false
                            adapter!!.reloadData(requests)
                            // An empty result hides the list and shows the empty view with the
                            // no_info text, tinting its bubble and tail light_med_blue.
                            if(requests.size == 0){
                                swipeContainer!!.visibility = View.GONE
                                emptyData!!.visibility = View.VISIBLE
                                emptyData!!.emptyMessageText!!.text = getString(R.string.no_info)
                                emptyData!!.emptyMessageText!!.backgroundTintList =
                                    ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!,R.color.light_med_blue))
                                ImageViewCompat.setImageTintList(emptyData!!.messageTail!!,
                                    ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!,R.color.light_med_blue)))
                            }
                        }else{
                            // On a false status the errorMessage inside the error object is shown
                            // in a dialog that can only be dismissed with its OK button.
                            val error = JsonParser.getObject(json, "error")
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(JsonParser.getString(error,"errorMessage"))
                                .setNeutralButton(getString(R.string.dialog_ok)) { _: DialogInterface?, _: Int -> }
                                .show()
                        }
                    }
                }

                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {

                }
            })
    }

    companion object {
        var TAG: String = "RelatedPersons"
        /**
         * The fragment is built with no arguments, and its content comes only from the request
         * made in initView.
         */
        fun newInstance() = RequestsFragment()
    }
}
