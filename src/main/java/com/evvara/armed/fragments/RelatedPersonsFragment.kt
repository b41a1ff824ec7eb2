/*
 * Shows the user's related logins in a popup screen. Setup runs only once both the host context
 * and the inflated layout exist. It then wires a list with spaced dividers, a pull-to-refresh
 * control and a close button, and posts get_related_logins through the shared Volley helper. The
 * JSON reply either fills the adapter, switches to a tinted empty-state message when no entries
 * arrive, or shows the server's error text in a dialog. A trustee value saved in preferences
 * decides whether the request carries is_trustee, and closing hands control back to MainActivity.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.RelatedPersonsAdapter
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONException
import org.json.JSONObject

class RelatedPersonsFragment : Fragment() {
    private var currentView: View? = null
    private var currContext: Context? = null
    private var closeButton: ImageView? = null
    private var relatedPersons: RecyclerView? = null
    private var adapter: RelatedPersonsAdapter? = null
    private var swipeContainer: SwipeRefreshLayout? = null
    private var emptyData: EmptyView? = null

    /**
     * Setup is started from here as well as from onCreateView, because the guard in initView needs
     * both the context and the view, so whichever of the two callbacks comes last does the work.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.currContext = context
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        this.currentView = inflater.inflate(R.layout.fragment_related_persons, container, false)
        initView()
        return this.currentView
    }

    /**
     * Does nothing until both currContext and currentView are set. Each call that passes the guard
     * builds a new adapter, adds a divider decoration and sends a fresh request.
     */
    fun initView() {
        if (this.currContext != null && this.currentView != null) {
            val main = activity as MainActivity
            this.closeButton = this.currentView!!.findViewById(R.id.close)
            this.relatedPersons = this.currentView!!.findViewById(R.id.related_persons)
            this.swipeContainer = this.currentView!!.findViewById(R.id.swipe_container)
            this.emptyData = this.currentView!!.findViewById(R.id.empty_data)

            this.adapter = RelatedPersonsAdapter(this)
            this.relatedPersons!!.adapter = adapter
            val manager = LinearLayoutManager(activity)
            this.relatedPersons!!.layoutManager = manager
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // The drawable is cast to GradientDrawable so its size can be set, and only its height
            // is used by a vertical list. 24 is in dp, so at density 2.0 it becomes 48 px of space
            // between rows.
            val divider =
                ContextCompat.getDrawable(this.currContext!!, R.drawable.divider) as GradientDrawable?
            divider!!.setSize(0, (24 * this.currContext!!.resources.displayMetrics.density).toInt())
            dividerItemDecoration.setDrawable(divider)
            this.relatedPersons!!.addItemDecoration(dividerItemDecoration)

            this.swipeContainer!!.setOnRefreshListener {
                // The built-in spinner is stopped at once, and the request below is sent with the
                // showLoading option instead.
                this.swipeContainer!!.isRefreshing = false
                getRelatedPersons()
            }

            getRelatedPersons()

            this.closeButton!!.setOnClickListener { (activity as MainActivity?)!!.closePopupFragment()}
        }
    }

    private fun getRelatedPersons() {
        // A non-blank trustee value under UserInfo adds is_trustee=1. An empty or whitespace-only
        // value such as "  " sends no parameters at all.
        val sharedPref: SharedPreferences = this.currContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        val params: HashMap<String, String> = HashMap()
        val trustee = sharedPref.getString("trustee", "")!!
        if (!trustee.isNullOrEmpty() && trustee.isNotBlank()) {
            params["is_trustee"] = "1"
        }
        val requestHelper = VolleyRequestHelper.getInstance()!!
        // The helper gets R.id.main_activity_root and the showLoading option along with the POST,
        // and answers through the listener below.
        requestHelper.sendRequest(Request.Method.POST,"get_related_logins",params,null, this.currContext!!, R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),object : VolleyRequestHelper.VolleyListener{
                override fun onResponse(response: String) {
                    // This is the fragment's own context, which is null once it is detached, so a
                    // reply that arrives after the popup closes changes nothing.
                    if(context!=null){
                        val json = JsonParser.createObject(response)
                        if(JsonParser.getBoolean(json,"status")){
                            val result = JsonParser.getObject(json, "result")
                            val array = JsonParser.getArray(result,"arr")
                            val persons = ArrayList<JSONObject>()
                            // Entries of arr that are not JSON objects throw, are logged and are
                            // skipped, so persons can be shorter than the array.
                            for(i in 0 until array.length()){
                                try {
                                    persons.add(array.getJSONObject(i))
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            swipeContainer!!.isRefreshing = false
                            adapter!!.reloadData(persons)
                            // With no persons, the list is hidden and the empty view shows the
                            // no-related-persons text, with its bubble and tail both tinted
                            // light_med_blue.
                            if(persons.size == 0){
                                swipeContainer!!.visibility = View.GONE
                                emptyData!!.visibility = View.VISIBLE
                                emptyData!!.emptyMessageText!!.text = getString(R.string.no_related_persons)
                                emptyData!!.emptyMessageText!!.backgroundTintList =
                                    ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!,R.color.light_med_blue))
                                ImageViewCompat.setImageTintList(emptyData!!.messageTail!!,
                                    ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!,R.color.light_med_blue)))
                            }
                        }else{
                            // A false status shows the errorMessage of the reply's error object in
                            // a dialog that can be closed only through its OK button.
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
         * newInstance takes no arguments, so all shown data comes from the request made in
         * initView.
         */
        fun newInstance() = RelatedPersonsFragment()
    }
}
