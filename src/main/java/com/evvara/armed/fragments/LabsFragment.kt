/*
 * Shows the user's lab and vaccination history with one of its entries as a coloured QR code, plus
 * the user's name and profile picture. The layout is bound in initView once both the context and
 * the inflated view exist, and initView then starts getVaccination. The server response fills the
 * adapter's list and activeQrLink, which records the entry, the AM or EU certificate type and a
 * colour. showMainQr draws the QR from that state. showAddInfoPopUp reads the same state when the
 * QR is tapped, and changeMainItem updates it and redraws.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.LabsAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every view field is null until initView runs with an inflated view, so each later access through
 * !! assumes that has already happened.
 */
class LabsFragment : Fragment() {
    private var currenView:View? = null
    private var currContext: Context? = null
    private var emptyData:EmptyView?=null
    private var adapter:LabsAdapter?=null
    private var labsList:RecyclerView?=null
    private var profileName:TextView?=null
    private var profileImage: ShapeableImageView?=null
    private var dataScrollView:NestedScrollView?=null
    private var qr:ImageView?=null
    private var qrTitle:TextView?=null
    private var qrDate:TextView?=null
    private var qrLayout:ConstraintLayout?=null
    private var listLayout:ConstraintLayout?=null
    /**
     * Holds the keys "color", "str", "org_index" and "type" for the entry shown as the QR code; it
     * stays null until the first successful server response.
     */
    private var activeQrLink: JSONObject?=null
    companion object {
        /**
         * Takes no arguments and sets no state; all setup happens in onAttach and onCreateView.
         */
        fun newInstance() =
            LabsFragment().apply { }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // initView also runs here, but currenView is still null at attach time, so its guard skips
        // the work until onCreateView calls it again.
        currContext = context
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        currenView = inflater.inflate(R.layout.fragment_labs, container, false)
        // This is the call that actually binds the views, because currContext was already set in
        // onAttach.
        initView()
        return currenView
    }
    private fun initView(){
        @Suppress("KotlinConstantConditions")
        if(currContext!=null && currenView!=null) {
            // This cast has no effect beyond throwing ClassCastException when the host activity is
            // not MainActivity.
            activity as MainActivity
            qrLayout= currenView!!.findViewById(R.id.qr_layout)
            listLayout= currenView!!.findViewById(R.id.list_layout)
            dataScrollView= currenView!!.findViewById(R.id.data_scroll_view)
            labsList= currenView!!.findViewById(R.id.labs_list)
            profileImage= currenView!!.findViewById(R.id.profile_image)
            qr= currenView!!.findViewById(R.id.qr)
            qrTitle= currenView!!.findViewById(R.id.qr_title)
            qrDate= currenView!!.findViewById(R.id.qr_date)
            emptyData= currenView!!.findViewById(R.id.empty_data)
            profileName= currenView!!.findViewById(R.id.profile_name)
            val userInfo = currContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
            // Missing names default to empty strings, so with nothing stored each part becomes a
            // single space rather than "null".
            var name = userInfo?.getString("firstName", "")+" "+userInfo?.getString("lastName", "")
            val nameEn = userInfo?.getString("firstNameEn", "")+" "+userInfo?.getString("lastNameEn", "")
            // When both English names are empty, nameEn is " ", which is blank, so no empty "( )"
            // is appended.
            name+=if (nameEn.isNotBlank() && nameEn.isNotEmpty()) " ("+nameEn+")" else ""
            profileName!!.text = name
            val profileUrl: String? = userInfo.getString("profilePicture", "")
            // Picasso is tried only when a URL exists and the app reports a connection; every
            // other case, and any load error, falls back to AppManager's default picture.
            if(!profileUrl.isNullOrEmpty() && ArmedApplication.Variables.isNetworkConnected) {
                Picasso.get().load(profileUrl).into(profileImage, object: Callback {
                    override fun onSuccess() {}
                    override fun onError(e: Exception) {
                        if (context != null) AppManager.getInstance().setProfilePicture(currContext!!,profileImage!!)
                    }
                })
            }else{
                if (context != null) AppManager.getInstance().setProfilePicture(currContext!!,profileImage!!)
            }
            adapter = LabsAdapter(this)
            val itemDecor = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val shape:GradientDrawable = ContextCompat.getDrawable(currContext!!, R.drawable.divider) as GradientDrawable
            // Gives the divider a height of 4dp in pixels, for example 8px at density 2.0; a width
            // of 0 lets the decoration span the row.
            shape.setSize(0, (4*currContext!!.resources.displayMetrics.density).toInt())
            itemDecor.setDrawable(shape)
            labsList!!.addItemDecoration(itemDecor)
            labsList!!.adapter = adapter
            val mLayoutManager =  LinearLayoutManager(activity)
            labsList!!.layoutManager = mLayoutManager
            val qrLay:GradientDrawable = qrLayout!!.background as GradientDrawable
            // Both card backgrounds must be GradientDrawable or the cast throws; 22dp becomes 66px
            // at density 3.0.
            qrLay.cornerRadius = 22* currContext!!.resources.displayMetrics.density
            val listLay:GradientDrawable = listLayout!!.background as GradientDrawable
            listLay.cornerRadius = 22* currContext!!.resources.displayMetrics.density
            qrTitle!!.setOnClickListener { showAddInfoPopUp() }
            qr!!.setOnClickListener { showAddInfoPopUp() }
            // The request is sent only after the adapter is attached, so its response can fill the
            // list directly.
            getVaccination()
        }
    }

