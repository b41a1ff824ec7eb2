/*
 * Robolectric tests of the session, each from the launcher against the in-process Backend:
 * password sign-in, terms, PIN creation and checking, biometric unlock, the security switch,
 * language, related persons, logout, token renewal and direct calls through VolleyRequestHelper.
 * Activities are followed in order with followNext, and PinCheckerActivity's result is handed back
 * to the starting activity with returnResult. nextStart resets AppRunner's in-memory state and
 * launches again, keeping the stored preferences, which plays a new process. The UserInfo
 * preferences hold the session's login, longToken and userPin, which the tests read through prefs.
 */
package com.evvara.armed

import android.app.Activity
import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.activities.PinCheckerActivity
import com.evvara.armed.activities.StartActivity
import com.evvara.armed.fragments.AppointmentsFragment
import com.evvara.armed.fragments.ChangeLanguageFragment
import com.evvara.armed.fragments.PinCreationFragment
import com.evvara.armed.fragments.TermsConditionsFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.VolleyRequestHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import com.evvara.armed.AppRunner.app
import com.evvara.armed.AppRunner.click
import com.evvara.armed.AppRunner.followNext
import com.evvara.armed.AppRunner.launch
import com.evvara.armed.AppRunner.logIn
import com.evvara.armed.AppRunner.waitFor

