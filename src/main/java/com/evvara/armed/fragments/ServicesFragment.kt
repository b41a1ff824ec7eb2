/*
 * Lets the user choose a hospital's online services and book them either as a home visit or as a
 * visit to the lab. getServices loads the list, pre-selects services marked as recommended into
 * the adapter's selection, and marks where the recommended section ends. The public
 * setSelectedServices stores the selection and price total and relabels the two booking buttons.
 * The service matched by code in getServices is held apart in minPriceService as the home-visit
 * fee, registerMIVisit turns the selection into a registerVisit call, and the search box filters
 * the loaded list by name.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.google.android.material.textfield.TextInputEditText
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.ServicesAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val HOSPITAL = "HOSPITAL"
private const val AUTO_SELECT = "AUTO_SELECT"

@Suppress("EmptyMethod")
class ServicesFragment : Fragment() {

    private var currentView: View? = null;
    private var currContext: Context? = null;
    private var closeButton: ImageView? = null;
    private var titleLabel: TextView? = null;
    private var buttons: ConstraintLayout? = null;
    private var homeVisit: Button? = null;
    private var labVisit: Button? = null;
    private var servicesList: RecyclerView? = null;
    private var adapter: ServicesAdapter? = null;
    /**
     * Hospital object parsed from the JSON string argument; its "id" is sent with every request
     * and its "name" becomes the title.
     */
    private var hospital: JSONObject = JSONObject();
    /**
     * Decides what close does: true just closes the popup, false opens the doctors list in
     * laboratory_visit mode.
     */
    private var autoSelect: Boolean = false;
    /**
     * Selected services keyed by service id, as last passed to setSelectedServices.
     */
    private var services: Map<String, JSONObject> = LinkedHashMap();
    /**
     * Sum of the selected prices; booking and the blue button state both require it to be above 0.
     */
    private var paymentSum: Int = 0;
    private var swipeContainer: SwipeRefreshLayout? = null;
    private var isLoadMore: Boolean = false;
    private var emptyData: EmptyView? = null;
    private var search: TextInputEditText? = null;
    /**
     * Every service loaded so far, including the held-out fee service; the search filter works
     * over this list.
     */
    private var allServices: ArrayList<JSONObject> = ArrayList<JSONObject>();

    /**
     * Threshold sent by the server; a home visit whose total is above 0 but below it also pays the
     * price of minPriceService.
     */
    var minPriceForFreeVisit = 0;
    /**
     * The service whose code matches the one checked in getServices; it is kept out of the visible
     * list and charged on cheaper home visits.
     */
    var minPriceService = JSONObject();

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        arguments?.let {
            it.getString("HOSPITAL")?.let {
                this.hospital = JsonParser.createObject(it);
            }

            this.autoSelect = it.getBoolean("AUTO_SELECT");
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_services, container, false);
        initView();

        return currentView;
    }

    override fun onAttach(context: Context) {
        super.onAttach(context);
        this.currContext = context;
        this.initView();
    }

    fun initView() {
        if (currContext == null || currentView == null) {
            return;
        }

        val mainActivity = this.activity as MainActivity;

        this.search = currentView!!.findViewById(R.id.search);
        this.closeButton = currentView!!.findViewById(R.id.close);
        this.titleLabel = currentView!!.findViewById(R.id.title_label);
        this.buttons = currentView!!.findViewById(R.id.buttons);
        this.homeVisit = currentView!!.findViewById(R.id.home_visit);
        this.labVisit = currentView!!.findViewById(R.id.lab_visit);
        this.servicesList = currentView!!.findViewById(R.id.services_list);
        this.swipeContainer = currentView!!.findViewById(R.id.swipe_container);
        this.emptyData = currentView!!.findViewById(R.id.empty_data);
        this.adapter = ServicesAdapter(this);
        this.servicesList!!.adapter = this.adapter;

        val itemsLayoutManager = LinearLayoutManager(activity);
        this.servicesList!!.layoutManager = itemsLayoutManager;
        this.titleLabel!!.text = JsonParser.getString(this.hospital, "name");

        val horizontalDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        val verticalDivider = ContextCompat.getDrawable(currContext!!, R.drawable.divider) as GradientDrawable;
        verticalDivider.setSize(0, (16 * currContext!!.resources.displayMetrics.density).toInt());
        horizontalDecoration.setDrawable(verticalDivider);
        this.servicesList!!.addItemDecoration(horizontalDecoration);

        // Pull-to-refresh drops the loaded list and reloads page 0 without the price alert.
        this.swipeContainer!!.setOnRefreshListener {
            this.swipeContainer!!.isRefreshing = false;
            this.allServices = ArrayList<JSONObject>();
            this.getServices(0);
        };

        this.allServices = ArrayList<JSONObject>();
        this.getServices(0, true);
        this.closeButton!!.setOnClickListener {
            if (this.autoSelect) {
                (this.activity as MainActivity).closePopupFragment();
            } else {
                (this.activity as MainActivity).pushFullScreenFragment(DoctorsFragment.newInstance("bookDoctors", "laboratory_visit", false, false, false), true);
            }
        };

        this.homeVisit!!.setOnClickListener {
            this.registerMIVisit(true);
        }

        this.labVisit!!.setOnClickListener {
            this.registerMIVisit(false);
        }

        val itemWatch: TextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filterServices(s);
            }
        };

        this.search!!.addTextChangedListener(itemWatch);
    }

    /**
     * Case-insensitive substring match on each service's name across allServices; the matches are
     * handed to the adapter.
     */
    private fun filterServices(search: CharSequence) {
        var newServies = ArrayList<JSONObject>();
        if (search != "") {
            for (service in this.allServices) {
                val serviceName = JsonParser.getString(service, "name");
                if (serviceName.contains(search, true)) {
                    newServies.add(service);
                }
            }
        } else {
            newServies = this.allServices;
        }

        adapter!!.reloadData(newServies);
    }

    /**
     * Both buttons book with visitType "3" and registration_mode open_visit. For a home visit
     * whose total is above 0 but under the threshold, minPriceService is added; with a total of
     * 4000 and a threshold of 5000, the fee service joins the list. Each service is sent as
     * {service_id, service_department_id, service_code} inside a JSON array string, and nothing is
     * sent while paymentSum is 0.
     */
    private fun registerMIVisit(isHomeVisit: Boolean) {
        val mainActivity = this.activity as MainActivity;
        val params: HashMap<String, String> = HashMap();
        params["hospitalID"] = JsonParser.getString(this.hospital, "id");
        params["visitType"] = "3";
        var rSelectedServices =  this.services.toMutableMap();

        if (isHomeVisit && this.paymentSum > 0 && this.paymentSum < this.minPriceForFreeVisit) {
            rSelectedServices.put(JsonParser.getString(this.minPriceService, "id"), this.minPriceService);
        }

        val serviceIds = JSONArray();
        for ((_, service) in rSelectedServices) {
            var serviceObject = JSONObject();
            serviceObject.put("service_id", JsonParser.getString(service, "id"));
            serviceObject.put("service_department_id", JsonParser.getString(service, "department_id"));
            serviceObject.put("service_code", JsonParser.getString(service, "code"));
            serviceIds.put(serviceObject);
        }

        params["services"] = serviceIds.toString();
        params["registration_mode"] = "open_visit";

        if (this.paymentSum > 0) {
            AppManager.getInstance().registerVisit(mainActivity, this.currContext!!, "laboratory_visit", params);
        }
    }

    /**
     * Posts get_online_hospital_services for one page starting at from; page 0 replaces the
     * adapter rows and later pages are appended.
     */
    private fun getServices(from: Int = 0, showAlert: Boolean = false) {
        val params: HashMap<String, String> = HashMap();
        params["hospitalId"] = JsonParser.getString(this.hospital, "id");
        params["from"] = from.toString();

        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "get_online_hospital_services", params, null,
            this.currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                if (context != null) {
                    val responseObject = JsonParser.createObject(response);
                    if (JsonParser.getBoolean(responseObject, "status")) {
                        val result = JsonParser.getObject(responseObject, "result");
                        val servicesArr = JsonParser.getArray(result, "services");
                        val services: ArrayList<JSONObject> = ArrayList<JSONObject>();
                        var isHomeService = false;
                        var isOtherService = false;

                        minPriceForFreeVisit = JsonParser.getInt(result, "min_price_for_free_visit");
                        minPriceService = JSONObject();
                        val length = servicesArr.length();
                        for (i in 0 until length) {
                            try {
                                var adding = false;
                                val obj = servicesArr.getJSONObject(i);
                                val isRecommended = JsonParser.getString(obj, "is_recommended");

                                // Recommended services are pre-selected in the adapter. Their
                                // price is added to serviceSum only the first time an id is seen,
                                // so a reload does not count it twice.
                                if (isRecommended == "1") {
                                    val serviceId = JsonParser.getString(obj, "id");
                                    val alreadySelected = adapter!!.selectedServices.containsKey(serviceId);
                                    adapter!!.selectedServices.put(serviceId, obj);
                                    if (!alreadySelected) {
                                        adapter!!.serviceSum = adapter!!.serviceSum + JsonParser.getInt(adapter!!.selectedServices.get(serviceId)!!, "price");
                                    }
                                    adding = true;

                                    // Only a recommended first item on page 0 opens the
                                    // recommended section. The first non-recommended item after it
                                    // closes the section on the row before, and once it is added,
                                    // the next visible row is flagged as the start of the other
                                    // services.
                                    if (params["from"] == "0" && i == 0) {
                                        obj!!.put("show_recommended_section", "1");
                                        isHomeService = true;
                                    }
                                } else if (isHomeService) {
                                    adding = true;
                                    setSelectedServices(adapter!!.selectedServices, adapter!!.serviceSum);
                                    isHomeService = false;
                                    isOtherService = true;
                                    services[services.size - 1].put("end_recommended_section", "1");
                                } else if (!isHomeService) {
                                    adding = true;
                                }

                                if (adding) {
                                    // The fee service is kept out of the visible rows but is still
                                    // added to allServices, so a search can show it.
                                    if (minPriceForFreeVisit > 0 && JsonParser.getString(obj, "code") == "0000003") {
                                        minPriceService = obj;
                                    } else {
                                        services.add(obj);
                                        if (isOtherService) {
                                            isOtherService = false;
                                            services[services.size - 1].put("other_services", "1");
                                        }
                                    }

                                    allServices.add(obj);
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }

                        swipeContainer!!.isRefreshing = false;
                        if (from > 0) {
                            adapter!!.addData(services);
                        } else {
                            adapter!!.reloadData(services);
                        }

                        isLoadMore = false;
                        // An empty page hides the buttons and the list and shows the unavailable
                        // message; a non-empty page refreshes the button labels from the adapter's
                        // selection.
                        if (services.size == 0) {
                            buttons!!.visibility = View.GONE;
                            swipeContainer!!.visibility = View.GONE;
                            emptyData!!.visibility = View.VISIBLE;
                            emptyData!!.emptyMessageText!!.setText(getString(R.string.services_not_available));
                            emptyData!!.emptyMessageText!!.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_med_blue)));
                            ImageViewCompat.setImageTintList(emptyData!!.messageTail!!, ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_med_blue)));
                        } else {
                            setSelectedServices(adapter!!.selectedServices, adapter!!.serviceSum);
                            buttons!!.visibility = View.VISIBLE;

                            // The price notice appears only on the first load, and only when the
                            // fee service has a positive price; paymentSum was just refreshed by
                            // setSelectedServices above. A second line is added when the total is
                            // above 70 percent of the threshold but still below it. Integer maths
                            // gives 3600 * 100 / 5000 = 72, which qualifies, while 3500 gives
                            // exactly 70, which does not.
                            if (showAlert && JsonParser.getInt(minPriceService, "price") > 0) {
                                var alertMsg = getString(R.string.lab_price_alert_desc1)
                                    .replace("__PRICEHOME__", JsonParser.getString(minPriceService, "price") + getString(R.string.amd))
                                    .replace("__PRICELAB__", "0" + getString(R.string.amd));

                                if (paymentSum > 0 && minPriceForFreeVisit > 0 && paymentSum < minPriceForFreeVisit) {
                                    val lackPriceAlert = paymentSum * 100 / minPriceForFreeVisit;
                                    if (lackPriceAlert > 70) {
                                        alertMsg = alertMsg + "\n" + getString(R.string.lab_price_alert_desc2)
                                            .replace("__PRICEMIN__", minPriceForFreeVisit.toString())
                                            .replace("__PRICEHOME__", JsonParser.getString(minPriceService, "price"));
                                    }
                                }

                                val alert = MaterialAlertDialogBuilder(currContext!!)
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.attention))
                                    .setMessage(alertMsg)
                                    .setNeutralButton(getString(R.string.dialog_ok)) { _, _ ->
                                    }

                                alert.show();
                            }
                        }
                    } else {
                        val error = JsonParser.getObject(responseObject, "error");
                        val alert = MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(error, "errorMessage"))
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ ->
                            }

                        alert.show();
                    }
                }
            }

            override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
            }
        }
        );
    }

    /**
     * Stores the selection and total and relabels both buttons. The home price is the total plus
     * the fee when the total is above 0 but under the threshold and the fee service has a price:
     * 3000 with a 1000 fee under a 5000 threshold shows 4000, while 6000 shows 6000. With nothing
     * selected, the home button shows just the fee and the lab button shows no price. A total
     * above 0 turns both buttons blue.
     */
    fun setSelectedServices(selectedServices: Map<String, JSONObject>, serviceSum: Int) {
        this.services = selectedServices;
        this.paymentSum = serviceSum;

        // add the home visit cost to serviceSum if serviceSum < this.minPriceForFreeVisit
        val homeVisitPrice = if (serviceSum > 0 && serviceSum < this.minPriceForFreeVisit && JsonParser.hasKey(this.minPriceService, "price")) {
            serviceSum + JsonParser.getInt(this.minPriceService, "price");
        } else {
            serviceSum;
        }
        var homeVisitStr = "${getString(R.string.lab_visit_home)} (${homeVisitPrice}${getString(R.string.amd_short)})";
        var homeLabStr = "${getString(R.string.lab_visit_out)} (${this.paymentSum}${getString(R.string.amd_short)})";

        if (serviceSum > 0) {
            this.homeVisit!!.setText(homeVisitStr);
            this.labVisit!!.setText(homeLabStr);
        } else {
            homeVisitStr = "${getString(R.string.lab_visit_home)} (${JsonParser.getString(this.minPriceService, "price")}${getString(R.string.amd_short)})";
            this.homeVisit!!.setText(homeVisitStr)
            this.labVisit!!.setText(getString(R.string.lab_visit_out));
        }

        if (this.paymentSum > 0) {
            this.homeVisit!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue));
            this.homeVisit!!.elevation = 24F;
            this.labVisit!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue));
            this.labVisit!!.elevation = 24F;
        } else {
            this.homeVisit!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray));
            this.homeVisit!!.elevation = 0F;
            this.labVisit!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray));
            this.labVisit!!.elevation = 24F;
        }
    }

    /**
     * hospital is a JSON string that onCreate parses; autoSelect defaults to false.
     */
    companion object {
        var TAG = "Services";

        fun newInstance(hospital: String, autoSelect: Boolean = false) =
            ServicesFragment().apply {
                arguments = Bundle().apply {
                    putString("HOSPITAL", hospital);
                    putBoolean("AUTO_SELECT", autoSelect);
                }
            }
    }
}