    private  fun showAddInfoPopUp(){
        // Requires that a server response has already set activeQrLink; a tap before that throws.
        val activeQrLink:JSONObject = activeQrLink!!
        var text = ""
        val orgIndex = JsonParser.getInt(activeQrLink, "org_index")
        // An index outside the adapter's list, such as -1, skips the dialog entirely.
        if(orgIndex>=0  && orgIndex<adapter!!.allVaccinations.size) {
            val itemType = JsonParser.getString(activeQrLink, "type")
            val vac = adapter!!.allVaccinations[orgIndex] as JSONObject
            // The expiry flag is read from the certificate type currently shown, so the same entry
            // can count as expired for AM but not for EU.
            val dateAE = if (itemType=="AM") JsonParser.getString(vac,"is_date_exp_AM")=="1" else JsonParser.getString(vac,"is_date_exp_EU")=="1"
            val ts:Long = Calendar.getInstance().timeInMillis
            // Data not refreshed for more than 72 hours counts as offline
            val isInternetOff:Boolean = ts - AppManager.getInstance().getRestResponseTimestamp(currContext!!)>72*60*60*1000
            val isPositiveTest = (JsonParser.getString(vac,"type") == "test") && (JsonParser.getString(vac,"test_result") != "negative")
            // The checks run in priority order: stale data first, then positive test, then
            // expired, then negative test, then recovery, and the plain green message last.
            text = if(isInternetOff) getString(R.string.info_data_offline) else if (isPositiveTest) getString(R.string.info_data_positive) else if (dateAE) getString(
                R.string.info_data_expired) else if (JsonParser.getString(vac,"type") == "test") getString(R.string.info_data_green_negative_test) else if (JsonParser.getString(vac,"type") == "hissue") getString(
                R.string.info_data_green_recovery_test) else getString(R.string.info_data_green)
            // Only entries that went through showMainQr's date branch carry "exp_date"; for any
            // other entry the placeholder is replaced with an empty string.
            text = text.replace("__exp_date__", if(vac.has("exp_date")) JsonParser.getString(vac,"exp_date") else "")
            val builder = MaterialAlertDialogBuilder(currContext!!).setCancelable(false).setTitle("Armed")
                .setMessage(text)
            builder.setNeutralButton(
                currContext!!.getString(R.string.dialog_ok)
            ) { _, _ -> }.show()
        }
    }

