/*
 * Shows a bottom sheet that loads the user's saved cards and available payment methods from the
 * server, then lets them pay for a visit or link a new card. newInstance builds the arguments, and
 * onCreate reads them. onCreateView inflates the layout, and initView binds the views and calls
 * getCardsWallets, whose response decides which rows and buttons appear. Each payment path ends in
 * paymentSuccess when it succeeds: a saved card via makeCardPayment, a card page in the activity's
 * web view via getCardView, makeIDramPayment through an external app, or makeTelCellPayment by
 * phone number. The flags cancelVisitOnFail and succesPayment are shared state that onDismiss
 * reads to either cancel the visit or, for a paid laboratory visit, post
 * set_booked_visit_services.
 */
package com.evvara.armed.fragments

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.CardsAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper
import java.text.MessageFormat
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

/**
 * initView and getCardView cast activity to MainActivity, so the sheet must be hosted by that
 * activity or those casts throw ClassCastException.
 */
class CardsWalletsFragment : BottomSheetDialogFragment() {

    /**
     * Set in onAttach and used as the context for every request and dialog; most uses force-unwrap
     * it, so they need the fragment to have been attached.
     */
    var currContext: Context? = null
    /**
     * Stays null until the dialog's show listener runs; the code that hides or expands the sheet
     * finds design_bottom_sheet through it.
     */
    var bottomDialog: BottomSheetDialog? = null
    private var wallets: LinearLayout? = null
    private var cardsView: RecyclerView? = null
    var cardsContainer: ConstraintLayout? = null
    var cardsWalletsLayout: ConstraintLayout? = null
    private var addCard: ImageButton? = null
    private var payByCard: Button? = null
    private var payByCardNoSaving: Button? = null
    private var telcell: LinearLayout? = null
    private var idram: LinearLayout? = null
    private var cardsAdapter: CardsAdapter? = null
    private var emptyData: EmptyView? = null
    private var walletsLine: View? = null
    private var linkCard: LinearLayout? = null
    private var payWithCard: Button? = null
    private var info: TextView? = null
    private var infoTitle: TextView? = null
    private var noCards: ConstraintLayout? = null

    /**
     * Sent as the amount parameter and also shown in the pay button label and the confirmation
     * title.
     */
    private var paymentSum: Int = 0
    private var serviceIds = ""
    private var hospitalId = ""
    private var visitId = ""
    private var visitStart = ""
    private var visitType = ""
    /**
     * When true, getCardsWallets reads the server's other block to choose payment methods, and the
     * adapter receives the same flag.
     */
    private var isPayment: Boolean = false
    /**
     * If still true when the sheet is dismissed, onDismiss cancels visitId; paymentSuccess and
     * getCardView clear it.
     */
    var cancelVisitOnFail: Boolean = false
    /**
     * Set only by paymentSuccess; onDismiss and the web page's close handler read it.
     */
    var succesPayment: Boolean = false
    /**
     * Text for the success sheet after a saved-card payment; an empty value means payment_success
     * is used instead.
     */
    var messageOnCardPayment = ""

    /**
     * The inflated root; initView does nothing while it is null.
     */
    private var currentView : View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // onCreateView has not run yet here, so currentView is null and initView returns at its
        // guard.
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always stores every string key, so the forced unwraps hold for sheets built
        // that way; a sheet without arguments keeps the field defaults.
        arguments?.let {
            paymentSum = it.getInt("paymentSum")
            serviceIds = it.getString("serviceIds")!!
            hospitalId = it.getString("hospitalId")!!
            visitId = it.getString("visitId")!!
            // newInstance may store visitStart as null, so it is copied only when present.
            it.getString("visitStart")?.let { start -> visitStart = start }
            visitType = it.getString("visitType")!!
            isPayment = it.getBoolean("isPayment")
            cancelVisitOnFail = it.getBoolean("cancelVisitOnFail")
            it.getString("messageOnCardPayment")?.let { message -> messageOnCardPayment = message }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        currentView = inflater.inflate(R.layout.fragment_cards_wallets, container, false)
        // currentView is set now and currContext came from onAttach, so this call passes the
        // guard, binds the views and starts the cards request.
        initView()
        return currentView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The BottomSheetDialog is captured only once it is shown, so bottomDialog is null before
        // then.
        dialog.setOnShowListener {
            val d = it as BottomSheetDialog
            bottomDialog = d
        }
        return dialog
    }

