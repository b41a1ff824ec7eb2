/*
 * Hosts the signed-in screens: the bottom navigation bar swaps tab fragments into
 * main_frame_layout, full-screen popups and bottom sheets sit above the tabs, and a web panel
 * overlays everything. onCreate wires the bar, a back stack listener and Back handling, and opens
 * the starting tab. It then calls followStartData, which acts on deep-link and push data held in
 * the AppManager singleton, and askPermissions, which requests notification access.
 * lastFullScreenFragment and lastBottomSheetFragment record what is currently open; the push
 * methods set them, and closePopupFragment clears them. navigateToMenu always calls
 * closePopupFragment before it switches tabs.
 */
package com.evvara.armed.activities

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.databinding.ActivityMainBinding
import com.evvara.armed.fragments.AppointmentsFragment
import com.evvara.armed.fragments.AuthenticationFragment
import com.evvara.armed.fragments.DoctorsFragment
import com.evvara.armed.fragments.FaceRecognitionFragment
import com.evvara.armed.fragments.GovernmentReferralFragment
import com.evvara.armed.fragments.LabsFragment
import com.evvara.armed.fragments.NotificationsFragment
import com.evvara.armed.fragments.PatientsVisitsFragment
import com.evvara.armed.fragments.PaymentInfo
import com.evvara.armed.fragments.PinCreationFragment
import com.evvara.armed.fragments.SelectVisitDateFragment
import com.evvara.armed.fragments.SettingsFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.LocaleHelper
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONObject

/**
 * Permissions that askPermissions checks and requests together on API 33 and above.
 */
val NOTIFICATIONS_REQUIRED_PERMISSIONS = arrayOf(
    Manifest.permission.POST_NOTIFICATIONS
)