/** Signing in and out against the stand-in backend, each job from the launcher. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * A getter, so each use fetches the preferences from the current app.
     */
    private val prefs get() = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)

    @Before
    fun setUp() = AppRunner.startBackend()

    @After
    fun tearDown() = AppRunner.stopBackend()

    /** Whether the device offers strong biometrics (Robolectric's device does, unless told not to). */
    private fun biometrics(available: Boolean) {
        // Reaches the shadow of the platform BiometricManager that the app queries.
        val manager = Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java))
        manager.setCanAuthenticate(available)
        // When biometrics are off, the authenticator type is 0, so no strong authenticator is
        // reported.
        manager.setAuthenticatorType(if (available) BiometricManager.Authenticators.BIOMETRIC_STRONG else 0)
    }

    private fun settings(main: Activity) {
        // Changing the selected item acts as a tap on the settings tab.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.settings
        // Waits until the settings screen's logout row exists.
        waitFor { main.findViewById<View>(R.id.logout_layout) }
    }

    /** A new process: the stored session stays, the memory goes. */
    private fun nextStart(): Activity {
        // Drops AppRunner's in-memory state; the stored preferences stay.
        AppRunner.reset()
        return launch()
    }

    private fun unlockWithPin(start: Activity, pin: String): MainActivity {
        // On a restart with a PIN and no biometrics, the launcher starts PinCheckerActivity.
        val checker = followNext() as PinCheckerActivity
        AppRunner.typeCode(checker, pin)
        click(checker, R.id.confirm_pin)
        // Passes the checker's result back to the launcher, which then starts MainActivity.
        AppRunner.returnResult(start, checker)
        return followNext() as MainActivity
    }

    @Test
    fun logInWithPassword() {
        // Blank login and password are rejected with wrong_login_message.
        val login = AppRunner.logIn(login = "", password = "")
        assertEquals(login.getString(R.string.wrong_login_message), AppRunner.dialogMessage())
        AppRunner.typeText(login, R.id.login, "1234567890")
        click(login, R.id.login_button)
        assertEquals(login.getString(R.string.password_too_short), AppRunner.dialogMessage())
        // Both checks are local, since no armed_login request was sent.
        assertNull(Backend.last("armed_login"))

        AppRunner.typeText(login, R.id.password, "Wrong2024")
        click(login, R.id.login_button)
        val wrong = login.getString(R.string.wrong_login_password)
        // Waits for the server's refusal of the wrong password.
        waitFor { AppRunner.dialogMessage()?.takeIf { it == wrong } }
        // Each refused sign-in uploads its log, the second once the first is answered.
        AppRunner.idle()
        click(login, R.id.login_button)
        // Both refusals uploaded a log.
        waitFor { Backend.calls.count { it.method == "add_log" }.takeIf { it == 2 } }

        AppRunner.typeText(login, R.id.password, "Armed2024")
        click(login, R.id.login_button)
        val main = followNext() as MainActivity
        // A fresh sign-in opens on the visits tab.
        assertEquals(R.id.visits, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame_layout) is AppointmentsFragment)
        // The login is kept in UserInfo.
        assertEquals("1234567890", prefs.getString("login", ""))
    }

    @Test
    fun termsDeclinedLogOutAndAcceptedOpenTheApp() {
        // Account 2345678901 must accept the terms after signing in.
        var login = logIn("2345678901") as LoginActivity
        waitFor { login.supportFragmentManager.findFragmentById(R.id.login_frame_layout) as? TermsConditionsFragment }
        // Declining goes back through StartActivity to the login screen.
        click(login, R.id.cancel)
        assertTrue(followNext() is StartActivity)
        login = followNext() as LoginActivity
        // Declining also drops the stored token.
        assertEquals("", prefs.getString("longToken", ""))

        AppRunner.typeText(login, R.id.login, "2345678901")
        AppRunner.typeText(login, R.id.password, "Armed2024")
        click(login, R.id.login_button)
        waitFor { login.supportFragmentManager.findFragmentById(R.id.login_frame_layout) as? TermsConditionsFragment }
        // Accepting opens the app and stores the privacy policy flag.
        click(login, R.id.agree)
        assertTrue(followNext() is MainActivity)
        assertTrue(AppManager.getInstance().getPrivacyPolicy(app))
    }

    @Test
    fun pinCreatedAfterSignInUnlocksTheNextStart() {
        // With no biometrics, the app offers PIN creation after sign-in.
        biometrics(false)
        logIn()
        val main = followNext() as MainActivity
        waitFor { main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout) as? PinCreationFragment }
        // A popup hides the tab beneath it and takes its taps; closed, it leaves the tab.
        val popup = main.findViewById<View>(R.id.full_screen_frame_layout)
        assertTrue(popup.isShown && popup.background != null && popup.isClickable)
        // Typed twice, once to create the PIN and once to confirm it.
        repeat(2) {
            AppRunner.typeCode(main, "482916")
            click(main, R.id.confirm_pin)
        }
        assertEquals("482916", AppManager.getInstance().getUserPin(app))
        // The popup hides once the PIN is saved.
        assertEquals(View.GONE, popup.visibility)

        // The restart finds the stored PIN and asks for it.
        val start = nextStart()
        val checker = followNext() as PinCheckerActivity
        AppRunner.typeCode(checker, "111111")
        click(checker, R.id.confirm_pin)
        // A wrong PIN shows the error and keeps the checker open.
        assertEquals(View.VISIBLE, checker.findViewById<View>(R.id.pin_creation_error).visibility)
        assertFalse(checker.isFinishing)

        AppRunner.typeCode(checker, "482916")
        click(checker, R.id.confirm_pin)
        AppRunner.returnResult(start, checker)
        assertTrue(followNext() is MainActivity)
        // The unlock signs in with the stored token, not a password.
        assertTrue(Backend.last("armed_login")!!.params.containsKey("token"))
    }

    @Test
    fun biometricPromptLogsInWithTheToken() {
        logIn()
        // MainActivity is started so the session is stored; the activity itself is not needed.
        followNext()
        nextStart()
        // Biometrics are on by default, so the restart shows a prompt.
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertTrue(followNext() is MainActivity)
        // The prompt's success signs in the stored login.
        assertEquals("1234567890", Backend.last("armed_login")!!.login)
    }

    @Test
    fun securitySwitchDecidesTheNextStart() {
        logIn()
        var main = followNext() as MainActivity
        // A PIN is stored so that turning biometrics off leaves a way to unlock.
        AppManager.getInstance().setUserPin(app, "482916")
        // First pass: the switch starts checked and is turned off, so the restart asks for the
        // PIN. Second pass: it starts unchecked and is turned on.
        for (enable in listOf(false, true)) {
            settings(main)
            click(main, R.id.security_layout)
            val switch = waitFor { main.findViewById<SwitchMaterial>(R.id.biometric_switch) }
            assertEquals(!enable, switch.isChecked)
            switch.performClick()
            val start = nextStart()
            // main is replaced with the activity after the unlock, since the settings of the next
            // pass open there.
            if (!enable) main = unlockWithPin(start, "482916")
        }
        // After biometrics are turned back on, the last restart shows the prompt.
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() }
    }

    @Test
    fun languageChosenOnLoginAndInSettingsReachesTheRequests() {
        launch()
        var login = followNext()
        click(login, R.id.lang)
        // Picking a language restarts through StartActivity.
        AppRunner.sheet(login, ChangeLanguageFragment.TAG).findViewById<View>(R.id.english).performClick()
        assertTrue(followNext() is StartActivity)
        login = followNext() as LoginActivity
        // The restarted login screen uses English.
        assertEquals("en", login.resources.configuration.locales[0].language)

        AppRunner.typeText(login, R.id.login, "1234567890")
        AppRunner.typeText(login, R.id.password, "Armed2024")
        click(login, R.id.login_button)
        val main = followNext()
        // The language goes both in the request's lang and in its language parameter.
        assertEquals("en", Backend.last("armed_login")!!.lang)
        assertEquals("en", Backend.last("armed_login")!!.param("language"))

        settings(main)
        click(main, R.id.language_layout)
        AppRunner.sheet(main, ChangeLanguageFragment.TAG).findViewById<View>(R.id.russian).performClick()
        assertTrue(followNext() is StartActivity)
        // A stored session lets the restart go straight to MainActivity.
        assertTrue(followNext() is MainActivity)
        assertEquals("ru", Backend.last("armed_login")!!.lang)
    }

    private fun openRelatedPersons(main: Activity): RecyclerView {
        settings(main)
        click(main, R.id.related_persons_layout)
        // Waits until the related persons list exists.
        return waitFor { main.findViewById<RecyclerView>(R.id.related_persons) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun switchingToARelatedPersonRestartsAsThem() {
        logIn()
        val list = openRelatedPersons(followNext())
        // Idles each try until the first row is bound.
        val row = waitFor { AppRunner.idleFor(20); list.findViewHolderForAdapterPosition(0) }
        assertTrue(AppRunner.wholeWords(row.itemView.findViewById(R.id.profile_name)))
        // Switching restarts the app as the related person.
        row.itemView.findViewById<Button>(R.id.switch_person).performClick()
        assertTrue(followNext() is StartActivity)
        assertTrue(followNext() is MainActivity)
        // Both the app and the server now see login 1234567891.
        assertEquals("1234567891", AppManager.getInstance().login)
        assertEquals("1234567891", Backend.last("armed_login")!!.login)
    }

    @Test
    fun logOutFromSettingsWipesTheSession() {
        logIn()
        val main = followNext()
        // Set so the check below shows it being wiped.
        AppManager.getInstance().setUserPin(app, "482916")
        settings(main)
        click(main, R.id.logout_layout)
        // Confirms the logout alert.
        AppRunner.alertOrNull()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(followNext() is StartActivity)
        assertTrue(followNext() is LoginActivity)
        // The default "x" only comes back for a missing key, so each "" shows the key was written
        // empty rather than removed.
        assertEquals(listOf("", "", ""), listOf("login", "longToken", "userPin").map { prefs.getString(it, "x") })
        // The logout request sends the logins as a JSON array.
        assertEquals("[\"1234567890\"]", Backend.last("armed_logout")!!.param("logins"))
        // A restart after logout still goes to the login screen.
        assertTrue(nextStart() is StartActivity)
        assertTrue(followNext() is LoginActivity)
    }

    @Test
    fun transportRenewsTheTokenAndSendsAnEndedSessionToTheStart() {
        // Renewal after 0 seconds.
        Backend.renewAfterSeconds = 0
        logIn()
        val main = followNext()
        val signedIn = prefs.getString("longToken", "")
        openRelatedPersons(main)
        // Any request after sign-in stores a new token.
        val renewed = waitFor { prefs.getString("longToken", "").takeIf { it != signedIn } }
        // Every answer renews it here; the app keeps one the server gave.
        assertTrue(Backend.calls.any { it.answer?.optString("long_token") == renewed })

        // Ends the session on the server, so the next request sends the app back to sign-in.
        Backend.signOut("1234567890")
        openRelatedPersons(main)
        assertTrue(followNext() is StartActivity)
        assertTrue(followNext() is LoginActivity)
    }

    @Test
    fun aCallWithoutParamsIsAnsweredAndOneWithoutAListenerFailsQuietly() {
        logIn()
        val main = followNext()
        // Lets startup requests finish before calling directly.
        AppRunner.idle()
        val answers = mutableListOf<String>()
        // Null parameters still get an answer.
        VolleyRequestHelper.getInstance().sendRequest(Request.Method.POST, "get_related_logins", null, null, main, R.id.main_activity_root,
            listener = object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) { answers += response }
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
            })
        // The answer reaches the listener as the raw JSON text.
        assertTrue(waitFor { answers.firstOrNull() }.contains("\"status\":true"))

        // That answer is stored; the same call failing with no listener only logs the failure.
        Backend.state.put("busy", true)
        // With no listener, the failure has nowhere to go.
        VolleyRequestHelper.getInstance().sendRequest(Request.Method.POST, "get_related_logins", HashMap(), null, main, R.id.main_activity_root, listener = null)
        // The test passes as long as idling through the failure raises nothing.
        AppRunner.idle()
    }
}