    private fun getVaccination(){
        // Posts to "get_vaccines" with no parameters and asks the helper to show its loading
        // indicator.
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "get_vaccines", HashMap(), null, currContext!!,R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {
                // Network errors leave the screen as it is; the user gets no message here.
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}

                override fun onResponse(response: String) {
                    // A response that arrives after the fragment is detached is ignored, so the
                    // views are never touched.
                    if (context != null) {
                        try {
                            val result = JsonParser.createObject(response)

                            if (JsonParser.getBoolean(result, "status")) {
                                val responseObj = JsonParser.getObject(result, "result")
                                val vaccines = JsonParser.getArray(responseObj, "history")
                                val validation_status = JsonParser.getString(responseObj, "validation_status")
                                // Only a non-empty status other than "0" or "3" is stored; all
                                // other values leave AppManager's current status unchanged.
                                if(validation_status.isNotEmpty() && validation_status!="0" && validation_status!="3" ) AppManager.getInstance().setValidationStatus(validation_status)
                                val jsonValues = ArrayList<JSONObject>()
                                for (i in 0 until vaccines.length()) {
                                    val vaccineObject = vaccines.getJSONObject(i)
                                    // Each entry is tagged with its server position, so its
                                    // adapter row can still be found after getActiveQrString sorts
                                    // the entries.
                                    vaccineObject.put("org_index", i)
                                    jsonValues.add(vaccineObject)
                                }
                                // getActiveQrString works on these same JSONObject instances, so
                                // the "index" it adds also shows up in jsonValues.
                                activeQrLink = getActiveQrString(vaccines)
                                if (context!=null) {
                                        val tag:String = AppManager.getInstance().getCovidSelectedItemInfo(currContext!!)
                                        if(tag.isNotEmpty()) {
                                            // The saved selection has the form "<index>_<type>",
                                            // so "2_EU" picks entry 2 as an EU certificate and
                                            // overrides the computed default.
                                            val arr = tag.split("_").toTypedArray()
                                            activeQrLink!!.put("type",arr[1])
                                            activeQrLink!!.put("org_index",arr[0])
                                        }
                                        else activeQrLink!!.put("type", "AM")
                                }
                                // Exactly one of the list or the empty view becomes visible; both
                                // start hidden in the layout this code relies on.
                                if (jsonValues.size > 0) {
                                    dataScrollView!!.visibility = View.VISIBLE
                                } else {
                                    emptyData!!.visibility = View.VISIBLE
                                    emptyData!!.emptyMessageText!!.text =
                                        getString(R.string.vaccination_empty)
                                }
                                // The adapter learns the selected entry and type before reloading
                                // its data, so the highlighted row matches the QR code.
                                adapter!!.setSelectedIdem(
                                    JsonParser.getInt(activeQrLink!!, "org_index"),
                                    JsonParser.getString(activeQrLink!!, "type")
                                )
                                adapter!!.showEuCertificate = JsonParser.getInt(responseObj, "show_eu_certificate")
                                adapter!!.reloadData(jsonValues)
                                // Runs last because it looks up the chosen entry in
                                // adapter.allVaccinations by org_index, after reloadData has given
                                // the adapter the new list.
                                showMainQr()
                            } else {
                                val errorObj = JsonParser.getObject(result, "error")
                                val builder = MaterialAlertDialogBuilder(
                                    currContext!!
                                ).setCancelable(false).setTitle("Armed")
                                    .setMessage(JsonParser.getString(errorObj, "errorMessage"))
                                builder.setNeutralButton(
                                    currContext!!.getString(R.string.dialog_ok)
                                ) { _, _ -> }
                                    .show()
                            }
                            // Runs on both success and server-error paths, but is skipped when
                            // parsing throws.
                            profileName!!.visibility = View.VISIBLE
                        } catch (exception: JSONException) {
                            Log.d("VACCINATION",exception.toString() + exception.stackTraceToString())
                        }

                    }
                }
            }
        )
    }

    private fun showMainQr(){
        try {
            val activeQrLink:JSONObject = activeQrLink!!
            // An empty activeQrLink, which is what an empty history produces, has no "color", so
            // no QR code is drawn.
            if(activeQrLink.has("color") && context!=null) {
                var qrLink: String = JsonParser.getString(activeQrLink, "str")
                val type = JsonParser.getString(activeQrLink, "type")
                var color = JsonParser.getString(activeQrLink, "color")
                if (activeQrLink.has("org_index")) {
                    val orgIndex = JsonParser.getInt(activeQrLink, "org_index")
                    // Creates an adapter only if none exists yet; the lookup below still needs
                    // orgIndex to be inside its list.
                    if(adapter==null)  adapter = LabsAdapter(this)
                    var selectedItem:JSONObject = adapter!!.allVaccinations[orgIndex] as JSONObject
                    qrLink = JsonParser.getString(selectedItem, "am_url")
                    val dateAE = if (type=="AM") JsonParser.getString(selectedItem,"is_date_exp_AM")=="1" else JsonParser.getString(selectedItem,"is_date_exp_EU")=="1"
                    // The server-suggested colour is replaced: gray when the entry is expired for
                    // the selected type, green otherwise, and red below for positive tests.
                    color = if (dateAE) "gray" else "green"
                    selectedItem = adapter!!.allVaccinations[orgIndex] as JSONObject
                    var date = ""
                    var title = ""
                    var isPositive = false
                    if (JsonParser.getString(selectedItem, "type") == "test" && JsonParser.getString(
                            selectedItem, "test_result"
                        ) != "negative"
                    ) {
                        title = getString(R.string.positive_test)
                        isPositive = true
                        color = "red"
                    } else if (JsonParser.getString(
                            selectedItem, "type"
                        ) == "test"
                    ) title = getString(R.string.negative_test) else if (JsonParser.getString(
                            selectedItem, "type"
                        ) == "hissue"
                    ) title = getString(R.string.recovery) else if (JsonParser.getString(
                            selectedItem, "type"
                        ) == "vaccine"
                    ) title = JsonParser.getString(selectedItem, "vaccine_name");
                    // Negative tests and recovery entries show a validity range; vaccines and
                    // positive tests show only their start date.
                    if (JsonParser.getString(selectedItem, "type") != "vaccine" && !isPositive) {
                        val fromDate =
                            AppManager.getInstance().getTime(JsonParser.getString(selectedItem, "from_date"))
                        date = AppManager.getInstance().getDateString(
                            fromDate,
                            "dd.MM.yyyy",
                            this.resources.configuration
                        );
                        // The end date comes from the selected certificate type, so switching
                        // between AM and EU can change it.
                        val expDl =
                            if (type == "AM") JsonParser.getString(selectedItem, "to_date_AM") else JsonParser.getString(
                                selectedItem,
                                "to_date_EU"
                            );
                        val EXP_DATE =
                            AppManager.getInstance().getTime(expDl);
                        val date2: String = AppManager.getInstance().getDateString(
                            EXP_DATE,
                            "dd.MM.yyyy",
                            this.resources.configuration
                        );
                        // The formatted end date is stored back on the entry, where
                        // showAddInfoPopUp uses it to fill "__exp_date__".
                        selectedItem.put("exp_date", date2);
                        adapter!!.allVaccinations[orgIndex] = selectedItem
                        var prefix = ""
                        if (type == "EU") {
                            qrLink = JsonParser.getString(selectedItem, "eu_certificate")
                            prefix = "EU ";
                        }
                        // With the AM type the prefix is empty, which gives " (from-to)"; with EU
                        // it gives "EU  (from-to)", both in dd.MM.yyyy format.
                        date = prefix + " (" + date + "-" + date2 + ")";
                    } else {
                        var ttl = ""
                        if (type == "EU") {
                            // For EU the QR encodes the entry's EU certificate text instead of its
                            // am_url.
                            qrLink = JsonParser.getString(selectedItem, "eu_certificate")
                            ttl = "EU ";
                        }
                        val fromDate = AppManager.getInstance().getTime(JsonParser.getString(selectedItem, "from_date"))
                        // Without an attached context only the prefix is shown, since formatting
                        // needs the fragment's resources.
                        date = if (context != null) ttl + " (" + AppManager.getInstance()
                            .getDateString(
                                fromDate,
                                "dd.MM.yyyy",
                                this.resources.configuration
                            ) + ")" else ttl
                    }
                    qrTitle!!.text = title
                    qrTitle!!.visibility = View.VISIBLE
                    qrDate!!.text = date
                    qrDate!!.visibility = View.VISIBLE
                }
                val widthPixels:Int = currContext!!.resources.displayMetrics.widthPixels
                val heightPixels:Int = currContext!!.resources.displayMetrics.heightPixels
                // The QR is square and sized to the shorter screen side, for example 1080px on a
                // 1080x2340 display.
                var smallestDimension:Int = widthPixels
                if (heightPixels < widthPixels)
                    smallestDimension = heightPixels
                val qrgEncoder = QRGEncoder(qrLink, null, QRGContents.Type.TEXT, smallestDimension)
                val qrBitmap = qrgEncoder.getBitmap()
                val ts:Long = Calendar.getInstance().timeInMillis
                // Stale data (older than 72 hours) keeps the QR code black
                if(ts - AppManager.getInstance().getRestResponseTimestamp(currContext!!)<=72*60*60*1000) {
                    // Only pixels exactly equal to -0x1000000 (opaque black in ARGB) are replaced,
                    // and any other colour value falls through to red.
                    if (color == "green") qr!!.setImageBitmap(qrBitmap?.let {
                        replaceColor(
                            it,
                            -0x1000000,
                            ResourcesCompat.getColor(currContext!!.resources, R.color.green, null)
                        )
                    }) else if (color == "gray") qr!!.setImageBitmap(qrBitmap?.let {
                        replaceColor(
                            it,
                            -0x1000000,
                            -0x9c9c9d
                        )
                    }) else qr!!.setImageBitmap(qrBitmap?.let {
                        replaceColor(
                            it,
                            -0x1000000,
                            ResourcesCompat.getColor(currContext!!.resources, R.color.red, null)
                        )
                    })
                }else qr!!.setImageBitmap(qrBitmap?.let {replaceColor(it,-0x1000000,-0x1000000)})
                // Becomes visible only when "color" is present; any exception above is logged and
                // leaves the previous QR in place.
                qr!!.visibility = View.VISIBLE
            }
        }catch (exception:Exception){
            // Catches every exception, including a missing activeQrLink or an index outside the
            // adapter's list.
            Log.d("VACCINATION",exception.toString() + exception.stackTraceToString())
        }
    }

    /**
     * Returns a recoloured copy and leaves src untouched; a null input or any failure returns
     * null, and setImageBitmap(null) then clears the QR image.
     */
    private fun replaceColor(src: Bitmap?, @ColorInt fromColor: Int, @ColorInt targetColor: Int): Bitmap? {
        if (src == null) {
            return null
        }
        try {
            val width = src.width
            val height = src.height
            // Needs one int per pixel, for example 1,166,400 ints for a 1080x1080 QR code.
            val pixels = IntArray(width * height)
            src.getPixels(pixels, 0, width, 0, 0, width, height)
            for (x in pixels.indices) {
                // Compares whole ARGB values, so anti-aliased or partly transparent pixels are
                // left unchanged.
                pixels[x] = if (pixels[x] == fromColor) targetColor else pixels[x]
            }
            // Keeps the source bitmap's config, so the copy stores pixels in the same format.
            val result = Bitmap.createBitmap(width, height, src.config)
            result.setPixels(pixels, 0, width, 0, 0, width, height)
            return result
        }catch (exception:Exception){
            Log.d("VACCINATION",exception.toString() + exception.stackTraceToString())
        }
        return null
    }

    /**
     * Picks the default QR entry in this order: a positive test in first position, then the newest
     * completed vaccination, then the newest entry of any kind.
     */
    fun getActiveQrString(history: JSONArray): JSONObject {
        val vaccinationJson = JSONObject()
        try {
            // An empty history returns an object without "color", which showMainQr treats as
            // nothing to draw.
            if (history.length() == 0) return vaccinationJson
            val jsonValues = ArrayList<JSONObject>()
            for (i in 0 until history.length()) {
                val vac: JSONObject = history.getJSONObject(i)
                val type: String = JsonParser.getString(vac, "type")
                val str = JsonParser.getString(vac, "to_date_AM")
                // Adds "index", the epoch second of the AM expiry date, to each entry as its sort
                // key; this changes the caller's objects.
                vac.put(
                    "index",
                    AppManager.getInstance()
                        .getEpochSecond(AppManager.getInstance().getTime(str))
                )
                jsonValues.add(vac)
                // Only the first server entry is checked for a positive result; the loop stops
                // there, and org_index is the number 0.
                if ((type == "test") && (JsonParser.getString(vac, "test_result") == "positive") && i == 0) {
                    vaccinationJson.put("color", "red")
                    vaccinationJson.put("org_index", 0)
                    vaccinationJson.put("str", JsonParser.getString(vac, "am_url"))
                    break
                }
            }
            if (!vaccinationJson.has("color")) {
                // Sorts in descending order by "index", so keys 100, 300 and 200 become 300, 200
                // and 100, with the latest AM expiry first.
                jsonValues.sortWith { a, b ->
                    if (JsonParser.getLong(a, "index")>JsonParser.getLong(b, "index")) -1 else if (JsonParser.getLong(a, "index")<JsonParser.getLong(b, "index"))  1 else  0
                }
                for (i in jsonValues.indices) {
                    val vac: JSONObject = jsonValues[i]
                    if (vac.has("is_vaccine_done") && JsonParser.getInt(
                            vac,
                            "is_vaccine_done"
                        ) == 1
                    ) {
                        vaccinationJson.put("color", "green")
                        vaccinationJson.put("str", JsonParser.getString(vac, "am_url"))
                        // org_index is copied as a string here, while the positive-test case above
                        // stores a number.
                        vaccinationJson.put(
                            "org_index",
                            JsonParser.getString(vac, "org_index")
                        )
                        break
                    }
                }
                // The length check always passes here because empty histories returned earlier.
                if (!vaccinationJson.has("color") && history.length() > 0) {
                    val latestVac: JSONObject = jsonValues.get(0)
                    // An entry whose index is below zero is shown red; any index of zero or more
                    // is shown green.
                    if (JsonParser.getInt(latestVac, "index")<0) {
                        vaccinationJson.put("color", "red")
                    } else {
                        vaccinationJson.put("color", "green")
                    }
                    vaccinationJson.put("str", JsonParser.getString(latestVac, "am_url"))
                    vaccinationJson.put(
                        "org_index",
                        JsonParser.getString(latestVac, "org_index")
                    )
                }
            }
        }catch (exception:Exception){
            Log.d("VACCINATION",exception.toString() + exception.stackTraceToString())
        }
        return vaccinationJson
    }

    /**
     * Requires activeQrLink to be set by an earlier response; it sets the chosen entry and type
     * and then redraws the QR through showMainQr.
     */
    fun changeMainItem (index:Int, type:String){
        try{
            activeQrLink!!.put("org_index", index)
            activeQrLink!!.put("type", type)
        }catch (exception:JSONException){
            // Only JSON errors are logged; showMainQr still runs with whatever keys were stored.
            Log.d("VACCINATION",exception.toString() + exception.stackTraceToString())
        }
        showMainQr()
    }
}