/**
 * The signed-in screen: the tabs of the bottom navigation in main_frame_layout, popups in
 * full_screen_frame_layout, bottom sheets, and the web panel for documents and card pages.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    // Web panel views; they stay null until onCreate assigns them from the binding, and the Back
    // handler reads them with !!.
    var webViewLayout: ConstraintLayout? = null
    var webViewTitle: TextView? = null
    var webView: WebView? = null
    var closeWebView: ImageView? = null
    // Set only when the delayed show in pushBottomSheetFragment runs, so a closePopupFragment call
    // within those 300 ms does not see the new sheet.
    private var lastBottomSheetFragment: BottomSheetDialogFragment? = null
    // Set by pushFullScreenFragment, cleared by closePopupFragment, and reset by the back stack
    // listener to whatever full_screen_frame_layout holds.
    private var lastFullScreenFragment: Fragment? = null

    // Tab names accepted by navigateToMenu; a name not listed falls back to R.id.visits there.
    private val menuIds = mapOf(
        "visits" to R.id.visits, "doctors" to R.id.doctors, "labs" to R.id.labs,
        "notifications" to R.id.notifications, "settings" to R.id.settings,
        "view_doctor_visits" to R.id.view_doctor_visits
    )

    // Must be registered while the activity is constructed, before it starts. If any permission is
    // denied, "-1" is stored so askPermissions never asks again, and a dialog explains why the
    // permission matters. For example, {POST_NOTIFICATIONS=false} stores "-1".
    private val notificationPermission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.any { !it }) {
            AppManager.getInstance().setNotificationPermission(this, "-1")
            MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.notification_permission_necessary))
                .setMessage(getString(R.string.notification_permission_necessary_content))
                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                .show()
        }
    }

    // Picks the locale before resources load. The persisted locale comes first; if that is blank
    // or the lookup throws, AppManager's language is used. The value "am" is passed to setLocale
    // as "hy".
    override fun attachBaseContext(newBase: Context) {
        var language: String? = ""
        try {
            language = LocaleHelper.getPersistedLocale(ArmedApplication.context!!)
        } catch (ignored: Exception) { }
        if (language.isNullOrBlank()) language = AppManager.getInstance().language
        super.attachBaseContext(LocaleHelper.setLocale(newBase, if (language == "am") "hy" else language!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        webViewLayout = binding.webViewLayout
        webViewTitle = binding.webViewTitle
        webView = binding.webView
        closeWebView = binding.closeWebView
        // JavaScript runs in every page shown in the web panel.
        webView!!.settings.javaScriptEnabled = true
        // Closing only hides the panel; the loaded page stays in the WebView.
        closeWebView!!.setOnClickListener { webViewLayout!!.visibility = View.GONE }

        // A doctor's patients' visits take the labs place: the bar holds five items at most.
        val isDoctor = AppManager.getInstance().getIsDoctor(this) == "1"
        if (isDoctor) {
            binding.navigation.menu.removeItem(R.id.labs)
            binding.navigation.menu.add(0, R.id.view_doctor_visits, 0, R.string.patients_visits)
                .setIcon(R.drawable.doctors)
        }
        // Each selection builds a new tab fragment. This includes a selection made in code through
        // selectedItemId in navigateToMenu. Returning true marks the item as selected.
        binding.navigation.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        // After each push or pop, this reads what the popup container holds and hides the
        // container when it is empty, so lastFullScreenFragment follows Back.
        supportFragmentManager.addOnBackStackChangedListener {
            lastFullScreenFragment = supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout)
            binding.fullScreenFrameLayout.visibility = if (lastFullScreenFragment == null) View.GONE else View.VISIBLE
        }
        // Back is handled in this order: the web panel first, then back stack entries, then a
        // popup that is not on the back stack, and otherwise the activity finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    webViewLayout!!.visibility == View.VISIBLE -> closeWebView!!.performClick()
                    supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
                    lastFullScreenFragment != null -> closePopupFragment()
                    else -> finish()
                }
            }
        })

        // Runs before followStartData because navigateToMenu closes popups, which would remove any
        // that followStartData opens.
        navigateToMenu(if (isDoctor) "view_doctor_visits" else "visits")
        followStartData()
        askPermissions()
    }

    /**
     * Acts on what the start left for this screen: a link for an external login or data import,
     * a tapped push message, a PIN to create, the offer to set up biometrics.
     */
    private fun followStartData() {
        val appManager = AppManager.getInstance()
        val deepLinkData = appManager.deepLinkData
        // First, so that a screen the start data opens takes its place; it is offered again next time.
        if (appManager.getUserPin(this).isEmpty()) {
            pushFullScreenFragment(PinCreationFragment.newInstance())
        }
        // Each login key is removed as it is read, so the same link is not handled twice; from_app
        // defaults to "drlex".
        if (deepLinkData.containsKey("lextoken") || deepLinkData.containsKey("lexlogin")) {
            pushFullScreenFragment(AuthenticationFragment.newInstance(deepLinkData.remove("lexlogin") ?: "",
                deepLinkData.remove("lextoken") ?: "", deepLinkData.remove("from_app") ?: "drlex"))
        }
        // The data is taken and replaced with an empty map, so it is acted on only once. The when
        // then acts on the first non-blank key in this order: ref_num, visit_id, document_uuid,
        // register_visit_type. For example, data holding both visit_id and document_uuid only
        // opens the visits tab.
        val data = appManager.notificationData
        appManager.notificationData = HashMap()
        when {
            // showLoading 1 is passed as a flag to the request helper. No listener is given, so an
            // empty result does nothing visible.
            !data["ref_num"].isNullOrBlank() -> patientGovReferral(data["ref_num"]!!, JSONObject(mapOf("showLoading" to 1)), null)
            !data["visit_id"].isNullOrBlank() -> {
                // Copied into deepLinkData, where the visits tab reads it.
                deepLinkData["visit_id"] = data["visit_id"]!!
                // A visits tab already showing reads it; a second one would lose its list load to
                // the first one's (same URL, in flight).
                if (binding.navigation.selectedItemId != R.id.visits) navigateToMenu("visits")
            }
            !data["document_uuid"].isNullOrBlank() -> appManager.getEmrDocument(this, this, data["document_uuid"]!!, "")
            !data["register_visit_type"].isNullOrBlank() -> openRegisterVisit(data["register_visit_type"]!!)
        }
        // The flag is cleared before the dialog is shown, so the alert appears once. OK opens the
        // security settings, and a missing settings screen is ignored. Cancel stores "-1" as the
        // biometric permission.
        if (appManager.showBiometricEnableAlert) {
            appManager.showBiometricEnableAlert = false
            MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.biometric_login_disabled))
                .setMessage(getString(R.string.biometric_login_disabled_desc))
                .setPositiveButton(getString(R.string.dialog_ok)) { _, _ ->
                    try {
                        startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
                    } catch (ignored: ActivityNotFoundException) { }
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                    appManager.setBiometricPermission(this, "-1")
                }
                .show()
        }
    }

    // Asks only on API 33 and above, only if the user has not declined before ("-1"), and only if
    // some permission is still missing.
    private fun askPermissions() {
        if (Build.VERSION.SDK_INT >= 33 && AppManager.getInstance().getNotificationPermission(this) != "-1"
            && NOTIFICATIONS_REQUIRED_PERMISSIONS.any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }) {
            notificationPermission.launch(NOTIFICATIONS_REQUIRED_PERMISSIONS)
        }
    }

    // Each call creates a fresh fragment; any other id, including R.id.visits, gets
    // AppointmentsFragment. commitAllowingStateLoss lets the swap run even after state is saved,
    // but then the swap may not survive a restore.
    private fun showTab(itemId: Int) {
        val fragment = when (itemId) {
            R.id.doctors -> DoctorsFragment.newInstance("visitDoctors")
            R.id.labs -> LabsFragment.newInstance()
            R.id.notifications -> NotificationsFragment.newInstance()
            R.id.settings -> SettingsFragment.newInstance()
            R.id.view_doctor_visits -> PatientsVisitsFragment.newInstance()
            else -> AppointmentsFragment.newInstance()
        }
        supportFragmentManager.beginTransaction().replace(R.id.main_frame_layout, fragment).commitAllowingStateLoss()
    }

    /**
     * Closes any popup, then selects the tab named ("visits", "doctors", ...) and shows its screen,
     * also when the tab is already selected, so that a caller's data in AppManager is read again.
     */
    fun navigateToMenu(menu: String) {
        // Closes popups before the tab changes, which includes screens opened by followStartData.
        closePopupFragment()
        val itemId = menuIds[menu] ?: R.id.visits
        // Setting selectedItemId fires the listener, which calls showTab. Otherwise showTab is
        // called directly: when the item is already selected, or when it is absent from the bar.
        // For example, navigateToMenu("labs") for a doctor shows LabsFragment without selecting
        // any item, because labs was removed from the bar.
        if (binding.navigation.menu.findItem(itemId) != null && binding.navigation.selectedItemId != itemId) {
            binding.navigation.selectedItemId = itemId
        } else {
            showTab(itemId)
        }
    }

    /**
     * With addToBackStack the popup under it comes back on Back; otherwise it replaces it.
     */
    fun pushFullScreenFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        // The container is made visible here; the back stack listener hides it again once it is
        // empty.
        binding.fullScreenFrameLayout.visibility = View.VISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.full_screen_frame_layout, fragment)
        if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
        transaction.commitAllowingStateLoss()
        // Recorded even when the fragment goes on the back stack; the back stack listener
        // overwrites it after each pop.
        lastFullScreenFragment = fragment
    }

    /**
     * The sheet is shown 300 ms later on the main looper, as in the other activities.
     */
    fun pushBottomSheetFragment(fragment: BottomSheetDialogFragment, tag: String = "") {
        // Any exception from show is dropped, and the sheet then does not appear even though
        // lastBottomSheetFragment already points to it.
        Handler(mainLooper).postDelayed({
            try {
                lastBottomSheetFragment = fragment
                fragment.show(supportFragmentManager, tag)
            } catch (ignored: Exception) { }
        }, 300)
    }

    fun closePopupFragment() {
        // Dismisses the sheet, detaches AppManager's bottom sheet callback from its behavior, and
        // removes the fragment. Failures are ignored, and the reference is cleared either way.
        if (lastBottomSheetFragment != null) {
            try {
                lastBottomSheetFragment!!.dismiss()
                AppManager.getInstance().behavior?.removeBottomSheetCallback(AppManager.getInstance().bottomSheetCallback)
                supportFragmentManager.beginTransaction().remove(lastBottomSheetFragment!!).commitAllowingStateLoss()
            } catch (ignored: Exception) { }
            lastBottomSheetFragment = null
        }
        if (lastFullScreenFragment != null) {
            try {
                // Removes only the recorded popup; any back stack entries stay in place, and the
                // container is hidden regardless.
                supportFragmentManager.beginTransaction().remove(lastFullScreenFragment!!).commitAllowingStateLoss()
            } catch (ignored: Exception) { }
            lastFullScreenFragment = null
            binding.fullScreenFrameLayout.visibility = View.GONE
        }
    }

    /**
     * Fills paymentInfo from the visit's services (srv[]: id, name, price, payment_status, cover)
     * and its flags can_check_in, can_cancel, checked_in and show_pay_button ("1" = true).
     */
    fun getPaymentInfo(visit: JSONObject, paymentInfo: PaymentInfo) {
        // Adds to paymentInfo's existing sums and lists, so a fresh PaymentInfo should be passed
        // for each visit. For example, services (price 100, "payed"), (50, no status) and (30,
        // "pending", cover 20) give payedSum 100, paymentSum 50 with the second service's id,
        // havePendingPayment true, and serviceCovers "name 20%".
        val services = JsonParser.getArray(visit, "srv")
        val names = arrayListOf<String>()
        val covers = arrayListOf<String>()
        for (i in 0 until services.length()) {
            // Entries that are not JSON objects are skipped.
            val service = services.optJSONObject(i) ?: continue
            val price = JsonParser.getIntDefZero(service, "price")
            names.add(JsonParser.getString(service, "name"))
            if (JsonParser.getIntDefZero(service, "cover") > 0) {
                covers.add(JsonParser.getString(service, "name") + " " + JsonParser.getIntDefZero(service, "cover") + "%")
                paymentInfo.allCovers[JsonParser.getString(service, "id")] = JsonParser.getIntDefZero(service, "cover")
            }
            when (JsonParser.getString(service, "payment_status")) {
                "payed" -> paymentInfo.payedSum += price
                "freez" -> paymentInfo.freezPayedSum += price
                "pending" -> paymentInfo.havePendingPayment = true
                "denied" -> paymentInfo.haveDeniedPayment = true
            }
            // Priced services with any other status count toward the amount still to pay, and that
            // includes "denied".
            if (price > 0 && JsonParser.getString(service, "payment_status") !in listOf("payed", "freez", "pending")) {
                paymentInfo.paymentSum += price
                paymentInfo.paymentServiceIds.add(JsonParser.getString(service, "id"))
            }
        }
        // Empty names are left out of servicesText but not out of the cover list.
        paymentInfo.servicesText = names.filter { it.isNotEmpty() }.joinToString(", ")
        paymentInfo.serviceCovers = covers.joinToString(", ")
        // The ids are joined with commas and no spaces, unlike the texts above.
        paymentInfo.serviceIds = paymentInfo.paymentServiceIds.joinToString(",")
        paymentInfo.showPayButton = JsonParser.getString(visit, "show_pay_button") == "1"
        paymentInfo.canCheckIn = JsonParser.getString(visit, "can_check_in") == "1"
        paymentInfo.canCancelVisit = JsonParser.getString(visit, "can_cancel") == "1"
        paymentInfo.checkedIn = JsonParser.getString(visit, "checked_in") == "1"
    }

    /**
     * Opens booking for a visit type, as the book-visit sheet does for the type picked there.
     */
    fun openRegisterVisit(type: String) {
        // "doctor_visit" opens the visitDoctors list and any other type opens bookDoctors. The
        // screen goes on the back stack, so Back returns to the popup beneath it.
        pushFullScreenFragment(DoctorsFragment.newInstance(if (type == "doctor_visit") "visitDoctors" else "bookDoctors", type), true)
    }

    /**
     * Looks the referral up (get_referral_data) and opens it; the listener gets 0 when there is
     * none, 1 when it opened.
     */
    fun patientGovReferral(refNum: String, flags: JSONObject, listener: ((Int) -> Unit)?) {
        val params = hashMapOf("ref_num" to refNum)
        VolleyRequestHelper.getInstance().sendRequest(Request.Method.POST, "get_referral_data", params, null, this, R.id.main_activity_root, flags, object : VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                // An empty result.data object means there is no referral: the listener gets 0 and
                // nothing opens.
                val result = JsonParser.getObject(JsonParser.createObject(response), "result")
                val data = JsonParser.getObject(result, "data")
                if (data.length() == 0) {
                    listener?.invoke(0)
                    return
                }
                // Passes data, request_status and the hospitals array as strings.
                pushFullScreenFragment(GovernmentReferralFragment.newInstance(data.toString(),
                    JsonParser.getString(result, "request_status"), JsonParser.getArray(result, "hospitals").toString()))
                listener?.invoke(1)
            }

            override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                // Any request error also reports 0.
                listener?.invoke(0)
            }
        })
    }

    fun openPDF(url: String) {
        try {
            // Hands the URL to an external PDF viewer; if no app can open it, the user gets a
            // toast instead.
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf"))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.no_pdf_viewer), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens the slots of the doctor's clinic; an account that has not passed identification
     * (passNow) is sent to identify first.
     */
    fun showSelectVisitDate(context: Context, doctor: JSONObject, visitMode: String, passNow: Boolean,
                            recommendTelemedicineCall: String = "", serviceId: String = "", departmentId: String = "",
                            serviceCode: String = "", isMultiDoctorOptions: Int = 0) {
        if (passNow) {
            pushFullScreenFragment(FaceRecognitionFragment.newInstance())
            return
        }
        // The doctor supplies hospital_id and refer_param_id. The sheet is tagged with
        // SelectVisitDateFragment's simple class name and appears after the 300 ms delay.
        pushBottomSheetFragment(SelectVisitDateFragment.newInstance(JsonParser.getString(doctor, "hospital_id"),
            JsonParser.getString(doctor, "refer_param_id"), departmentId, visitMode, serviceId, departmentId,
            serviceCode, recommendTelemedicineCall, isMultiDoctorOptions), SelectVisitDateFragment::class.java.simpleName)
    }
}
