/*
 * Shows a bottom-sheet picker that asks the server for suggestions as the user types and lets them
 * pick one item or several. The host calls setFilterType before the sheet is shown. onCreateView
 * then runs initView, which wires the search field to SearchTextWatcher and the list to
 * ServicesAdapter. The watcher sends queries while tracking whether a request is in flight, and
 * passes the results to the adapter's reloadData. Choices go back to the EMRVisitCreationActivity
 * host through setSearchParam, right after the sheet is closed with onBackPressed.
 */
package com.evvara.armed.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvara.armed.R
import com.evvara.armed.activities.EMRVisitCreationActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper

import com.android.volley.Request
import com.android.volley.VolleyError

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchComboItemsFragment: BottomSheetDialogFragment() {
    private var listItems: RecyclerView? = null
    private var back: ImageView? = null
    private var search: EditText? = null
    /**
     * Kept as a fragment field, so its in-flight flag and pending text outlive a single view;
     * onDestroyView resets the flag.
     */
    private var textWatcher: SearchTextWatcher = SearchTextWatcher()
    private var confirm: Button? = null

    private var currentView: View? = null
    private var multiselect: Boolean = false
    private var filterType: String = ""
    private var initData : ArrayList<JSONObject> = arrayListOf()
    /**
     * A value above 10 switches initView into a load-on-open mode: the list is requested at once
     * with an empty filter and the search field is hidden.
     */
    private var loadCount: Int = 10
    private var prevDrugsData : ArrayList<JSONObject> = arrayListOf()
    private var currContext : Context? = null
    var searchAdapter: ServicesAdapter? = null

    /**
     * At first attach currentView is still null, so initView returns without work; the real setup
     * happens when onCreateView calls it again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        initView()
    }

    /**
     * Must be called before the view is created, because initView reads multiselect, loadCount and
     * prevDrugsData only once when it builds the list and watcher.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setFilterType(filterType: String, multiselect: Boolean, initData: ArrayList<JSONObject>, loadCount: Int, prevDrugsData: ArrayList<JSONObject> = arrayListOf()){
        this.filterType = filterType
        this.multiselect = multiselect
        this.initData = initData
        this.loadCount = loadCount
        this.prevDrugsData = prevDrugsData
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        currentView = inflater.inflate(R.layout.fragment_search_combo_items, container, false)
        initView()
        return currentView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {d ->
            val bottomSheetDialog = d as BottomSheetDialog?
            val bottomSheetBehaviour = BottomSheetBehavior.from(
                (bottomSheetDialog!!.findViewById<View>(
                    com.giphy.sdk.ui.R.id.design_bottom_sheet
                ) as FrameLayout?)!!
            )
            // Opens the sheet at full height instead of the default partly collapsed height, so
            // the list is visible above the keyboard.
            bottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    private fun initView(){
        // Both checks are needed because this runs from onAttach and from onCreateView; only the
        // later call has an inflated view.
        if (currContext != null && currentView != null){
            val racthiveMySelf: AppCompatActivity = this.activity as AppCompatActivity

            back = currentView!!.findViewById(R.id.back)
            // Closes this sheet and reopens the prescription sheet, so going back returns to the
            // previous step rather than just dismissing.
            back!!.setOnClickListener {
                (currContext as EMRVisitCreationActivity).onBackPressed()
                (currContext as EMRVisitCreationActivity).pushBottomSheetFragment(AddPrescriptionFragment.newInstance(), AddPrescriptionFragment.TAG)
            }

            confirm = currentView!!.findViewById(R.id.confirm)
            // Sends the whole multiselect selection at once; in single-select mode a row tap sends
            // the result instead.
            confirm!!.setOnClickListener {
                val data = searchAdapter!!.selectedData
                (currContext as EMRVisitCreationActivity).onBackPressed()
                (currContext as EMRVisitCreationActivity).setSearchParam(filterType, data, true)
            }
            if (!multiselect){
                confirm!!.visibility = View.GONE
            }

            search = currentView!!.findViewById(R.id.search)
            textWatcher.loadCount = loadCount
            textWatcher.prevDrugsData = prevDrugsData
            search!!.addTextChangedListener(textWatcher)

            listItems = currentView!!.findViewById(R.id.rowItems)
            // The index is the count of earlier entries minus one, e.g. 3 previous entries give 2
            // and none gives -1; the adapter passes it back unchanged with a single-select result.
            searchAdapter = ServicesAdapter(this@SearchComboItemsFragment, multiselect, prevDrugsData.size - 1)
            listItems!!.adapter = searchAdapter
            listItems!!.layoutManager = LinearLayoutManager(currContext, LinearLayoutManager.VERTICAL, false)

            // In load-on-open mode the query runs with an empty filter, and the response is still
            // applied because the empty-field check in onResponse only covers non-empty queries.
            if (loadCount > 10){
                textWatcher.suggestVariants("")
                search!!.visibility = View.GONE
            }
        }
    }

    /**
     * search is already set by initView during onCreateView, which runs before this callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showKeyboard(search!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        textWatcher.inRequest = false
    }

    /**
     * Does nothing if the input method service cannot be cast; focus is requested first so the
     * keyboard has a target.
     */
    fun showKeyboard(editText: EditText) {
        (requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager)?.run {
            editText.requestFocus()
            showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Keeps services ordered so that its first selectedData.size entries are the selected items,
     * in selection order; getItemViewType and the click handler depend on that prefix.
     */
    class ServicesAdapter(private var parentFragment: SearchComboItemsFragment, private var multiselect: Boolean, private var itemIndex: Int = 0): RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder>() {
        var services : ArrayList<JSONObject> = arrayListOf()
        var selectedData : ArrayList<JSONObject> = arrayListOf()

        /**
         * Appends rows and notifies only the new range, e.g. 5 existing and 3 added notify
         * positions 5 to 7.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun addData(data: List<JSONObject>){
            val startLength = services.size
            services.addAll(data)
            notifyItemRangeInserted(startLength, data.size)
        }

        // Selected items stay on top; found items that are already selected are skipped
        @SuppressLint("NotifyDataSetChanged")
        fun reloadData(servicesData: List<JSONObject>){
            // Example: selected [A] and results [B, A, C] give services [A, B, C], because A is
            // matched by its "code" and kept only once.
            val NewIds = arrayListOf<JSONObject>()
            servicesData.forEachIndexed() s@{index, item ->
                if (selectedData.size > 0){
                    selectedData.forEachIndexed() {ind, selectedItem ->
                        if (selectedItem.getString("code") == item.getString("code")){
                            return@s
                        }
                    }
                }
                NewIds.add(item)
            }
            // Always replaces the list, so an empty input leaves only the selected items on
            // screen.
            val result = selectedData + NewIds
            services = java.util.ArrayList(result)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
            val li: LayoutInflater = parentFragment.requireActivity().layoutInflater
            // Selected rows, the prefix of services, get their own layout.
            val view: View = when (viewType) {
                TYPE_CHOOSED -> { li.inflate(R.layout.item_custom_row_selected, null) }
                else -> { li.inflate(R.layout.drug_item_custom_row, null) }
            }
            return ServiceViewHolder(view)
        }

        override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
            val item = services[position]
            // The first line of "text" goes to the bold view and any further lines to the second
            // view, e.g. "Aspirin\n100 mg\nTablet" gives "Aspirin" and "100 mg\nTablet"; with a
            // single line the second view is hidden.
            val texts = JsonParser.getString(item, "text").split('\n');
            val firstItem = texts[0];
            val restParts = texts.drop(1);
            holder!!.serviceNameBold.text = firstItem
            if (restParts.count() > 0){
                holder!!.serviceName.visibility = View.VISIBLE
                holder!!.serviceName.text = restParts.joinToString("\n")
            } else{
                holder!!.serviceName.visibility = View.GONE
            }

            // The captured position stays current because every change below calls
            // notifyDataSetChanged, which rebinds all rows.
            holder!!.service.setOnClickListener {
                val activity = parentFragment.requireActivity()
                // Single-select closes the sheet and reports the tapped item right away.
                if (!multiselect) {
                    val visitActivity = activity as EMRVisitCreationActivity
                    visitActivity.onBackPressed()
                    visitActivity.setSearchParam(parentFragment.filterType, item, true, itemIndex)
                } else {
                    // A tap inside the selected prefix deselects: the item leaves selectedData and
                    // moves to the end of services, e.g. services [B, A, C] with selected [B, A]
                    // and a tap on B become [A, C, B] with selected [A].
                    if (position < selectedData.size){
                        val data = selectedData.removeAt(position)
                        services.removeAt(position)
                        services.add(data)
                    } else{
                        // A tap on an unselected row moves it to the end of the selected prefix,
                        // e.g. services [A, B, C] with nothing selected and a tap on B become [B,
                        // A, C] with selected [B].
                        val data = services.removeAt(position)
                        selectedData.add(data)
                        services.addAll(selectedData.size - 1, listOf(data))
                    }
                    // A full refresh is needed because view types change along with positions.
                    notifyDataSetChanged()
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when (position < selectedData.size) {
                true -> TYPE_CHOOSED
                else -> TYPE_NORMAL
            }
        }

        override fun getItemCount(): Int = services.size

        inner class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var serviceName: TextView = itemView.findViewById(R.id.list_item)
            var serviceNameBold: TextView = itemView.findViewById(R.id.list_item_bold)
            var service: LinearLayout = itemView.findViewById(R.id.list_container)
        }
    }

    /**
     * Inner class, so it reads the fragment's filterType, context, search field and adapter
     * directly.
     */
    inner class SearchTextWatcher : TextWatcher {
        var inRequest: Boolean = false
        /**
         * Holds only the latest text typed while a request is running; earlier pending texts are
         * overwritten.
         */
        var nextRequestText: String = ""
        var loadCount: Int = 10
        var prevDrugsData : ArrayList<JSONObject> = arrayListOf()

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val `val` = s.toString()

            // Text typed while a request runs is queued rather than sent, and onResponse sends it
            // once the current reply is shown.
            if (`val`.isNotEmpty()) {
                if (!inRequest) {
                    nextRequestText = ""
                    suggestVariants(`val`)
                } else {
                    nextRequestText = `val`
                }
            } else {
                // Clearing the field drops any queued query and shows only the selected items.
                nextRequestText = ""
                searchAdapter!!.reloadData(arrayListOf())
            }
        }

        override fun afterTextChanged(editable: Editable?) {
            val `val` = editable.toString()
        }

        /**
         * Sets inRequest before sending, and the listener clears it on success or error; a queued
         * text is sent only after a successful, parsed response.
         */
        fun suggestVariants(currentText: String) {
            inRequest = true

            val params: HashMap<String, String> = HashMap()
            params["type"] = filterType;
            params["filter"] = currentText;
            params["d_token"] = AppManager.getInstance().getDoctorToken(currContext!!);
            params["count"] = loadCount.toString();
            val parentDrugs = JSONArray()
            if (prevDrugsData.size > 0){
                prevDrugsData.forEachIndexed { index, jsonObject ->
                    parentDrugs.put(jsonObject)
                }
            }
            // With no previous entries this sends an empty JSON array "[]".
            params["parent_data"] = parentDrugs.toString();

            var options: JSONObject = JSONObject();
            // The loading option is used only in load-on-open mode.
            if (loadCount > 10){
                options = JSONObject(mapOf("showLoading" to 1));
            }
            VolleyRequestHelper.getInstance()!!.sendRequest(
                Request.Method.POST,
                "get_suggestion_for_care_plan",
                params,
                null,
                currContext!!,
                R.id.emr_visit_creation_activity_root,
                options,
                object : VolleyRequestHelper.VolleyListener {
                    override fun onResponse(response: String) {
                        inRequest = false
                        try{
                            val jObj = JsonParser.createObject(response)
                            val status = JsonParser.getBoolean(jObj, "status");
                            if (status){
                                val answer = JsonParser.getObject(jObj, "result");
                                val data : JSONArray = answer.getJSONArray("findings")
                                val services: ArrayList<JSONObject> = arrayListOf()
                                for (i in 0 until data.length()) {
                                    val item: JSONObject = data.getJSONObject(i)
                                    services.add(item)
                                }
                                // A reply to a non-empty query that arrives after the field was
                                // cleared is dropped, so it cannot override the selected-only view
                                // set by the clear.
                                if (currentText.isNotEmpty() && search!!.text.isEmpty()){
                                    return
                                }
                                searchAdapter!!.reloadData(services)
                                // The follow-up request is sent before the pending text is
                                // cleared; suggestVariants has already copied it into the
                                // request's filter.
                                if (nextRequestText != ""){
                                    suggestVariants(nextRequestText)
                                    nextRequestText = ""
                                }
                            }
                        } catch (e1: JSONException) {
                            // A malformed reply is ignored, and any queued text is not sent until
                            // the next keystroke.
                            return
                        }
                    }

                    override fun onErrorResponse(
                        error: VolleyError,
                        statusCode: Int,
                        data: String
                    ) {
                        // The pending text is left unsent, so the next keystroke starts a fresh
                        // request.
                        inRequest = false
                    }
                }
            )
        }
    }

    companion object {
        /**
         * View types returned by getItemViewType for the selected prefix and for the other rows.
         */
        private val TYPE_CHOOSED = 1
        private val TYPE_NORMAL = 0

        var TAG = "SearchComboItems"
        fun newInstance(): SearchComboItemsFragment{ return SearchComboItemsFragment() }
    }
}