    /**
     * Dismissal is the single exit point. A visit still flagged cancelVisitOnFail is cancelled
     * here, and paymentSuccess clears that flag before it calls dismiss(), so a paid visit is
     * never cancelled. (DialogFragment sets its own dismiss listener on the dialog after
     * onCreateDialog, so this has to be its onDismiss; that also runs when the activity is
     * re-created with its state saved, which brings the sheet back, so nothing is done then.)
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (isStateSaved) return
        if (cancelVisitOnFail) {
            AppManager.getInstance().cancelVisit(currContext!!, visitId, false)
        } else if (succesPayment && visitType == "laboratory_visit") {
            // Posts with empty params and ignores both callbacks; it runs after the sheet is gone,
            // so nothing on screen reacts to the result.
            VolleyRequestHelper.getInstance()!!.sendRequest(
                Request.Method.POST,
                "set_booked_visit_services",
                HashMap<String, String>(),
                null,
                currContext!!,
                R.id.main_activity_root,
                JSONObject(),
                object: VolleyRequestHelper.VolleyListener {
                    override fun onResponse(response: String) { }
                    override fun onErrorResponse(
                        error: VolleyError,
                        statusCode: Int,
                        response: String
                    ) { }
                }
            )
        }
    }

    private fun initView() {
        // Both the attached context and the inflated view are needed, because every lookup below
        // reads currentView and the divider needs a context.
        if (currContext == null || currentView == null) {
            return
        }
        val mainActivity = activity as MainActivity
        info = currentView!!.findViewById(R.id.info)
        walletsLine = currentView!!.findViewById(R.id.wallets_line)
        emptyData = currentView!!.findViewById(R.id.empty_data)
        infoTitle = currentView!!.findViewById(R.id.info_title)
        noCards = currentView!!.findViewById(R.id.no_cards)
        linkCard = currentView!!.findViewById(R.id.link_card)
        telcell = currentView!!.findViewById(R.id.telcell)
        idram = currentView!!.findViewById(R.id.idram)
        payWithCard = currentView!!.findViewById(R.id.pay_with_card)
        wallets = currentView!!.findViewById(R.id.wallets)
        cardsView = currentView!!.findViewById(R.id.cards)
        cardsContainer = currentView!!.findViewById(R.id.cards_container)
        cardsWalletsLayout = currentView!!.findViewById(R.id.cards_wallets_layout)
        addCard = currentView!!.findViewById(R.id.add_card)
        payByCard = currentView!!.findViewById(R.id.pay_by_card)
        payByCardNoSaving = currentView!!.findViewById(R.id.pay_by_card_no_saving)
        // The wallet rows are wired here, but getCardsWallets later sets their visibility from the
        // server's other flags.
        idram!!.setOnClickListener { makeIDramPayment() }
        telcell!!.setOnClickListener { makeTelCellPayment() }

        // Adds a divider between card rows using the app's divider drawable.
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val deciderDrawable = ContextCompat.getDrawable(currContext!!, R.drawable.divider)!!
        dividerItemDecoration.setDrawable(deciderDrawable)
        cardsView!!.addItemDecoration(dividerItemDecoration)

        // Each binding of the view loads fresh card data; removeCard calls the same method to
        // refresh after a deletion.
        getCardsWallets()
    }

    private fun openCardView(isCardAttach: Boolean) {
        // Both modes send the visit keys. Attach mode adds only is_card_attach=1. Pay mode also
        // sends amount and services with is_card_attach=0, so paymentSum 5000 gives amount "5000".
        val params = HashMap<String, String>()
        params["hospital_id"] = hospitalId
        params["visit_id"] = visitId
        params["visit_type"] = visitType
        if (isCardAttach) {
            params["is_card_attach"] = "1"
        } else {
            params["amount"] = paymentSum.toString()
            params["services"] = serviceIds
            params["is_card_attach"] = "0"
        }
        // Linking a card first asks for confirmation in a dialog that cannot be cancelled, whose
        // negative button just closes it; paying with a new card goes straight to the request.
        if (isCardAttach) {
            MaterialAlertDialogBuilder(currContext!!)
                .setCancelable(false)
                .setTitle("Armed")
                .setMessage(getString(R.string.add_card_alert))
                .setNegativeButton(getString(R.string.dismiss)) { _, _ -> }
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    dialog.dismiss()
                    getCardView(params, true)
                }
                .show()
        } else {
            getCardView(params, false)
        }
    }

    private fun getCardView(params: HashMap<String, String>, isCardAttach: Boolean) {
        // Asks the server for the card page URL and passes showLoading=1 to the request helper. A
        // true status with a non-blank url opens the page. A blank url or a transport error shows
        // register_error_code_14, and a false status shows the server's errorMessage.
        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST, "get_credit_card_attach_pay_url", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)),
            object: VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    // The response may arrive after the fragment has detached; getString and
                    // activity need an attached fragment, so the handler stops here.
                    if (context == null) {
                        return
                    }
                    val responseObj = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(responseObj, "status")) {
                        val result = JsonParser.getObject(responseObj, "result")
                        val requestUrl = JsonParser.getString(result, "url")
                        // isBlank already covers the empty string, so a url made only of spaces
                        // falls through to the error dialog.
                        if (requestUrl.isNotEmpty() && !requestUrl.isBlank()) {
                            val mainActivity = activity as MainActivity
                            mainActivity.webViewLayout!!.visibility = View.VISIBLE
                            mainActivity.webViewTitle!!.text = getString(if (isCardAttach) R.string.link_card_title else R.string.pay_card_title)
                            val webView = mainActivity.webView!!
                            webView.visibility = View.VISIBLE
                            webView.loadUrl(requestUrl)
                            // Hiding the bottom sheet dismisses it (BottomSheetDialog cancels a
                            // hidden sheet), so the visit is kept from onDismiss's cancel while the
                            // web page is open; the sheet that closing the page re-opens carries
                            // the flag. It needs bottomDialog to be set by the show listener.
                            val cancelOnFail = cancelVisitOnFail
                            cancelVisitOnFail = false
                            val bottomSheet: FrameLayout? = bottomDialog?.findViewById(com.evvara.armed.R.id.design_bottom_sheet)
                            val bottomSheetBehavior: BottomSheetBehavior<FrameLayout?>? = BottomSheetBehavior.from(bottomSheet!!)
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                            // Closing the page hides the web layout. After a card link, or when
                            // this instance recorded no payment success, a fresh payment sheet is
                            // pushed with isPayment true and the cancel flag saved above;
                            // otherwise the user is sent to visits.
                            mainActivity.closeWebView!!.setOnClickListener {
                                mainActivity.webViewLayout!!.visibility = View.GONE
                                if (isCardAttach || !succesPayment) {
                                    val cardsFragment = CardsWalletsFragment.newInstance(paymentSum, serviceIds, hospitalId, visitId, visitType, isPayment = true, cancelVisitOnFail = cancelOnFail)
                                    mainActivity.pushBottomSheetFragment(cardsFragment, CardsWalletsFragment.TAG)
                                } else {
                                    mainActivity.navigateToMenu("visits")
                                    // The same hand-off that paymentSuccess performs for
                                    // telehealth_with_helper visits.
                                    if (visitType == "telehealth_with_helper") {
                                        AppManager.getInstance().connectTelehealthVisitId = visitId
                                    }
                                }
                            }
                            val mainActivity1 = activity as MainActivity
                            // Exposes a WebAppInterface built around this fragment to the page's
                            // JavaScript under the name Android.
                            mainActivity1.webView!!.addJavascriptInterface(WebAppInterface(this@CardsWalletsFragment), "Android")
                        } else {
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(getString(R.string.register_error_code_14))
                                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                                .show()
                        }
                    } else {
                        // Shows the errorMessage from the server's error object.
                        val errorObj = JsonParser.getObject(responseObj, "error")
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(errorObj, "errorMessage"))
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                            .show()
                    }
                }
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                    MaterialAlertDialogBuilder(currContext!!)
                        .setCancelable(false)
                        .setTitle("Armed")
                        .setMessage(getString(R.string.register_error_code_14))
                        .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                        .show()
                }
            }
        )
    }

    private fun makeIDramPayment() {
        // The server replies with receiver_id and billing, which go into the payment app's deep
        // link.
        val params = HashMap<String, String>()
        params["amount"] = paymentSum.toString()
        params["services"] = serviceIds
        params["hospital_id"] = hospitalId
        params["visit_id"] = visitId
        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST, "make_idram_payment", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)),
            object: VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    if (context == null) {
                        return
                    }
                    val responseObj = JsonParser.createObject(response)
                    val result = JsonParser.getObject(responseObj, "result")
                    var receiverId = ""
                    var billing = ""
                    // Both keys must be present; otherwise receiverId and billing stay empty and
                    // the handler reaches the payment_fail dialog below.
                    if (JsonParser.hasKey(result, "receiver_id") && JsonParser.hasKey(result, "billing")) {
                        receiverId = JsonParser.getString(result, "receiver_id")
                        billing = JsonParser.getString(result, "billing")
                    }
                    if (JsonParser.getBoolean(responseObj, "status")) {
                        if (receiverId.isNotEmpty() && !receiverId.isBlank()) {
                            if (billing.isNotEmpty() && !billing.isBlank()) {
                                // Builds a URI with scheme idramapp and authority payment,
                                // carrying receiverId, billing as title, the sum as amount and
                                // has_tip=0; paymentSum 5000 gives amount=5000.
                                val builder = Uri.Builder()
                                    .scheme("idramapp")
                                    .authority("payment")
                                    .appendQueryParameter("receiverName", "Medical Payment")
                                    .appendQueryParameter("receiverId", receiverId)
                                    .appendQueryParameter("title", billing)
                                    .appendQueryParameter("amount", paymentSum.toString())
                                    .appendQueryParameter("has_tip", "0")
                                val paymentUri = builder.build()
                                val sendIntent = Intent(Intent.ACTION_VIEW, paymentUri)
                                try {
                                    // Launched through the result launcher so the payment app's
                                    // result code reaches openPaymentActivity.
                                    openPaymentActivity.launch(sendIntent)
                                } catch (e: ActivityNotFoundException) {
                                    try {
                                        // When no app handles the payment link, this tries to open
                                        // the store listing, limited to the store app's package;
                                        // if that also fails, an alert says the app could not be
                                        // found.
                                        val browserIntent = Intent(Intent.ACTION_VIEW)
                                            .setData(Uri.parse("https://play.google.com/store/apps/details?id=am.imwallet.android"))
                                            .setPackage("com.android.vending")
                                        requireActivity().startActivity(browserIntent)
                                    } catch (e: ActivityNotFoundException) {
                                        MaterialAlertDialogBuilder(currContext!!)
                                            .setCancelable(false)
                                            .setTitle("Armed")
                                            .setMessage(getString(R.string.cant_find_idramapp))
                                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                                            .show()
                                    }
                                }
                                // Returns before the payment_fail dialog. Every other path reaches
                                // that dialog: a false status, missing keys or blank values.
                                return
                            }
                        }
                    }
                    MaterialAlertDialogBuilder(currContext!!)
                        .setCancelable(false)
                        .setTitle("Armed")
                        .setMessage(getString(R.string.payment_fail))
                        .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                        .show()
                }
                // Transport failures show the generic register_error_code_14 message, as the other
                // request handlers do.
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                    MaterialAlertDialogBuilder(currContext!!)
                        .setCancelable(false)
                        .setTitle("Armed")
                        .setMessage(getString(R.string.register_error_code_14))
                        .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                        .show()
                }
            }
        )
    }

    /**
     * Declared as a property initializer, so it is registered when the fragment is constructed and
     * before it starts. RESULT_OK leads to paymentSuccess, RESULT_CANCELED to a cancel notice and
     * result code 1 to invalid_payment_app; any other code shows nothing.
     */
    private val openPaymentActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val resultCode = it.resultCode
        if (resultCode == Activity.RESULT_OK) {
            paymentSuccess(getString(R.string.payment_success))
        } else if (resultCode == Activity.RESULT_CANCELED) {
            MaterialAlertDialogBuilder(currContext!!)
                .setCancelable(false)
                .setTitle("Armed")
                .setMessage(getString(R.string.payment_user_canceled))
                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                .show()
        } else if (resultCode == 1) {
            MaterialAlertDialogBuilder(currContext!!)
                .setCancelable(false)
                .setTitle("Armed")
                .setMessage(getString(R.string.invalid_payment_app))
                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                .show()
        }
    }

    private fun makeTelCellPayment() {
        // The dialog layout holds the mobile field, which is prefilled with the stored number.
        val mobileView = layoutInflater.inflate(R.layout.telcell_layout, null)
        val builder = MaterialAlertDialogBuilder(currContext!!)
        val mobile = mobileView.findViewById<TextInputEditText>(R.id.mobile_number)

        // Strips the country prefix or a leading zero for display, so +37412345678 and 012345678
        // both become 12345678; the request adds +374 back.
        var phoneNumber = AppManager.getInstance().getMobileNumber(currContext!!)!!
        if (phoneNumber.startsWith("+374")) {
            phoneNumber = phoneNumber.drop(4)
        } else if (phoneNumber.startsWith("0")) {
            phoneNumber = phoneNumber.drop(1)
        }
        mobile.setText(phoneNumber)
        builder
            .setView(mobileView)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.dismiss)) { _, _ ->  }
            .setNegativeButton(getString(R.string.confirm)) { _, _ ->
                var _phoneNumber = ""
                var isValid = true
                try {
                    if (mobile.text!!.isNotEmpty()) {
                        _phoneNumber = mobile.text.toString()
                    } else {
                        isValid = false
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    isValid = false
                }
                // A field holding only spaces passes the non-empty check above but fails
                // isNotBlank here, so it gets the wrong_mobile message.
                if (isValid && _phoneNumber.isNotBlank() && _phoneNumber.isNotEmpty()) {
                    val params = HashMap<String, String>()
                    params["amount"] = paymentSum.toString()
                    params["services"] = serviceIds
                    params["hospital_id"] = hospitalId
                    params["visit_id"] = visitId
                    // The typed digits are sent after the +374 prefix, so 12345678 is sent as
                    // +37412345678.
                    params["mobile"] = "+374$_phoneNumber"
                    VolleyRequestHelper.getInstance()!!.sendRequest(
                        Request.Method.POST, "make_telcell_payment", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)),
                        object: VolleyRequestHelper.VolleyListener {
                            override fun onResponse(response: String) {
                                if (context == null) {
                                    return
                                }
                                val responseObj = JsonParser.createObject(response)
                                if (JsonParser.getBoolean(responseObj, "status")) {
                                    // A true status closes the sheet through paymentSuccess with
                                    // the tel_cell_payment_send message.
                                    paymentSuccess(getString(R.string.tel_cell_payment_send))
                                } else {
                                    MaterialAlertDialogBuilder(currContext!!)
                                        .setCancelable(false)
                                        .setTitle("Armed")
                                        .setMessage(getString(R.string.payment_fail))
                                        .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                                        .show()
                                }
                            }
                            override fun onErrorResponse(
                                error: VolleyError,
                                statusCode: Int,
                                response: String
                            ) {
                                MaterialAlertDialogBuilder(currContext!!)
                                    .setCancelable(false)
                                    .setTitle("Armed")
                                    .setMessage(getString(R.string.register_error_code_14))
                                    .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                                    .show()
                            }
                        }
                    )
                } else {
                    MaterialAlertDialogBuilder(currContext!!)
                        .setCancelable(false)
                        .setTitle("Armed")
                        .setMessage(getString(R.string.wrong_mobile))
                        .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                        .show()
                }
            }
            .show()
    }

    /**
     * Public, so other code holding the fragment can report success; each payment path in this
     * class also ends here.
     */
    fun paymentSuccess(message: String) {
        // With succesPayment true, the dismissal below takes onDismiss's laboratory_visit branch
        // instead of cancelling.
        succesPayment = true
        cancelVisitOnFail = false
        if (visitType == "telehealth_with_helper") {
            // For telehealth_with_helper visits, stores the visit id in AppManager; closing the
            // web page after a success stores it the same way.
            AppManager.getInstance().connectTelehealthVisitId = visitId
        }
        // The activity is taken before dismiss so the success sheet can still be pushed; if the
        // host is not a MainActivity, the success sheet is skipped.
        val mainActivity = (activity ?: currContext) as? MainActivity
        dismiss()
        val successFragment = PaymentSuccessFragment.newInstance(message, visitType)
        mainActivity?.pushBottomSheetFragment(successFragment, PaymentSuccessFragment.TAG)
    }

    fun getCardsWallets() {
        // visit_id is sent only when one was given, so the sheet can also list cards outside a
        // visit.
        val params = HashMap<String, String>()
        if (visitId.isNotEmpty()) {
            params["visit_id"] = visitId
        }
        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST, "get_credit_cards", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)),
            object: VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    if (context == null) {
                        return
                    }
                    val responseObj = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(responseObj, "status")) {
                        val result = JsonParser.getObject(responseObj, "result")
                        val cardsData = JsonParser.getArray(result, "cards")
                        val cards: ArrayList<JSONObject> = arrayListOf()
                        // Entries that are not JSON objects throw in getJSONObject and are left
                        // out, so cards may be shorter than cardsData.
                        for (i in 0 until cardsData.length()) {
                            try {
                                val card = cardsData.getJSONObject(i)
                                cards.add(card)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // Only a payment sheet reads the other block; otherwise the wallet rows
                        // keep their layout visibility.
                        if (isPayment) {
                            try {
                                if (JsonParser.hasKey(result, "other")) {
                                    val other = JsonParser.getObject(result, "other")
                                    // A flag counts as on only when present with the string value
                                    // 1. For example, other with bank "1" and idram "0" gives bank
                                    // 1, idram 0, and telcell 0 because its key is missing.
                                    val bank = if (JsonParser.hasKey(other, "bank") && JsonParser.getString(other, "bank") == "1") 1 else 0
                                    val otherCardExists = if (JsonParser.hasKey(other, "other_card_exists") && JsonParser.getString(other, "other_card_exists") == "1") 1 else 0
                                    val idram = if (JsonParser.hasKey(other, "idram") && JsonParser.getString(other, "idram") == "1") 1 else 0
                                    val telcell = if (JsonParser.hasKey(other, "telcell") && JsonParser.getString(other, "telcell") == "1") 1 else 0
                                    this@CardsWalletsFragment.idram!!.visibility = if (idram == 1) View.VISIBLE else View.GONE
                                    this@CardsWalletsFragment.telcell!!.visibility = if (telcell == 1) View.VISIBLE else View.GONE
                                    // With bank payments on and no saved cards, shows the no-cards
                                    // notice with buttons to link a card or pay once by card;
                                    // other_card_exists only changes the info text.
                                    if (bank == 1 && cardsData.length() == 0) {
                                        if (otherCardExists == 1) {
                                            info!!.text = getString(R.string.other_card_exists)
                                        }
                                        info!!.visibility = View.VISIBLE
                                        noCards!!.visibility = View.VISIBLE
                                        infoTitle!!.visibility = View.VISIBLE
                                        noCards!!.visibility = View.VISIBLE
                                        linkCard!!.visibility = View.VISIBLE
                                        payWithCard!!.visibility = View.VISIBLE
                                        linkCard!!.setOnClickListener { openCardView(true) }
                                        payWithCard!!.setOnClickListener { openCardView(false) }
                                    } else {
                                        linkCard!!.visibility = View.GONE
                                        payWithCard!!.visibility = View.GONE
                                    }
                                    var noPayment = ""
                                    // With all three methods off, the __link__ placeholder becomes
                                    // a bold link, and each literal backslash-n pair becomes an
                                    // HTML line break.
                                    if (telcell == 0 && idram == 0 && bank == 0) {
                                        noPayment =  getString(R.string.no_payment_method).replace("__link__", "<font color=\"#000000\"><b><a href=\"\">" + getString(R.string.no_payment_method_link) + "</a></b></font>").replace("\\n", "<br>")
                                    }
                                    // Replaces the no-cards area with the empty view tinted light
                                    // blue, and LinkMovementMethod makes the link in its HTML
                                    // clickable.
                                    if (noPayment.isNotEmpty() && !noPayment.isBlank()) {
                                        noCards!!.visibility = View.GONE
                                        walletsLine!!.visibility = View.GONE
                                        emptyData!!.visibility = View.VISIBLE
                                        emptyData!!.emptyMessageText!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_med_blue))
                                        ImageViewCompat.setImageTintList(emptyData!!.messageTail!!, ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_med_blue)))
                                        emptyData!!.emptyMessageText!!.text = Html.fromHtml(noPayment, Html.FROM_HTML_MODE_COMPACT)
                                        emptyData!!.emptyMessageText!!.movementMethod = LinkMovementMethod.getInstance()
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // Sizes the cards container in dp scaled by density. One card gives 460dp
                        // and more give 480dp, so at density 3 that is 1380px or 1440px.
                        if (cards.size > 0) {
                            cardsContainer!!.visibility = View.VISIBLE
                            val scale = currContext!!.resources.displayMetrics.density
                            if (cards.size == 1) {
                                cardsContainer!!.updateLayoutParams {
                                    height = (460 * scale).toInt()
                                }
                            } else {
                                cardsContainer!!.updateLayoutParams {
                                    height = (480 * scale).toInt()
                                }
                                if (cards.size > 2) {
                                    // For more than two cards, waits half a second off the main
                                    // thread so the sheet is shown and bottomDialog is set. It
                                    // then resizes and fully expands the sheet on the UI thread,
                                    // and stops if the fragment has lost its activity.
                                    thread(start = true) {
                                        Thread.sleep(500) // waiting for bottomSheet shows
                                        val currActivity = activity ?: return@thread
                                        currActivity.runOnUiThread {
                                            val displayMetrics = currContext!!.resources.displayMetrics
                                            val screenHeight: Int = displayMetrics.heightPixels
                                            cardsContainer!!.updateLayoutParams {
                                                // Three cards at density 2 give (3 + 578) * 2 =
                                                // 1162px.
                                                height = ((cards.size + 578) * scale).toInt()
                                            }
                                            // Compares raw pixels from heightPixels with the
                                            // laid-out layout height. The clamp then sets the
                                            // container to screenHeight minus 200 pixels, so with
                                            // 2400px it sets 2200px.
                                            if (screenHeight - cardsWalletsLayout!!.height < 200) {
                                                cardsContainer!!.updateLayoutParams {
                                                    height = screenHeight - 200
                                                }
                                            }
                                            val bottomSheet: FrameLayout? = bottomDialog?.findViewById(com.evvara.armed.R.id.design_bottom_sheet)
                                            val bottomSheetBehavior: BottomSheetBehavior<FrameLayout?>? = BottomSheetBehavior.from(bottomSheet!!)
                                            // Expanding with peekHeight 0 shows the whole sheet;
                                            // bottomSheet is force-unwrapped, so the show listener
                                            // must have set bottomDialog within the delay.
                                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                                            bottomSheetBehavior?.peekHeight = 0
                                        }
                                    }
                                }
                            }
                            // A new adapter is made on each load, so after removeCard both the
                            // list and the selection start over.
                            cardsAdapter = CardsAdapter(this@CardsWalletsFragment)
                            cardsAdapter!!.isPayment = isPayment
                            cardsAdapter!!.reloadData(cards)
                            cardsView!!.adapter = cardsAdapter
                            val linearLayoutManager = LinearLayoutManager(requireActivity())
                            cardsView!!.layoutManager = linearLayoutManager
                            // Selection starts at the first card. The pay handler indexes the
                            // local cards list with it, so the adapter's selectedCard must follow
                            // the order passed to reloadData.
                            cardsAdapter!!.selectedCard = 0
                            addCard!!.setOnClickListener {
                                openCardView(true)
                            }
                            // The label is the pay string followed by the sum and the amd_short
                            // suffix in brackets.
                            payByCard!!.text = getString(R.string.pay) + " (" + paymentSum + getString(R.string.amd_short) + ")"
                            payByCard!!.setOnClickListener {
                                val params = java.util.HashMap<String, String>()
                                // Sends the chosen card's uuid, and its bank_type as type;
                                // makeCardPayment adds the visit fields.
                                val selectedCard = cards[cardsAdapter!!.selectedCard]
                                val uuid = JsonParser.getString(selectedCard, "uuid")
                                params["uuid"] = uuid
                                params["type"] = JsonParser.getString(selectedCard, "bank_type")
                                makeCardPayment(params)
                            }
                            // Paying with a card that is not saved opens the card page in pay
                            // mode.
                            payByCardNoSaving!!.setOnClickListener {
                                openCardView(false)
                            }
                        } else {
                            cardsContainer!!.visibility = View.GONE
                        }
                    } else {
                        // A false status shows the server's errorMessage; transport errors on this
                        // request show nothing.
                        val errorObj = JsonParser.getObject(responseObj, "error")
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(errorObj, "errorMessage"))
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                            .show()
                    }
                }
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
            }
        )
    }

    /**
     * Adds amount, services, hospital_id and visit_id to the caller's map, but only once the user
     * confirms.
     */
    private fun makeCardPayment(params: java.util.HashMap<String, String>) {
        MaterialAlertDialogBuilder(currContext!!)
            .setCancelable(false)
            .setTitle(MessageFormat.format(getString(R.string.pay_alert), paymentSum.toString() + getString(R.string.amd_short)))
            .setNegativeButton(getString(R.string.reject)) { _, _ -> }
            .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                params["amount"] = paymentSum.toString()
                params["services"] = serviceIds
                params["hospital_id"] = hospitalId
                params["visit_id"] = visitId
                VolleyRequestHelper.getInstance()!!.sendRequest(
                    Request.Method.POST, "make_payment", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)),
                    object: VolleyRequestHelper.VolleyListener {
                        override fun onResponse(response: String) {
                            if (context == null) {
                                return
                            }
                            val responseObj = JsonParser.createObject(response)
                            if (JsonParser.getBoolean(responseObj, "status")) {
                                // A message supplied by the caller takes precedence; an empty one
                                // falls back to payment_success.
                                var successMessage = messageOnCardPayment
                                if (successMessage.isEmpty()) {
                                    successMessage = getString(R.string.payment_success)
                                }
                                paymentSuccess(successMessage)
                            } else {
                                MaterialAlertDialogBuilder(currContext!!)
                                    .setCancelable(false)
                                    .setTitle("Armed")
                                    .setMessage(getString(R.string.payment_fail))
                                    .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                                    .show()
                            }
                        }
                        override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(getString(R.string.register_error_code_14))
                                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                                .show()
                        }
                    }
                )
            }
            .show()
    }

    /**
     * Deletes a saved card by uuid after a yes/no confirmation that cannot be cancelled.
     */
    fun removeCard(uuid: String) {
        MaterialAlertDialogBuilder(currContext!!)
            .setCancelable(false)
            .setTitle(getString(R.string.are_you_sure))
            .setNegativeButton(getString(R.string.cancel_no)) { _, _ -> }
            .setPositiveButton(getString(R.string.yes)) { _, _ ->
                val params = HashMap<String, String>()
                params["uuid"] = uuid
                VolleyRequestHelper.getInstance()!!.sendRequest(
                    Request.Method.POST, "remove_credit_card", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)),
                    object: VolleyRequestHelper.VolleyListener {
                        override fun onResponse(response: String) {
                            val responseObj = JsonParser.createObject(response)
                            if (JsonParser.getBoolean(responseObj, "status")) {
                                // Reloads the whole list so the adapter and container size match
                                // the remaining cards.
                                getCardsWallets()
                            } else {
                                val errorObj = JsonParser.getObject(responseObj, "error")
                                MaterialAlertDialogBuilder(currContext!!)
                                    .setCancelable(false)
                                    .setTitle("Armed")
                                    .setMessage(JsonParser.getString(errorObj, "errorMessage"))
                                    .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                                    .show()
                            }
                        }
                        override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
                    }
                )
            }
            .show()
    }

    companion object{
        /**
         * The tag under which MainActivity pushes this sheet; getCardView uses it again when
         * re-opening the sheet.
         */
        var TAG: String = "CardsWallets"
        /**
         * Every argument has a default, and each key that onCreate reads is written, so the forced
         * unwraps there hold; visitStart is the only value that may be stored as null.
         */
        fun newInstance(paymentSum: Int = 0, serviceIds: String = "", hospitalId: String = "", visitId: String = "", visitType: String = "", visitStart: String? = "",  isPayment: Boolean = false, cancelVisitOnFail: Boolean = false, messageOnCardPayment: String = "") : CardsWalletsFragment {
            val fragment = CardsWalletsFragment()
            val args = Bundle()
            args.putInt("paymentSum", paymentSum)
            args.putString("serviceIds", serviceIds)
            args.putString("hospitalId", hospitalId)
            args.putString("visitId", visitId)
            args.putString("visitType", visitType)
            args.putBoolean("isPayment", isPayment)
            args.putBoolean("cancelVisitOnFail", cancelVisitOnFail)
            args.putString("messageOnCardPayment", messageOnCardPayment)
            args.putString("visitStart", visitStart)
            fragment.arguments = args
            return fragment
        }
    }
}
