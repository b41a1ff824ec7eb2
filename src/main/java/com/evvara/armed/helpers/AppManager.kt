/*
 * Keeps one process-wide session object that caches the signed-in user's state in memory, persists
 * profile and settings in the "UserInfo" preferences, and caches per-login REST responses in
 * "RestServiceInfo". Login runs from sendLoginRequest through setConfigParams, saveUserInfo and
 * successLoginAction, which routes either to the main screen or to the terms screen. A full-screen
 * loading dialog is coordinated across threads by the isLoadingInfoShowed flag:
 * showFullScreenLoading sets it, removeFullScreenLoadingFragment clears it, and hideLoadingDialog
 * polls it. The rest is visit actions posted through VolleyRequestHelper, reminder alarms computed
 * in Yerevan time, input validation and small view helpers. loadUserInfo or saveUserInfo must run
 * before the login-keyed caches return this user's data.
 */
package com.evvara.armed.helpers

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.firebase.messaging.FirebaseMessaging
import com.evvara.armed.R
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.activities.StartActivity
import com.evvara.armed.fragments.TermsConditionsFragment

import java.io.InputStream
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.regex.Pattern

import kotlin.jvm.internal.Ref
import kotlin.io.readBytes

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds mutable session state shared by every caller of getInstance, so any field written here is
 * seen by all screens and threads of the process.
 */
class AppManager {
    /**
     * Key under which addRestResponse and getRestResponse file cached responses. It is set by
     * saveUserInfo and loadUserInfo and emptied by logOut and cleanData.
     */
    var login = ""
    var isPrescriptionRefiillActive = 0
    /**
     * Re-login credential: sendTokenLoginRequest sends it as the "token" parameter when it is
     * non-empty.
     */
    var longToken = ""
    /**
     * Raised by sendLoginRequest when a biometric offer applies. Nothing in this class lowers it
     * again.
     */
    var showBiometricEnableAlert = false
    /**
     * Sent as the "test" parameter by registerRestErrorLog.
     */
    var restCallLogInfo = ""
    /**
     * Cross-thread gate for the loading overlay. A true value blocks a second
     * showFullScreenLoading, and the delayed show thread and hideLoadingDialog both read it to
     * decide whether to act.
     */
    var isLoadingInfoShowed : Boolean = false
    /**
     * This and the other sec and distance fields keep 0 until setConfigParams finds their keys in
     * the server's login params.
     */
    var secCancelVisit = 0
    var secStartVideoCall = 0
    private var fbTokenCounter = 0
    var secVideoCall = 0
    var checkInDistance = 0
    var secCheckIn = 0
    var showDoctorRating = 0
    var activeCalls : HashMap<String, Boolean> = hashMapOf()
    var notificationData : HashMap<String, String> = hashMapOf()
    /**
     * Behavior of the bottom sheet most recently passed to setupBottomSheetBehavior. The shared
     * bottomSheetCallback acts on this field, not on the sheet that fired the event.
     */
    var behavior : BottomSheetBehavior<*>? = null
    var showChangeAttachment = 0
    var changeAttachmentMessage = ""
    var lastRequestTime : Long = 0
    var secureSigned = false
    /**
     * The getter reports "am" whenever "hy" is stored. Because saveUserInfo persists the getter's
     * value, a saved "hy" comes back as "am" after loadUserInfo.
     */
    var language : String = "hy"
        get() {
            return if (field == "hy") "am" else field
        }
    /**
     * At most one loading dialog is tracked. A new showFullScreenLoading dismisses the previous
     * one, and hideLoadingDialog nulls the field after dismissing.
     */
    var loadingDialog: Dialog? = null
    var dialogScreenView: View? = null
    var activeRoleUUId = ""
    var appUpdateManager: AppUpdateManager? = null
    var flexibleUpdateSkipped = false
    private var checkVersionTs = 0
    var notificationEvent: ((String) -> Unit)? = null
    /**
     * These four strings are copied from the login params by setConfigParams and stay "" until a
     * login supplies them.
     */
    var connectTelehealthVisitId: String = ""
    var registerHomeVisit = ""
    var registerTelemedicineVisit = ""
    var registerLabVisit = ""
    var registerTelemedicineHelperVisit = ""
    var cameraPhotos: MutableList<PhotoItem> = arrayListOf()
    var missingVisitReported = false
    var doctorTabTag: String = ""

    companion object {
        var INSTANCE: AppManager? = null

        /**
         * Creates the instance on first call and returns the same object afterwards. Assigning
         * INSTANCE directly replaces the shared state for every later caller.
         */
        fun getInstance(): AppManager {
            if (INSTANCE == null) {
                INSTANCE = AppManager()
            }

            return INSTANCE!!
        }
    }

    var deepLinkData: MutableMap<String, String> = hashMapOf()

    /**
     * Returns "" when no token is stored. getFBToken treats that as "fetch a new one".
     */
    fun getUserFbToken(context:Context): String {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        return (sharedPref.getString("FBToken", "")).toString()
    }

