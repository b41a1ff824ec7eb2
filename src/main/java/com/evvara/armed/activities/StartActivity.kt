/*
 * Decides how a returning user is signed in when the app starts. onCreate copies string extras
 * into AppManager's notification data, stores deep-link query values and starts a Remote Config
 * fetch. When that fetch completes, either VersionUpdateActivity opens or getFBToken runs.
 * getFBToken routes the user to token login, a biometric prompt, the PIN checker or LoginActivity,
 * then reads the Firebase dynamic link into deepLinkData. The PIN checker, whether reached
 * directly or as the biometric fallback, reports back through openPinActivity, whose result picks
 * between token login and LoginActivity.
 */
package com.evvara.armed.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.evvara.armed.R
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.LocaleHelper
import java.util.HashMap
import java.util.concurrent.Executor

class StartActivity : AppCompatActivity() {

    /**
     * Starts as FLEXIBLE and is replaced by the Remote Config "in_app_update_type" string after a
     * successful fetch. It is passed to VersionUpdateActivity and compared against FLEXIBLE to
     * choose the update type.
     */
    var updateType: String? = FLEXIBLE

    /**
     * Registered as a field because the Activity Result API requires registration before the
     * activity is started. Only RESULT_OK is handled: an "is_pin_verified" extra of "1" continues
     * with token login, and any other value or missing data opens LoginActivity. A cancelled
     * result does nothing.
     */
    private val openPinActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            if (intent?.getStringExtra("is_pin_verified") == "1") {
                AppManager.getInstance().sendTokenLoginRequest(this)
            }
            else {
                AppManager.getInstance().pushActivityClearTask(this, LoginActivity::class.java)
            }
        }
    }

    /**
     * Picks the UI language before any resources load. The persisted locale is tried first; any
     * exception, including a null application context, leaves it empty, and then AppManager's
     * language is used. "am" becomes "hy" from either source, for example a stored "am" yields
     * "hy" while "en" passes unchanged.
     */
    override fun attachBaseContext(newBase: Context) {
        var language: String? = ""
        try {
            language = LocaleHelper.getPersistedLocale(ArmedApplication.context!!)
        }
        catch (ignored: Exception) { }
        if (language.isNullOrEmpty() || language.isEmpty() || language.isBlank()) {
            language = if (AppManager.getInstance().language == "am") ("hy") else (AppManager.getInstance().language)
        }
        language = if (language == "am") ("hy") else language
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language!!)!!)
    }

    /**
     * Copies the "lextoken" and "lexlogin" query parameters into deepLinkData, skipping absent or
     * empty values so that an earlier value for that key stays. getDynamicLinks later replaces the
     * whole map when a dynamic link resolves, which drops these entries.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val uri = intent?.data
        if (uri != null) {
            val tokenT = uri.getQueryParameter("lextoken")
            if (tokenT != null && tokenT.isNotEmpty()) {
                AppManager.getInstance().deepLinkData["lextoken"] = tokenT
            }
            val tokenL = uri.getQueryParameter("lexlogin")
            if (tokenL != null && tokenL.isNotEmpty()) {
                AppManager.getInstance().deepLinkData["lexlogin"] = tokenL
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        // The login flow continues only from this fetch's completion listener, not from the rest
        // of onCreate.
        setUpRemoteConfig()

        // Reset on every creation so extras from an earlier launch do not remain.
        AppManager.getInstance().notificationData = HashMap()
        try {
            val notificationData = intent.extras
            if (notificationData != null) {
                for (key in notificationData.keySet()) {
                    if (key != null && key.isNotEmpty() && !key.isBlank()) {
                        if (intent.hasExtra(key)) {
                            // Non-string extras read as null here and are skipped along with empty
                            // or blank values.
                            val value = intent.getStringExtra(key)
                            if (value != null && value.isNotEmpty()  && !value.isBlank()) {
                                AppManager.getInstance().notificationData[key] = value
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) { }
        // The system calls onNewIntent only for later intents, so the launching intent's deep-link
        // parameters are handled here.
        onNewIntent(intent)
    }

    /**
     * Loads stored user info, then asks AppManager for the token and picks a sign-in path only
     * when the callback reports 1. secureSigned goes straight to token login. Otherwise biometrics
     * are offered if the "SecurityInfo" flag (default true) is set, a longToken exists and strong
     * biometrics are available. Failing that, a saved PIN opens PinCheckerActivity and no PIN
     * opens LoginActivity. getDynamicLinks runs after every callback, whatever the result.
     */
    @SuppressLint("WrongConstant")
    fun getFBToken() {
        AppManager.getInstance().loadUserInfo(this)
        AppManager.getInstance().getFBToken(this) { res ->
            if (res != null && res == 1) {
                if (AppManager.getInstance().secureSigned) {
                    AppManager.getInstance().sendTokenLoginRequest(this)
                }
                else {
                    val biometricPreferences = getSharedPreferences("SecurityInfo", Context.MODE_PRIVATE)
                    val areBiometricEnabled = biometricPreferences.getBoolean("biometric", true)
                    val biometricManager = BiometricManager.from(this)
                    if (areBiometricEnabled && AppManager.getInstance().longToken.isNotEmpty()
                            && biometricManager.canAuthenticate(Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
                        showBiometricPrompt()
                    }
                    else {
                        if (AppManager.getInstance().getUserPin(this).isEmpty()) {
                            AppManager.getInstance().pushActivityClearTask(this, LoginActivity::class.java)
                        }
                        else {
                            val intent = Intent(this, PinCheckerActivity::class.java)
                            openPinActivity.launch(intent)
                        }
                    }
                }
            }
            getDynamicLinks()
        }
    }

    /**
     * Resolves the launching intent's data URI through Firebase Dynamic Links and copies every
     * query parameter of the resolved link into a new map that replaces deepLinkData. A null URI
     * does nothing, and failures are ignored.
     */
    private fun getDynamicLinks() {
        val intent = intent
        val data = intent.data
        if (data != null) {
            Firebase.dynamicLinks
                    .getDynamicLink(data)
                    .addOnSuccessListener(this
                    ) { pendingData: PendingDynamicLinkData? ->
                        if (pendingData != null) {
                            // Cleared as soon as a pending link arrives, so even a link with no
                            // parameters drops earlier entries, including the ones stored by
                            // onNewIntent.
                            AppManager.getInstance().deepLinkData = HashMap()
                            val link = pendingData.link
                            val names = pendingData.link!!.queryParameterNames

                            if (link != null && names.size > 0) {
                                val tempDeepLinkData: MutableMap<String, String> = HashMap()

                                repeat(names.size) {
                                    for (name in names) {
                                        val value = pendingData.link!!.getQueryParameter(name)!!
                                        tempDeepLinkData[name] = value
                                    }
                                }
                                if (tempDeepLinkData.size > 0) {
                                    AppManager.getInstance().deepLinkData = tempDeepLinkData
                                }
                            }
                        }
                    }
                    .addOnFailureListener(this) { }
        }
    }

    /**
     * Configures a 10-second minimum fetch interval and XML defaults, then fetches and activates.
     * Every outcome ends in either VersionUpdateActivity or getFBToken: a failed fetch or a failed
     * update-info lookup goes straight to getFBToken.
     */
    private fun setUpRemoteConfig() {
        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 10L
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    updateType = remoteConfig.getString("in_app_update_type")

                    // Any value other than "flexible" asks for an immediate update
                    val updateTypeInt = if (updateType != FLEXIBLE) {
                        AppUpdateType.IMMEDIATE
                    }
                    else {
                        AppUpdateType.FLEXIBLE
                    }

                    // Kept on AppManager so other screens can reach the same update manager.
                    AppManager.getInstance().appUpdateManager = AppUpdateManagerFactory.create(this@StartActivity)

                    val appUpdateInfoTask: Task<AppUpdateInfo>? = AppManager.getInstance().appUpdateManager?.appUpdateInfo
                    appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                        val isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        // An update is offered only when it is available and the chosen type,
                        // immediate or flexible, is allowed for it.
                        val isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(updateTypeInt)

                        // A flexible update skipped is not offered again while the app runs.
                        if (isUpdateAvailable && isUpdateAllowed && !(updateType == FLEXIBLE && AppManager.getInstance().flexibleUpdateSkipped)) {
                            val versionUpdateActivity = Intent(this@StartActivity, VersionUpdateActivity::class.java)
                            versionUpdateActivity.putExtra("updateType", updateType)
                            // Clearing the task leaves the update screen on its own. The login
                            // flow is not started on this path.
                            versionUpdateActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(versionUpdateActivity)
                        }
                        else {
                            getFBToken()
                        }
                    }?.addOnFailureListener {
                        // A failed update-info lookup still continues the login flow.
                        getFBToken()
                    }
                }
                else {
                    getFBToken()
                }
            }
            .addOnFailureListener {
                // The complete listener above also runs on failure and continues the login flow.
            }
    }

    /**
     * Shows a strong-biometric prompt with a cancel button and confirmation required. Success
     * leads to token login. An error, including a press of the cancel button, or a single failed
     * attempt falls back to the PIN checker, or to LoginActivity if no PIN is saved.
     */
    private fun showBiometricPrompt() {
        val executor: Executor = ContextCompat.getMainExecutor(this)
        // Declared lateinit so the callback can cancel the very prompt it belongs to.
        lateinit var biometricPrompt: BiometricPrompt
        biometricPrompt = BiometricPrompt(this, executor, object : BiometricPrompt.AuthenticationCallback() {
            // Makes the fallback start only once, so a later onAuthenticationError, for example
            // after the cancelAuthentication call below, returns early.
            private var fallbackStarted = false

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                if (fallbackStarted) return
                fallbackStarted = true
                if (AppManager.getInstance().getUserPin(this@StartActivity).isEmpty()) {
                    AppManager.getInstance().pushActivityClearTask(this@StartActivity, LoginActivity::class.java)
                }
                else {
                    val intent = Intent(this@StartActivity, PinCheckerActivity::class.java)
                    openPinActivity.launch(intent)
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                AppManager.getInstance().sendTokenLoginRequest(this@StartActivity)
            }

            // Called for an unrecognised biometric while the prompt stays open; here one failed
            // attempt ends the prompt and starts the fallback.
            override fun onAuthenticationFailed() {
                if (fallbackStarted) return
                fallbackStarted = true
                biometricPrompt.cancelAuthentication()
                if (AppManager.getInstance().getUserPin(this@StartActivity).isEmpty()) {
                    AppManager.getInstance().pushActivityClearTask(this@StartActivity, LoginActivity::class.java)
                }
                else {
                    val intent = Intent(this@StartActivity, PinCheckerActivity::class.java)
                    openPinActivity.launch(intent)
                }
            }
        })

        // BiometricPrompt requires negative button text when only biometric authenticators are
        // allowed.
        val cancel = getString(R.string.cancel)
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("ARMED")
            .setNegativeButtonText(cancel)
            .setConfirmationRequired(true)
            .setAllowedAuthenticators(Authenticators.BIOMETRIC_STRONG)
            .build()

        biometricPrompt.authenticate(promptInfo)
    }

}