    /**
     * SharedPreferences treats a null value as removing the key, so passing null makes
     * getUserFbToken return "" again.
     */
    fun setFbToken(context:Context, fbToken: String?) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        with (sharedPref.edit()) {
            putString("FBToken", fbToken)
            apply()
            commit()
        }
    }

    /**
     * logOut and cleanData reset this to "".
     */
    fun getUserPin(context:Context): String {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        return (sharedPref.getString("userPin", "")).toString()
    }

    fun setUserPin(context: Context, userPin: String?) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        with (sharedPref.edit()) {
            putString("userPin", userPin)
            apply()
            commit()
        }
    }

    /**
     * getEmrDocument sends this value as "d_token".
     */
    fun getDoctorToken(context:Context): String {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        return (sharedPref.getString("doctorToken", "")).toString()
    }

    fun setDoctorToken(context: Context, doctorToken: String?) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        with (sharedPref.edit()) {
            putString("doctorToken", doctorToken)
            apply()
            commit()
        }
    }

    fun getSelectedRole(context:Context): String {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        return (sharedPref.getString("selectedRole", "")).toString()
    }

    fun setSelectedRole(context: Context, selectedRole: String?) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        with (sharedPref.edit()) {
            putString("selectedRole", selectedRole)
            apply()
            commit()
        }
    }

    fun getSelectedRoleMid(context:Context): String {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        return (sharedPref.getString("selectedRoleMid", "")).toString()
    }

    fun setSelectedRoleMid(context: Context, selectedRoleMid: String?) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        with (sharedPref.edit()) {
            putString("selectedRoleMid", selectedRoleMid)
            apply()
            commit()
        }
    }

    /**
     * A null argument throws at the !! before anything is written.
     */
    fun setPrivacyPolicy(context: Context, privacyPolicy: Boolean?) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putBoolean("PrivacyPolicy", privacyPolicy!!)
            apply()
            commit()
        }
    }

    /**
     * Defaults to true when the key was never written, so a fresh install counts as accepted until
     * a login sets it false.
     */
    fun getPrivacyPolicy(context:Context): Boolean {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        return (sharedPref.getBoolean("PrivacyPolicy", true))
    }

    fun setNotificationPermission(context: Context, permission: String) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString("NotificationPermission", permission)
            apply()
            commit()
        }
    }

    fun getNotificationPermission(context:Context): String? {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        return sharedPref.getString("NotificationPermission", "")
    }

    /**
     * sendLoginRequest reads this back. Only the value "-1" suppresses the biometric offer.
     */
    fun setBiometricPermission(context: Context, permission: String) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString("BiometricPermission", permission)
            apply()
            commit()
        }
    }

    fun getBiometricPermission(context:Context): String? {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        return sharedPref.getString("BiometricPermission", "")
    }

    /**
     * Copies the login result into memory (login, longToken) and into "UserInfo". logOut and
     * cleanData pass an empty object, so every profile key is overwritten with whatever JsonParser
     * yields for an absent key. A null argument throws at the first !!.
     */
    fun saveUserInfo(context:Context, userParams: JSONObject?) {
        login = JsonParser.getString(userParams!!, "login")
        longToken = JsonParser.getString(userParams, "long_token")
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        with (sharedPref.edit()) {
            // Writes the getter's value, so "hy" is stored as "am".
            putString("LANGUAGE", language)
            putString("login", JsonParser.getString(userParams, "login"))
            putString("email", JsonParser.getString(userParams, "email"))
            putString("firstName", JsonParser.getString(userParams, "first_name"))
            putString("firstNameEn", JsonParser.getString(userParams, "first_name_EN"))
            putString("lastName", JsonParser.getString(userParams, "last_name"))
            putString("lastNameEn", JsonParser.getString(userParams, "last_name_EN"))
            putString("socialCard", JsonParser.getString(userParams, "social_card"))
            putString("passport", JsonParser.getString(userParams, "passport"))
            putString("shareCovidToEmployer", JsonParser.getString(userParams, "share_covid_to_employer"))
            // Read once so that the same URL is both stored and handed to the background download
            // below.
            var profilePicture = JsonParser.getString(userParams, "profile_picture")
            putString("profilePicture", profilePicture)
            putString("dateOfBirth", JsonParser.getString(userParams, "date_of_birth"))
            putString("mobileNumber", JsonParser.getString(userParams, "mobile_number"))
            putString("longToken", JsonParser.getString(userParams, "long_token"))
            putString("validation_status", JsonParser.getString(userParams, "validation_status"))
            putString("is_doctor", JsonParser.getString(userParams, "is_doctor"))
            putString("is_credit_card_registred_login", JsonParser.getString(userParams, "is_credit_card_registred_login"))
            putString("trustee", JsonParser.getString(userParams, "trustee"))
            // Cleared first so that hasProfilePicture and the image loader do not show the
            // previous user's picture while the new one downloads.
            putString("profilePictureBase64", "")
            putBoolean("pdp_emergency_access", JsonParser.getBoolean(userParams, "pdp_emergency_access"))
            putBoolean("pdp_mob_app_access", JsonParser.getBoolean(userParams, "pdp_mob_app_access"))
            apply()
            commit()

            // Runs after the synchronous commit, so the URL is already persisted when the download
            // starts.
            setProfilePicture(profilePicture)
        }
    }

    /**
     * Restores only language, login and longToken into memory; the other profile fields are read
     * from preferences on demand. Language defaults to "hy", which the getter reports as "am".
     */
    fun loadUserInfo(context:Context) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        var lang = sharedPref.getString("LANGUAGE", "hy")
        language = lang.toString()
        login = sharedPref.getString("login", "").toString()
        longToken = sharedPref.getString("longToken", "").toString()

    }

    /**
     * Uses the application context instead of a parameter, so ArmedApplication.context must
     * already be set or this throws.
     */
    fun setValidationStatus(validationStatus: String) {
        val sharedPref = ArmedApplication.context!!.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString("validation_status", validationStatus)
            apply()
            commit()
        }
    }

    /**
     * The key is also written by saveUserInfo from the server's validation_status field.
     */
    fun getValidationStatus(context:Context): String? {
            val sharedPref = context.getSharedPreferences(
                "UserInfo", Context.MODE_PRIVATE)
            return (sharedPref.getString("validation_status", "")).toString()
    }

    fun setIsDoctor(isDoctorStr: String) {
        val sharedPref = ArmedApplication.context!!.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString("is_doctor", isDoctorStr)
            apply()
            commit()
        }
    }

    fun getIsDoctor(context:Context): String? {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        return (sharedPref.getString("is_doctor", "")).toString()
    }

    /**
     * Free-form string stored under its own key, returning "" when never set.
     */
    fun getCovidSelectedItemInfo(context: Context): String {
        val sharedPref = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        return sharedPref.getString("covid_selected_item_info", "").toString()
    }

    fun setCovidSelectedItemInfo(context: Context, inf: String?) {
        val sharedPref = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString("covid_selected_item_info", inf)
            apply()
            commit()
        }
    }

    fun getMobileNumber(context:Context): String? {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        return (sharedPref.getString("mobileNumber", "")).toString()
    }

    fun getProfilePictureUserInfo(context:Context): String? {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        return (sharedPref.getString("profilePicture", "")).toString()
    }

    /**
     * Downloads the picture on a new single-thread executor and stores its Base64 text under
     * profilePictureBase64, so callers return before the bytes arrive. The editor is created on
     * the calling thread and used from the worker. An empty URL skips the download.
     */
    private fun setProfilePicture(pictureUrl: String) {
        val sharedPref = ArmedApplication.context!!.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE
        )

        with(sharedPref.edit()) {
            if(pictureUrl.length > 0) {
                val executor = Executors.newSingleThreadExecutor()
                executor.execute {
                    try {
                        // URL.content opens the connection and yields the response stream. Any
                        // network or cast failure lands in the catch below.
                        val `in` = java.net.URL(pictureUrl).content as InputStream
                        val bytes = `in`.readBytes()

                        // API 26 and newer use java.util.Base64, and older ones use
                        // android.util.Base64 with flag 0. The overload setProfilePicture(context,
                        // view) decodes with the same SDK split.
                        putString(
                            "profilePictureBase64", if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Base64.getEncoder().encodeToString(bytes) // Android O and newer
                            } else {
                                android.util.Base64.encodeToString(bytes, 0) // Older versions
                            }
                        )
                        apply()
                        commit()
                    }
                    catch(e: Exception) {
                        putString("profilePictureBase64", "")
                        e.printStackTrace()
                    }
                }
            }
            else {
                putString("profilePictureBase64", "")
            }
        }
    }

    /**
     * Keeps every cached response in one JSON string keyed by login, then by function name. For
     * example, login "u1" caching "get_vaccines" yields {"u1":{"get_vaccines":"..."}}, leaving
     * other users' entries intact. A null restData removes that function's entry, because
     * org.json's put drops null values.
     */
    fun addRestResponse(context:Context, functionName: String, restData: String?) {
        val sharedPref = context.getSharedPreferences(
            "RestServiceInfo", Context.MODE_PRIVATE)
        with (sharedPref.edit()) {
            // Reads the current blob before writing, so concurrent callers can overwrite each
            // other's additions.
            val savedData = (sharedPref.getString("data", "")).toString()
            val userData = login
            var allData = JSONObject()
            if(savedData.length > 0) {
                allData = JsonParser.createObject(savedData)
            }

            var userRestData = JSONObject()
            if(allData.has(userData)) {
                userRestData = JsonParser.getObject(allData, userData)
            }

            try {
                userRestData.put(functionName, restData)
                allData.put(userData, userRestData)
                putString("data", allData.toString())
                // Only get_vaccines records a fetch time. getRestResponseTimestamp reads it back.
                if(functionName == "get_vaccines") {
                    putLong("vaccinesTimestamp", Calendar.getInstance().timeInMillis)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            apply()
            commit()
        }
    }

    /**
     * Posts with rootID 0 and empty flags, so no loading overlay is shown. The reply goes to
     * RegisterRestErrorLogListener.
     */
    fun registerRestErrorLog(context: Context) {
        val requestParams: HashMap<String, String> = hashMapOf()
        requestParams["test"] = restCallLogInfo
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "add_log", requestParams, null, context, 0, JSONObject(), RegisterRestErrorLogListener())
    }

    /**
     * Mirrors addRestResponse's layout and returns "" when either the current login or the
     * function has no entry. Before login is loaded, it looks under the "" key.
     */
    fun getRestResponse(context:Context, functionName: String): String? {
        val sharedPref = context.getSharedPreferences(
            "RestServiceInfo", Context.MODE_PRIVATE)

        val savedData = (sharedPref.getString("data", "")).toString()

        val userData = login
        var allData = JSONObject()
        if(savedData.length > 0) {
            allData = JsonParser.createObject(savedData)
        }

        var userRestData = JSONObject()
        if(allData.has(userData)) {
            userRestData = JsonParser.getObject(allData, userData)
        }

        if(userRestData.has(functionName)) {
            return JsonParser.getString(userRestData, functionName)
        }
        else {
            return ""
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK starts the class as the root of a fresh task, dropping the back
     * stack. NEW_TASK also lets a non-Activity context start it. Failures are swallowed, so
     * nothing happens and nothing is reported.
     */
    fun pushActivityClearTask(context: Context, clas: Class<*>) {
        try {
            val intent = Intent(context, clas)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
        catch(e: Exception) { }
    }

    /**
     * Adds the activity on top of the current stack without NEW_TASK. Any exception, such as
     * starting from a non-Activity context, is swallowed.
     */
    fun pushActivity(context: Context, clas: Class<*>) {
        try {
            val intent = Intent(context, clas)
            context.startActivity(intent)
        }
        catch(e: Exception) { }
    }

    /**
     * Accepts a ten-digit number; a letter, three digits, a letter or slash, then five digits; or
     * two ASCII letters followed by 6 to 20 characters. Each of the first two forms may carry one
     * space on either or both ends. A full email also passes. Unless onlySSN is true, nine digits
     * alone pass too. For example, "1234567890" and "AB123456" pass, and "123456789" passes only
     * when onlySSN is false.
     */
    fun isValidLogin(login: String, onlySSN: Boolean = false): Boolean {
        val pattern = Pattern.compile("( \\d{10} )|(^\\d{10} )|( \\d{10}$)|(^\\d{10}$)|( [A-Za-z\\x{0531}-\\x{0556}]{1}\\d{3}[A-Za-z\\x{0531}-\\x{0556}\\/]{1}\\d{5} )|(^[A-Za-z\\x{0531}-\\x{0556}]{1}\\d{3}[A-Za-z\\x{0531}-\\x{0556}\\/]{1}\\d{5} )|( [A-Za-z\\x{0531}-\\x{0556}]{1}\\d{3}[A-Za-z\\x{0531}-\\x{0556}\\/]{1}\\d{5}$)|(^[A-Za-z\\x{0531}-\\x{0556}]{1}\\d{3}[A-Za-z\\x{0531}-\\x{0556}\\/]{1}\\d{5}$)|(^[A-Za-z]{2,2}.{6,20}$)")
        // matches() needs the whole string to fit one alternative, so the space-bordered forms
        // accept only strings with those literal spaces.
        var matched = pattern.matcher(login).matches()
        if (emailRegex.matches(login)) {
            matched = true
        }
        if(!matched && !onlySSN) {
            val pattern2 = Pattern.compile("(^\\d{9}$)")
            val matcher = pattern2.matcher(login)
            if(matcher.matches()) {
                return true
            }
        }

        return matched
    }

    /**
     * Returns the string resource of the first failed rule in the order short, long, no digit, no
     * letter, or -1 when all pass. For example, "abcdef" gives password_no_number and "123456"
     * gives password_no_letter. Only ASCII letters count as letters.
     */
    fun isValidPassword(password: String): Int {
        if(password.length < 6) {
            return R.string.password_too_short
        }

        if(password.length > 64) {
            return R.string.password_too_long
        }

        if(!Regex("[0-9]").containsMatchIn(password)) {
            return R.string.password_no_number
        }

        if(!Regex("[a-zA-Z]").containsMatchIn(password)) {
            return R.string.password_no_letter
        }

        return -1
    }

    /**
     * Maps the server's errorCode to a localized message. Several codes share one text (10 with
     * 535, 17 with 18, 65 with 66). An unknown code yields the generic register_error_code_14 text
     * with the code appended, so "999" becomes that text plus " 999". A null errorJson throws at
     * the first !!.
     */
    fun getRegistrationErrStr(errorJson: JSONObject?, currActivity: Activity): String {
        var messageText = ""

        if(JsonParser.getString(errorJson!!, "errorCode") == "10" || JsonParser.getString(errorJson, "errorCode") == "535") {
            messageText = currActivity.getString(R.string.register_error_code_10)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "7") {
            messageText = currActivity.getString(R.string.register_error_code_7)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "22") {
            messageText = currActivity.getString(R.string.register_error_code_22)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "17" || JsonParser.getString(errorJson, "errorCode") == "18") {
            messageText = currActivity.getString(R.string.register_error_code_17)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "141") {
            messageText = currActivity.getString(R.string.register_error_code_141)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "38") {
            messageText = currActivity.getString(R.string.register_error_code_38)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "502") {
            messageText =  currActivity.getString(R.string.register_error_code_502)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "501") {
            messageText = currActivity.getString(R.string.register_error_code_501)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "43") {
            messageText = currActivity.getString(R.string.register_error_code_43)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "48") {
            messageText = currActivity.getString(R.string.register_error_code_48)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "35") {
            messageText = currActivity.getString(R.string.register_error_code_35)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "504") {
            messageText = currActivity.getString(R.string.register_error_code_504)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "503") {
            messageText = currActivity.getString(R.string.register_error_code_503)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "45874") {
            messageText = currActivity.getString(R.string.register_error_code_45874)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "505") {
            messageText = currActivity.getString(R.string.register_error_code_505)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "520") {
            messageText = currActivity.getString(R.string.register_error_code_520)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "537") {
            messageText = currActivity.getString(R.string.wrong_password_message)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "526") {
            messageText = currActivity.getString(R.string.register_error_code_526)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "16") {
            messageText = currActivity.getString(R.string.register_error_code_16)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "21") {
            messageText = currActivity.getString(R.string.register_error_code_21)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "23") {
            messageText = currActivity.getString(R.string.register_error_code_23)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "1105") {
            messageText = currActivity.getString(R.string.register_error_code_1105)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "14") {
            messageText = currActivity.getString(R.string.register_error_code_14)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "46") {
            messageText = currActivity.getString(R.string.register_error_code_46)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "53") {
            messageText = currActivity.getString(R.string.register_error_code_53)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "534") {
            messageText = currActivity.getString(R.string.register_error_code_534)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "40") {
            messageText = currActivity.getString(R.string.register_error_code_40)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "12") {
            messageText = currActivity.getString(R.string.register_error_code_12)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "101") {
            messageText = currActivity.getString(R.string.register_error_code_101)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "37") {
            messageText = currActivity.getString(R.string.register_error_code_37)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "530") {
            messageText = currActivity.getString(R.string.register_error_code_530)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "531") {
            messageText = currActivity.getString(R.string.register_error_code_531)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "522") {
            messageText = currActivity.getString(R.string.register_error_code_522)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "1007") {
            messageText = currActivity.getString(R.string.user_status_not_verified)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "2003") {
            messageText = currActivity.getString(R.string.wrong_inputs)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "2004") {
            messageText = currActivity.getString(R.string.please_try_again)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "2005") {
            messageText = currActivity.getString(R.string.card_not_attached)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "31") {
            messageText = currActivity.getString(R.string.wrong_email)
        }
        else if(JsonParser.getString(errorJson, "errorCode") == "65" || JsonParser.getString(errorJson, "errorCode") == "66") {
            messageText = currActivity.getString(R.string.sms_send_blocked)
        }
        else {
            messageText = currActivity.getString(R.string.register_error_code_14) + " " + JsonParser.getString(errorJson, "errorCode");
        }

        return messageText
    }

    /**
     * Clears the flag before anything else, which also cancels a pending show whose 1.5 second
     * delay has not yet elapsed. When a dialog exists, it reveals the check mark and scales the
     * ellipse threefold over 1000 ms with a bounce. FullScreenLoadingAnimatorListener, given the
     * context and this manager, receives the animation events.
     */
    fun removeFullScreenLoadingFragment(context: Context) {
        try {
            isLoadingInfoShowed = false

            if(!(loadingDialog != null)) {
                return
            }

            val imgView = loadingDialog!!.findViewById<ImageView>(R.id.ellipse)
            val imgView1 = loadingDialog!!.findViewById<ImageView>(R.id.done_check)
            imgView1.visibility = View.VISIBLE
            imgView.animate()
                .scaleX(3f)
                .scaleY(3f)
                .setListener(
                    FullScreenLoadingAnimatorListener(
                        context,
                        this
                    )
                )
                .setInterpolator(BounceInterpolator())
                .duration = 1000
        }
        catch (e: Exception) {
            Log.d("FullScreenLoading", e.toString() + e.stackTraceToString())
        }
    }

    /**
     * Shows nothing unless flags contains "showLoading" and no overlay is already flagged. The
     * dialog appears only after 1.5 seconds and only if the flag is still set, so requests that
     * finish sooner never flash it. The context must be an Activity; otherwise the cast fails and
     * is only logged.
     */
    fun showFullScreenLoading(
        context: Context,
        layout_id: Int,
        flags: JSONObject = JSONObject(),
    ) {
        try {

            if(!(flags.has("showLoading") && !isLoadingInfoShowed)) {
                return
            }

            isLoadingInfoShowed = true

            // Dismisses on the caller's thread any dialog left from an earlier call, so only one
            // is ever tracked.
            if(loadingDialog != null) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }

            Thread {
                Thread.sleep(1500)
                if(isLoadingInfoShowed) {
                    try {
                        (context as Activity).runOnUiThread(Runnable {
                            try {
                                // Builds a dialog only when none exists, so a second delayed
                                // thread reaching this point does nothing but start another
                                // hideLoadingDialog poll.
                                if (loadingDialog == null) {
                                    loadingDialog = Dialog(
                                        context,
                                        android.R.style.Theme_Material_NoActionBar_Fullscreen
                                    )
                                    val inflater = (context as Activity).layoutInflater
                                    dialogScreenView = inflater.inflate(
                                        R.layout.fragment_full_screen_loading,
                                        null
                                    )

                                    // A non-empty processingMessage turns the overlay into a white
                                    // rounded card holding the text, over a semi-transparent
                                    // backdrop.
                                    if (flags.has("processingMessage") && JsonParser.getString(flags, "processingMessage") != "") {
                                        dialogScreenView?.findViewById<TextView>(R.id.processing_message)?.text = JsonParser.getString(flags, "processingMessage")
                                        val drawable = DrawableCompat.wrap(
                                            AppCompatResources.getDrawable(
                                                ArmedApplication.context!!,
                                                R.drawable.rounded_corner
                                            )!!
                                        )

                                        DrawableCompat.setTint(
                                            drawable,
                                            ContextCompat.getColor(
                                                ArmedApplication.context!!,
                                                R.color.white
                                            )
                                        )

                                        dialogScreenView?.findViewById<ConstraintLayout>(R.id.processing_layout)
                                            ?.let { cl ->
                                                cl.background = drawable

                                                // Converts dp to pixels with the screen density. At
                                                // density 2.0, the 380 dp height becomes 760 px and
                                                // the 16 dp side margins become 32 px.
                                                val scale: Float =
                                                    (context as Activity).resources.displayMetrics.density
                                                val px = 380
                                                val dpAsPixels: Int = (px * scale).toInt()

                                                cl.layoutParams.height = dpAsPixels
                                                // Reassigning the same params object makes the view
                                                // request a new layout with the changed height.
                                                cl.layoutParams = cl.layoutParams

                                                val pxMargin = 16
                                                val dpMAsPixels: Int = (pxMargin * scale).toInt()

                                                (cl.layoutParams as ViewGroup.MarginLayoutParams).setMargins(dpMAsPixels, 0, dpMAsPixels, 0)
                                            }

                                        dialogScreenView?.setBackgroundColor(Color.parseColor("#739b9897"))
                                    }

                                    loadingDialog!!.setContentView(dialogScreenView!!)
                                    loadingDialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
                                    // FullScreenLoadingTask gets its own thread with the context
                                    // and this manager, and starts before the dialog is shown.
                                    Thread {
                                        FullScreenLoadingTask(context, this).invoke()
                                    }.start()

                                    loadingDialog!!.show()
                                }
                                // Starts the polling that dismisses the dialog once
                                // removeFullScreenLoadingFragment clears the flag. It also runs
                                // after a failure below, so a half-built dialog is still cleaned
                                // up.
                                hideLoadingDialog(context)
                            } catch (e: Exception) {
                                Log.d("FullScreenLoading", e.toString() + e.stackTraceToString())
                                hideLoadingDialog(context)
                            }
                        })
                    } catch (e: Exception) {
                        Log.d("FullScreenLoading", e.toString() + e.stackTraceToString())
                    }
                }
            }.start()
        }
        catch(e: Exception) {
            Log.d("FullScreenLoading", e.toString() + e.stackTraceToString())
        }
    }

    // Keeps polling until the loading flag is cleared, then dismisses the dialog
    private fun hideLoadingDialog(
        context: Context
    ) {

        Thread {
            // Each check waits 3 seconds, so the dialog can stay visible up to about that long
            // after the flag drops. Each retry starts a new thread. Polling ends once the dialog
            // is gone or the flag is clear.
            Thread.sleep(3000)
            try {
                if(!isLoadingInfoShowed && loadingDialog != null) {
                    (context as Activity).runOnUiThread(Runnable {
                        try {
                            if (loadingDialog != null) {
                                loadingDialog!!.dismiss()
                                loadingDialog = null
                            }
                        } catch (e: Exception) {
                            Log.d("FullScreenLoading", e.toString() + e.stackTraceToString())
                        }
                    })
                }
                else if(isLoadingInfoShowed && loadingDialog != null) {
                    hideLoadingDialog(context)
                }
            } catch (e: Exception) {
                Log.d("FullScreenLoading", e.toString() + e.stackTraceToString())
            }
        }.start()
    }

    /**
     * The result is only whether some view in the activity currently holds focus.
     */
    fun isKeyboardShowing(activity: Activity): Boolean {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return activity.currentFocus != null
    }

    /**
     * Does nothing when no view has focus. HIDE_NOT_ALWAYS leaves the keyboard up if the user
     * opened it explicitly.
     */
    fun hideKeyboardFromAct(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        var view: View? = activity.currentFocus

        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Posts the current login as a one-element JSON array, then clears local state through logOut
     * whether the server answers or fails. Signing out therefore never waits on network success.
     */
    fun logOutConfirmed(context: Context, rootID: Int) {
        val requestParams: HashMap<String, String> = hashMapOf()
        val logins = JSONArray()
        logins.put(login)
        requestParams["logins"] = logins.toString()
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "armed_logout", requestParams, null, context, rootID, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                logOut(context)
            }

            override fun onErrorResponse(error: VolleyError, call: Int, response: String) {
                logOut(context)
            }
        })

    }

    /**
     * Overwrites the stored profile via an empty object, clears the in-memory credentials, marks
     * privacy unaccepted and clears the PIN. It then hands this manager to LogOutTask on a
     * background thread.
     */
    fun logOut(context: Context) {
        saveUserInfo(context, JSONObject("{}"))
        login = ""
        longToken = ""
        setPrivacyPolicy(context  , false)
        setUserPin(context, "")
        Thread {
            LogOutTask(context, this).invoke()
        }.start()
    }

    /**
     * Performs the same local clearing as logOut without starting LogOutTask.
     */
    fun cleanData(context: Context) {
        saveUserInfo(context, JSONObject("{}"))
        login = ""
        longToken = ""
        setPrivacyPolicy(context, false)
        setUserPin(context, "")
    }

    /**
     * Updates only the keys present, so a params object missing a key keeps the value from an
     * earlier login.
     */
    fun setConfigParams(prms: JSONObject) {
        if (JsonParser.hasKey(prms, "sec_cancel_visit")) secCancelVisit = JsonParser.getInt(prms, "sec_cancel_visit")
        if (JsonParser.hasKey(prms, "sec_start_video_call")) secStartVideoCall = JsonParser.getInt(prms, "sec_start_video_call")
        if (JsonParser.hasKey(prms, "sec_video_call")) secVideoCall = JsonParser.getInt(prms, "sec_video_call")
        if (JsonParser.hasKey(prms, "sec_check_in")) secCheckIn = JsonParser.getInt(prms, "sec_check_in")
        if (JsonParser.hasKey(prms, "check_in_distance")) checkInDistance = JsonParser.getInt(prms, "check_in_distance")
        if (JsonParser.hasKey(prms, "show_doctor_rating")) showDoctorRating = JsonParser.getInt(prms, "show_doctor_rating")
        if (JsonParser.hasKey(prms, "show_change_attachment")) showChangeAttachment = JsonParser.getInt(prms, "show_change_attachment")
        if (JsonParser.hasKey(prms, "change_attachment_message")) changeAttachmentMessage = JsonParser.getString(prms, "change_attachment_message")
        if (JsonParser.hasKey(prms, "register_home_visit")) registerHomeVisit = JsonParser.getString(prms, "register_home_visit")
        if (JsonParser.hasKey(prms, "register_telemedicine_visit")) registerTelemedicineVisit = JsonParser.getString(prms, "register_telemedicine_visit")
        if (JsonParser.hasKey(prms, "register_lab_visit")) registerLabVisit = JsonParser.getString(prms, "register_lab_visit")
        if (JsonParser.hasKey(prms, "register_telemedicine_helper_visit")) registerTelemedicineHelperVisit = JsonParser.getString(prms, "register_telemedicine_helper_visit")
    }

    /**
     * Posts params to armed_login with the loading overlay. On status true, it applies config,
     * stores the user and continues through successLoginAction with a forwarder wrapping the
     * listener. On status false, the listener gets 1 and an error dialog is shown. A transport
     * error only gives the listener 1.
     */
    fun sendLoginRequest(activity: Activity, params: HashMap<String, String>, rootID : Int, listener: ((action: Int) -> Unit)? = null) {
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "armed_login", params, null, activity, rootID, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                val result = JsonParser.createObject(response)
                if (JsonParser.getBoolean(result, "status")) {

                    val prms = JsonParser.getObject(result, "params")
                    setConfigParams(prms)

                    val userParams = JsonParser.getObject(result, "result")

                    var showPrivacyPolicy = false
                    // Server value "1" resets the stored acceptance to false so that
                    // successLoginAction sends the user to the terms screen.
                    if (JsonParser.getString(userParams, "show_privacy_policy") == "1") {
                        setPrivacyPolicy(activity, false)
                        showPrivacyPolicy = true
                    }

                    // A failure while storing the user is ignored and login proceeds.
                    try {
                        saveUserInfo(activity, userParams)
                    }
                    catch (e: Exception) { }

                    // Only requests carrying an "armed_login" key can raise the biometric offer.
                    // Token logins from sendTokenLoginRequest send "token" instead and take the
                    // else branch.
                    if(params.containsKey("armed_login")) {
                        val biometricManager = BiometricManager.from(activity)
                        val deviceHasBiometric = activity.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)

                        // Offer biometric setup when the device has a fingerprint sensor but strong biometrics are not usable yet
                        if ((getBiometricPermission(activity) == "" || getBiometricPermission(activity) != "-1") && deviceHasBiometric && biometricManager.canAuthenticate(BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) {
                            // The first test is implied by the second, so any stored value except
                            // "-1", including none, allows the offer.
                            showBiometricEnableAlert = true
                        }

                        successLoginAction(
                            activity,
                            showPrivacyPolicy,
                            userParams,
                            LoginStatusForwarderOne(listener)
                        )
                    }
                    else {
                        successLoginAction(activity, showPrivacyPolicy, userParams, LoginStatusForwarderTwo(listener))
                    }
                } else {
                    listener?.invoke(1)
                    val errorJson = JsonParser.getObject(result, "error")
                    var messageText = ""
                    // Codes 10 and 535 show the wrong-login text here instead of the registration
                    // wording getRegistrationErrStr gives them.
                    messageText = if(JsonParser.getString(errorJson, "errorCode") == "10" || JsonParser.getString(errorJson, "errorCode") == "535") {
                        activity.getString(R.string.wrong_login_password)
                    } else {
                        getRegistrationErrStr(errorJson, activity)
                    }

                    try {
                        MaterialAlertDialogBuilder(activity)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(messageText)
                            .setNeutralButton(activity.getString(R.string.dialog_ok)) { _, _ ->
                            }
                            .show()
                    } catch (e: Exception) { }
                }
            }

            override fun onErrorResponse(error: VolleyError, call: Int, response: String) {
                listener?.invoke(1)
            }
        })

    }

    /**
     * Without a pending policy, it stores acceptance, gives the listener 0 and restarts into
     * MainActivity on a cleared task. Otherwise the listener gets 2, and the terms fragment is
     * pushed in place when already in LoginActivity. From any other activity, the listener also
     * gets 1 and LoginActivity is started fresh with the user's details as extras.
     */
    fun successLoginAction(activity: Activity, showPrivacyPolicy: Boolean, userParams: JSONObject, listener: ((action: Int) -> Unit)? = null) {
        if(!showPrivacyPolicy) {
            setPrivacyPolicy(activity, true)

            listener?.invoke(0)
            pushActivityClearTask(activity, MainActivity::class.java)
        } else {
            listener?.invoke(2)
            val ssn = JsonParser.getString(userParams, "ssn")
            val fullName = JsonParser.getString(userParams, "first_name") + " " + JsonParser.getString(userParams, "last_name")
            val profilePicture = JsonParser.getString(userParams, "profile_picture")

            if(activity is LoginActivity) {
                (activity as LoginActivity).pushFragment(TermsConditionsFragment.newInstance(ssn, fullName, profilePicture), false)
            }
            else {
                // Uses the application context, so NEW_TASK is required to start the activity.
                val intent = Intent(ArmedApplication.context!!, LoginActivity::class.java)
                listener?.invoke(1)
                intent.putExtra("fragmentName", "TermsConditions")
                intent.putExtra("ssn", ssn)
                intent.putExtra("fullName", fullName)
                intent.putExtra("profilePicture", profilePicture)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                ArmedApplication.context!!.startActivity(intent)
            }
        }
    }

    /**
     * Parses "uuuu-MM-dd HH:mm:ss" as Yerevan local time. Any unparseable string yields the
     * current moment, so a bad visit time looks like a visit starting now.
     */
    fun getTime(strDate: String): ZonedDateTime {
        val patternReceived = "uuuu-MM-dd HH:mm:ss"
        val formatterReceived: DateTimeFormatter = DateTimeFormatter.ofPattern(patternReceived).withZone(ZoneId.of("Asia/Yerevan"))
        var result: ZonedDateTime

        try {
            result = ZonedDateTime.parse(strDate, formatterReceived)
        }
        catch (e: Exception) {
            result = ZonedDateTime.now(ZoneId.of("Asia/Yerevan"))
        }

        return result
    }

    fun getCurrTime(): ZonedDateTime {
       // The current instant in Yerevan time, as the server's dates are, whatever the device's zone.
       return ZonedDateTime.now(ZoneId.of("Asia/Yerevan"))
    }

    /**
     * atZone keeps the same instant, so the result equals the epoch second of the input whatever
     * its zone.
     */
    fun getEpochSecond(zonedDateTime: ZonedDateTime): Long {
        return zonedDateTime.toInstant().atZone(ZoneId.of("Asia/Yerevan")).toEpochSecond()
    }

    /**
     * Inverse of getEpochSecond, expressed in Yerevan time.
     */
    fun getZonedDateTimeFromSecond(epochSecond: Long): ZonedDateTime {
        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSecond), ZoneId.of("Asia/Yerevan"))
    }

    /**
     * Formats in the given zone with the locale LocaleHelper derives from config. Since config
     * follows the defaulted pattern, callers keep the default only by naming config.
     */
    fun getDateString(zonedDateTime: ZonedDateTime, pattern: String = "dd.MM.yyyy", config: Configuration): String {
        val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(pattern).withLocale(LocaleHelper.getCurrentLocale(config))
        return zonedDateTime.format(formatter)
    }

    /**
     * Returns the time of the last cached get_vaccines response. When none was ever stored, it
     * returns the current time, so a missing cache reads as just fetched.
     */
    fun getRestResponseTimestamp(context: Context): Long {
        val sharedPref = context.getSharedPreferences(
            "RestServiceInfo", Context.MODE_PRIVATE)
        val timestamp = sharedPref.getLong("vaccinesTimestamp", 0)

        if(!(timestamp != (0).toLong())) {
            return Calendar.getInstance().timeInMillis
        }

        return timestamp
    }

    /**
     * True when either the picture URL or its downloaded Base64 copy is non-empty. It can be true
     * while the download is still pending.
     */
    fun hasProfilePicture(context: Context): Boolean {
        val sharedPref = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        val profPicture = sharedPref.getString("profilePicture", "")
        val profPictureBase64 = sharedPref.getString("profilePictureBase64", "")

        if(profPicture != null && profPicture.isNotEmpty() || profPictureBase64 != null && profPictureBase64.isNotEmpty()) {
            return true
        }

        return false
    }

    /**
     * Decodes the stored Base64 picture into the view, or shows the user_icon placeholder when
     * nothing is stored. Decoding "" gives no bytes and a null bitmap, which the placeholder
     * branch covers. Malformed text makes the decoder throw.
     */
    fun setProfilePicture(context:Context, profileImage: ShapeableImageView) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        val profPictureBase64 = sharedPref.getString("profilePictureBase64", "")
        val bytes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getDecoder().decode(profPictureBase64!!)
        } else {
            android.util.Base64.decode(profPictureBase64!!, 0) // Older versions
        }

        val pictureImg = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        if(profPictureBase64.isEmpty()) {
            profileImage.setImageResource(R.drawable.user_icon)
        }
        else {
            profileImage.setImageBitmap(pictureImg)
        }
    }

    fun getMobileAccess(context:Context): Boolean {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        // Defaults to false when no login has stored the pdp_mob_app_access flag.
        return sharedPref.getBoolean("pdp_mob_app_access", false)
    }

    fun setMobileAccess(context: Context, mobAccess: Boolean) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        with (sharedPref.edit()) {
            putBoolean("pdp_mob_app_access", mobAccess)
            apply()
            commit()
        }
    }

    fun getEmergencyAccess(context:Context): Boolean {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)
        // Defaults to false when no login has stored the pdp_emergency_access flag.
        return sharedPref.getBoolean("pdp_emergency_access", false)
    }

    fun setEmergencyAccess(context: Context, emAccess: Boolean) {
        val sharedPref = context.getSharedPreferences(
            "UserInfo", Context.MODE_PRIVATE)

        with (sharedPref.edit()) {
            putBoolean("pdp_emergency_access", emAccess)
            apply()
            commit()
        }
    }

    /**
     * Height -1 stretches the sheet to the full screen height in pixels. A positive height is used
     * as given in pixels, and 0 or other negatives leave the layout height as it was. The sheet
     * opens expanded with collapsing skipped. A dialog without a design_bottom_sheet container
     * throws at the !!.
     */
    fun setupBottomSheetBehavior(context: Context, bottomSheetDialog: BottomSheetDialog, height: Int = -1) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.giphy.sdk.ui.R.id.design_bottom_sheet)
        behavior = BottomSheetBehavior.from(bottomSheet!!)

        var layoutParams: ViewGroup.LayoutParams? = bottomSheet.layoutParams
        if(height == -1) {
            val displayMetrics: DisplayMetrics = context.resources.displayMetrics
            val screenHeight = displayMetrics.heightPixels
            if(layoutParams != null) {
                layoutParams.height = screenHeight
            }
        }
        else if(height > 0 && layoutParams != null) {
            layoutParams.height = height
        }

        bottomSheet.layoutParams = layoutParams

        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        behavior?.skipCollapsed = true
        // The same callback object is added on every call and always acts on the latest behavior
        // field.
        behavior?.addBottomSheetCallback(bottomSheetCallback)
    }

    /**
     * Snaps any drag straight back to expanded, so a sheet set up here cannot be dragged down to
     * close.
     */
    var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * Hides the keyboard for the view's window and drops its focus. Null is a no-op, and errors
     * are swallowed.
     */
    fun hideKeyboard(et: View?) {
        if (et != null) {
            try {
                (et.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(et.windowToken, 0)
                et.clearFocus()
            }
            catch (e: Exception) { }
        }
    }

    /**
     * Gives the listener 1 when a token is already stored or a fetch succeeds, and 0 once retries
     * are exhausted.
     */
    fun getFBToken(context: Context, listener : ((action: Int) -> Unit)?) {
        if (getUserFbToken(context).isEmpty()) {
            // Retries stop once fbTokenCounter reaches ten. The counter is never reset, so after
            // that every later call gives up after a single attempt. A failing task fires both
            // the complete and the failure listener, so each failure counts twice; the failure
            // listener retries it, and the complete listener retries a cancellation.
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                fbTokenCounter++
                if (it.isSuccessful) {
                    listener?.invoke(1)
                    val token = it.result
                    // The listener runs before the token is saved, so code inside it that reads
                    // getUserFbToken still sees "".
                    setFbToken(context, token)
                }
                else if (it.isCanceled) {
                    if (fbTokenCounter < 10)
                        getFBToken(context, listener)
                    else
                        listener?.invoke(0)
                }
            }.addOnFailureListener {
                fbTokenCounter++
                if (fbTokenCounter < 10)
                    getFBToken(context, listener)
                else
                    listener?.invoke(0)
                Log.d("getFBToken", it.toString())
            }
        }
        else {
            listener?.invoke(1)
        }
    }

    /**
     * Restores the stored session, then logs in with the long token when there is one, or starts
     * LoginActivity on a cleared task when there is not. The context must be a StartActivity or
     * the cast throws. TokenLoginStatusListener receives a counter starting at -1 and this
     * manager.
     */
    fun sendTokenLoginRequest(context: Context) {
        loadUserInfo(context as StartActivity)

        if(AppManager.getInstance().longToken.isNotEmpty()) {
            val longToken = HashMap<String, String>()
            longToken["token"] = AppManager.getInstance().longToken
            this.sendLoginRequest(context as Activity, longToken, 0, TokenLoginStatusListener(Ref.IntRef().apply { element = -1 }, this))
        }
        else {
            pushActivityClearTask(ArmedApplication.context!!, LoginActivity::class.java)
        }
    }

    /**
     * RestartAppTask runs on its own thread.
     */
    fun restartApp(activity: Activity) {
        Thread {
            RestartAppTask(activity).invoke()
        }.start()
    }

    /**
     * Sends the rating as Float.toString, so 4.5 goes as "4.5" and 4 as "4.0", with the loading
     * overlay over main_activity_root.
     */
    fun rateDoctor(activity: Activity, rating: Float, visitID: String, rpID: String, listener: ((action: Int) -> Unit)? = null) {
        val requestParams: HashMap<String, String> = hashMapOf()
        requestParams["rating"] = rating.toString()
        requestParams["visitID"] = visitID
        requestParams["rpID"] = rpID

        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "set_visit_rating" ,requestParams, null, activity, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), RateDoctorListener(listener, activity))
    }

    /**
     * Requests the extra content for a visit rating. RateDoctorExtradataListener receives the
     * reply and the listener that takes the html text.
     */
    fun rateDoctorExtradata(activity: Activity, visitID: String, rpID: String, listener: ((html: String) -> Unit)? = null) {
        val requestParams: HashMap<String, String> = hashMapOf()
        requestParams["visitID"] = visitID
        requestParams["rpID"] = rpID

        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "get_rate_doctor_html" ,requestParams, null, activity, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), RateDoctorExtradataListener(listener, activity))
    }

    /**
     * When the package has a launch intent, it opens url with ACTION_VIEW, which any handler of
     * the URL may receive. Otherwise it opens the package's store page in the Play Store app. It
     * returns false only when no activity can take the intent; other exceptions propagate.
     */
    fun openApp(context: Context, packageName: String, url: String): Boolean {
        return try {
            if(context.packageManager.getLaunchIntentForPackage(packageName) != null) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(intent)
            }
            else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                intent.setPackage("com.android.vending")
                context.startActivity(intent)
            }

            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /**
     * Splits on "." and returns the second segment decoded from URL-safe Base64 as text. Fewer
     * than two segments, or a segment that fails to decode, yields "".
     */
    fun decodeToken(jwt: String): String {
        val parts = jwt.split(".")

        var encodedText = try {
            val decode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O and newer
                Base64.getUrlDecoder().decode(parts[0].toByteArray())
            } else {
                // Older versions
                android.util.Base64.decode(parts[0].toByteArray(), android.util.Base64.URL_SAFE)
            }

            // The first segment is decoded only to check that it decodes; its text is discarded,
            // but a bad first segment still makes the result "".
            String(decode)
            val decode1 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O and newer
                Base64.getUrlDecoder().decode(parts[1].toByteArray())
            } else {
                // Older versions
                android.util.Base64.decode(parts[1].toByteArray(), android.util.Base64.URL_SAFE)
            }

            val encodedBody = String(decode1)
            encodedBody
        }
        catch(e: Exception) {
            ""
        }

        return encodedText
    }

    /**
     * Character-class body, not a full regex: callers wrap it in brackets. It holds two code-point
     * ranges, a space and the listed punctuation.
     */
    val hyCharacters = "\\x{0531}-\\x{0556}\\x{0561}-\\x{0587} ~!@#$%^&*()_+={}.-"
    /**
     * Also a bracket-class body of ASCII letters, digits, space and punctuation. The trailing
     * escaped hyphen is meant to be literal inside the class.
     */
    val passwordMatcher = "a-zA-Z0-9~!@#$%^&*()_+={}|\\]\\[;':\",.?><\\/ \\\\-"
    var emailRegex = "^[-0-9a-zA-Z.+_]+@[-0-9a-zA-Z.+_]+\\.[a-zA-Z]{2,4}$".toRegex()

    /**
     * Asks for confirmation; "No" gives the listener 0. On "Yes", the action "cancelVisit" cancels
     * using the appointment's id, and any other action value checks the visit in. Each path wraps
     * the listener in its own forwarder.
     */
    fun visitAction(context: Context, appointment: JSONObject, alertTitleText: String, message: String, action: String, listener: ((action: Int) -> Unit)? = null) {
        MaterialAlertDialogBuilder(
            context
        ).setCancelable(false).setTitle(alertTitleText).setMessage(message)
            .setNegativeButton(
                context.getString(R.string.cancel_no)
            ) { dialog, which ->
                listener?.invoke(0)
            }
            .setPositiveButton(
                context.getString(R.string.yes)
            ) { dialog, which ->
                if(action == "cancelVisit") {
                    this.cancelVisit(context, JsonParser.getString(appointment,
                        "id"
                    ), listener = VisitActionFirstListener(listener))
                }
                else {
                    this.checkInVisit(context, appointment, listener = VisitActionSecondListener(listener))
                }
            }
            .show()
    }

    /**
     * Posts the appointment's id to check_in_visit. With showLoading false, it sends empty flags,
     * so showFullScreenLoading shows nothing.
     */
    fun checkInVisit(
        context: Context,
        appointment: JSONObject,
        showLoading: Boolean = true,
        openPayInfo: Boolean = false,
        listener: ((action: Int) -> Unit)? = null
    ) {
        val visitId = JsonParser.getString(
            appointment,
            "id"
        )
        val requestParams = HashMap<String, String>()
        requestParams["visitID"] = visitId

        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "check_in_visit" ,requestParams, null, context, R.id.main_activity_root, if(showLoading) JSONObject(mapOf("showLoading" to 1)) else JSONObject(), CheckInVisitListener(listener, context))
    }

    /**
     * Posts the id to cancel_visit with the overlay. showMessage is passed on to
     * CancelVisitListener.
     */
    fun cancelVisit(
        context: Context,
        visitId: String,
        showMessage: Boolean = true,
        listener: ((action: Int) -> Unit)? = null
    ) {
        val requestParams = HashMap<String, String>()
        requestParams["visitID"] = visitId

        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "cancel_visit" ,requestParams, null, context, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), CancelVisitListener(listener, showMessage, context))
    }

    /**
     * doctor_visit and telehealth_with_helper are sent at once. Every other mode needs the user to
     * confirm the attention dialog first, and dismissing it sends nothing.
     */
    fun registerVisit(activity: MainActivity, context: Context, visitMode: String, params: HashMap<String, String>) {
        if(visitMode == "doctor_visit" || visitMode == "telehealth_with_helper") {
            sendRegisterVisit(activity, context, visitMode, params)
        }
        else {
            MaterialAlertDialogBuilder(
                context
            ).setCancelable(false)
                .setTitle(context.getString(R.string.attention))
                .setMessage(context.getString(R.string.visit_register_message))
                .setNegativeButton(
                    context.getString(R.string.dismiss)
                ) { _, _ ->
                }
                .setPositiveButton(
                    context.getString(R.string.confirm)
                ) { _, _ ->
                    sendRegisterVisit(activity, context, visitMode, params)
                }
                .show()
        }
    }

    /**
     * home_visit and laboratory_visit get mi_contact_message, and all other modes get
     * contact_message. RegisterVisitResponseListener receives that text with the params and mode.
     */
    private fun sendRegisterVisit(activity: MainActivity, context: Context, visitMode: String, params: HashMap<String, String>) {
        val messageText =
            if(visitMode != "home_visit" && visitMode != "laboratory_visit") context.getString(R.string.contact_message)
            else context.getString(R.string.mi_contact_message)

        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "register_visit" ,params, null, context, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), RegisterVisitResponseListener(activity, params, visitMode, messageText, context))
    }

    /**
     * Schedules up to two reminders, only for a future visit. For a visit at 15:30 three days
     * away, one fires at 14:30 that day and one at noon the day before. A visit 40 minutes away
     * gets neither. A visit the next morning gets the hour reminder only, because the visit day's
     * noon is under 86400 seconds ahead.
     */
    fun registerVisitNotifications(context: Context, visitId: Int, visitStart: String) {
        val currTime = getEpochSecond(getCurrTime())
        val visitTime = getEpochSecond(getTime(visitStart))

        if (visitTime > currTime) {
            val dateToTrigger = getTime(visitStart)

            // The hour reminder needs more than 3600 seconds of lead, so its trigger time is never
            // in the past.
            if(getEpochSecond(dateToTrigger) - currTime > 3600) {
                val beforeOneHour = dateToTrigger.minusHours(1)
                scheduleAlarm(
                    getEpochSecond(beforeOneHour) * 1000,
                    context.getString(R.string.reminder),
                    context.getString(R.string.reminder_one_hour),
                    visitId,
                )
            }

            // Truncation happens in Yerevan time, so this is noon local time on the visit day. The
            // check below then requires that noon to be more than a day ahead.
            val dateTriggerDayBefore = getTime(visitStart).truncatedTo(ChronoUnit.DAYS).plusHours(12)
            if(getEpochSecond(dateTriggerDayBefore) - currTime > 86400) {
                val beforeOneDay = dateTriggerDayBefore.minusDays(1)
                scheduleAlarm(
                    getEpochSecond(beforeOneDay) * 1000,
                    context.getString(R.string.reminder),
                    context.getString(R.string.reminder_one_day),
                    visitId,
                )
            }
        }
    }

    /**
     * dateToTrigger is in epoch milliseconds, as its callers pass seconds times 1000.
     * AlarmManager.set lets the system defer delivery, so reminders may arrive late. The receiver
     * gets the title, message and visit id as extras.
     */
    private fun scheduleAlarm(dateToTrigger: Long, title: String, message: String, id: Int) {
        val alarmManager = ArmedApplication.context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(ArmedApplication.context, NotificationBroadcastReceiver::class.java)
        alarmIntent.putExtra("notification_title", title)
        alarmIntent.putExtra("notification_message", message)
        alarmIntent.putExtra("notification_id", id)
        // The request code is the trigger minute, so each reminder keeps its own alarm, and
        // setting the same reminder again replaces it.
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            dateToTrigger,
            PendingIntent.getBroadcast(ArmedApplication.context, (dateToTrigger / 60000).toInt(), alarmIntent, PendingIntent.FLAG_IMMUTABLE)
        )
    }

    /**
     * Requests the document for the patient uid using the stored doctor token. EmrDocumentListener
     * receives the uid, title, activity and this manager.
     */
    fun getEmrDocument(activity: MainActivity, context: Context, uid: String, title: String) {
        val requestParams: HashMap<String, String> = hashMapOf()
        requestParams["patUid"] = uid
        requestParams["d_token"] = getDoctorToken(context)

        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "get_emr_document" ,requestParams, null, context, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), EmrDocumentListener(context, this, uid, activity, title))
    }
}
